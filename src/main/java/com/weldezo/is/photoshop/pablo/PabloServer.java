package com.weldezo.is.photoshop.pablo;

import com.weldezo.is.photoshop.PhotoshopException;
import com.weldezo.is.util.MimeTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Client handle of a Pablo layered-document rendering server, reached over HTTP at the configured
 * address. A rendering request posts the form fields "command" and "embedded" and names the wanted
 * format in the Accept header; the answer is the rendered document in that format.
 */
public class PabloServer {
  @NotNull
  private final String address;

  /**
   * @param address the server's rendering URL, e.g. "http://127.0.0.1:8090/render"
   */
  public PabloServer(@NotNull String address) {
    this.address = address;
  }

  /**
   * @return the bytes of the rendered document, in mimeType
   * @throws PhotoshopException RENDERING_FAILED when the server refuses the request or cannot be reached
   */
  @NotNull
  public byte[] render(@NotNull String command, @NotNull String embeddedCommand, @NotNull MimeTypeEnum mimeType)
    throws PhotoshopException {
    try {
      final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      connection.setRequestProperty("Accept", mimeType.toString());
      final String form = "command=" + URLEncoder.encode(command, "UTF-8")
        + "&embedded=" + URLEncoder.encode(embeddedCommand, "UTF-8");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
      final int status = connection.getResponseCode();
      if (status == HttpURLConnection.HTTP_OK) {
        try (InputStream in = connection.getInputStream()) {
          return IOUtils.toByteArray(in);
        }
      }
      String reason = connection.getResponseMessage();
      try (InputStream in = connection.getErrorStream()) {
        if (in != null) reason = IOUtils.toString(in, StandardCharsets.UTF_8);
      }
      throw new PhotoshopException(PhotoshopException.RENDERING_FAILED, status + " " + reason);
    } catch (IOException e) {
      throw new PhotoshopException(PhotoshopException.RENDERING_FAILED, address, e);
    }
  }
}
