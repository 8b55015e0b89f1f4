/*
 * Writes an error as two properties, "error.message" and "error.title", and returns them as a
 * UTF-8 plain-text body.
 */
package com.weldezo.is.ps.j2ee.localization;

import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.TextEncodingTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The error answer is the properties "error.message" and "error.title".
 */
public class ErrorResponseBuilderProperty extends ErrorResponseBuilder {
  @NotNull
  @Override
  protected Response build(@NotNull String message, @NotNull String title) {
    final Map<String, String> props = new HashMap<String, String>();
    props.put("error.message", message);
    props.put("error.title", title);
    // HashMap keeps no order, so the two properties reach the PROPS generator in no fixed order.
    // The generator's output decides the order of the body's lines.
    final byte[] text = TextResponseGenerator.generateNoTextComments(props, TextResponseTypeEnum.PROPS, "", "");
    return new Response().setData(ResponseData.createResponseData(text, TextEncodingTypeEnum.UTF_8, MimeTypeEnum.TEXT_PLAIN));
  }
}
