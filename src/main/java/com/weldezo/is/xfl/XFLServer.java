/*
 * Serves one request for an FLA record. It finds the record's source under the source root and
 * builds an XFLQueryProcessor from the request path, query and server address. An exists check is
 * answered without reading the file. Otherwise the source goes through RequestProcessor with the
 * query. The result is then validated or listed locally, or posted to the rendering server and
 * wrapped in a Response. Requests that cannot be answered end in XFLServerResponseException.
 */
package com.weldezo.is.xfl;

import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.util.MimeTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers XFL requests for FLA records: builds the XFL XML from the record's source file and the
 * request (RequestProcessor), and has the rendering server render it in the format the query asks
 * for (XFLQueryProcessor). Validate, exists and contents requests are answered here.
 */
public class XFLServer {
    /**
     * The file an XFL source directory keeps its document in.
     */
    private static final String DOCUMENT_FILE = "DOMDocument.xml";

    @NotNull
    private final File sourceRoot;
    @NotNull
    private final String flamotionServer;

    /**
     * @param sourceRoot the directory of the FLA sources: each catalog has the directory named by its
     *        root id, in which each FLA record has a file (or XFL directory) named by its id
     * @param flamotionServer host:port of the rendering server
     */
    public XFLServer(@NotNull File sourceRoot, @NotNull String flamotionServer) {
        this.sourceRoot = sourceRoot;
        this.flamotionServer = flamotionServer;
    }

    /**
     * @throws XFLServerResponseException for a request that can not be answered, with the reason
     */
    @NotNull
    public Response getResponse(@NotNull ProcessingStatus status, @NotNull ObjectRecord record, @NotNull HttpServletRequest req)
            throws Exception {
        // A request with no query string is treated as an empty query, so later lookups find
        // nothing instead of failing on null.
        final String query = req.getQueryString() != null ? req.getQueryString() : "";
        final Catalog catalog = record.getCatalog();
        File source = new File(new File(sourceRoot, catalog.getRootId()), record.getName());
        // A directory is an unpacked XFL source; its document file inside it is what gets read and
        // dated.
        if (source.isDirectory()) {
            source = new File(source, DOCUMENT_FILE);
        }
        // URLEncoder does form encoding, turning '/' into %2F and a blank into '+'. The replaces
        // restore slashes and use %20, as a URL path needs. Root "c1" and name "my file.fla" give
        // "/c1/my%20file.fla".
        final String resolvedPath = "/" + URLEncoder.encode(catalog.getRootId() + "/" + record.getName(), "UTF-8")
                .replace("%2F", "/").replace("+", "%20");
        final XFLQueryProcessor request = new XFLQueryProcessor(req.getPathInfo() != null ? req.getPathInfo() : "",
                resolvedPath, query, catalog, req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort());
        // This check comes before the exists branch, so an invalid handler fails even an exists
        // request.
        if (!request.isHandlerValid()) {
            throw new XFLServerResponseException("Invalid handler");
        }
        if (request.isExistsRequest()) {
            final Map<String, String> props = new LinkedHashMap<String, String>();
            // A missing source gives "0" here instead of an error.
            props.put("exists", source.isFile() ? "1" : "0");
            return textResponse(request, props);
        }
        if (!source.isFile()) {
            throw new XFLServerResponseException("The FLA source of " + record.getName() + " was not found");
        }
        status.setParsedTime(System.currentTimeMillis());
        // The last-modified time is passed as decimal milliseconds.
        request.flaLastModified(Long.toString(source.lastModified()));
        // The whole file is read into memory as UTF-8 before RequestProcessor applies the query to
        // it.
        final StringBuffer xml = new RequestProcessor().processRequest(query,
                new StringBuffer(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)));
        // The same bytes are parsed for validation or listing and posted for rendering.
        final byte[] xmlBytes = xml.toString().getBytes(StandardCharsets.UTF_8);

