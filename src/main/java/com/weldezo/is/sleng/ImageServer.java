/*
 * Declares the calls the program makes to the image engine. It hands out layer factories, turns
 * sleng code bytes into an ImageAccess, answers queries on files, anchors and profiles, and runs a
 * save by id. saveProgress, saveRelease and saveCancel take the id that saveInit returns. Every
 * method except dispose, getLayerFactory, okToChangeConnection, isImageValid and resolveProfile
 * can throw ImageAccessException.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.ipp.messages.InMessage;
import com.weldezo.is.ipp.messages.OutMessage;

import java.awt.Rectangle;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The image engine: renders sleng code into images, tells of image files and colour profiles, and reads or
 * saves rendered images.
 */
public interface ImageServer {
    void dispose();

    @NotNull
    LayerFactory getLayerFactory(@NotNull LayerFactoryTypeEnum type, boolean needsImageServerAccess);

    @NotNull
    ImageAccess getImageAccess(@NotNull FXGServer fxgServer, CacheEnum cacheSetting, @NotNull byte[] slengCode)
            throws ImageAccessException;

    /**
     * Like the overload above, but the layer factory to use is passed in.
     */
    @NotNull
    ImageAccess getImageAccess(@NotNull LayerFactory factory, @NotNull FXGServer fxgServer, CacheEnum cacheSetting,
                               @NotNull byte[] slengCode) throws ImageAccessException;

    @NotNull
    Properties getServerProps() throws ImageAccessException;

    @NotNull
    ColorProfileInfo getProfileInfo(@NotNull String path) throws ImageAccessException;

    @NotNull
    ImageInfo getImageProps(@NotNull Anchor anchor) throws ImageAccessException;

    @NotNull
    byte[] getAnchorVersion(@NotNull Anchor anchor) throws ImageAccessException;

    @NotNull
    AnchorTimes getAnchorTimes(@NotNull Anchor anchor) throws ImageAccessException;

    /**
     * Starts saving the image to a file.
     *
     * @return the id to follow the save with
     */
    @NotNull
    String saveInit(@NotNull ImageAccess imageAccess, @NotNull String fileName) throws ImageAccessException;

    /**
     * Returns the pixels of rect from the image at the given scale factor, as a byte array.
     */
    @NotNull
    byte[] getPixels(@NotNull ImageAccess imageAccess, @NotNull Rectangle rect, double scale) throws ImageAccessException;

    void okToChangeConnection();

    void saveRelease(@NotNull String id) throws ImageAccessException;

    void saveCancel(@NotNull String id) throws ImageAccessException;

    @NotNull
    Map<String, Object> saveProgress(@NotNull String id) throws ImageAccessException;

    @NotNull
    InMessage send(@NotNull OutMessage req) throws ImageAccessException;

    boolean isImageValid(@NotNull String path);

    /**
     * The result may be null, and reference may be null too.
     */
    @Nullable
    ColorProfileInfo resolveProfile(@NotNull ImageInfo imageInfo, @Nullable ColorProfileInfo reference);

    @NotNull
    String getEmbeddedXmpData(int viewId, int schema) throws ImageAccessException;
}
