/*
 * Turns an error into a Response by building a message and a title and handing both to the
 * subclass's build(message, title). Neither public method reads the request type.
 */
package com.weldezo.is.ps.j2ee.localization;

import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the plain-text body of an error answer; the text is the same for every request type.
 */
public abstract class ErrorResponseBuilder {
  @NotNull
  public Response build(@Nullable Throwable reason, @NotNull ErrorMessageBuilder messageBuilder, @NotNull ErrorDetailEnum detailLevel,
                        @NotNull RequestTypeEnum requestType) {
    // messageBuilder runs twice on the same reason. The message uses the requested detailLevel,
    // while the title is always the BRIEF message.
    return build(messageBuilder.buildMessage(reason, detailLevel), messageBuilder.buildMessage(reason, ErrorDetailEnum.BRIEF));
  }

  @NotNull
  public Response build(@NotNull String message, @NotNull RequestTypeEnum requestType) {
    // A message the caller gives also serves as its own title.
    return build(message, message);
  }

  @NotNull
  protected abstract Response build(@NotNull String message, @NotNull String title);
}
