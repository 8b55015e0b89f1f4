/*
 * Stand-in for the peer cache server, which these machines lack. It speaks the protocol of
 * com.weldezo.is.cacheserver.shared.CacheServerAccessImpl: it keeps bytes in memory by request
 * path, each with its last-modified time. GET answers 200 with the bytes and a Last-Modified
 * header, or 404; PUT ?setlastmodified=<ms> with a body stores the bytes with that time, and
 * without a body sets the time of a stored entry (404 if there is none). Every reply has a body.
 * The client skips servers bound to this machine's own interfaces, so the stand-in listens on
 * another loopback address: the system property cacheserver.standin.host, 127.0.0.2 by default
 * (loopback addresses only).
 */
package com.weldezo.is.stubs.cacheserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public final class CacheServerStandIn implements Closeable {
  private static final Pattern LAST_MODIFIED = Pattern.compile("(?:^|&)setlastmodified=(-?\\d+)(?:&|$)");

  private final HttpServer server;
  private final Map<String, Entry> entries = new ConcurrentHashMap<>();

  private static final class Entry {
    final byte[] data;
    final long lastModified;

    Entry(byte[] data, long lastModified) {
      this.data = data;
      this.lastModified = lastModified;
    }
  }

  /**
   * @param port the port to listen on; 0 picks a free one
   */
  public CacheServerStandIn(int port) throws IOException {
    final InetAddress host = InetAddress.getByName(System.getProperty("cacheserver.standin.host", "127.0.0.2"));
    if (!host.isLoopbackAddress()) {
      throw new IllegalArgumentException("not a loopback address: " + host);
    }
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /**
   * @return the server URL to give CacheServerAccessImpl
   */
  public String getAddress() {
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
  }

  @Override
  public void close() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    System.out.println(new CacheServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress());
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      final String path = exchange.getRequestURI().getPath();
      if ("GET".equals(exchange.getRequestMethod())) {
        final Entry entry = entries.get(path);
        if (entry == null) {
          answer(exchange, 404, "not found");
        } else {
          final SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
          httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
          exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(entry.lastModified)));
          answer(exchange, 200, entry.data);
        }
      } else if ("PUT".equals(exchange.getRequestMethod())) {
        final byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
        final Matcher time = LAST_MODIFIED.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        if (!time.find()) {
          answer(exchange, 400, "setlastmodified missing");
        } else if (body.length > 0) {
          entries.put(path, new Entry(body, Long.parseLong(time.group(1))));
          answer(exchange, 200, "created");
        } else {
          final Entry entry = entries.get(path);
          if (entry == null) {
            answer(exchange, 404, "not found");
          } else {
            entries.put(path, new Entry(entry.data, Long.parseLong(time.group(1))));
            answer(exchange, 200, "updated");
          }
        }
      } else {
        answer(exchange, 405, "method not allowed");
      }
    } finally {
      exchange.close();
    }
  }

  private static void answer(HttpExchange exchange, int status, String text) throws IOException {
    answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
  }

  private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length);
    final OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}
