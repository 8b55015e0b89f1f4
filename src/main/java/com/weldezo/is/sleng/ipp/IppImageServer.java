/*
 * Implements the image-server contract over a single IppConnection. Most methods build a request
 * message, send it and turn the reply into engine-level objects such as ImageInfo, AnchorTimes,
 * ColorProfileInfo or an IppImageAccess. Views are opened from file, solid, SVG or FXG anchors
 * through createImageAccess, which wraps the returned view id, state id, size and dpi. Later calls
 * read those ids from the IppImageAccess, and each applyOp writes the new ones back. A save
 * started by saveInit returns a hex-encoded save id, which saveProgress, saveCancel and
 * saveRelease decode and send back.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.InMessage;
import com.weldezo.is.ipp.messages.IppFormatType;
import com.weldezo.is.ipp.messages.IppImageAnchor;
import com.weldezo.is.ipp.messages.IppImageAnchorFileName;
import com.weldezo.is.ipp.messages.IppImageAnchorFxg;
import com.weldezo.is.ipp.messages.IppImageAnchorSolid;
import com.weldezo.is.ipp.messages.IppImageAnchorSvg;
import com.weldezo.is.ipp.messages.IppImageRectAddr;
import com.weldezo.is.ipp.messages.IppPixel;
import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.IppPropDouble;
import com.weldezo.is.ipp.messages.IppPropInt;
import com.weldezo.is.ipp.messages.IppPropString;
import com.weldezo.is.ipp.messages.IppRect;
import com.weldezo.is.ipp.messages.IppUri;
import com.weldezo.is.ipp.messages.IppUuid;
import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageGetNamedPathsBbox;
import com.weldezo.is.ipp.messages.ReqImagePhotoshopPaths;
import com.weldezo.is.ipp.messages.ReqImageProps;
import com.weldezo.is.ipp.messages.ReqImageRect;
import com.weldezo.is.ipp.messages.ReqImageSave;
import com.weldezo.is.ipp.messages.ReqImageSaveCancel;
import com.weldezo.is.ipp.messages.ReqImageSaveInfo;
import com.weldezo.is.ipp.messages.ReqImageSaveProgress;
import com.weldezo.is.ipp.messages.ReqImageSaveRelease;
import com.weldezo.is.ipp.messages.ReqImageTimes;
import com.weldezo.is.ipp.messages.ReqImageVersionKey;
import com.weldezo.is.ipp.messages.ReqImageViewCopyImage;
import com.weldezo.is.ipp.messages.ReqImageViewCreate;
import com.weldezo.is.ipp.messages.ReqImageViewDestroy;
import com.weldezo.is.ipp.messages.ReqImageViewProps;
import com.weldezo.is.ipp.messages.ReqImageViewXmp;
import com.weldezo.is.ipp.messages.ReqServerFundamentals;
import com.weldezo.is.ipp.messages.ResImageGetNamedPathsBbox;
import com.weldezo.is.ipp.messages.ResImageOp;
import com.weldezo.is.ipp.messages.ResImagePhotoshopPaths;
import com.weldezo.is.ipp.messages.ResImageProps;
import com.weldezo.is.ipp.messages.ResImageRect;
import com.weldezo.is.ipp.messages.ResImageSave;
import com.weldezo.is.ipp.messages.ResImageSaveInfo;
import com.weldezo.is.ipp.messages.ResImageSaveProgress;
import com.weldezo.is.ipp.messages.ResImageTimes;
import com.weldezo.is.ipp.messages.ResImageVersionKey;
import com.weldezo.is.ipp.messages.ResImageViewCreate;
import com.weldezo.is.ipp.messages.ResImageViewDestroy;
import com.weldezo.is.ipp.messages.ResImageViewProps;
import com.weldezo.is.ipp.messages.ResImageViewXmp;
import com.weldezo.is.ipp.messages.ResServerFundamentals;
import com.weldezo.is.sleng.Anchor;
import com.weldezo.is.sleng.AnchorTimes;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.ColorProfileInfo;
import com.weldezo.is.sleng.ColorSpace;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.sleng.ColorSpec;
import com.weldezo.is.sleng.Engine;
import com.weldezo.is.sleng.FXGContext;
import com.weldezo.is.sleng.FXGServer;
import com.weldezo.is.sleng.ImageAccess;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.ImageInfo;
import com.weldezo.is.sleng.ImageServer;
import com.weldezo.is.sleng.LayerFactory;
import com.weldezo.is.sleng.LayerFactoryTypeEnum;
import com.weldezo.is.sleng.SlengCodeInterpreter;
import com.weldezo.is.sleng.ipp.operations.ImageOp;
import com.weldezo.is.sleng.ipp.operations.SlengOp;
import com.weldezo.is.sleng.ir.VignetteProps;
import com.weldezo.is.sleng.ir.VignetteTypeEnum;
import com.weldezo.is.util.Digest;
import com.weldezo.is.util.PSDeploymentConfig;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.SizeInt;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.collections.MapEntry;
import com.weldezo.is.util.error.Scaffold;
import com.weldezo.is.util.text.ParsingException;
import com.weldezo.is.util.text.coders.Base16Coder;
import com.weldezo.is.util.text.coders.NetPathCoder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.BooleanUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-image state: callers carry view and state ids in IppImageAccess objects and pass
 * them back in, and this class casts them to IppImageAccess.
 */
