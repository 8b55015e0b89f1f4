/*
 * Turns a media set request into a JSON or XML description, or into an F4M or M3U8 playlist for
 * MBR sets, and builds the disk-cache key for that response. getPixels parses the request into a
 * MediaSetRequest and picks a writer. It wraps the writer in record-name, nesting-limit and filter
 * nodes. It then feeds the set, or each media set entry in order, through a pipeline made by
 * FvctxPipelineBuilderImpl, and serializes the writer's product. getCacheKey computes a digest
 * once and reuses it; getVersionKey contributes nothing to it. The static helpers derive zoom
 * targets, hot spot maps, user data and locale metadata from a request.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocaleMap;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.ImageSet;
import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.provider.PSModifierEnum;
import com.weldezo.is.provider.Query;
import com.weldezo.is.provider.QueryModifier;
import com.weldezo.is.provider.QueryModifierType;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.RequestTypeSpec;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.provider.UserData;
import com.weldezo.is.provider.ZoomTargets;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.ModifierSet;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.ResourceAccessor;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.ps.provider.util.Requester;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.FXGServer;
import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.ImageEncodingEnum;
import com.weldezo.is.sleng.ImageServer;
import com.weldezo.is.sleng.ResponseFormatEnum;
import com.weldezo.is.util.ConversionUtil;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.diskcache.CacheKey;
import com.weldezo.is.util.diskcache.DigestKey;
import com.weldezo.is.util.error.ApplicationException;
import com.weldezo.is.util.text.ParameterException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;

import static com.weldezo.is.provider.QueryParser.queryParser;
import static com.weldezo.is.ps.provider.parsers.query.PSModifierKeyConverter.psModifierKeyConverter;
import static com.weldezo.is.util.Digest.createMessageDigest;
import static com.weldezo.is.util.Digest.updateDigest;
import static com.weldezo.is.util.XMLUtil.toXMLBytes;
import static com.weldezo.is.util.collections.CollectionUtil.immutableListOf;
import static com.weldezo.is.util.error.Unchecked.unchecked;

/**
 * An instance serves one request: the fields come from the constructor, and the only mutable state
 * is the memoized cache key.
 */
public class MediaSetRequester implements Requester {

    /**
     * Used twice: to parse the request in createMediaSetRequest, and by the pipeline builder that
     * getPixels creates.
     */
    @NotNull
    private final FvctxRequestBuilder requestBuilder;
    /**
     * Supplies the catalog root id for the cache key and the domain-mapping flag, which decides
     * record names and whether MediaSetNodeRecordNames joins the node chain.
     */
    @NotNull
    private final RequestContext context;
    /**
     * The request as received; getPixels shadows it with the request held by the parsed
     * MediaSetRequest, while createResponseData and createCacheKey read this field.
     */
    @NotNull
    private final Request request;
    /**
     * Becomes the outermost node, so every event passes through it before the nesting limiter and
     * the writer.
     */
    @NotNull
    private final FvctxFilter filter;
    private final int maxFramesPerFrameset;
    private final int nestingLimit;
    private final int brochureLimit;
    @NotNull
    private final ResourceAccessor resourceAccessor;

    /**
     * Empty until the first getCacheKey call, which fills it; later calls return the same key
     * without recomputing the digest.
     */
    private Option<CacheKey> cacheKey = Option.none();
    private final ImageServer imageServer;
    private final FXGServer fxgServer;
    @NotNull
    private final TextResponseTypeEnum responseType;

    /**
     * Both bounds are 1, so getFvctxVersion maps every requested version to 1.
     */
    private static final int FVCTX_MIN_VERSION = 1;
    private static final int FVCTX_MAX_VERSION = 1;

