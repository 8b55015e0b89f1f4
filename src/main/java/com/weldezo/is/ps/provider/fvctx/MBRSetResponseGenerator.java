package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.defs.ModifierEnum;

import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.weldezo.is.util.XMLUtil.toXMLBytes;

/**
 * Writes the manifest of a multi-bitrate set: one stream per video of the set, at the URL of the
 * catalog's streaming context followed by the video's path (its Path catalog value, else the
 * record's image path), with the video's Bitrate catalog value.
 */
public final class MBRSetResponseGenerator {
    private MBRSetResponseGenerator() {
    }

    /**
     * @return {@code <manifest><id>net path</id><media href=".." bitrate=".."/>...</manifest>}, the
     *         URLs in the catalog's HttpFlashStreamingContext
     */
    @NotNull
    public static byte[] generateF4MResponse(@NotNull MediaSetRequest mediaSetRequest) throws IZoomException {
        Request request = mediaSetRequest.getRequest();
        String context = request.getCatalogValue(ModifierEnum.I_HTTP_FLASH_STREAMING_CONTEXT).getOrElse("");
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // The default factory builds plain documents.
            throw new AssertionError(e);
        }
        Element manifest = document.createElement("manifest");
        document.appendChild(manifest);
        Element id = document.createElement("id");
        id.setTextContent(request.getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH));
        manifest.appendChild(id);
        for (MediaSetVideoEntry entry : mediaSetRequest.getVideoEntries()) {
            Element media = document.createElement("media");
            media.setAttribute("href", context + getPath(entry));
            media.setAttribute("bitrate", String.valueOf(getBitrate(entry)));
            manifest.appendChild(media);
        }
        return toXMLBytes(document, request.getResponseEncoding(), false);
    }

    /**
     * @return an extended M3U playlist with one {@code #EXT-X-STREAM-INF:BANDWIDTH=..} line and URL
     *         per video, the URLs in the catalog's HttpAppleStreamingContext
     */
    @NotNull
    public static byte[] generateM3U8Response(@NotNull MediaSetRequest mediaSetRequest) throws IZoomException {
        Request request = mediaSetRequest.getRequest();
        String context = request.getCatalogValue(ModifierEnum.I_HTTP_APPLE_STREAMING_CONTEXT).getOrElse("");
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (MediaSetVideoEntry entry : mediaSetRequest.getVideoEntries()) {
            playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(getBitrate(entry)).append('\n');
            playlist.append(context).append(getPath(entry)).append('\n');
        }
        return playlist.toString().getBytes(Charset.forName(request.getResponseEncoding().toString()));
    }

    @NotNull
    private static String getPath(@NotNull MediaSetVideoEntry entry) throws IZoomException {
        Request request = entry.getRequest();
        try {
            return request.getCatalogValue(ModifierEnum.I_PATH).isDefined() ? request.getCatalogValue(ModifierEnum.I_PATH).get()
                    : CatalogUtil.getImagePath(request.getRecord());
        } catch (CatalogException e) {
            throw new IZoomException(IZoomException.SET_ITEM_ERROR, e.getMessage(), e);
        }
    }

    private static int getBitrate(@NotNull MediaSetVideoEntry entry) {
        return entry.getRequest().getCatalogValue(ModifierEnum.I_BITRATE);
    }
}