public class IppImageServer implements ImageServer {
    /**
     * Every server round trip in this class goes through this connection, and dispose closes it,
     * so the server must not be used afterwards.
     */
    @NotNull
    private final IppConnection connection;
    /**
     * Read only by createFxgUrl, which takes the port from it to build FXG anchor URLs.
     */
    @NotNull
    private final PSDeploymentConfig psDeploymentConfig;

    public IppImageServer(@NotNull IppConnection connection, @NotNull PSDeploymentConfig deployConfig) {
        this.connection = connection;
        this.psDeploymentConfig = deployConfig;
    }

    @Override
    public void dispose() {
        connection.dispose();
    }

    @Override
    public LayerFactory getLayerFactory(final LayerFactoryTypeEnum type, final boolean needsImageServerAccess) {
        switch (type) {
            case LAYER:
                return new IppLayerFactory(this);

            case HOTSPOTS:
                return new HotSpotLayerFactory(this, needsImageServerAccess);

            case RECT:
                return new RectLayerFactory(this, needsImageServerAccess);

            default:
                throw Scaffold.error(type);
        }
    }

    @NotNull
    @Override
    public ImageAccess getImageAccess(@NotNull FXGServer fxgServer, CacheEnum cacheSetting,
                                      @NotNull byte[] slengCode) throws ImageAccessException {
        // Uses a fresh LAYER factory that needs image-server access, then runs the same path as
        // the factory-taking overload.
        return getImageAccess(getLayerFactory(LayerFactoryTypeEnum.LAYER, true), fxgServer, cacheSetting, slengCode);
    }

    @NotNull
    @Override
    public ImageAccess getImageAccess(@NotNull LayerFactory factory, @NotNull FXGServer fxgServer,
                                      CacheEnum cacheSetting, @NotNull byte[] slengCode) throws ImageAccessException {
        // The engine is created per call and disposed in the finally block, so createImageAccess
        // must finish before that happens; an engine is never reused across calls.
        Engine engine = new Engine(factory, fxgServer, cacheSetting);
        SlengCodeInterpreter interpreter = new SlengCodeInterpreter(engine);
        try {
            // The sleng code is read from an in-memory array. An IOException from the interpreter
            // is rethrown as AssertionError rather than as an ImageAccessException.
            interpreter.run(new ByteArrayInputStream(slengCode));
            return engine.createImageAccess();
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            engine.dispose();
        }
    }

    @Override
    public Properties getServerProps() throws IppAccessException {
        // Only this request and its reply are used here; each reply field is turned into a string
        // property.
        OutMessage req = new ReqServerFundamentals(0, 0);
        ResServerFundamentals res = (ResServerFundamentals) connection.send(req);
        Properties props = new Properties();
        props.setProperty("version", String.valueOf(res.serverEdition()));
        // buildDate and startTime are formatted as Date strings from the raw long values in the
        // reply, and startTime is built from the uptime field.
        props.setProperty("buildDate", new Date(res.serverBuildDate()).toString());
        props.setProperty("startTime", new Date(res.uptime()).toString());
        props.setProperty("osName", String.valueOf(res.serverOsName()));
        props.setProperty("irAvailable", String.valueOf(res.imageRenderingAvailable()));
        props.setProperty("irSchema", String.valueOf(res.imageRenderingSchema()));
        return props;
    }

    @Override
    public ColorProfileInfo getProfileInfo(final String path) throws IppAccessException {
        return ImageAnchorFactory.getProfileInfo(path, connection);
    }