    public MediaSetRequester(@NotNull FvctxRequestBuilder requestBuilder,
                             @NotNull ResourceAccessor resourceAccessor,
                             @NotNull RequestContext context,
                             @NotNull Request request,
                             @NotNull FvctxFilter filter,
                             int maxFramesPerFrameset,
                             int nestingLimit,
                             int brochureLimit,
                             @NotNull ImageServer imageServer,
                             @NotNull FXGServer fxgServer,
                             @NotNull TextResponseTypeEnum responseType) {
        this.requestBuilder = requestBuilder;
        this.context = context;
        this.request = request;
        this.filter = filter;
        this.maxFramesPerFrameset = maxFramesPerFrameset;
        this.nestingLimit = nestingLimit;
        this.brochureLimit = brochureLimit;
        this.imageServer = imageServer;
        this.fxgServer = fxgServer;
        this.responseType = responseType;
        this.resourceAccessor = resourceAccessor;
    }

    @Override
    @NotNull
    public CacheKey getCacheKey() {
        // Lazily computes the key so that the digest over the query is only built when a cache
        // lookup asks for it.
        if (!cacheKey.isDefined()) {
            cacheKey = Option.some(createCacheKey());
        }
        return cacheKey.get();
    }

    @Override
    @NotNull
    public ResponseData createResponseData(@NotNull byte[] data) {
        // Encoding comes from the request's response encoding and the MIME type from the JSON or
        // XML response type chosen at construction.
        return ResponseData.createResponseData(data, request.getResponseEncoding(), responseType.getMimeType());
    }

    @Override
    @NotNull
    public byte[] getPixels(CacheEnum cacheSetting) throws IZoomException {
        MediaSetRequest mediaSetRequest;
        try {
            // IZoomException passes through unchanged; any other ApplicationException is rethrown
            // unchecked rather than translated.
            mediaSetRequest = MediaSetRequest.createMediaSetRequest(request, requestBuilder, resourceAccessor);
        } catch (IZoomException e) {
            throw e;
        } catch (ApplicationException e) {
            // TODO: Do something better with client exceptions. Wrap in IZoomException or translate in server.
            throw unchecked(e);
        }

        // From here on, reads use the request produced by the parsed MediaSetRequest, not the
        // field of the same name.
        Request request = mediaSetRequest.getRequest();
        ModifierSet attr = request.getGlobalAttributes();
        RequestTypeSpec requestType = attr.getOrDie(ModifierEnum.REQ);
        // MBR set requests skip the writer and pipeline entirely and return a playlist straight
        // from MBRSetResponseGenerator.
        if (requestType.type == RequestTypeEnum.MBR_SET) {
            // When no fmt modifier is given, this default makes the request produce an F4M
            // playlist; createCacheKey uses the same default, so key and response agree.
            FmtSpec defaultFormat = FmtSpec.fmtSpecBuilder()
                .encoding(ImageEncodingEnum.NONE)
                .format(ResponseFormatEnum.F4M)
                .getProduct();
            FmtSpec format = attr.get(ModifierEnum.FMT, defaultFormat);
            if (format.format == ResponseFormatEnum.F4M) {
                return MBRSetResponseGenerator.generateF4MResponse(mediaSetRequest);
            }
            else if (format.format == ResponseFormatEnum.M3U8) {
                return MBRSetResponseGenerator.generateM3U8Response(mediaSetRequest);
            }
            // Any format other than F4M or M3U8, for example a JSON format, ends an MBR set
            // request with INVALID_MBR_SET_FORMAT.
            throw new IZoomException(IZoomException.INVALID_MBR_SET_FORMAT, format.format.toString() + " format not support for mbrSet requests", null);
        }

        int fvctxVersion = getFvctxVersion(requestType);
        LocaleMap localeMap = request.getCatalogValue(ModifierEnum.I_LOCALE_STR_MAP);
        String locale = attr.getOrDie(ModifierEnum.LOCALE);
        // A missing label key becomes an empty string rather than failing like the locale lookup
        // above it.
        String labelKey = attr.get(ModifierEnum.LABELKEY, "");

        FvctxImagePropsBuilder imagePropsBuilder = new FvctxImagePropsBuilderImpl(imageServer, fxgServer);

        MediaSetMetaData publicMetaData;
        // Top-level metadata is only built for image sets; the false flag means it is always
        // computed from the request and never replaced by the empty placeholder.
        if(mediaSetRequest.isImageSet()) {
            publicMetaData = buildMetaDataFromRequest(request, imagePropsBuilder, false);
        }
        else {
            publicMetaData = MediaSetMetaData.EMPTY_MEDIA_SET_META_DATA;
        }

        String netPath = request.getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH);
        MediaSetNodeWriter writer;
        // Only JSON gets the JSON writer; every other text response type is written as XML.
        if(responseType == TextResponseTypeEnum.JSON) {
            writer = new MediaSetNodeJsonWriter(
                fvctxVersion,
                localeMap,
                locale,
                labelKey,
                publicMetaData, mediaSetRequest.getSetType(),
                netPath,
                brochureLimit
            );
        }
        else {
            writer = new MediaSetNodeXmlWriter(
                fvctxVersion,
                localeMap,
                locale,
                labelKey,
                publicMetaData, mediaSetRequest.getSetType(),
                netPath,
                brochureLimit
            );
        }
        // The writer stays referenced on its own because postProcess and getProduct are called on
        // it directly, while events reach it through the wrappers below.
        FvctxNode aemRecordNames = writer;
        if (context.getDomainMapping()) {
            aemRecordNames = new MediaSetNodeRecordNames(writer);
        }

