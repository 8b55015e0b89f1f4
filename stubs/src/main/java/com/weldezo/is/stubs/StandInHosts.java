/*
 * Starts, on loopback ports, the hosts the web application talks to, which these machines lack: the
 * catalog store (MongoDB, here the in-memory server of de.bwaldvogel:mongo-java-server) holding a
 * small sample catalog published through the store's own accessor, the IPP image engine (the IPP
 * stand-in) over a copy of the sample images shipped with it, and the Pablo and XFL rendering
 * stand-ins. Its settings point the program at them.
 */
package com.weldezo.is.stubs;

import com.weldezo.is.catalog.CatalogAccessor1;
import com.weldezo.is.catalog.CatalogAttributesBean;
import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor;
import com.weldezo.is.catalog.serialization.CatalogMappings;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.stubs.ipp.IppStandInServer;
import com.weldezo.is.stubs.pablo.PabloStandIn;
import com.weldezo.is.stubs.xfl.XflRenderStandIn;

import com.mongodb.casbah.MongoClientURI;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

import static com.weldezo.is.catalog.util.ObjectTypeEnum.FLA;
import static com.weldezo.is.catalog.util.ObjectTypeEnum.IR_VNT;
import static com.weldezo.is.catalog.util.ObjectTypeEnum.IS;

public final class StandInHosts implements Closeable {
    /**
     * The catalog store's MongoDB URI, with its database.
     */
    public static final String MONGODB_URI = "catalog.mongodb.uri";
    /**
     * The IPP stand-in's host; its port is the setting {@value IppStandInServer#PORT_SETTING}.
     */
    public static final String IPP_HOST = "ipp.host";
    /**
     * The folder of the sample files, setting {@value IppStandInServer#ROOT_SETTING}: the image root of
     * the IPP stand-in, and the FLA sources (a folder per catalog, an XFL folder per FLA record).
     */
    public static final String SAMPLE_ROOT = IppStandInServer.ROOT_SETTING;
    /**
     * The rendering URL of the Pablo stand-in.
     */
    public static final String PABLO_URL = "pablo.url";
    /**
     * Host and port of the XFL rendering stand-in.
     */
    public static final String XFL_SERVER = "xfl.server";

    /**
     * The company of the sample catalog.
     */
    public static final String ROOT_ID = "acme";

    /**
     * The sample files, below "sample/" on the class path.
     */
    private static final String[] SAMPLE_FILES = {"acme/shoe.png", "acme/bag.png", "acme/room.png", "acme/default.png",
                                                  "acme/error.png", "acme/banner/DOMDocument.xml"};

    @NotNull
    private final File root;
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

    private StandInHosts() throws IOException, CatalogException {
        root = Files.createTempDirectory("sample").toFile();
        for (String name : SAMPLE_FILES) {
            FileUtils.copyURLToFile(StandInHosts.class.getResource("/sample/" + name), new File(root, name));
        }
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind(loopback, 0);
        String uri = "mongodb://" + loopback + ':' + mongo.getLocalAddress().getPort() + "/catalog";
        CatalogAccessor1 store = MongoCatalogAccessor.mongoCatalogAccessor(new MongoClientURI(new com.mongodb.MongoClientURI(uri)),
                                                                           CatalogMappings.catalogMappings());
        try {
            publishSampleCatalog(store, System.currentTimeMillis() / 1000 * 1000);
        } finally {
            store.dispose();
        }
        Properties ippSettings = new Properties();
        ippSettings.setProperty(IppStandInServer.ROOT_SETTING, root.getPath());
        ipp = IppStandInServer.start(ippSettings);
        pablo = new PabloStandIn(0);
        xfl = new XflRenderStandIn(0);

        settings.setProperty(MONGODB_URI, uri);
        settings.setProperty(IPP_HOST, loopback);
        settings.setProperty(IppStandInServer.PORT_SETTING, Integer.toString(ipp.getPort()));
        settings.setProperty(SAMPLE_ROOT, root.getPath());
        settings.setProperty(PABLO_URL, pablo.getAddress());
        settings.setProperty(XFL_SERVER, xfl.getAddress());
    }

    /**
     * Starts the hosts, each on a free loopback port.
     */
    @NotNull
    public static StandInHosts start() throws IOException, CatalogException {
        return new StandInHosts();
    }

    /**
     * The sample catalog: the root catalog "" and the company {@value #ROOT_ID}, whose records name
     * their sample file in the field Path. Images: shoe, bag, default and error; the vignette room;
     * the FLA record banner; and for media sets an image set, a spin set, an e-catalog, a video
     * set and a media set of these.
     *
     * @param lastModified the publishing time of the catalogs and records
     */
    private static void publishSampleCatalog(@NotNull CatalogAccessor1 store, long lastModified) throws CatalogException {
        store.createCatalog(new CatalogAttributesBean("", lastModified, true));
        store.createCatalog(new CatalogAttributesBean(ROOT_ID, lastModified, true));
        store.addRecords(record("shoe", IS, lastModified, "AssetType", "Image", "Path", "acme/shoe.png"),
                         record("bag", IS, lastModified, "AssetType", "Image", "Path", "acme/bag.png"),
                         record("default", IS, lastModified, "Path", "acme/default.png"),
                         record("error", IS, lastModified, "Path", "acme/error.png"),
                         record("room", IR_VNT, lastModified, "Path", "acme/room.png"),
                         record("banner", FLA, lastModified),
                         record("shoes", IS, lastModified, "AssetType", "ImageSet", "ImageSet", "acme/shoe;acme/bag,acme/bag"),
                         record("spin", IS, lastModified, "AssetType", "SpinSet", "ImageSet", "acme/shoe,acme/bag"),
                         record("brochure", IS, lastModified, "AssetType", "eCatalog", "ImageSet", "acme/shoe,acme/bag"),
                         record("clip", IS, lastModified, "AssetType", "Video", "Path", "acme/clip.mp4", "Bitrate", "800000"),
                         record("clips", IS, lastModified, "AssetType", "VideoSet", "ImageSet", "acme/clip"),
                         record("mixed", IS, lastModified, "AssetType", "MediaSet", "ImageSet", "acme/shoes;acme/bag,acme/spin,acme/clips"));
    }

    /**
     * @param fields the record's catalog fields, as name and value one after the other
     */
    @NotNull
    private static CatalogRecord record(@NotNull String id, @NotNull ObjectTypeEnum type, long lastModified, @NotNull String... fields) {
        CatalogRecord record = new CatalogRecord(ROOT_ID, id, type, lastModified);
        for (int i = 0; i < fields.length; i += 2) {
            record.getFields().put(fields[i], fields[i + 1]);
        }
        return record;
    }

    /**
     * @return the settings that point the program at the hosts: {@value #MONGODB_URI}, {@value #IPP_HOST},
     *         {@value IppStandInServer#PORT_SETTING}, {@value #SAMPLE_ROOT}, {@value #PABLO_URL} and {@value #XFL_SERVER}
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
     * Stops the hosts and deletes the copy of the sample files.
     */
    @Override
    public void close() throws IOException {
        xfl.close();
        pablo.close();
        ipp.close();
        mongo.shutdownNow();
        FileUtils.deleteDirectory(root);
    }

    /**
     * Starts the hosts and prints their settings; they run until the process ends.
     */
    public static void main(String[] args) throws Exception {
        final StandInHosts hosts = start();
        for (String name : hosts.settings.stringPropertyNames()) {
            System.out.println(name + '=' + hosts.settings.getProperty(name));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                hosts.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
        Thread.currentThread().join();
    }
}
