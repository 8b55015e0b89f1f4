/*
 * Starts, on loopback ports, the hosts the web application talks to, which these machines lack: the
 * catalog store (MongoDB, here the in-memory server of de.bwaldvogel:mongo-java-server) with a small
 * sample catalog published into it through the project's publishing services, the IPP image engine (the IPP
 * stand-in) over the sample images of stubs/samples/images, and the Pablo and XFL rendering
 * stand-ins, the XFL one with the FLA sources of stubs/samples/xfl. Its settings point the program
 * at them.
 */
package com.weldezo.is.stubs;

import com.weldezo.is.catalog.CatalogAccessor;
import com.weldezo.is.catalog.CatalogAttributesBean;
import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor;
import com.weldezo.is.catalog.serialization.CatalogMappings;
import com.weldezo.is.catalog.service.publish.atomic.PublishingService;
import com.weldezo.is.catalog.service.publish.atomic.Rendition;
import com.weldezo.is.catalog.service.publish.atomic.StorePublishingService;
import com.weldezo.is.catalog.service.publish.atomic.StreamingPublishingService;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.stubs.ipp.IppStandInServer;
import com.weldezo.is.stubs.pablo.PabloStandIn;
import com.weldezo.is.stubs.xfl.XflRenderStandIn;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

import static com.weldezo.is.catalog.util.ObjectTypeEnum.FLA;
import static com.weldezo.is.catalog.util.ObjectTypeEnum.IR_VNT;
import static com.weldezo.is.catalog.util.ObjectTypeEnum.IS;

public final class StandInHosts implements Closeable {
    // The settings handed back, named as the program's settings are.
    public static final String MONGO_HOST = "catalog.mongoHost";
    public static final String MONGO_PORT = "catalog.mongoPort";
    public static final String MONGO_DATABASE = "catalog.mongoDatabase";
    public static final String IMAGE_SERVER_HOST = "imageServer.host";
    public static final String IMAGE_SERVER_PORT = "imageServer.port";
    /**
     * The IPP stand-in's image folder (a folder per catalog, a file per record id).
     */
    public static final String IMAGE_ROOT = IppStandInServer.ROOT_SETTING;
    public static final String PABLO_ADDRESS = "pabloServer.address";
    /**
     * The folder of the FLA sources (a folder per catalog, an XFL folder per FLA record id).
     */
    public static final String XFL_SOURCE_ROOT = "xflServer.sourceRoot";
    public static final String XFL_RENDER_SERVER = "xflServer.renderServer";

    // The ports of the Pablo and XFL stand-ins; with MONGO_PORT and IMAGE_SERVER_PORT the settings start takes.
    public static final String PABLO_PORT = "pabloStandIn.port";
    public static final String XFL_PORT = "xflStandIn.port";

    /**
     * The publication time of every sample entry.
     */
    public static final long PUBLISHED = 1420070400000L;

    @NotNull
    private final MongoServer mongo;
    @NotNull
    private final IppStandInServer ipp;
    @NotNull
    private final PabloStandIn pablo;
    @NotNull
    private final XflRenderStandIn xfl;
    @NotNull
    private final Properties settings = new Properties();

