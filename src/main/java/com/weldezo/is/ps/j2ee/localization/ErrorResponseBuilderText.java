/*
 * Answers an error with the message alone as a plain-text body. The title is dropped, so both
 * build paths of the base class give the same text.
 */
package com.weldezo.is.ps.j2ee.localization;

import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.util.MimeTypeEnum;

import org.jetbrains.annotations.NotNull;

/**
 * The error answer is the message alone.
 */
public class ErrorResponseBuilderText extends ErrorResponseBuilder {
  @NotNull
  @Override
  protected Response build(@NotNull String message, @NotNull String title) {
    return new Response().setData(ResponseData.createResponseMessage(message, MimeTypeEnum.TEXT_PLAIN));
  }
}
