package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.catalog.Catalog;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the pipelines the items of a media set response go through, for the catalog the items are
 * listed in.
 */
public interface FvctxPipelineBuilder {
    @NotNull
    FvctxNode createSingleImageMediaSetPipeline(@NotNull Catalog catalog);

    @NotNull
    FvctxNode createImageSetMediaSetPipeline(@NotNull Catalog catalog);

    @NotNull
    FvctxNode createVideoPipeline(@NotNull Catalog catalog);

    @NotNull
    FvctxNode createVideoMediaSetPipeline(@NotNull Catalog catalog);
}
