/*
 * Stand-in for the XFL rendering server, which these machines lack. It answers the request line of
 * com.weldezo.is.xfl.XFLServer (XFLQueryProcessor.getFlamotionServerRequest: the FLA path, then the
 * modifiers), sent as the path and query of an HTTP POST whose body is the XFL XML to render. It
 * answers with bytes of the format "fmt" asks for: a one-frame SWF of the document's stage size
 * (the root element's width and height, default 550x400), or an image of the size wid/hei/scl give
 * (the stage size otherwise), no larger than maxpix, filled with a colour computed from the request.
 * Any other format, a request larger than maxpix or XML that is not well-formed is refused with an
 * HTTP error whose body says why. It listens on the loopback address only.
 */
package com.weldezo.is.stubs.xfl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;

public final class XflRenderStandIn implements Closeable {
  private final HttpServer server;

  /**
   * @param port the loopback port to listen on; 0 picks a free one
   */
  public XflRenderStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::render);
    server.start();
  }

  /**
   * @return the host and port to give XFLServer
   */
  public String getAddress() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void render(HttpExchange exchange) throws IOException {
    try {
      final byte[] xml = IOUtils.toByteArray(exchange.getRequestBody());
      final String line = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
      final Map<String, String> modifiers = new HashMap<>();
      for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
        final int eq = pair.indexOf('=');
        if (eq > 0) {
          modifiers.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
      final Element root;
      try {
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
      } catch (Exception e) {
        answer(exchange, 400, "text/plain", "XFL XML is not well-formed: " + e.getMessage());
        return;
      }
      final int stageWidth = root.hasAttribute("width") ? (int) Double.parseDouble(root.getAttribute("width")) : 550;
      final int stageHeight = root.hasAttribute("height") ? (int) Double.parseDouble(root.getAttribute("height")) : 400;
      final String fmt = modifiers.getOrDefault("fmt", "swf");
      if (fmt.equals("swf")) {
        answer(exchange, 200, "application/x-shockwave-flash", swf(stageWidth, stageHeight));
        return;
      }
      final String format = fmt.replace("flame-", "").replace("-alpha", "");
      final boolean alpha = fmt.endsWith("-alpha");
      if (!format.equals("png") && !format.equals("gif") && !format.equals("jpg") || alpha && format.equals("jpg")) {
        answer(exchange, 415, "text/plain", "cannot render fmt=" + fmt);
        return;
      }
      final double scale = Double.parseDouble(modifiers.getOrDefault("scl", "-1"));
      int width = Integer.parseInt(modifiers.getOrDefault("wid", "-1"));
      int height = Integer.parseInt(modifiers.getOrDefault("hei", "-1"));
      if (width <= 0 && height <= 0) {
        width = (int) Math.round(stageWidth * (scale > 0 ? scale : 1));
        height = (int) Math.round(stageHeight * (scale > 0 ? scale : 1));
      } else if (width <= 0) {
        width = Math.max(1, (int) Math.round((double) height * stageWidth / stageHeight));
      } else if (height <= 0) {
        height = Math.max(1, (int) Math.round((double) width * stageHeight / stageWidth));
      }
      final String[] maxpix = modifiers.getOrDefault("maxpix", "0,0").split(",");
      final double maxWidth = Double.parseDouble(maxpix[0]);
      final double maxHeight = Double.parseDouble(maxpix[1]);
      if (maxWidth > 0 && width > maxWidth || maxHeight > 0 && height > maxHeight) {
        answer(exchange, 403, "text/plain", "requested size " + width + "x" + height + " exceeds maxpix " + maxWidth + "x" + maxHeight);
        return;
      }
      final BufferedImage image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
      final Graphics2D graphics = image.createGraphics();
      graphics.setColor(new Color((line + new String(xml, StandardCharsets.UTF_8)).hashCode() & 0xFFFFFF));
      graphics.fillRect(alpha ? width / 4 : 0, alpha ? height / 4 : 0, alpha ? width / 2 : width, alpha ? height / 2 : height);
      graphics.dispose();
      final ImageWriter writer = ImageIO.getImageWritersByFormatName(format.equals("jpg") ? "jpeg" : format).next();
      final ImageWriteParam param = writer.getDefaultWriteParam();
      if (format.equals("jpg")) {
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Integer.parseInt(modifiers.getOrDefault("qlt", "85")) / 100f);
      }
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
        writer.setOutput(out);
        writer.write(null, new IIOImage(image, null, null), param);
      }
      writer.dispose();
      answer(exchange, 200, format.equals("jpg") ? "image/jpeg" : "image/" + format, bytes.toByteArray());
    } catch (RuntimeException e) {
      answer(exchange, 400, "text/plain", String.valueOf(e));
    }
  }

  /**
   * @return an uncompressed SWF (version 10, 24 fps) of one empty frame with the stage size given
   */
  private static byte[] swf(int width, int height) {
    final long[] rect = {0, width * 20L, 0, height * 20L};
    final int bits = 1 + 64 - Long.numberOfLeadingZeros(Math.max(rect[1], rect[3]));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write('F');
    out.write('W');
    out.write('S');
    out.write(10);
    for (int i = 0; i < 4; i++) {
      out.write(0); // file length, set below
    }
    long buffer = bits;
    int filled = 5;
    final ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (long value : rect) {
      buffer = buffer << bits | value;
      filled += bits;
      while (filled >= 8) {
        body.write((int) (buffer >>> (filled - 8)));
        filled -= 8;
      }
    }
    if (filled > 0) {
      body.write((int) (buffer << (8 - filled)));
    }
    out.write(body.toByteArray(), 0, body.size());
    final int[] trailer = {0, 24, 1, 0, 0x40, 0, 0, 0}; // frame rate 24.0, 1 frame, ShowFrame, End
    for (int b : trailer) {
      out.write(b);
    }
    final byte[] swf = out.toByteArray();
    for (int i = 0; i < 4; i++) {
      swf[4 + i] = (byte) (swf.length >>> (8 * i));
    }
    return swf;
  }

  private static void answer(HttpExchange exchange, int status, String mimeType, Object body) throws IOException {
    final byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", mimeType);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /**
   * Runs the stand-in on the loopback port given (default 8092) until the process ends.
   */
  public static void main(String[] args) throws IOException {
    System.out.println(new XflRenderStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8092).getAddress());
  }
}
