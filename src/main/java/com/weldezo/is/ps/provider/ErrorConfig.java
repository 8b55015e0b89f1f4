package com.weldezo.is.ps.provider;

/**
 * Settings of the error answers: whether a text error is the bare message (plain text) or
 * properties ("error.message=...").
 */
public class ErrorConfig {
  /**
   * The settings configurable at run time (through JMX or preferences), which ErrorConfig has.
   */
  public interface Settings {
    boolean isTextFormatPlainText();

    void setTextFormatPlainText(boolean textFormatPlainText);
  }

  private volatile boolean textFormatPlainText = true;

  public boolean isTextFormatPlainText() {
    return textFormatPlainText;
  }

  public void setTextFormatPlainText(boolean textFormatPlainText) {
    this.textFormatPlainText = textFormatPlainText;
  }
}
