package com.weldezo.is.util.text;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Writer that appends to a StringBuilder without buffering, so text shows in the builder as soon
 * as it is written.
 */
public class StringBuilderWriter extends org.apache.commons.io.output.StringBuilderWriter {
  private static final long serialVersionUID = 1L;

  public StringBuilderWriter(@NotNull StringBuilder dst) {
    super(dst);
  }

  /**
   * @return a print writer that appends to dst and needs no flush
   */
  @NotNull
  public static PrintWriter stringBuilderPrintWriter(@NotNull StringBuilder dst) {
    return new PrintWriter(new StringBuilderWriter(dst));
  }
}
