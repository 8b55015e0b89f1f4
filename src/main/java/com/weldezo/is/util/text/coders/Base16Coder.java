package com.weldezo.is.util.text.coders;

import com.weldezo.is.util.ArrayUtil;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;

/**
 * Bytes as hex text: encode writes two lower case digits per byte, decode accepts either case.
 */
public final class Base16Coder {
  public static final Base16Coder INSTANCE = new Base16Coder();

  private Base16Coder() {
  }

  @NotNull
  public String encode(@NotNull byte[] data) {
    return ArrayUtil.toHexString(data);
  }

  /**
   * @throws ParsingException code 4 if text has an odd length or a character that is not a hex digit
   */
  @NotNull
  public byte[] decode(@NotNull String text) throws ParsingException {
    if (text.length() % 2 != 0) {
      throw new ParsingException(4, text + " has an odd number of hex digits", null);
    }
    final byte[] result = new byte[text.length() / 2];
    for (int i = 0; i < result.length; i++) {
      final int hi = Character.digit(text.charAt(2 * i), 16);
      final int lo = Character.digit(text.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0) {
        throw new ParsingException(4, text + " is not valid hex text", null);
      }
      result[i] = (byte) (hi * 16 + lo);
    }
    return result;
  }
}