    /**
     * Sends three requests in order: properties, times, then Photoshop path names. Any failure
     * aborts with IppAccessException before an ImageInfo is built.
     */
    @NotNull
    @Override
    public ImageInfo getImageProps(@NotNull Anchor anchor) throws IppAccessException {
        // build ipp anchor handle
        IppImageAnchor ippAnchor = Util.toIppAnchor(anchor);

        // get image properties
        OutMessage req = new ReqImageProps(0, ippAnchor, 0);
        ResImageProps resProps = (ResImageProps) connection.send(req);

        // get file time stamps
        req = new ReqImageTimes(0, ippAnchor, 0);
        // Only the modification time from this reply is passed on; the created and expiration
        // times are ignored here, unlike in getAnchorTimes.
        ResImageTimes resTimes = (ResImageTimes) connection.send(req);

        // get Photoshop paths
        req = new ReqImagePhotoshopPaths(0, ippAnchor, 0);
        ResImagePhotoshopPaths photoshopPaths = (ResImagePhotoshopPaths) connection.send(req);
        List<String> photoshopPathList = CollectionUtil.listOf(photoshopPaths.pathnames());

        // construct image info object
        return buildImageInfo(resProps.props(), resTimes.modified(), photoshopPathList);
    }

    @NotNull
    @Override
    public byte[] getAnchorVersion(@NotNull Anchor anchor) throws IppAccessException {
        // Returns the server's image key bytes unchanged, so callers can compare versions of an
        // anchor byte for byte.
        OutMessage req = new ReqImageVersionKey(0, Util.toIppAnchor(anchor), 0);
        ResImageVersionKey res = (ResImageVersionKey) connection.send(req);
        return res.imageKey();
    }

    @NotNull
    @Override
    public AnchorTimes getAnchorTimes(@NotNull Anchor anchor) throws IppAccessException {
        OutMessage req = new ReqImageTimes(0, Util.toIppAnchor(anchor), 0);
        ResImageTimes res = (ResImageTimes) connection.send(req);
        return new AnchorTimes(res.created(), res.modified(), res.expiration());
    }

    @Override
    public String saveInit(final ImageAccess imageAccess, final String fileName) throws ImageAccessException {
        IppImageAccess ippImageAccess = (IppImageAccess) imageAccess;
        IppImageAnchor anchor = new IppImageAnchorFileName(fileName, 65537);
        int viewId = ippImageAccess.getViewId();
        IppProp[] saveProps = ippImageAccess.getSaveProps();
        // The current view id and its save properties go to the server, so the saved file reflects
        // the view's present state.
        OutMessage req = new ReqImageSave(0, viewId, anchor, saveProps, 0);
        ResImageSave res = (ResImageSave) connection.send(req);
        byte[] id = res.saveId().data();
        // The binary save id is hex-encoded, and this string is the handle that saveRelease,
        // saveCancel and saveProgress decode back into the same bytes.
        return Base16Coder.INSTANCE.encode(id);
    }

    @Override
    public byte[] getPixels(final ImageAccess imageAccess, final Rectangle rect, final double scale)
            throws IppAccessException {
        IppImageAccess ippImageAccess = (IppImageAccess) imageAccess;
        // Copies the AWT rectangle field by field into the protocol rectangle and attaches the
        // scale.
        IppImageRectAddr rectAddr = new IppImageRectAddr(new IppRect(rect.x, rect.y, rect.width, rect.height), scale);
        int viewId = ippImageAccess.getViewId();
        int stateId = ippImageAccess.getStateId();
        double xDpi = ippImageAccess.getXDpi();
        double yDpi = ippImageAccess.getYDpi();
        IppProp[] viewProps = ippImageAccess.getViewProps();
        // The state id is sent next to the view id, so the pixels come from the view's latest
        // state as recorded by the last applyOp.
        OutMessage req = new ReqImageRect(0, viewId, stateId, rectAddr, xDpi, yDpi, viewProps, false, 0);
        ResImageRect res = (ResImageRect) connection.send(req);
        // Returns only the raw raster bytes of the returned rectangle; its size and layout are not
        // returned with them.
        return res.rect().raster().data();
    }

    @Override
    public void okToChangeConnection() {
        connection.okToChangeConnection();
    }

    @Override
    public void saveRelease(final String id) throws ImageAccessException {
        // A malformed id fails here with ImageAccessException code 11 before any message is sent.
        byte[] saveId = base16Decode(id);
        OutMessage req = new ReqImageSaveRelease(0, new IppUuid(saveId), 0);
        connection.send(req);
    }

