/*
 * An acceptor daemon thread takes loopback connections and gives each socket its own daemon
 * worker, which loops reading a fixed-size header and a body whose length is the header int at
 * offset 12, then answers with a header echoing the first two header ints. Each request is logged,
 * then dispatched by message name; a Failure becomes an ErrMessage with its code and paths, any
 * other runtime or I/O error a critical one, and the connection stays open. Views, cached copies
 * and saves sit in maps shared by all workers, so ids from one connection work on another. Closing
 * the listener and client sockets ends the threads through their IOExceptions.
 */
package com.weldezo.is.stubs.ipp;

import com.weldezo.is.ipp.messages.ErrMessage;
import com.weldezo.is.ipp.messages.InMessage;
import com.weldezo.is.ipp.messages.Ipp;
import com.weldezo.is.ipp.messages.IppImageAnchor;
import com.weldezo.is.ipp.messages.IppImageAnchorFileName;
import com.weldezo.is.ipp.messages.IppImageAnchorFxg;
import com.weldezo.is.ipp.messages.IppImageAnchorRandomAccessUrl;
import com.weldezo.is.ipp.messages.IppImageAnchorS3File;
import com.weldezo.is.ipp.messages.IppImageAnchorSolid;
import com.weldezo.is.ipp.messages.IppImageAnchorSvg;
import com.weldezo.is.ipp.messages.IppImageRect;
import com.weldezo.is.ipp.messages.IppImageRectAddr;
import com.weldezo.is.ipp.messages.IppMat3x2;
import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.IppPropDouble;
import com.weldezo.is.ipp.messages.IppPropInt;
import com.weldezo.is.ipp.messages.IppPropString;
import com.weldezo.is.ipp.messages.IppRaster;
import com.weldezo.is.ipp.messages.IppRect;
import com.weldezo.is.ipp.messages.IppUri;
import com.weldezo.is.ipp.messages.IppUuid;
import com.weldezo.is.ipp.messages.MessageHandler;
import com.weldezo.is.ipp.messages.ResClientConnect;
import com.weldezo.is.ipp.messages.ResColorProfileInfo;
import com.weldezo.is.ipp.messages.ResColorProfileInfoUri;
import com.weldezo.is.ipp.messages.ResImageGetNamedPathsBbox;
import com.weldezo.is.ipp.messages.ResImageOp;
import com.weldezo.is.ipp.messages.ResImagePhotoshopPaths;
import com.weldezo.is.ipp.messages.ResImageProps;
import com.weldezo.is.ipp.messages.ResImageRect;
import com.weldezo.is.ipp.messages.ResImageSave;
import com.weldezo.is.ipp.messages.ResImageSaveCancel;
import com.weldezo.is.ipp.messages.ResImageSaveInfo;
import com.weldezo.is.ipp.messages.ResImageSaveProgress;
import com.weldezo.is.ipp.messages.ResImageSaveRelease;
import com.weldezo.is.ipp.messages.ResImageTimes;
import com.weldezo.is.ipp.messages.ResImageVersionKey;
import com.weldezo.is.ipp.messages.ResImageViewCreate;
import com.weldezo.is.ipp.messages.ResImageViewDestroy;
import com.weldezo.is.ipp.messages.ResImageViewProps;
import com.weldezo.is.ipp.messages.ResImageViewXmp;
import com.weldezo.is.ipp.messages.ResServerFundamentals;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.sleng.ipp.IppAccessExceptionFactory;
import com.weldezo.is.sleng.ipp.IppColorSpaceMap;
import com.weldezo.is.sleng.ipp.IppPropEnum;

