/*
 * Tracks one image on the IPP server as a view id, a state id and a size, together with its dpi,
 * the props its view was created with and the output settings collected by the setters.
 * Operations, path queries and copies are handed to the server along with this object. getState
 * and setState let a caller snapshot and restore the view, state and size together. Reading pixels
 * sends the creation props merged with the output settings, while saving sends only the output
 * settings.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.IppFormatType;
import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.sleng.ColorProfileInfo;
import com.weldezo.is.sleng.DigimarcId;
import com.weldezo.is.sleng.DigimarcInfo;
import com.weldezo.is.sleng.ImageAccess;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.JpegProgressiveScanEnum;
import com.weldezo.is.sleng.QuantizeSpec;
import com.weldezo.is.sleng.ViewProps;
import com.weldezo.is.sleng.ipp.ir.IppRenderState;
import com.weldezo.is.sleng.ipp.operations.ImageState;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.SizeInt;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * An image held in a view of the IPP server: the view, its current state and size, the props it was created
 * with, its colour profile and the output settings its pixels are read or saved with.
 */
class IppImageAccess implements ImageAccess {
    private static final Logger LOGGER = Logger.getLogger(IppImageAccess.class.getName());

    @NotNull
    private final IppImageServer server;

    private int viewId;

    private int stateId;

    @NotNull
    private SizeInt size;

    private double xDpi;

    private double yDpi;

    @NotNull
    private final Map<IppPropEnum, Object> props;

    /**
     * Filled only by the setters below. Because it is an EnumMap, a setter called twice keeps only
     * its last value, and iteration follows the declaration order of IppPropEnum.
     */
    @NotNull
    private final Map<IppPropEnum, Object> outputProps = new EnumMap<IppPropEnum, Object>(IppPropEnum.class);

    @NotNull
    private ColorProfileInfo profileInfo;

    /**
     * Copies props, so views opened with shared defaults do not share later changes; reads the view's
     * colour profile from the server.
     */
    IppImageAccess(@NotNull IppImageServer server, int viewId, int stateId, @NotNull SizeInt size, double xDpi, double yDpi,
                   @NotNull Map<IppPropEnum, Object> props) throws IppAccessException {
        this.server = server;
        this.viewId = viewId;
        this.stateId = stateId;
        this.size = size;
        this.xDpi = xDpi;
        this.yDpi = yDpi;
        // Because the map is copied, later changes made through getProps do not reach the caller's
        // map, and changes to the caller's map do not reach this one.
        this.props = new HashMap<IppPropEnum, Object>(props);
        // The profile is fetched from the server during construction, so a failing lookup throws
        // and no access is created.
        this.profileInfo = server.getProfileInfo(viewId);
    }

    int getViewId() {
        return viewId;
    }

    void setViewId(int viewId) {
        this.viewId = viewId;
    }

    int getStateId() {
        return stateId;
    }

    void setStateId(int stateId) {
        this.stateId = stateId;
    }

    @Override
    @NotNull
    public SizeInt getSize() {
        return size;
    }

    void setSize(@NotNull SizeInt size) {
        this.size = size;
    }

    void setSize(int width, int height) {
        setSize(new SizeInt(width, height));
    }

    double getXDpi() {
        return xDpi;
    }

    double getYDpi() {
        return yDpi;
    }

    void setDpi(double xDpi, double yDpi) {
        this.xDpi = xDpi;
        this.yDpi = yDpi;
    }

    @NotNull
    Map<IppPropEnum, Object> getProps() {
        // Returns the internal map, so any change a caller makes alters what getViewProps sends
        // later.
        return props;
    }

    /**
     * @return the creation props with the output settings, for reading pixels
     */
    @NotNull
    IppProp[] getViewProps() {
        Map<IppPropEnum, Object> all = new EnumMap<IppPropEnum, Object>(IppPropEnum.class);
        all.putAll(props);
        // The output settings are added last, so for a key present in both maps the output value
        // wins.
        all.putAll(outputProps);
        List<IppProp> result = Util.remap(all);
        return result.toArray(new IppProp[result.size()]);
    }

    /**
     * @return the output settings, for saving
     */
    @NotNull
    IppProp[] getSaveProps() {
        List<IppProp> result = Util.remap(outputProps);
        return result.toArray(new IppProp[result.size()]);
    }

    void setViewProps(@NotNull ViewProps viewProps) {
        // The format name is turned into its IPP code before it is stored.
        outputProps.put(IppPropEnum.OUTPUT_FORMAT, IppFormatType.code(viewProps.getFormat()));
    }

    void setJpegSize(int jpegSize) {
        outputProps.put(IppPropEnum.JPEG_SIZE, jpegSize);
    }

    void setJpegProgressiveScanType(@NotNull JpegProgressiveScanEnum scanType) {
        // The scan type is sent as its ordinal, so reordering JpegProgressiveScanEnum changes the
        // value the server receives.
        outputProps.put(IppPropEnum.JPEG_PROGRESSIVE_SCAN, scanType.ordinal());
    }

    void setColormapped(boolean colormapped) {
        outputProps.put(IppPropEnum.COLORMAPPED, colormapped);
    }

    void setDigimarcProps(@NotNull DigimarcId digimarcId, @NotNull DigimarcInfo digimarcInfo) {
        outputProps.put(IppPropEnum.DIGIMARC_ID, digimarcId.getId());
        outputProps.put(IppPropEnum.DIGIMARC_INFO, digimarcInfo.getCopyright() + ';' + digimarcInfo.getStrength());
    }

    void setQuantizeColorProps(@NotNull QuantizeSpec quantizeSpec) {
        outputProps.put(IppPropEnum.QUANTIZE_COLORS, quantizeSpec.getColors());
        outputProps.put(IppPropEnum.QUANTIZE_DITHER, quantizeSpec.isDither());
    }

    void setRenderState(@NotNull IppRenderState renderState) {
        outputProps.put(IppPropEnum.RENDER_STATE_ID, renderState.getRenderStateId());
    }

    @NotNull
    ColorProfileInfo getProfileInfo() {
        return profileInfo;
    }

    void setProfileInfo(@NotNull ColorProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Takes the profile at this path as the image's profile.
     */
    void setProfile(@NotNull String profilePath) throws IppAccessException {
        // Unlike the constructor, this looks the profile up by path rather than by view id.
        this.profileInfo = server.getProfileInfo(profilePath);
    }

    @NotNull
    ImageState getState() {
        // A new ImageState is built on each call, holding the current view, state and size.
        return new ImageState(viewId, stateId, size);
    }

    void setState(@NotNull ImageState state) {
        this.viewId = state.getViewId();
        this.stateId = state.getStateId();
        // The dpi, props, output settings and profile are not part of the state, so they stay as
        // they are.
        this.size = state.getSize();
    }

    void applyOp(@NotNull OutMessage op) throws ImageAccessException {
        server.applyOp(this, op);
    }

    @NotNull
    Rect getNamedPathsBbox(@NotNull String[] pathNames) throws ImageAccessException {
        return server.getNamedPathsBbox(this, pathNames);
    }

    @NotNull
    IppImageAccess copy() throws IppAccessException {
        return server.copy(this);
    }

    /**
     * Destroys the view; a failure is only logged.
     */
    @Override
    public void dispose() {
        // An error while destroying the view is logged at WARNING and not rethrown, so the
        // server's error does not reach the caller.
        try {
            server.disposeView(viewId);
        } catch (IppAccessException e) {
            LOGGER.log(Level.WARNING, "Failed to destroy IPP view " + viewId, e);
        }
    }
}
