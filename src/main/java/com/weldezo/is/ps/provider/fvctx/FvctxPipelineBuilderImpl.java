package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.util.error.ApplicationException;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Image pipelines look each image up in the catalog and build its props (with its size) before
 * handing it to the node; image set pipelines also keep at most maxFramesPerFrameset images of
 * each set. Videos come already looked up, so video pipelines are the node itself.
 */
public class FvctxPipelineBuilderImpl implements FvctxPipelineBuilder {
    @NotNull
    private final FvctxRequestBuilder requestBuilder;
    @NotNull
    private final FvctxImagePropsBuilder imagePropsBuilder;
    @NotNull
    private final FvctxNode node;
    private final int maxFramesPerFrameset;

    /**
     * @param maxFramesPerFrameset at most this many images of a set are kept; 0 or less keeps all
     */
    public FvctxPipelineBuilderImpl(@NotNull FvctxRequestBuilder requestBuilder, @NotNull FvctxImagePropsBuilder imagePropsBuilder,
                                    @NotNull FvctxNode node, int maxFramesPerFrameset) {
        this.requestBuilder = requestBuilder;
        this.imagePropsBuilder = imagePropsBuilder;
        this.node = node;
        this.maxFramesPerFrameset = maxFramesPerFrameset;
    }

    @NotNull
    public FvctxNode createSingleImageMediaSetPipeline(@NotNull Catalog catalog) {
        return new ImageLookup(catalog, 0);
    }

    @NotNull
    public FvctxNode createImageSetMediaSetPipeline(@NotNull Catalog catalog) {
        return new ImageLookup(catalog, maxFramesPerFrameset);
    }

    @NotNull
    public FvctxNode createVideoPipeline(@NotNull Catalog catalog) {
        return node;
    }

    @NotNull
    public FvctxNode createVideoMediaSetPipeline(@NotNull Catalog catalog) {
        return node;
    }

    private final class ImageLookup extends FvctxNode {
        @NotNull
        private final Catalog catalog;
        private final int maxFrames;
        /**
         * Images kept so far, per open set; the last is for the images outside of any set.
         */
        private final Deque<int[]> frames = new ArrayDeque<int[]>();

        ImageLookup(@NotNull Catalog catalog, int maxFrames) {
            super(node);
            this.catalog = catalog;
            this.maxFrames = maxFrames;
            frames.push(new int[1]);
        }

        @Override
        public void beginSet(@NotNull MediaSetItemType type, @NotNull String name, @Nullable ImageSetItem swatch,
                             @NotNull MediaSetMetaData metaData) throws IZoomException {
            frames.push(new int[1]);
            super.beginSet(type, name, swatch, metaData);
        }

        @Override
        public void endSet() throws IZoomException {
            frames.pop();
            super.endSet();
        }

        @Override
        public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                          @Nullable ImageSetItem swatch) throws IZoomException {
            if (maxFrames > 0 && frames.peek()[0]++ >= maxFrames) {
                return;
            }
            try {
                if (request == null) {
                    request = requestBuilder.createRequest(null, catalog.getRecord(name), name);
                }
                if (props == null) {
                    props = imagePropsBuilder.buildImageProps(request, true);
                }
            } catch (CatalogException e) {
                throw new IZoomException(IZoomException.SET_ITEM_ERROR, name + ": " + e.getMessage(), e);
            } catch (ApplicationException e) {
                throw new IZoomException(IZoomException.SET_ITEM_ERROR, name + ": " + e.getMessage(), e);
            }
            super.image(name, request, props, swatch);
        }
    }
}