    /**
     * Shared by the three save-handle methods: it turns the hex string from saveInit back into the
     * save id and wraps a ParsingException with the offending text.
     */
    private static byte[] base16Decode(final String data) throws ImageAccessException {
        try {
            return Base16Coder.INSTANCE.decode(data);
        } catch (ParsingException e) {
            throw new ImageAccessException(11, data, e);
        }
    }

    @Override
    public void saveCancel(final String id) throws ImageAccessException {
        // The reply is not examined, so the outcome of the cancel is not reported to the caller.
        byte[] saveId = base16Decode(id);
        OutMessage req = new ReqImageSaveCancel(0, new IppUuid(saveId), 0);
        connection.send(req);
    }

    @Override
    public Map<String, Object> saveProgress(final String id) throws ImageAccessException {
        // The decoded id is wrapped once and reused for both the progress and the info request.
        byte[] saveId = base16Decode(id);
        IppUuid uuid = new IppUuid(saveId);
        OutMessage req = new ReqImageSaveProgress(0, uuid, 0);
        ResImageSaveProgress res = (ResImageSaveProgress) connection.send(req);
        Map<String, Object> props = new HashMap<String, Object>();
        // Maps the reply's status code to one of the words queued, processing, done, canceled or
        // failed; any other code throws the error Scaffold builds from it, and the map is not
        // returned.
        switch (res.status()) {
            case 1048576:
                props.put("status", "queued");
                break;

            case 1048577:
                props.put("status", "processing");
                break;

            case 1048578:
                props.put("status", "done");
                break;

            case 1048579:
                props.put("status", "canceled");
                break;

            case 1048831:
                props.put("status", "failed");
                break;

            default:
                throw Scaffold.error(res.status());
        }
        // Every counter is stored as a string, so the map holds only String values even though it
        // is typed Object.
        props.put("queuedSaves", String.valueOf(res.precedingSaves()));
        props.put("queuedPixels", String.valueOf(res.precedingPixels()));
        props.put("pixelsWritten", String.valueOf(res.pixelsWritten()));
        props.put("pixelsTotal", String.valueOf(res.pixelsTotal()));
        // Both counts are widened to double so the division is not truncated; for example 250 of
        // 1000 pixels gives 0.25, times 100, rounded to the string "25".
        double total = res.pixelsTotal();
        double written = res.pixelsWritten();
        // A zero total reports "100" instead of dividing by zero.
        if (total == 0) {
            props.put("progress", "100");
        } else {
            props.put("progress", String.valueOf(Math.round((written / total) * 100)));
        }
        // A second round trip for the same save id adds the last status-change time and any
        // failure texts.
        req = new ReqImageSaveInfo(0, uuid, 0);
        ResImageSaveInfo info = (ResImageSaveInfo) connection.send(req);
        props.put("lastUpdated", String.valueOf(info.statusChanged()));
        String[] failures = info.whatFailed();
        // The failure key is added only when there is at least one failure text. For example, the
        // texts "disk full" and "timeout" give "disk full. timeout. ", with a trailing period and
        // space.
        if (failures.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (String failure : failures) {
                buffer.append(failure).append(". ");
            }
            props.put("failure", buffer.toString());
        }
        return props;
    }

    @Override
    public InMessage send(OutMessage req) throws IppAccessException {
        // Passes any prebuilt message straight through on the shared connection, with no cast or
        // reply check.
        return connection.send(req);
    }

    @Override
    public boolean isImageValid(final String path) {
        // Validity here means only that a view could be created; the view is disposed at once.
        try {
            IppImageAccess imageAccess = openImage(path, false);
            imageAccess.dispose();
            return true;

        } catch (IppAccessException ignore) {
            // Only IppAccessException yields false. Other exceptions from anchor creation or
            // disposal reach the caller.
            return false;
        }
    }

    IppImageAccess openImage(String imageName, boolean vignette) throws IppAccessException {
        // The vignette flag goes only to anchor creation; the view is then opened with the default
        // properties.
        IppImageAnchor anchor = ImageAnchorFactory.toIppImageAnchor(imageName, vignette);
        return createImageAccess(anchor, DEFAULT_PROPS);
    }

    IppImageAccess openSolid(int width, int height, ColorSpec color) throws IppAccessException {
        // The color is sent as pixel data in the anchor. The profile, when present, is applied
        // afterwards on the returned access object.
        IppPixel pixelValue = Util.toIppPixel(color.getColor());
        IppImageAnchor anchor = new IppImageAnchorSolid(width, height, pixelValue);
        IppImageAccess imageAccess = createImageAccess(anchor, DEFAULT_PROPS);
        if (color.getProfile() != null) {
            imageAccess.setProfile(color.getProfile());
        }
        return imageAccess;
    }

