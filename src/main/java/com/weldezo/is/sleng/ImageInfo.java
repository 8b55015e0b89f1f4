/*
 * Holds the properties of one image file as plain values. Only the nested Builder can create or
 * change an instance. The Builder's setters write straight into one ImageInfo that it creates at
 * the start, and getResult returns that same object, so every setter must run before the result is
 * shared. The getters just return the stored fields.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.sleng.ir.VignetteProps;

import java.awt.Dimension;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the image server tells of an image file: size, resolution, format, alpha, profile, vignette
 * properties and the embedded Photoshop paths and XMP data.
 */
public final class ImageInfo {
    /**
     * Stays 0 unless the builder sets it.
     */
    private long fileLastModified;
    private List<String> photoshopPathnames;
    private double xDpi;
    private double yDpi;
    private String format;
    private boolean hasAlpha;
    /**
     * An int, so a file size here is limited to Integer.MAX_VALUE bytes.
     */
    private int fileSize;
    private boolean hasEmbeddedProfile;
    private boolean hasEmbeddedPhotoshopPaths;
    private boolean hasEmbeddedXmpData;
    private Dimension size;
    private ColorProfileInfo profileInfo;
    private VignetteProps vignetteProps;

    /**
     * Private so that instances come only from Builder, which as a nested class reaches the fields
     * directly.
     */
    private ImageInfo() {
    }

    public long getFileLastModified() {
        return fileLastModified;
    }

    @NotNull
    public List<String> getPhotoshopPathnames() {
        return photoshopPathnames;
    }

    public double getXDpi() {
        return xDpi;
    }

    public double getYDpi() {
        return yDpi;
    }

    public String getFormat() {
        return format;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    public int getFileSize() {
        return fileSize;
    }

    public boolean hasEmbeddedProfile() {
        return hasEmbeddedProfile;
    }

    public boolean hasEmbeddedPhotoshopPaths() {
        return hasEmbeddedPhotoshopPaths;
    }

    public boolean hasEmbeddedXmpData() {
        return hasEmbeddedXmpData;
    }

    @NotNull
    public Dimension getSize() {
        return size;
    }

    @NotNull
    public ColorProfileInfo getProfileInfo() {
        return profileInfo;
    }

    @NotNull
    public VignetteProps getVignetteProps() {
        return vignetteProps;
    }

    public static final class Builder {
        /**
         * Created with the Builder; each setter changes it, and no setter checks its value.
         */
        private final ImageInfo info = new ImageInfo();

        public void setFileLastModified(long fileLastModified) {
            info.fileLastModified = fileLastModified;
        }

        public void setPhotoshopPathnames(@NotNull List<String> photoshopPathnames) {
            info.photoshopPathnames = photoshopPathnames;
        }

        public void setXDpi(double xDpi) {
            info.xDpi = xDpi;
        }

        public void setYDpi(double yDpi) {
            info.yDpi = yDpi;
        }

        public void setFormat(String format) {
            info.format = format;
        }

        public void setHasAlpha(boolean hasAlpha) {
            info.hasAlpha = hasAlpha;
        }

        public void setFileSize(int fileSize) {
            info.fileSize = fileSize;
        }

        public void setHasEmbeddedProfile(boolean hasEmbeddedProfile) {
            info.hasEmbeddedProfile = hasEmbeddedProfile;
        }

        public void setHasEmbeddedPhotoshopPaths(boolean hasEmbeddedPhotoshopPaths) {
            info.hasEmbeddedPhotoshopPaths = hasEmbeddedPhotoshopPaths;
        }

        public void setHasEmbeddedXmpData(boolean hasEmbeddedXmpData) {
            info.hasEmbeddedXmpData = hasEmbeddedXmpData;
        }

        public void setSize(@NotNull Dimension size) {
            info.size = size;
        }

        public void setProfileInfo(@NotNull ColorProfileInfo profileInfo) {
            info.profileInfo = profileInfo;
        }

        public void setVignetteProps(@NotNull VignetteProps vignetteProps) {
            info.vignetteProps = vignetteProps;
        }

        /**
         * Returns the same instance on every call, so a setter called afterwards changes an
         * ImageInfo that was already handed out.
         */
        @NotNull
        public ImageInfo getResult() {
            return info;
        }
    }
}
