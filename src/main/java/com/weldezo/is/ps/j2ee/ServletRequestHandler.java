/*
 * Bridges the servlet API to the error interceptor for one configured request kind. A single
 * ProcessingStatus, stamped on arrival, travels through the interceptor, the monitoring attributes
 * and the response log, so all of them report the same timings.
 */
package com.weldezo.is.ps.j2ee;

import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseErrorInfo;
import com.weldezo.is.util.callbacks.Option;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;
import org.springframework.web.HttpRequestHandler;

/**
 * Answers one kind of request over HTTP through the error interceptor: logs the request, has the
 * interceptor make the response, publishes the monitoring attributes, writes the response (or the
 * error redirect) and logs it. XFL responses publish their attributes and log themselves.
 */
public class ServletRequestHandler implements HttpRequestHandler {
  public enum Kind {
    IMAGE_SERVING,
    IMAGE_RENDERING,
    LAYERED_DOCUMENT,
    XFL
  }

  private static final Logger LOGGER = Logger.getLogger(ServletRequestHandler.class.getName());

  @NotNull
  private final ErrorInterceptorBean errorInterceptor;
  @NotNull
  private final ErrorRedirect errorRedirect;
  @NotNull
  private final Kind kind;

  public ServletRequestHandler(@NotNull ErrorInterceptorBean errorInterceptor, @NotNull ErrorRedirect errorRedirect, @NotNull Kind kind) {
    this.errorInterceptor = errorInterceptor;
    this.errorRedirect = errorRedirect;
    this.kind = kind;
  }

  public void handleRequest(HttpServletRequest req, HttpServletResponse res) throws IOException {
    // Created before anything else so its start time covers the whole handling, request logging
    // included.
    final ProcessingStatus status = new ProcessingStatus(System.currentTimeMillis());
    ServletHelperUtil.logRequest(LOGGER, req);
    final Response response;
    switch (kind) {
      case IMAGE_SERVING:
        response = errorInterceptor.getPSResponse(status, req);
        break;
      case IMAGE_RENDERING:
        response = errorInterceptor.getIRResponse(status, req);
        break;
      case LAYERED_DOCUMENT:
        response = errorInterceptor.getPhotoshopResponse(status, req);
        break;
      // Any kind without its own case, which here is XFL, is answered by the XFL method.
      default:
        response = errorInterceptor.getXFLResponse(status, req);
        break;
    }
    if (kind != Kind.XFL) {
      ServletHelperUtil.setAttributes(req, response, status);
    }
    final Option<ResponseErrorInfo> errorInfo = response.getErrorInfo();
    // Only error info marked as redirected sends the client to the configured URL; any other
    // response, failed or not, is written as it is.
    if (errorInfo.isDefined() && errorInfo.get().isRedirected()) {
      res.sendRedirect(errorRedirect.getUrl());
    } else {
      ServletHelperUtil.sendResponse(LOGGER, req, res, response);
    }
    // Stamped after the body or the redirect has gone out, so the logged times cover sending as
    // well.
    status.setSentTime(System.currentTimeMillis());
    if (kind != Kind.XFL) {
      ServletHelperUtil.logResponse(LOGGER, response, status);
    }
  }
}