import java.awt.color.ICC_Profile;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stands in for the IPP image-engine server, a renderer these machines lack. It listens on a loopback port,
 * speaks the framing of IppSimpleConnection (a 32-byte header and a tagged-value body, see Ipp) and keeps a
 * table of views opened from image files below a root folder (size, dpi and format read with javax.imageio),
 * from solid colours, SVG and FXG anchors. Every answer is computed from the request and that table: image
 * props and times from the files, profile facts from ICC files, the size each operation leaves a view in,
 * pixels sampled from the source image, and saves that write a real image file of the view's size. It renders
 * no real pixel effects.
 *
 * Settings: {@value #PORT_SETTING} (0 picks a free port) and {@value #ROOT_SETTING} (the image root folder).
 * Anchors below the root: file names as they are, "sc-storage://x" as sc-storage/x, http URLs as
 * http/host/path and JCR URLs as jcr/host/path. A save progresses one step per progress request.
 */
public final class IppStandInServer implements Closeable {
    public static final String PORT_SETTING = "ipp.port";
    public static final String ROOT_SETTING = "ipp.root";

    private static final int GRAY = IppColorSpaceMap.slengToPixelType(ColorSpaceEnum.GRAY);
    private static final int RGB = IppColorSpaceMap.slengToPixelType(ColorSpaceEnum.RGB);
    private static final int CMYK = IppColorSpaceMap.slengToPixelType(ColorSpaceEnum.CMYK);

    private static final int QUEUED = 0x100000;
    private static final int PROCESSING = 0x100001;
    private static final int DONE = 0x100002;
    private static final int CANCELED = 0x100003;
    private static final int FAILED = 0x1000FF;

    private final ServerSocket serverSocket;
    private final File root;
    private final long startTime = System.currentTimeMillis();
    private final AtomicInteger lastClientId = new AtomicInteger();
    private final AtomicInteger lastViewId = new AtomicInteger();
    private final Map<Integer, View> views = Collections.synchronizedMap(new HashMap<Integer, View>());
    private final Map<String, View> cache = Collections.synchronizedMap(new HashMap<String, View>());
    private final Map<String, Save> saves = Collections.synchronizedMap(new LinkedHashMap<String, Save>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private IppStandInServer(int port, @NotNull File root) throws IOException {
        this.root = root;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "ipp-stand-in-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts a server on the port and root folder the settings name.
     */
    @NotNull
    public static IppStandInServer start(@NotNull Properties settings) throws IOException {
        return new IppStandInServer(Integer.parseInt(settings.getProperty(PORT_SETTING, "0")),
                                    new File(settings.getProperty(ROOT_SETTING, ".")));
    }

    /**
     * Runs a server with the settings given as system properties, printing its port.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        IppStandInServer server = start(System.getProperties());
        System.out.println("IPP stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ':' + server.getPort()
                           + ", images below " + server.root.getAbsolutePath());
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * @return each request received so far, as its message name and fields
     */
    @NotNull
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                clients.add(socket);
                Thread worker = new Thread(() -> serve(socket), "ipp-stand-in-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[Ipp.HEADER_SIZE];
            while (true) {
                in.readFully(header);
                long received = System.currentTimeMillis();
                byte[] body = new byte[Ipp.UnstuffInt(header, 12)];
                in.readFully(body);
                Reply reply = answer(MessageHandler.messageName(Ipp.UnstuffInt(header, 8)), Ipp.decode(body, 0));
                byte[] replyBody = Ipp.encode(reply.values);
                out.write(Ipp.header(Ipp.UnstuffInt(header, 0), Ipp.UnstuffInt(header, 4),
                                     MessageHandler.messageId(reply.type), replyBody.length, received,
                                     System.currentTimeMillis()));
                out.write(replyBody);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(socket);
        }
    }

    private Reply answer(String name, Object[] r) {
        requests.add(name + java.util.Arrays.deepToString(r));
        try {
            return dispatch(name, r);
        } catch (Failure f) {
            return new Reply(ErrMessage.class, f.code, f.getMessage(), f.originalPath, f.resolvedPath);
        } catch (RuntimeException | IOException e) {
            return new Reply(ErrMessage.class, IppAccessExceptionFactory.CRITICAL_ERROR, String.valueOf(e), null, null);
        }
    }

    private Reply dispatch(String name, Object[] r) throws IOException {
        switch (name) {
            case "ReqClientConnect":
                return new Reply(ResClientConnect.class, lastClientId.incrementAndGet());
            case "ReqServerFundamentals":
                return new Reply(ResServerFundamentals.class, "IPP stand-in",
                                 new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath())
                                         .lastModified(), startTime, System.getProperty("os.name"), false, 0);
            case "ReqImageProps":
                return new Reply(ResImageProps.class, (Object) imageProps((IppImageAnchor) r[0]));
            case "ReqImageTimes": {
                BasicFileAttributes attributes = Files.readAttributes(file((IppImageAnchor) r[0]).toPath(),
                                                                      BasicFileAttributes.class);
                return new Reply(ResImageTimes.class, attributes.creationTime().toMillis(),
                                 attributes.lastModifiedTime().toMillis(), 0L);
            }
            case "ReqImagePhotoshopPaths":
                file((IppImageAnchor) r[0]);
                return new Reply(ResImagePhotoshopPaths.class, (Object) new String[0]);
            case "ReqImageVersionKey": {
                File file = file((IppImageAnchor) r[0]);
                return new Reply(ResImageVersionKey.class, (Object) md5((file.getPath() + '|' + file.lastModified() + '|'
                                                                        + file.length()).getBytes(StandardCharsets.UTF_8)));
            }
            case "ReqImageViewCreate":
                return created(open((IppImageAnchor) r[0], (IppProp[]) r[1]));
            case "ReqImageViewCopyImage": {
                View copy = view(r[0]).copy();
                views.put(copy.id, copy);
                return created(copy);
            }
            case "ReqImageViewDestroy":
                views.remove(view(r[0]).id);
                return new Reply(ResImageViewDestroy.class);
            case "ReqImageViewProps":
                return new Reply(ResImageViewProps.class, (Object) view(r[0]).props());
            case "ReqImageViewXmp": {
                File file = view(r[0]).file;
                return new Reply(ResImageViewXmp.class, file == null ? "" : xmp(file));
            }
            case "ReqImageRect": {
                IppImageRectAddr address = (IppImageRectAddr) r[2];
                IppRect rect = address.rect();
                View view = view(r[0]);
                return new Reply(ResImageRect.class, new IppImageRect(rect, new IppRaster(
                        rect.w(), rect.h(), view.channels(), view.pixels(rect, address.scale()))));
            }
            case "ReqImageSave": {
                String id = UUID.randomUUID().toString().replace("-", "");
                saves.put(id, new Save(view(r[0]), (IppImageAnchorFileName) r[1]));
                return new Reply(ResImageSave.class, new IppUuid(hex(id)));
            }
            case "ReqImageSaveProgress":
                return save(r[0]).progress();
            case "ReqImageSaveInfo": {
                Save save = save(r[0]);
                return new Reply(ResImageSaveInfo.class, save.anchor, save.statusChanged,
                                 save.failures.toArray(new String[save.failures.size()]));
            }
            case "ReqImageSaveCancel":
                save(r[0]).cancel();
                return new Reply(ResImageSaveCancel.class);
            case "ReqImageSaveRelease":
                saves.remove(hex(((IppUuid) r[0]).data()));
                return new Reply(ResImageSaveRelease.class);
            case "ReqColorProfileInfo": {
                Profile profile = profile(new File(root, (String) r[0]), (String) r[0]);
                return new Reply(ResColorProfileInfo.class, profile.pixelType, profile.file.getPath(), profile.description,
                                 profile.signature);
            }
            case "ReqColorProfileInfoUri": {
                IppUri uri = (IppUri) r[0];
                Profile profile = profile(uriFile(uri.uri()), uri.uri());
                return new Reply(ResColorProfileInfoUri.class, profile.pixelType, uri, profile.description,
                                 profile.signature);
            }
            case "ReqImageGetNamedPathsBbox":
                view(r[0]);
                return new Reply(ResImageGetNamedPathsBbox.class, new IppRect(0, 0, 0, 0));
            default:
                if (name.startsWith("ReqImageOp")) {
                    View view = view(r[0]);
                    operate(view, name.substring("ReqImageOp".length()), r);
                    view.stateId++;
                    return new Reply(ResImageOp.class, view.id, view.stateId, view.width, view.height, view.props());
                }
                throw new Failure(IppAccessExceptionFactory.BAD_REQUEST, "Unsupported request " + name);
        }
    }

    /**
     * Changes the view as the operation would: its size, pixel type, alpha or profile.
     */
    private void operate(View view, String op, Object[] r) throws IOException {
        switch (op) {
            case "ScaleWithPrefilter":
                view.resize(Math.ceil(view.width * (Double) r[2]), Math.ceil(view.height * (Double) r[3]));
                break;
            case "Rotate":
                view.transform(AffineTransform.getRotateInstance(Math.toRadians((Double) r[2])));
                break;
            case "Affine": {
                IppMat3x2 m = (IppMat3x2) r[2];
                view.transform(new AffineTransform(m.a(), m.b(), m.c(), m.d(), m.tx(), m.ty()));
                break;
            }
            case "Crop":
                view.resize(Math.ceil((Double) r[3]), Math.ceil((Double) r[4]));
                break;
            case "Perspective": {
                double[] points = (double[]) r[1];
                Rectangle2D box = new Rectangle2D.Double(points[0], points[1], 0, 0);
                for (int i = 2; i < points.length; i += 2) {
                    box.add(points[i], points[i + 1]);
                }
                view.resize(Math.ceil(box.getWidth()), Math.ceil(box.getHeight()));
                break;
            }
            case "ApplyRenderState":
                view.resize(Math.ceil((Double) r[2]), Math.ceil((Double) r[3]));
                break;
            case "Merge":
            case "Mask":
                view(r[1]);
                break;
            case "CropNamedPath":
                throw new Failure(IppAccessExceptionFactory.BAD_REQUEST, "Path not found: " + String.join(", ", (String[]) r[1]));
            case "PixelType":
                view.pixelType = (Integer) r[1];
                view.profile = null;
                break;
            case "CMS":
                view.setProfile(profile(new File(root, (String) r[6]), (String) r[6]), (String) r[6]);
                break;
            case "CMSUri":
                view.setProfile(profile(uriFile(((IppUri) r[6]).uri()), ((IppUri) r[6]).uri()), r[6]);
                break;
            case "AssociateProfile":
                view.profile = profile(new File(root, (String) r[1]), (String) r[1]);
                view.profileRef = r[1];
                break;
            case "AssociateProfileUri":
                view.profile = profile(uriFile(((IppUri) r[1]).uri()), ((IppUri) r[1]).uri());
                view.profileRef = r[1];
                break;
            case "ExtractAlpha":
                view.pixelType = GRAY;
                view.alpha = false;
                view.profile = null;
                break;
            case "RemoveAlpha":
                view.alpha = false;
                break;
            case "Cache":
                cache.put(hex((byte[]) r[1]), view.copy());
                break;
            default:
                // filters and adjustments keep size and pixel type
        }
    }

    private Reply created(View view) {
        return new Reply(ResImageViewCreate.class, view.id, view.stateId, view.width, view.height, view.xDpi, view.yDpi);
    }

    private View view(Object viewId) {
        View view = views.get(viewId);
        if (view == null) {
            throw new Failure(IppAccessExceptionFactory.BAD_REQUEST, "Unknown view " + viewId);
        }
        return view;
    }

    private Save save(Object uuid) {
        Save save = saves.get(hex(((IppUuid) uuid).data()));
        if (save == null) {
            throw new Failure(IppAccessExceptionFactory.BAD_REQUEST, "Unknown save " + hex(((IppUuid) uuid).data()));
        }
        return save;
    }

    private View open(IppImageAnchor anchor, IppProp[] props) throws IOException {
        Map<Integer, Object> values = new HashMap<Integer, Object>();
        for (IppProp prop : props) {
            values.put(prop.id(), prop.getValue());
        }
        View view;
        if (anchor instanceof IppImageAnchorSolid) {
            IppImageAnchorSolid solid = (IppImageAnchorSolid) anchor;
            view = new View(solid.width(), solid.height(), solid.pixel().pixelType(), true);
            view.fill = solid.pixel().values();
        } else if (anchor instanceof IppImageAnchorSvg) {
            IppImageAnchorSvg svg = (IppImageAnchorSvg) anchor;
            view = new View(svg.width(), svg.height(), RGB, true);
        } else if (anchor instanceof IppImageAnchorFxg) {
            IppImageAnchorFxg fxg = (IppImageAnchorFxg) anchor;
            view = new View(fxg.width(), fxg.height(), fxg.pixelType(), true);
        } else {
            ImageFile image = read(file(anchor), anchor);
            view = new View(image.image.getWidth(), image.image.getHeight(), image.pixelType(),
                            image.image.getColorModel().hasAlpha() && !Integer.valueOf(0).equals(
                                    values.get(IppPropEnum.DO_ALPHA.id())));
            view.file = image.file;
            view.image = image.image;
            view.xDpi = image.xDpi;
            view.yDpi = image.yDpi;
        }
        views.put(view.id, view);
        return view;
    }

    /**
     * The image props of an anchor's file; vignettes (asset type 0x10002) add their own.
     */
    private IppProp[] imageProps(IppImageAnchor anchor) throws IOException {
        ImageFile image = read(file(anchor), anchor);
        List<IppProp> props = new ArrayList<IppProp>();
        props.add(new IppPropInt(IppPropEnum.IMAGE_WIDTH.id(), image.image.getWidth()));
        props.add(new IppPropInt(IppPropEnum.IMAGE_HEIGHT.id(), image.image.getHeight()));
        props.add(new IppPropDouble(IppPropEnum.IMAGE_X_DPI.id(), image.xDpi));
        props.add(new IppPropDouble(IppPropEnum.IMAGE_Y_DPI.id(), image.yDpi));
        props.add(new IppPropInt(IppPropEnum.IMAGE_PIXEL_TYPE.id(), image.pixelType()));
        props.add(new IppPropInt(IppPropEnum.IMAGE_FILE_FORMAT.id(),
                                 com.weldezo.is.ipp.messages.IppFormatType.code(image.format)));
        props.add(new IppPropInt(IppPropEnum.IMAGE_HAS_ALPHA.id(), image.image.getColorModel().hasAlpha() ? 1 : 0));
        props.add(new IppPropInt(IppPropEnum.IMAGE_FILE_SIZE.id(), (int) image.file.length()));
        props.add(new IppPropInt(IppPropEnum.HAS_EMBEDDED_COLOR_PROFILE.id(), 0));
        props.add(new IppPropInt(IppPropEnum.HAS_EMBEDDED_PHOTOSHOP_PATHS.id(), 0));
        props.add(new IppPropInt(IppPropEnum.HAS_EMBEDDED_XMP_DATA.id(), xmp(image.file).isEmpty() ? 0 : 1));
        boolean vignette = (anchor instanceof IppImageAnchorFileName && ((IppImageAnchorFileName) anchor).assetType() == 0x10002)
                           || (anchor instanceof IppImageAnchorRandomAccessUrl
                               && ((IppImageAnchorRandomAccessUrl) anchor).assetType() == 0x10002);
        if (vignette) {
            props.add(new IppPropInt(0x500092, 0));
            props.add(new IppPropDouble(0x500018, Math.min(image.xDpi, image.yDpi)));
            props.add(new IppPropDouble(0x500019, Math.max(image.xDpi, image.yDpi)));
            props.add(new IppPropDouble(0x50001A, (image.xDpi + image.yDpi) / 2));
            props.add(new IppPropString(0x500010, image.file.getName()));
            props.add(new IppPropInt(0x500011, 0));
        }
        return props.toArray(new IppProp[props.size()]);
    }

    /**
     * The file an image anchor names below the root.
     */
    private File file(IppImageAnchor anchor) {
        String path;
        if (anchor instanceof IppImageAnchorFileName) {
            path = ((IppImageAnchorFileName) anchor).fileName();
        } else if (anchor instanceof IppImageAnchorS3File) {
            path = ((IppImageAnchorS3File) anchor).url().replaceFirst("^sc-storage://", "sc-storage/");
        } else if (anchor instanceof IppImageAnchorRandomAccessUrl) {
            return uriFile(((IppImageAnchorRandomAccessUrl) anchor).url());
        } else {
            throw new Failure(IppAccessExceptionFactory.BAD_IMAGE_ANCHOR, "Not a file anchor: " + anchor);
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            throw new Failure(IppAccessExceptionFactory.FILE_NOT_FOUND, "File not found: " + path);
        }
        return file;
    }

    private File uriFile(String uri) {
        File file = new File(root, uri.startsWith("http://") ? "http/" + uri.substring(7) : "jcr/" + uri);
        if (!file.isFile()) {
            throw new Failure(IppAccessExceptionFactory.FILE_NOT_FOUND, "Not found: " + uri);
        }
        return file;
    }

    private static ImageFile read(File file, IppImageAnchor anchor) throws IOException {
        try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) {
                throw new Failure(IppAccessExceptionFactory.BAD_IMAGE_ANCHOR, "Not an image: " + anchor, anchor.toString(),
                                  file.getPath());
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(stream);
                ImageFile image = new ImageFile();
                image.file = file;
                image.format = reader.getFormatName();
                image.image = reader.read(0);
                IIOMetadata metadata = reader.getImageMetadata(0);
                IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_1.0");
                image.xDpi = dpi(tree, "HorizontalPixelSize");
                image.yDpi = dpi(tree, "VerticalPixelSize");
                return image;
            } finally {
                reader.dispose();
            }
        }
    }

    /**
     * The resolution from the standard metadata's mm per pixel; 72 when the file has none.
     */
    private static double dpi(IIOMetadataNode tree, String name) {
        if (tree.getElementsByTagName(name).getLength() == 0) {
            return 72.0;
        }
        double mmPerPixel = Double.parseDouble(((IIOMetadataNode) tree.getElementsByTagName(name).item(0)).getAttribute("value"));
        return Math.round(25.4 / mmPerPixel * 100.0) / 100.0;
    }

    /**
     * The XMP packet a file holds, or "".
     */
    private static String xmp(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int start = text.indexOf("<x:xmpmeta");
        int end = text.indexOf("</x:xmpmeta>", start);
        return start < 0 || end < 0 ? "" : new String(text.substring(start, end + 12).getBytes(StandardCharsets.ISO_8859_1),
                                                      StandardCharsets.UTF_8);
    }

    private static Profile profile(File file, String path) throws IOException {
        Profile profile = new Profile();
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            ICC_Profile icc = ICC_Profile.getInstance(data);
            int type = icc.getColorSpaceType();
            profile.pixelType = type == java.awt.color.ColorSpace.TYPE_GRAY ? GRAY
                                : type == java.awt.color.ColorSpace.TYPE_CMYK ? CMYK : RGB;
            profile.file = file;
            profile.signature = hex(md5(data));
            byte[] desc = icc.getData(ICC_Profile.icSigProfileDescriptionTag);
            profile.description = desc != null && desc.length > 12 && new String(desc, 0, 4, StandardCharsets.US_ASCII).equals("desc")
                                  ? new String(desc, 12, Ipp.UnstuffInt(desc, 8) - 1, StandardCharsets.US_ASCII)
                                  : file.getName();
            return profile;
        } catch (IOException | IllegalArgumentException e) {
            throw new Failure(IppAccessExceptionFactory.PROFILE_NOT_FOUND, "Profile not found: " + path);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    private static byte[] hex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    private final class View {
        final int id = lastViewId.incrementAndGet();
        int stateId = 1;
        int width;
        int height;
        double xDpi = 72.0;
        double yDpi = 72.0;
        int pixelType;
        boolean alpha;
        @Nullable File file;
        @Nullable BufferedImage image;
        @Nullable int[] fill;
        @Nullable Profile profile;
        @Nullable Object profileRef;

        View(int width, int height, int pixelType, boolean alpha) {
            this.width = width;
            this.height = height;
            this.pixelType = pixelType;
            this.alpha = alpha;
        }

        View copy() {
            View copy = new View(width, height, pixelType, alpha);
            copy.xDpi = xDpi;
            copy.yDpi = yDpi;
            copy.file = file;
            copy.image = image;
            copy.fill = fill;
            copy.profile = profile;
            copy.profileRef = profileRef;
            return copy;
        }

        void resize(double newWidth, double newHeight) {
            width = (int) Math.max(1.0, newWidth);
            height = (int) Math.max(1.0, newHeight);
        }

        void transform(AffineTransform t) {
            double[] corners = { 0, 0, width, 0, 0, height, width, height };
            t.transform(corners, 0, corners, 0, 4);
            Rectangle2D box = new Rectangle2D.Double(corners[0], corners[1], 0, 0);
            for (int i = 2; i < 8; i += 2) {
                box.add(new Point2D.Double(corners[i], corners[i + 1]));
            }
            resize(Math.ceil(box.getWidth() - 1e-9), Math.ceil(box.getHeight() - 1e-9));
        }

        void setProfile(Profile newProfile, Object ref) {
            profile = newProfile;
            profileRef = ref;
            pixelType = newProfile.pixelType;
        }

        int channels() {
            int colors = pixelType == GRAY ? 1 : pixelType == CMYK ? 4 : 3;
            return alpha ? colors + 1 : colors;
        }

        IppProp[] props() {
            List<IppProp> props = new ArrayList<IppProp>();
            props.add(new IppPropInt(IppPropEnum.IMAGE_PIXEL_TYPE.id(), pixelType));
            props.add(new IppPropInt(IppPropEnum.IMAGE_HAS_ALPHA.id(), alpha ? 1 : 0));
            props.add(new IppPropInt(IppPropEnum.HAS_EMBEDDED_COLOR_PROFILE.id(), 0));
            if (profile != null) {
                props.add(profileRef instanceof IppUri ? new IppProp(IppPropEnum.COLOR_PROFILE_URI.id(), profileRef)
                          : new IppPropString(IppPropEnum.COLOR_PROFILE_FILENAME.id(), String.valueOf(profileRef)));
                props.add(new IppPropString(IppPropEnum.COLOR_PROFILE_DESCRIPTION.id(), profile.description));
                props.add(new IppPropString(IppPropEnum.COLOR_PROFILE_SIGNATURE.id(), profile.signature));
            }
            return props.toArray(new IppProp[props.size()]);
        }

        /**
         * The rect of the view at a scale, interleaved 8-bit samples: the source image stretched to the
         * view's size, the solid colour, or black.
         */
        byte[] pixels(IppRect rect, double scale) {
            int channels = channels();
            byte[] data = new byte[rect.w() * rect.h() * channels];
            int i = 0;
            for (int y = rect.y(); y < rect.y() + rect.h(); y++) {
                for (int x = rect.x(); x < rect.x() + rect.w(); x++) {
                    int[] sample = sample(x / scale, y / scale);
                    for (int c = 0; c < channels; c++) {
                        data[i++] = (byte) sample[c];
                    }
                }
            }
            return data;
        }

        private int[] sample(double x, double y) {
            int[] sample = new int[5];
            if (fill != null) {
                System.arraycopy(fill, 0, sample, 0, Math.min(fill.length, 5));
                return sample;
            }
            if (image == null || x >= width || y >= height) {
                return sample;
            }
            int argb = image.getRGB((int) (x * image.getWidth() / width), (int) (y * image.getHeight() / height));
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            int colors = pixelType == GRAY ? 1 : pixelType == CMYK ? 4 : 3;
            if (colors == 1) {
                sample[0] = (r * 299 + g * 587 + b * 114) / 1000;
            } else if (colors == 3) {
                sample[0] = r;
                sample[1] = g;
                sample[2] = b;
            } else {
                int k = 255 - Math.max(r, Math.max(g, b));
                sample[0] = 255 - r - k;
                sample[1] = 255 - g - k;
                sample[2] = 255 - b - k;
                sample[3] = k;
            }
            sample[colors] = argb >>> 24;
            return sample;
        }
    }

    /**
     * A save of a view; each progress request moves it one step: queued, processing, then written.
     */
    private final class Save {
        final View view;
        final IppImageAnchorFileName anchor;
        final List<String> failures = new ArrayList<String>();
        int status = QUEUED;
        long written;
        long statusChanged = System.currentTimeMillis();

        Save(View view, IppImageAnchorFileName anchor) {
            this.view = view;
            this.anchor = anchor;
        }

        synchronized Reply progress() {
            if (status == QUEUED) {
                setStatus(PROCESSING);
            } else if (status == PROCESSING) {
                write();
            }
            long preceding = 0;
            long precedingPixels = 0;
            synchronized (saves) {
                for (Save save : saves.values()) {
                    if (save == this) {
                        break;
                    }
                    if (save.status == QUEUED || save.status == PROCESSING) {
                        preceding++;
                        precedingPixels += save.total();
                    }
                }
            }
            return new Reply(ResImageSaveProgress.class, status, preceding, precedingPixels, written, total());
        }

        long total() {
            return (long) view.width * view.height;
        }

        synchronized void cancel() {
            if (status == QUEUED || status == PROCESSING) {
                setStatus(CANCELED);
            }
        }

        private void setStatus(int newStatus) {
            status = newStatus;
            statusChanged = System.currentTimeMillis();
        }

        private void write() {
            String name = anchor.fileName();
            String format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "png";
            File file = new File(root, name);
            try {
                BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB);
                byte[] pixels = view.pixels(new IppRect(0, 0, view.width, view.height), 1.0);
                int channels = view.channels();
                for (int p = 0; p < view.width * view.height; p++) {
                    int base = p * channels;
                    int gray = pixels[base] & 0xFF;
                    int rgb = channels < 3 ? gray * 0x010101
                              : (gray << 16) | ((pixels[base + 1] & 0xFF) << 8) | (pixels[base + 2] & 0xFF);
                    image.setRGB(p % view.width, p / view.width, rgb);
                }
                file.getAbsoluteFile().getParentFile().mkdirs();
                if (!ImageIO.write(image, format, file)) {
                    throw new IOException("No writer for format " + format);
                }
                written = total();
                setStatus(DONE);
            } catch (IOException e) {
                failures.add("Writing " + file + " failed: " + e.getMessage());
                setStatus(FAILED);
            }
        }
    }

    private static final class ImageFile {
        File file;
        String format;
        BufferedImage image;
        double xDpi;
        double yDpi;

        int pixelType() {
            int colors = image.getColorModel().getNumColorComponents();
            return colors == 1 ? GRAY : colors == 4 ? CMYK : RGB;
        }
    }

    private static final class Profile {
        File file;
        int pixelType;
        String description;
        String signature;
    }

    private static final class Reply {
        final Class<? extends InMessage> type;
        final Object[] values;

        Reply(Class<? extends InMessage> type, Object... values) {
            this.type = type;
            this.values = values;
        }
    }

    private static final class Failure extends RuntimeException {
        final int code;
        final String originalPath;
        final String resolvedPath;

        Failure(int code, String text) {
            this(code, text, null, null);
        }

        Failure(int code, String text, String originalPath, String resolvedPath) {
            super(text);
            this.code = code;
            this.originalPath = originalPath;
            this.resolvedPath = resolvedPath;
        }
    }
}
