/*
 * Converts text into a Color, choosing between hexadecimal and comma-separated decimal input, and
 * converts a Color back to hex text. convert normalizes the input and hands it to
 * parseUnspecified, which dispatches to parseHex or parseDec. Both parsers scale each component
 * from 0..255 into a 0..1 float. One component gives a GRAY color and three give an RGB color.
 * Every other count, and any bad digit or value, becomes a ParsingException, which convert wraps
 * in a ConversionException.
 */
package com.weldezo.is.ir.provider.parsers;

import com.weldezo.is.sleng.Color;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.util.Converter;
import com.weldezo.is.util.text.ParameterException;
import com.weldezo.is.util.text.ParsingException;
import com.weldezo.is.util.text.access.SimpleListAccess;
import com.weldezo.is.util.text.parsers.IntegerParser;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Permissive converter that accepts decimal and hex color values, comma separated or with a leading 0x.
 */
public class IRColorConverter extends Converter<String, Color> {
  /**
   * Returns one shared instance; the class has no instance fields, so sharing it across callers is
   * harmless.
   */
  @NotNull
  public static Converter<String, Color> irColorConverter() {
    return INSTANCE;
  }

  @Override
  @NotNull
  public Color convert(@NotNull String src) throws ConversionException {
    try {
      // Uppercasing lets a "0x" prefix match the "0X" test and normalizes hex digits; trimming
      // first makes whitespace-only input fail the empty check.
      src = src.trim().toUpperCase();
      if (src.length() <= 0) {
        throw new ParsingException(4, src, null);
      }
      else {
        return parseUnspecified(src);
      }
    }
    catch (ParsingException e) {
      throw new ConversionException(e);
    }
  }

  @Override
  @NotNull
  public String revert(@NotNull Color src) throws ConversionException {
    return src.toHexStringNoAlpha();
  }

  private IRColorConverter() {
    super(String.class, Color.class);
  }

  private static final Converter<String, Color> INSTANCE = new IRColorConverter();

  /**
   * Order of checks: a "0X" prefix means hex, any comma means decimal, and six or more characters
   * means hex; shorter text is decimal. For example, "FF" falls to parseDec, while "808080" goes
   * to parseHex.
   */
  private static Color parseUnspecified(String value) throws ParsingException {
    if (value.startsWith("0X")) {
      return parseHex(value.substring(2));
    }
    else if (value.indexOf(',') != -1) {
      return parseDec(value);
    }
    else {
      final String hex = value.trim();
      if (hex.length() >= 6) { // HEXRRGGBB, defined precedence over decimal
        return parseHex(hex);
      }
      else {
        return parseDec(value);
      }
    }
  }

  private static Color parseHex(String value) throws ParsingException {
    final int maxVal = 255; // 2-hex digit color component has a max value
    final float[] comps = new float[4];
    int compCount;
    try {
      // Reads two digits per component: "FF8000" yields 255, 128 and 0, scaled to 1.0, about 0.502
      // and 0.0.
      for (compCount = 0; (compCount*2) < value.length(); compCount++) {
        comps[compCount] = toFloat(Integer.parseInt(value.substring(2*compCount, 2*compCount+2), 16), maxVal);
      }
      // Eight digits fill all four slots without error, but they are still rejected here.
      switch (compCount) {
        case 1:
          return Color.color(ColorSpaceEnum.GRAY, comps,1);
        case 3:
          return Color.color(ColorSpaceEnum.RGB, comps,1);
        default:
          throw new ParsingException(4, value, null);
      }
    }
    catch (NumberFormatException e) {
      // digits that are not hex chars
      throw new ParsingException(4, value, e);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      // too many components or an odd number of digits
      throw new ParsingException(9, value, e);
    }
    catch (StringIndexOutOfBoundsException e) {
      // An odd digit count, such as "FFF", makes substring(2,4) run past the end.
      throw new ParsingException(9, value, e);
    }
  }

  private static Color parseDec(String value) throws ParsingException {
    final int maxVal = 255; // 2-hex digit color component has a max value
    final float[] comps = new float[4];
    int compCount = 0;
    final SimpleListAccess access = new SimpleListAccess(value);
    try {
      // Entries are looked up under the index strings "0", "1" and so on. Lookup stops at the
      // first missing index or after four entries.
      while (compCount < 4 && access.contains(String.valueOf(compCount))) {
        comps[compCount] = access.getCustom(String.valueOf(compCount), IntegerParser.DEFAULT);
        compCount++;
      }
    }
    catch (ParameterException e) {
      throw new ParsingException(4, value, e);
    }

    // All four slots are scaled, including unused ones, which stay zero; a value outside 0..255 is
    // rejected.
    for (int i = 0 ; i < comps.length ; i++) {
      if (comps[i] >= 0 && comps[i] <= maxVal) {
        comps[i] /= maxVal; // normalize values
      }
      else {
        throw new ParsingException(6, String.valueOf(comps[i]), null);
      }
    }
    switch (compCount) {
      case 1:
        return Color.color(ColorSpaceEnum.GRAY, comps,1);
      case 3:
        return Color.color(ColorSpaceEnum.RGB, comps,1);
      default:
        throw new ParsingException(4, value, null);
    }
  }

  /**
   * For example, toFloat(51, 255) returns 0.2.
   */
  static float toFloat(int value, int maxValue) throws ParsingException {
    if (value < 0 || value > maxValue) {
      throw new ParsingException(6, String.valueOf(value), null);
    }
    return (float) value / maxValue;
  }

}