    IppImageAccess openSvg(int width, int height, String svgId, byte[] document, double xScale, double yScale)
            throws IppAccessException {
        // The document and both scales are sent as view properties and also stored on the access
        // object through createImageAccess.
        Map<IppPropEnum, Object> svgprops = new HashMap<IppPropEnum, Object>();
        svgprops.put(IppPropEnum.SVG_DOCUMENT, document);
        svgprops.put(IppPropEnum.X_SCALE, xScale);
        svgprops.put(IppPropEnum.Y_SCALE, yScale);
        svgId = svgId + "@" + xScale + ":" + yScale;
        IppImageAnchor anchor = new IppImageAnchorSvg(width, height, svgId);
        return createImageAccess(anchor, svgprops);
    }

    Rect getNamedPathsBbox(ImageAccess imageAccess, String[] pathNames) throws ImageAccessException {
        IppImageAccess ippImageAccess = (IppImageAccess) imageAccess;
        // Asks the server for the bounding box of the named paths in the image's current view and
        // converts the protocol rectangle into a Rect.
        ReqImageGetNamedPathsBbox req = new ReqImageGetNamedPathsBbox(0, ippImageAccess.getViewId(), pathNames, 0);
        ResImageGetNamedPathsBbox res = (ResImageGetNamedPathsBbox) connection.send(req);
        IppRect pathRect = res.pathRect();
        return new Rect(pathRect.x(), pathRect.y(), pathRect.w(), pathRect.h());
    }

    /**
     * For raw operation messages whose reply is a ResImageOp; any other reply type fails the cast.
     */
    void applyOp(ImageAccess imageAccess, OutMessage op) throws ImageAccessException {
        IppImageAccess ippImageAccess = (IppImageAccess) imageAccess;
        ResImageOp res = (ResImageOp) connection.send(op);
        // The size check comes before any setter, so an operation that would give a zero width or
        // height leaves the access object on its previous view and state.
        if (res.xDim() == 0 || res.yDim() == 0) {
            throw new ImageAccessException(10, "Image operation leads to zero size image", null);
        }
        ippImageAccess.setViewId(res.viewId());
        ippImageAccess.setStateId(res.stateId());
        ippImageAccess.setSize(res.xDim(), res.yDim());
        // The profile is rebuilt from the properties in the operation reply itself, so no further
        // round trip is needed, unlike in the ImageOp overload.
        ippImageAccess.setProfileInfo(getProfileInfo(Util.propMap(res.props())));
    }

    <T extends ImageOp<T>> void applyOp(@NotNull ImageAccess imageAccess, @NotNull ImageOp<T> op) throws ImageAccessException {
        IppImageAccess ippImageAccess = (IppImageAccess) imageAccess;
        // The op sends its own messages and keeps the resulting view id, state id and size, which
        // are copied into the access object afterwards.
        op.execute(connection);
        ippImageAccess.setViewId(op.getViewId());
        ippImageAccess.setStateId(op.getStateId());
        SizeInt size = op.getSize();
        ippImageAccess.setSize(size);
        // Costs an extra view-properties request for the new view id to refresh the profile.
        ippImageAccess.setProfileInfo(getProfileInfo(op.getViewId()));
    }

    @NotNull
    <T> T applyOp(@NotNull SlengOp<T> op) throws ImageAccessException {
        // Runs an op that does not change any access object and returns its result unchanged; it
        // matches execute.
        return op.execute(connection);
    }

    IppImageAccess copy(ImageAccess src) throws IppAccessException {
        IppImageAccess srcAccess = (IppImageAccess) src;
        // The server copies the view, and the new access object is given the source's property
        // map, so both refer to the same map object.
        OutMessage req = new ReqImageViewCopyImage(0, srcAccess.getViewId(), srcAccess.getViewProps(), 0);
        ResImageViewCreate res = (ResImageViewCreate) connection.send(req);
        return createImageAccess(res, srcAccess.getProps());
    }

    void disposeView(int viewId) throws IppAccessException {
        // Once the connection is closed no destroy request is sent, so disposing views after the
        // server has been disposed is a no-op.
        if (connection.isClosed()) {
            return;
        }
        ReqImageViewDestroy req = new ReqImageViewDestroy(0, viewId, 0);
        InMessage res = connection.send(req);
        // With assertions enabled, an unexpected reply type fails here and names the class it
        // received.
        assert res instanceof ResImageViewDestroy : res.getClass().getName();
    }