        // The chain is filter, then nesting limiter, then record-name mapping when domain mapping
        // is on, then the writer.
        FvctxNodeNestingLimiter nestingLimiter = new FvctxNodeNestingLimiter(nestingLimit, aemRecordNames);
        FvctxNode node = new FvctxNodeFilter(filter, nestingLimiter);

        FvctxPipelineBuilder pipelineBuilder = new FvctxPipelineBuilderImpl(requestBuilder, imagePropsBuilder, node, maxFramesPerFrameset);
        // The catalog of the parsed request's record, used for non-media-set processing and for
        // inline media set entries.
        Catalog mainRequestCatalog = mediaSetRequest.getRequest().getRecord().getCatalog();

        switch (mediaSetRequest.getSetType()) {
        case EMPTY:
            // nothing
            break;
        case IMG_SET:
        case SPIN:
        case ECAT:
        case UNKNOWN:
            // A plain set is processed as a top-level item: no swatch, not a media set member,
            // empty record name, and metadata with only locale data.
            processImageSet(pipelineBuilder, mainRequestCatalog, mediaSetRequest.getImageSet(),
                            MediaSetSetType.convertSetToItemType(mediaSetRequest.getSetType()),
                            null, false, "",
                            new MediaSetMetaData(localeMap, locale));
            break;
        case IMG:
            processImage(pipelineBuilder, request, null, false);
            break;
        case VIDEO_SET:
        case VIDEO_GROUP:
            processOuterVideoSet(pipelineBuilder, mainRequestCatalog, mediaSetRequest.getVideoEntries());
            break;
        case VIDEO:
        case STATIC:
            List<MediaSetVideoEntry> videoEntries = mediaSetRequest.getVideoEntries();
            // The single-entry rule is only checked when assertions are enabled; otherwise the
            // first video entry is used and any others are ignored.
            assert(videoEntries.size() == 1);
            processSingleVideo(pipelineBuilder, videoEntries.get(0), null);
            break;
        case MEDIA_SET:
            List<MediaSetEntry> mediaSetEntryList = mediaSetRequest.getMediaSetEntries();
            // Entries are written in list order; each picks its catalog, record name and metadata
            // itself, and inline sets get empty metadata from buildMetaDataFromRequest.
            for(MediaSetEntry entry : mediaSetEntryList) {
                switch (entry.getItemType()) {
                case IMG_SET:
                case SPIN:
                case ECAT:
                case UNKNOWN:
                    processImageSet(pipelineBuilder, getCatalogForMediaSetEntry(entry, mediaSetRequest.getRequest()),
                                    entry.getImageSet(), entry.getItemType(), entry.getSwatch(), true,
                                    getRecordNameFromRequest(entry.getRequest()),
                                    buildMetaDataFromRequest(entry.getRequest(), imagePropsBuilder, entry.isInLineSet()));
                    break;
                case IMG:
                    processImage(pipelineBuilder, entry.getRequest(), entry.getSwatch(), true);
                    break;
                case VIDEO_SET:
                case VIDEO_GROUP:
                    processVideoSetMediaSetItem(pipelineBuilder, getCatalogForMediaSetEntry(entry, mediaSetRequest.getRequest()),
                                    entry.getVideoEntries(), entry.getItemType(),
                                    getRecordNameFromRequest(entry.getRequest()),
                                    entry.getSwatch(),
                                    buildMetaDataFromRequest(entry.getRequest(), imagePropsBuilder, entry.isInLineSet()));
                    break;
                case VIDEO:
                case STATIC:
                    List<MediaSetVideoEntry> mediaSetVideoEntries = entry.getVideoEntries();
                    assert(mediaSetVideoEntries.size() == 1);
                    processSingleVideo(pipelineBuilder, mediaSetVideoEntries.get(0), entry.getSwatch());
                    break;
                default:
                    // Reached only if a new item type is added without a case here.
                    throw new AssertionError("unrecognized item type: " + entry.getItemType());
                }
            }
            break;
        default:
            throw new AssertionError("unrecognized set type: " + mediaSetRequest.getSetType());
        }
        // Must run after every entry has been pushed through the pipelines and before getProduct
        // is read.
        writer.postProcess();
        try {
            if(responseType == TextResponseTypeEnum.JSON) {
                // Id and handler default to empty strings and are passed to convertToScene7Json
                // together with the encoding.
                String jsonId = attr.get(ModifierEnum.ID, "");
                String jsonHandler = attr.get(ModifierEnum.HANDLER, "");
                return TextResponseGenerator.convertToScene7Json((JSONObject) writer.getProduct(), jsonHandler, jsonId, request.getResponseEncoding());
            }
            // The XML writer's product is a DOM document, serialized with the request's response
            // encoding.
            Document document = (Document) writer.getProduct();
            return toXMLBytes(document, request.getResponseEncoding(), false);
        } catch (UnsupportedEncodingException e) {
            // The error carries the encoding name so the unsupported charset can be seen in the
            // failure.
            throw new IZoomException(IZoomException.XML_ENCODING_ERROR, mediaSetRequest.getRequest().getResponseEncoding().toString(), e);
        }
    }

    private static void processImage(@NotNull FvctxPipelineBuilder pipelineBuilder,
                                     @NotNull Request request,
                                     @Nullable ImageSetItem swatch,
                                     boolean isMediaSet) throws IZoomException {
        // Single images use the catalog of their own request's record, whether top-level or a
        // media set entry.
        Catalog mainCatalog = request.getRecord().getCatalog();
        FvctxNode imagePipeline = pipelineBuilder.createSingleImageMediaSetPipeline(mainCatalog);
        MediaSetPipelineProcessor.processImage(request, imagePipeline, swatch, isMediaSet);
    }

    private static void processSingleVideo(@NotNull FvctxPipelineBuilder pipelineBuilder,
                                           @NotNull MediaSetVideoEntry videoEntry,
                                           @Nullable ImageSetItem swatch) throws IZoomException {
        // A single video uses the catalog stored on its video entry, not one passed in by the
        // caller.
        FvctxNode videoPipeline = pipelineBuilder.createVideoPipeline(videoEntry.getCatalog());
        MediaSetPipelineProcessor.processSingleVideo(videoEntry, videoPipeline, swatch);
    }

    private static void processOuterVideoSet(@NotNull FvctxPipelineBuilder pipelineBuilder,
                                             @NotNull Catalog catalog,
                                             @NotNull List<MediaSetVideoEntry> videoEntries) throws IZoomException {
        // A top-level video set uses the main request's catalog for its video pipeline.
        FvctxNode videoPipeline = pipelineBuilder.createVideoPipeline(catalog);
        MediaSetPipelineProcessor.processOuterVideoSet(videoEntries, videoPipeline);
    }

    private static void processVideoSetMediaSetItem(@NotNull FvctxPipelineBuilder pipelineBuilder,
                                                    @NotNull Catalog catalog,
                                                    @NotNull List<MediaSetVideoEntry> videoEntries,
                                                    @NotNull MediaSetItemType videoSetType,
                                                    @NotNull String recordName,
                                                    @Nullable ImageSetItem swatch,
                                                    @NotNull MediaSetMetaData mediaSetItemMetaData) throws IZoomException {
        // Video sets inside a media set get the media set variant of the video pipeline, plus
        // their record name, swatch and metadata.
        FvctxNode videoPipeline = pipelineBuilder.createVideoMediaSetPipeline(catalog);
        MediaSetPipelineProcessor.processVideoSetAsMediaSetItem(videoSetType, videoEntries, videoPipeline, recordName, swatch, mediaSetItemMetaData);
    }

    private static void processImageSet(@NotNull FvctxPipelineBuilder pipelineBuilder,
                                        @NotNull Catalog mainCatalog,
                                        @NotNull ImageSet imageSet,
                                        @NotNull MediaSetItemType itemType,
                                        @Nullable ImageSetItem swatch,
                                        boolean isMediaSet,
                                        @NotNull String recordName,
                                        @NotNull MediaSetMetaData mediaSetItemMetaData) throws IZoomException {
        FvctxNode imageSetPipeline = pipelineBuilder.createImageSetMediaSetPipeline(mainCatalog);
        // The item type is converted back to a set type for the processor, which receives both
        // forms.
        MediaSetPipelineProcessor.processImageSet(imageSet, imageSetPipeline, MediaSetItemType.convertItemToSetType(itemType),
                                                  itemType, swatch, isMediaSet, false, recordName, mediaSetItemMetaData);
    }

    /**
     * Inline sets have no record of their own, so they are resolved against the main request's
     * catalog; other entries use the catalog of their own request's record.
     */
    private static Catalog getCatalogForMediaSetEntry(MediaSetEntry entry, Request mainRequest) {
        if (entry.isInLineSet()) {
            return mainRequest.getRecord().getCatalog();
        }
        return entry.getRequest().getRecord().getCatalog();
    }

    @Override
    @NotNull
    public byte[] getVersionKey(CacheEnum cacheSetting) throws ImageAccessException {
        // Always empty regardless of the cache setting, so it adds nothing to versioning.
        return new byte[0];
    }

    /**
     * Only CACHE is excluded, so two requests differing only in that modifier share one cache key.
     */
    private static final Set<PSModifierEnum> FVCTX_EXCLUDED_MODIFIERS = CollectionUtil.enumSetOf(
                PSModifierEnum.class,
                PSModifierEnum.CACHE
            );

    /**
     * Digest input order is root id, net path, filtered query modifiers, then streaming context
     * for MBR sets; changing the order changes every key.
     */
    private CacheKey createCacheKey() {
        ModifierSet attr = request.getGlobalAttributes();
        MessageDigest digest = createMessageDigest();

        updateDigest(digest, context.getCatalog().getRootId());
        updateDigest(digest, attr.getOrDie(ModifierEnum.I_NET_PATH));

        // The raw query string is reparsed so the key reflects the modifiers exactly as written,
        // including their order.
        Query query = queryParser().parse(attr.getOrDie(ModifierEnum.I_NET_QUERY));
        for (QueryModifier modifier : query.getModifiers()) {
            // Only MODIFIER-type entries are filtered; a key that does not convert to a known
            // modifier is skipped, and all other query modifier types are always digested.
            if (modifier.getType() == QueryModifierType.MODIFIER) {
                PSModifierEnum key = psModifierKeyConverter().convert(modifier.getKey());
                if (key == null || FVCTX_EXCLUDED_MODIFIERS.contains(key)) {
                    continue;
                }
            }
            // The type's ordinal is written first so that a key and value appearing under
            // different modifier types hash differently.
            digest.update(ConversionUtil.toByte(modifier.getType().ordinal()));
            updateDigest(digest, modifier.getKey());
            updateDigest(digest, modifier.getValue());
        }

        RequestTypeSpec requestType = attr.getOrDie(ModifierEnum.REQ);
        // MBR set responses depend on the catalog's streaming context, so that context is mixed in
        // under a label matching the chosen format; other formats add nothing here.
        if (requestType.type == RequestTypeEnum.MBR_SET) {
            FmtSpec defaultFormat = FmtSpec.fmtSpecBuilder()
                .encoding(ImageEncodingEnum.NONE)
                .format(ResponseFormatEnum.F4M)
                .getProduct();
            FmtSpec format = attr.get(ModifierEnum.FMT, defaultFormat);
            if (format.format == ResponseFormatEnum.F4M) {
                updateDigest(digest, "HttpFlashStreamingContext");
                // A missing context is digested as an empty string, so it hashes the same as an
                // empty configured value.
                updateDigest(digest, request.getCatalogValue(ModifierEnum.I_HTTP_FLASH_STREAMING_CONTEXT).getOrElse(""));
            }
            else if (format.format == ResponseFormatEnum.M3U8) {
                updateDigest(digest, "HttpAppleStreamingContext");
                updateDigest(digest, request.getCatalogValue(ModifierEnum.I_HTTP_APPLE_STREAMING_CONTEXT).getOrElse(""));
            }
        }

        return DigestKey.createDigestKey(digest);
    }

    /**
     * Clamps into the supported range: with both bounds at 1, a requested version 0 gives 1 and
     * version 3 gives 1.
     */
    private static int getFvctxVersion(@NotNull RequestTypeSpec requestType) {
        if (requestType.version < FVCTX_MIN_VERSION) {
            return FVCTX_MIN_VERSION;
        }
        if (requestType.version > FVCTX_MAX_VERSION) {
            return FVCTX_MAX_VERSION;
        }
        return requestType.version;
    }

    @NotNull
    private String getRecordNameFromRequest(@NotNull Request request) {
        // With domain mapping on, the catalog record name is used; otherwise the request's net
        // path is used.
        if (context.getDomainMapping()) {
            return request.getRecord().getName();
        }
        return request.getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH);
    }

    @NotNull
    private static MediaSetMetaData buildMetaDataFromRequest(@NotNull Request request,
                                                             @NotNull FvctxImagePropsBuilder imagePropsBuilder,
                                                             boolean isInLineSet) throws IZoomException {
        // Inline sets get the shared empty metadata without building image properties.
        if(isInLineSet)
            return MediaSetMetaData.EMPTY_MEDIA_SET_META_DATA;

        try {
            // Targets, maps and user data come from the same image properties build, so one
            // failure here stops the whole response.
            FvctxImageProps props = imagePropsBuilder.buildImageProps(request, false);
            ZoomTargets targets = props.getTargets();
            List<HotSpot> maps = props.getMaps();
            UserData userData = props.getUserData();
            return new MediaSetMetaData(targets, maps, immutableListOf(userData),
                                        getLocaleMapFromRequest(request),
                                        getLocaleFromRequest(request));
        } catch (ImageAccessException e) {
            // Both access and parameter failures are reported under the same public
            // maps-and-targets error code with the original message.
            throw new IZoomException(IZoomException.FVCTX_PUBLIC_MAPS_TARGETS_ERROR, e.getMessage(), e);
        } catch (ParameterException e) {
            throw new IZoomException(IZoomException.FVCTX_PUBLIC_MAPS_TARGETS_ERROR, e.getMessage(), e);
        }
    }

    @NotNull
    static MediaSetMetaData buildMetaDataFromImageProps(@NotNull Request request, @NotNull FvctxImageProps imageProps) {
        ZoomTargets targets = imageProps.getTargets();
        List<HotSpot> maps = imageProps.getMaps();
        UserData userData = imageProps.getUserData();
        return new MediaSetMetaData(targets, maps, immutableListOf(userData),
                                    getLocaleMapFromRequest(request),
                                    getLocaleFromRequest(request));
    }

    @NotNull
    public static LocaleMap getLocaleMapFromRequest(@NotNull Request request) {
        // Reads the locale string map from the request's catalog values rather than from its
        // modifiers.
        return request.getCatalogValue(ModifierEnum.I_LOCALE_STR_MAP);
    }

    @NotNull
    public static String getLocaleFromRequest(@NotNull Request request) {
        // Fails through getOrDie when the request has no locale attribute.
        return request.getGlobalAttributes().getOrDie(ModifierEnum.LOCALE);
    }
}
