/*
 * Turns a failure into the text a client sees, first by detail level, then by the failure's
 * exception class.
 */
package com.weldezo.is.ps.j2ee.localization;

import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.ps.provider.CatalogRecordException;
import com.weldezo.is.remoting.RemoteConnectionError;
import com.weldezo.is.sleng.ipp.IppBadImageAnchorException;
import com.weldezo.is.sleng.ipp.IppConnectionException;
import com.weldezo.is.sleng.ipp.IppFileNotFoundException;
import com.weldezo.is.util.error.CacheAccessError;
import com.weldezo.is.util.text.ParsingException;

import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Error messages for clients. BRIEF and CENSORED give a title for the kind of failure, which tells
 * nothing about paths or servers; DETAILED gives the failure's own message.
 */
public class ErrorMessageBuilder {
  /**
   * @param reason the failure; null gives ""
   */
  @NotNull
  public String buildMessage(@Nullable Throwable reason, @NotNull ErrorDetailEnum detailLevel) {
    if (reason == null) {
      return "";
    }
    // Without a message, the class's simple name is used, e.g. a bare FileNotFoundException gives
    // "FileNotFoundException".
    if (detailLevel == ErrorDetailEnum.DETAILED) {
      return reason.getMessage() != null ? reason.getMessage() : reason.getClass().getSimpleName();
    }
    // Every level other than DETAILED ends up here. The checks run in order, so an exception that
    // matches more than one gets the first title: missing-file and record failures are tested
    // before ParsingException and CatalogException.
    if (reason instanceof IppBadImageAnchorException || reason instanceof IppFileNotFoundException
        || reason instanceof FileNotFoundException || reason instanceof CatalogRecordException) {
      return "Unable to find image";
    } else if (reason instanceof ParsingException) {
      return "Invalid request";
    } else if (reason instanceof CatalogException) {
      return "Catalog not available";
    } else if (reason instanceof IppConnectionException || reason instanceof RemoteConnectionError || reason instanceof CacheAccessError) {
      return "Server temporarily unavailable";
    }
    // Any failure that no branch names gets this generic title.
    return "Unable to process request";
  }
}
