package com.weldezo.is.util.text;

/**
 * A request modifier can not be parsed.
 */
public class ModifierParsingException extends ParsingException {
  private static final long serialVersionUID = 1L;

  public ModifierParsingException(int code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