    @Nullable
    @Override
    public ColorProfileInfo resolveProfile(@NotNull ImageInfo imageInfo, @Nullable ColorProfileInfo reference) {
        // Order of precedence: an embedded profile always wins, then a supplied reference, and
        // otherwise no profile is returned.
        ColorProfileInfo internal = imageInfo.getProfileInfo();
        if (imageInfo.hasEmbeddedProfile()) {
            return internal;
        }
        if (reference != null) {
            // The reference wins only when it agrees with the image's digest, or when the image
            // has no digest; a conflict throws IllegalArgumentException.
            checkProfileMatch(internal, reference);
            return reference;
        }
        // With neither an embedded profile nor a reference, an internal profile that still has a
        // description counts as unresolved and throws, and null is returned otherwise.
        checkProfileResolved(internal);
        return null;
    }

    @NotNull
    IppImageAccess openFxg(@NotNull FXGContext ctx, @NotNull String url, @NotNull String id,
                           @NotNull ColorSpace colorSpace) throws IppAccessException {
        // The anchor is keyed by a digest signature of the full URL, so the same file and id give
        // the same signature.
        String anchorFileName = createFxgUrl(url, id);
        MessageDigest md = Digest.createMessageDigest();
        Digest.updateDigest(md, anchorFileName);
        String signature = Digest.createSignature(md.digest());
        ColorSpaceEnum colorModel = colorSpace.getColorModel();
        assert colorModel != null : "Color space is <null> and needs to be valid";
        // The pixel type comes from the requested color space, and the size from the FXG context
        // rather than from the server.
        int pixelType = IppPixelTypeMap.slengToIpp(colorModel);
        SizeInt size = ctx.getSize();
        IppImageAnchor anchor = new IppImageAnchorFxg(size.width, size.height, pixelType, signature, anchorFileName);
        return createImageAccess(anchor, DEFAULT_PROPS);
    }

    @NotNull
    private String createFxgUrl(@NotNull String file, @NotNull String id) {
        // Builds a loopback URL on the configured deployment port. The file is net-path-encoded as
        // a path segment and the id is appended as the raw query; an empty file or id leaves out
        // its part.
        StringBuilder sb = new StringBuilder("http://127.0.0.1:");
        sb.append(psDeploymentConfig.getPort()).append("/is/agm");
        if (!file.isEmpty()) {
            sb.append('/');
            sb.append(NetPathCoder.netPathCoder().encode(file));
        }
        if (!id.isEmpty()) {
            sb.append('?');
            sb.append(id);
        }
        return sb.toString();
    }

    private IppImageAccess createImageAccess(IppImageAnchor anchor, Map<IppPropEnum, Object> props) throws IppAccessException {
        // The enum-keyed map is converted to protocol properties for the request, and the original
        // map is kept on the resulting access object.
        ReqImageViewCreate req = new ReqImageViewCreate(0, anchor, remap(props), 0);
        ResImageViewCreate res = (ResImageViewCreate) connection.send(req);
        return createImageAccess(res, props);
    }

    private static IppProp[] remap(final Map<IppPropEnum, Object> props) {
        // Util.remap does the per-entry conversion; this only turns the list into the array that
        // request constructors expect.
        List<IppProp> result = Util.remap(props);
        return result.toArray(new IppProp[result.size()]);
    }

    private static void checkProfileResolved(ColorProfileInfo internal) {
        // A non-null description marks a profile that still needs resolving, and resolveProfile
        // calls this only when there is no embedded profile and no reference.
        if (internal.getDescription() != null) {
            throw new IllegalArgumentException("Unresolved profile reference: " + internal);
        }
    }

    private static void checkProfileMatch(ColorProfileInfo internal,
                                          ColorProfileInfo external) {
        // The null check is redundant where resolveProfile calls this; a null internal digest is a
        // match.
        if (external == null) {
            return;
        }
        String internalDigest = internal.getDigest();
        if (internalDigest == null) {
            return;
        }
        // An external profile with no digest also counts as a conflict here, because null never
        // equals a non-null digest.
        if (!internalDigest.equals(external.getDigest())) {
            StringBuilder message = new StringBuilder();
            message.append("Profile conflict detected.");
            message.append(" Internal: ").append(internal);
            message.append(" External: ").append(external);
            throw new IllegalArgumentException(message.toString());
        }
    }

