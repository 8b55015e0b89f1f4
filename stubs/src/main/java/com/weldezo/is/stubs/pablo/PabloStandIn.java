/*
 * Stand-in for the Pablo layered-document rendering server, which these machines lack. It speaks
 * the protocol of com.weldezo.is.photoshop.pablo.PabloServer: a POST of the form fields "command"
 * and "embedded", with the wanted MIME type in the Accept header. It answers with an image of the
 * size the command asks for ("wid" and "hei"), in the asked format, filled with a colour computed
 * from the commands. A command without a size, or a format ImageIO cannot write, is refused with
 * an HTTP error. It listens on the loopback address only.
 */
package com.weldezo.is.stubs.pablo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

import org.apache.commons.io.IOUtils;

public final class PabloStandIn implements Closeable {
  private final HttpServer server;

  /**
   * @param port the loopback port to listen on; 0 picks a free one
   */
  public PabloStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/render", this::render);
    server.start();
  }

  /**
   * @return the rendering URL to give PabloServer
   */
  public String getAddress() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/render";
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void render(HttpExchange exchange) throws IOException {
    try {
      final Map<String, String> form = fields(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8), "&");
      final String command = form.getOrDefault("command", "");
      final Map<String, String> modifiers = fields(command, "&");
      final String mimeType = String.valueOf(exchange.getRequestHeaders().getFirst("Accept"));
      final Iterator<ImageWriter> writers = ImageIO.getImageWritersByMIMEType(mimeType);
      if (!modifiers.containsKey("wid") || !modifiers.containsKey("hei")) {
        answer(exchange, 400, "text/plain", "the command gives no size (wid, hei): " + command);
      } else if (!writers.hasNext()) {
        answer(exchange, 415, "text/plain", "cannot render " + mimeType);
      } else {
        final BufferedImage image = new BufferedImage(Integer.parseInt(modifiers.get("wid")),
          Integer.parseInt(modifiers.get("hei")), BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color((command + form.get("embedded")).hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, writers.next().getOriginatingProvider().getFormatNames()[0], bytes);
        answer(exchange, 200, mimeType, bytes.toByteArray());
      }
    } catch (RuntimeException e) {
      answer(exchange, 400, "text/plain", String.valueOf(e));
    }
  }

  /**
   * Splits "k=v" pairs, URL-decoded, with lowercase keys.
   */
  private static Map<String, String> fields(String text, String separator) throws IOException {
    final Map<String, String> result = new HashMap<>();
    for (String pair : text.split(separator)) {
      final int eq = pair.indexOf('=');
      if (eq > 0) {
        result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(),
          URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return result;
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
   * Runs the stand-in on the loopback port given (default 8090) until the process ends.
   */
  public static void main(String[] args) throws IOException {
    System.out.println(new PabloStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getAddress());
  }
}
