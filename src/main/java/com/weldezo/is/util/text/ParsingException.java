package com.weldezo.is.util.text;

/**
 * A text can not be parsed. Codes in use: 4 invalid value, 6 value out of range, 9 malformed
 * number.
 */
public class ParsingException extends ParameterException {
  private static final long serialVersionUID = 1L;

  public ParsingException(int code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