    private IppImageAccess createImageAccess(@NotNull ResImageViewCreate res, @NotNull Map<IppPropEnum, Object> props)
            throws IppAccessException {
        // Copies ids, size and dpi from the view-create reply; copy also uses this method for
        // view-copy replies.
        int viewId = res.viewId();
        int stateId = res.stateId();
        SizeInt size = new SizeInt(res.imageXDim(), res.imageYDim());
        double xDpi = res.xDpi();
        double yDpi = res.yDpi();
        return new IppImageAccess(this, viewId, stateId, size, xDpi, yDpi, props);
    }

    Map<IppPropEnum, Object> getViewProps(int viewId) throws IppAccessException {
        ReqImageViewProps req = new ReqImageViewProps(0, viewId, 0);
        ResImageViewProps res = (ResImageViewProps) connection.send(req);
        // Each call is a fresh server round trip; nothing is cached.
        return Util.propMap(res.props());
    }

    @NotNull
    public ColorProfileInfo getProfileInfo(int viewId) throws IppAccessException {
        // Fetches the view's current properties from the server and reads the profile from them.
        Map<IppPropEnum, Object> viewProps = getViewProps(viewId);
        return getProfileInfo(viewProps);
    }

    @NotNull
    public ColorProfileInfo getProfileInfo(Map<IppPropEnum, Object> viewProps) throws IppAccessException {
        String profileDigest = (String) viewProps.get(IppPropEnum.COLOR_PROFILE_SIGNATURE);
        String profileDescription = (String) viewProps.get(IppPropEnum.COLOR_PROFILE_DESCRIPTION);
        String profileFileName = (String) viewProps.get(IppPropEnum.COLOR_PROFILE_FILENAME);
        @Nullable IppUri profileUri = (IppUri) viewProps.get(IppPropEnum.COLOR_PROFILE_URI);
        // The file name falls back to the URI text when only a URI is present; with assertions
        // enabled, having both is an error.
        if (profileFileName == null) {
            if (profileUri != null) {
                profileFileName = profileUri.uri();
            }
        } else {
            assert profileUri == null : "'" + profileFileName + "', '" + profileUri + "'";
        }
        // When a digest is present, the description is made non-null, with "" as the default.
        if (profileDigest != null) {
            if (profileDescription == null) {
                profileDescription = "";
            }
        }
        // A missing embedded-profile flag reads as false: toBooleanObject keeps a null Integer null,
        // and isTrue maps null to false.
        boolean embedded = BooleanUtils.isTrue(BooleanUtils.toBooleanObject((Integer) viewProps.get(IppPropEnum.HAS_EMBEDDED_COLOR_PROFILE)));
        // The pixel type is mapped to a color model even when no profile properties are present.
        ColorSpaceEnum colorModel = IppColorSpaceMap.pixelTypeToSleng((Integer) viewProps.get(IppPropEnum.IMAGE_PIXEL_TYPE));
        return new ColorProfileInfo(colorModel, profileFileName, profileDescription, profileDigest, embedded);
    }

    public boolean hasEmbeddedPhotoshopPaths(Map<IppPropEnum, Object> viewProps) throws IppAccessException {
        // Reads the flag like the embedded-profile flag: a missing value gives false, and any
        // non-zero integer gives true.
        return BooleanUtils.isTrue(BooleanUtils.toBooleanObject((Integer) viewProps.get(IppPropEnum.HAS_EMBEDDED_PHOTOSHOP_PATHS)));
    }

    public boolean hasEmbeddedXmpData(Map<IppPropEnum, Object> viewProps) throws IppAccessException {
        return BooleanUtils.isTrue(BooleanUtils.toBooleanObject((Integer) viewProps.get(IppPropEnum.HAS_EMBEDDED_XMP_DATA)));
    }

    @Override
    public String getEmbeddedXmpData(int viewId, int schema) throws IppAccessException {
        OutMessage req = new ReqImageViewXmp(0, viewId, schema, 0);
        ResImageViewXmp res = (ResImageViewXmp) connection.send(req);
        return res.xmpData();
    }