        if (request.isValidateRequest() || request.isContentListRequest()) {
            final Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xmlBytes))
                        .getDocumentElement();
            } catch (Exception e) {
                // Any parse failure is reported with the parser's message, and the cause is kept.
                throw new XFLServerResponseException("Invalid XFL of " + record.getName() + ": " + e.getMessage(), e);
            }
            if (request.isValidateRequest()) {
                return new Response().setData(ResponseData.createResponseMessage("VALID", MimeTypeEnum.TEXT_PLAIN))
                        .setClientCacheUse(CacheEnum.OFF);
            }
            // The req value is taken raw from the query. "contents,Text" lists only elements whose
            // tag is Text, ignoring case. A missing req gives "", which splits into one part, so
            // every element with an id is listed.
            return textResponse(request, contents(root, XFLUtility.getPostQueryVariable("req", query)));
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL("http://" + flamotionServer
                + request.getFlamotionServerRequest()).openConnection();
        // setDoOutput turns the call into a POST whose body is the XML; the output stream is
        // closed before the response is read.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xmlBytes);
        }
        // Only status 200 counts as rendered. Any other status reads the error stream, which may
        // be null, giving an empty message.
        final boolean rendered = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        final byte[] output;
        try (InputStream in = rendered ? connection.getInputStream() : connection.getErrorStream()) {
            output = in != null ? IOUtils.toByteArray(in) : new byte[0];
        }
        if (!rendered) {
            throw new XFLServerResponseException("Unable to render " + record.getName() + ": "
                    + new String(output, StandardCharsets.UTF_8));
        }
        // The fetched time is set only after a successful render.
        status.setFetchedTime(System.currentTimeMillis());
        final Response response = new Response().setData(ResponseData.createResponseData(output, mimeType(request.getFormat())))
                .setClientCacheUse(request.getCacheOnClient() ? CacheEnum.ON : CacheEnum.OFF);
        // Last-Modified comes from the source document file, not from the rendering server.
        response.setLastModified(source.lastModified());
        // The expiration is added to the current time in milliseconds, and only when it is
        // positive.
        if (catalog.getExpiration() > 0) {
            response.setExpiration(System.currentTimeMillis() + catalog.getExpiration());
        }
        return response;
    }

    /**
     * @param req the req modifier, "contents" or "contents,type"
     * @return id.type and id.contents for each element of the document that has an id, of the
     *         given type only if one is given
     */
    @NotNull
    private static Map<String, String> contents(@NotNull Element root, @NotNull String req) {
        final String[] parts = req.split(",");
        final Map<String, String> props = new LinkedHashMap<String, String>();
        // getElementsByTagName("*") returns all descendants in document order but not the root
        // itself.
        final NodeList elements = root.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            final Element element = (Element) elements.item(i);
            if (element.hasAttribute("id") && (parts.length < 2 || parts[1].equalsIgnoreCase(element.getTagName()))) {
                // For a repeated id, the later element's values overwrite the earlier ones but
                // keep the first key position in the LinkedHashMap. getTextContent includes the
                // text of all descendants.
                props.put(element.getAttribute("id") + ".type", element.getTagName());
                props.put(element.getAttribute("id") + ".contents", element.getTextContent());
            }
        }
        return props;
    }

    @NotNull
    private static Response textResponse(@NotNull XFLQueryProcessor request, @NotNull Map<String, String> props) {
        // The output format, id and handler come from the query processor; these text answers are
        // never cached on the client.
        return new Response().setData(ResponseData.createResponseData(TextResponseGenerator.generate(props,
                request.getRequestFormat(), request.getID(), request.getHandler()), request.getRequestFormat().getMimeType()))
                .setClientCacheUse(CacheEnum.OFF);
    }

    @NotNull
    private static MimeTypeEnum mimeType(@NotNull FormatType format) {
        switch (format) {
            case Swf:      return MimeTypeEnum.APPLICATION_X_SHOCKWAVE_FLASH;
            case Jpg:      return MimeTypeEnum.IMAGE_JPEG;
            case Gif:
            case GifAlpha: return MimeTypeEnum.IMAGE_GIF;
            // Every other format, such as PngAlpha, FlamePng or Html, is served as PNG.
            default:       return MimeTypeEnum.IMAGE_PNG;
        }
    }
}
