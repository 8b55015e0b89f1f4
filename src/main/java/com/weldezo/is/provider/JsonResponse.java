package com.weldezo.is.provider;

import com.weldezo.is.util.callbacks.Option;

import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Writes data as a JSONP call: {@code callback({...},"id");}.
 */
public final class JsonResponse {
  /**
   * The callback used when the request names none.
   */
  private static final String DEFAULT_CALLBACK = "s7jsonResponse";

  /**
   * @param data String values become JSON strings, lists become arrays
   * @param id   handed back to the callback as its second argument, so a page can tell responses apart
   */
  @NotNull
  public static String generateJsonResponse(@NotNull Option<String> callback, @NotNull Map<String, ?> data, @NotNull String id) {
    return callback.getOrElse(DEFAULT_CALLBACK) + "(" + JSONObject.fromObject(data) + "," + JSONUtils.quote(id) + ");";
  }

  private JsonResponse() {
  }
}