    /**
     * Builds an ImageInfo from a flat property array by switching on each property id. Unknown ids
     * are skipped, and a repeated id overwrites its earlier value.
     */
    private static ImageInfo buildImageInfo(IppProp[] ippProp, long fileLastModified, List<String> pathnames) {
        ImageInfo.Builder builder = new ImageInfo.Builder();
        builder.setFileLastModified(fileLastModified);
        builder.setPhotoshopPathnames(pathnames);
        VignetteProps.Builder vignetteBuilder = VignetteProps.vignettePropsBuilder();
        // Width and height stay 0 if their properties are missing.
        Dimension size = new Dimension();
        ColorSpaceEnum colorSpace = null;
        String profileName = null;
        String profileDigest = null;
        boolean profileEmbedded = false;
        for (IppProp prop : ippProp) {
            switch (prop.id()) {

                case 65792: // width
                    size.width = ((IppPropInt) prop).value();
                    break;

                case 65793: // height
                    size.height = ((IppPropInt) prop).value();
                    break;

                case 65794: // horizontal dpi
                    builder.setXDpi(((IppPropDouble) prop).value());
                    break;

                case 65795: // vertical dpi
                    builder.setYDpi(((IppPropDouble) prop).value());
                    break;

                case 65797: // pixel type
                    // Required: the assert after the loop fails when no pixel-type property was
                    // seen.
                    colorSpace = IppColorSpaceMap.pixelTypeToSleng(prop);
                    break;

                case 65798: // file format
                    builder.setFormat(IppFormatType.stringStatic(((IppPropInt) prop).value()));
                    break;

                case 65803: // alpha
                    builder.setHasAlpha(((IppPropInt) prop).value() > 0);
                    break;

                case 66819: // file size
                    builder.setFileSize(((IppPropInt) prop).value());
                    break;

                // embedded color profiles
                case 65823:
                    builder.setHasEmbeddedProfile(BooleanUtils.toBoolean(((IppPropInt) prop).value()));
                    break;

                case 65827:
                    profileDigest = ((IppPropString) prop).value();
                    break;

                case 65825:
                    profileName = ((IppPropString) prop).value();
                    break;

                // vignette properties
                case 5243026:
                    // Only the values 0 and 1 are accepted for the vignette type; any other value
                    // throws AssertionError and no ImageInfo is returned.
                    switch (((IppPropInt) prop).value()) {
                        case 0:
                            vignetteBuilder.type = VignetteTypeEnum.VNT;
                            break;

                        case 1:
                            vignetteBuilder.type = VignetteTypeEnum.V3D;
                            break;

                        default:
                            throw new AssertionError("Invalid Vignette Type: " + ((IppPropInt) prop).value());
                    }
                    break;

                case 5242904:
                    // The resolutions are wrapped with Option.some only when present, so a missing
                    // value stays whatever the vignette builder starts with.
                    vignetteBuilder.minResolution = Option.some(((IppPropDouble) prop).value());
                    break;

                case 5242905:
                    vignetteBuilder.maxResolution = Option.some(((IppPropDouble) prop).value());
                    break;

                case 5242906:
                    vignetteBuilder.avgResolution = Option.some(((IppPropDouble) prop).value());
                    break;

                case 5242896:
                    vignetteBuilder.name = ((IppPropString) prop).value();
                    break;

                case 5242897:
                    vignetteBuilder.schema = ((IppPropInt) prop).value();
                    break;

                case 65831: // embedded Photoshop paths
                    builder.setHasEmbeddedPhotoshopPaths(BooleanUtils.toBoolean(((IppPropInt) prop).value()));
                    break;

                case 65832: // embedded XMP data
                    builder.setHasEmbeddedXmpData(BooleanUtils.toBoolean(((IppPropInt) prop).value()));
                    break;
            }
        }
        builder.setSize(size);
        assert colorSpace != null : "Image properties must include color space";
        // The profile is built from the name and digest gathered in the loop and the
        // profileEmbedded local, which is declared false and not set in the loop.
        ColorProfileInfo profileInfo = new ColorProfileInfo(colorSpace, profileName, profileDigest, profileEmbedded);
        builder.setProfileInfo(profileInfo);
        builder.setVignetteProps(vignetteBuilder.getProduct());
        return builder.getResult();
    }

    @NotNull
    public <T> T execute(@NotNull SlengOp<T> op) throws ImageAccessException {
        return op.execute(connection);
    }

    @NotNull
    public IppConnection getConnection() {
        return connection;
    }

    /**
     * Used when opening file, solid and FXG views; the values are sent to the server and stored on
     * each access object. The same map instance is shared by all those access objects.
     */
    private static final Map<IppPropEnum, Object> DEFAULT_PROPS =
          CollectionUtil.mapOf(
                MapEntry.mapEntry(IppPropEnum.IMAGE_FORMAT, 131083),
                MapEntry.mapEntry(IppPropEnum.COLOR_MODEL, 131074),
                MapEntry.mapEntry(IppPropEnum.DO_ALPHA, true));

}