    private StandInHosts(@NotNull Properties ports) throws IOException, CatalogException {
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        File samples;
        try {
            samples = new File(StandInHosts.class.getResource("/samples").toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind(loopback, port(ports, MONGO_PORT));
        int mongoPort = mongo.getLocalAddress().getPort();
        CatalogAccessor store = MongoCatalogAccessor.mongoCatalogAccessor(loopback, mongoPort, "catalog", CatalogMappings.catalogMappings());
        try {
            publishSampleCatalog(store);
        } finally {
            store.dispose();
        }
        Properties ippSettings = new Properties();
        ippSettings.setProperty(IppStandInServer.PORT_SETTING, Integer.toString(port(ports, IMAGE_SERVER_PORT)));
        ippSettings.setProperty(IppStandInServer.ROOT_SETTING, new File(samples, "images").getPath());
        ipp = IppStandInServer.start(ippSettings);
        pablo = new PabloStandIn(port(ports, PABLO_PORT));
        xfl = new XflRenderStandIn(port(ports, XFL_PORT));

        settings.setProperty(MONGO_HOST, loopback);
        settings.setProperty(MONGO_PORT, Integer.toString(mongoPort));
        settings.setProperty(MONGO_DATABASE, "catalog");
        settings.setProperty(IMAGE_SERVER_HOST, loopback);
        settings.setProperty(IMAGE_SERVER_PORT, Integer.toString(ipp.getPort()));
        settings.setProperty(IMAGE_ROOT, ippSettings.getProperty(IppStandInServer.ROOT_SETTING));
        settings.setProperty(PABLO_ADDRESS, pablo.getAddress());
        settings.setProperty(XFL_SOURCE_ROOT, new File(samples, "xfl").getPath());
        settings.setProperty(XFL_RENDER_SERVER, xfl.getAddress());
    }

    /**
     * Starts the hosts, each on a free loopback port.
     */
    @NotNull
    public static StandInHosts start() throws IOException, CatalogException {
        return new StandInHosts(new Properties());
    }

    /**
     * Starts the hosts on the loopback ports the settings {@value #MONGO_PORT}, {@value #IMAGE_SERVER_PORT},
     * {@value #PABLO_PORT} and {@value #XFL_PORT} give; a free port where one is missing or 0.
     */
    @NotNull
    public static StandInHosts start(@NotNull Properties ports) throws IOException, CatalogException {
        return new StandInHosts(ports);
    }

    private static int port(@NotNull Properties ports, @NotNull String name) {
        return Integer.parseInt(ports.getProperty(name, "0"));
    }

    /**
     * The sample: the root catalog; "acme" with an error image, a default image (missing), rules (old-shoe is shoe; hat is 10
     * pixels wide for clients of 10.0.0.0/8), the images shoe, hat, missing, broken (a cut-off file),
     * gone (no file) and flyer (a layered document), the vignette room, the FLA record banner, and
     * the media sets shoes (an image set), spin, brochure (an e-catalog), clips (a video set of clip
     * and clip2) and mixed, and odd (of an unknown asset type), with the catalog's locale map and
     * streaming contexts; and "plain", without error image and with detailed errors, holding logo. A record's
     * file is named by its id in its catalog's folder; the catalog field Path names it again for the
     * media sets.
     */
    private static void publishSampleCatalog(@NotNull CatalogAccessor catalogStore) throws IOException {
        CatalogAttributesBean acme = new CatalogAttributesBean("acme", PUBLISHED, true);
        acme.setErrorImage("acme/error");
        acme.setDefaultImage("missing");
        acme.setExpiration(3600000L);
        acme.setRuleSet("IS * ^old-shoe shoe\nIS 10.0.0.0/8 ^hat$ hat?wid=10");
        acme.getFields().put("LocaleStrMap", "fr_FR=fr");
        acme.getFields().put("HttpFlashStreamingContext", "/hds/");
        acme.getFields().put("HttpAppleStreamingContext", "/hls/");
        CatalogAttributesBean plain = new CatalogAttributesBean("plain", PUBLISHED, true);
        plain.setErrorDetail(ErrorDetailEnum.DETAILED);
        // published as a publisher does: written to a stream, replayed from it onto the store's service
        ByteArrayOutputStream publications = new ByteArrayOutputStream();
        PublishingService publisher = StreamingPublishingService.apply(new DataOutputStream(publications));
        for (CatalogAttributesBean catalog : new CatalogAttributesBean[]{new CatalogAttributesBean("", PUBLISHED, true), acme, plain}) {
            publisher.updateCatalog(catalog);
        }
        for (CatalogRecord record : new CatalogRecord[]{
                         record("acme", "shoe", IS, "AssetType", "Image", "Path", "acme/shoe"),
                         record("acme", "hat", IS, "AssetType", "Image", "Path", "acme/hat"),
                         record("acme", "missing", IS), record("acme", "broken", IS), record("acme", "gone", IS),
                         record("acme", "flyer", IS), record("acme", "room", IR_VNT), record("acme", "banner", FLA),
                         record("acme", "shoes", IS, "AssetType", "ImageSet", "ImageSet", "acme/shoe;acme/hat,acme/hat",
                                "UserData", "title=Shoes^loc=fr^Chaussures"),
                         record("acme", "spin", IS, "AssetType", "SpinSet", "ImageSet", "acme/shoe,acme/hat"),
                         record("acme", "brochure", IS, "AssetType", "eCatalog", "ImageSet", "acme/shoe,acme/hat"),
                         record("acme", "clip", IS, "AssetType", "Video", "Path", "acme/clip.mp4", "Bitrate", "800000"),
                         record("acme", "clip2", IS, "AssetType", "Video", "Path", "acme/clip2.mp4", "Bitrate", "1600000"),
                         record("acme", "clips", IS, "AssetType", "VideoSet", "ImageSet", "acme/clip,acme/clip2"),
                         record("acme", "odd", IS, "AssetType", "Hologram"),
                         record("acme", "mixed", IS, "AssetType", "MediaSet", "ImageSet", "acme/shoes;acme/hat,acme/spin,acme/clips"),
                         record("plain", "logo", IS)}) {
            publisher.updateAsset(record, scala.Option.<Rendition>empty());
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(publications.toByteArray()));
        PublishingService store = new StorePublishingService(catalogStore);
        while (in.available() > 0) {
            StreamingPublishingService.receive(in, store);
        }
    }

    /**
     * @param fields the record's catalog fields, as name and value one after the other
     */
    @NotNull
    private static CatalogRecord record(@NotNull String rootId, @NotNull String id, @NotNull ObjectTypeEnum type, @NotNull String... fields) {
        CatalogRecord record = new CatalogRecord(rootId, id, type, PUBLISHED);
        for (int i = 0; i < fields.length; i += 2) {
            record.getFields().put(fields[i], fields[i + 1]);
        }
        return record;
    }

    /**
     * @return the settings that point the program at the hosts, named as the program's settings:
     *         {@value #MONGO_HOST}, {@value #MONGO_PORT}, {@value #MONGO_DATABASE}, {@value #IMAGE_SERVER_HOST},
     *         {@value #IMAGE_SERVER_PORT}, {@value #IMAGE_ROOT}, {@value #PABLO_ADDRESS}, {@value #XFL_SOURCE_ROOT}
     *         and {@value #XFL_RENDER_SERVER}
     */
    @NotNull
    public Properties getSettings() {
        return settings;
    }

    /**
     * @return the IPP stand-in, to see its requests or to stop it
     */
    @NotNull
    public IppStandInServer getIpp() {
        return ipp;
    }

    /**
     * Stops the hosts.
     */
    @Override
    public void close() throws IOException {
        xfl.close();
        pablo.close();
        ipp.close();
        mongo.shutdownNow();
    }

    /**
     * Starts the hosts on the ports the system properties give (see {@link #start(Properties)}) and
     * prints their settings; they run until the process ends.
     */
    public static void main(String[] args) throws Exception {
        StandInHosts hosts = start(System.getProperties());
        for (String name : hosts.settings.stringPropertyNames()) {
            System.out.println(name + '=' + hosts.settings.getProperty(name));
        }
        Thread.currentThread().join();
    }
}
