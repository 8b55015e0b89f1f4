package com.weldezo.is.ps.j2ee;

import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.util.callbacks.Option;

import org.jetbrains.annotations.NotNull;

/**
 * Where failed image requests are sent instead of getting their error answer: a URL (setting
 * "errorRedirect.url"; empty for none). Validation requests are never redirected.
 */
public class ErrorRedirect {
  @NotNull
  private final String url;

  public ErrorRedirect(@NotNull String url) {
    this.url = url;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  /**
   * @param exception the failure, if any
   * @return whether the answer to the request will be a redirect to the URL
   */
  public boolean willRedirect(@NotNull String netQuery, @NotNull RequestContext context, @NotNull Option<? extends Throwable> exception) {
    return !url.isEmpty() && exception.isDefined() && exception.get() != null && !netQuery.toLowerCase().contains("req=validate");
  }
}
