/*
 * Converts modifier key strings to PhotoshopModifierEnum values case-insensitively, and converts
 * enum values back to lower-case strings. A single shared instance, obtained through the static
 * factory, holds a read-only lookup map built once when that instance is constructed. Null passes
 * through both directions unchanged.
 */
package com.weldezo.is.photoshop;

import com.weldezo.is.provider.PhotoshopModifierEnum;
import com.weldezo.is.util.converters.NullableConverter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.Nullable;

public class PhotoshopModifierKeyConverter extends NullableConverter<String, PhotoshopModifierEnum> {
  //-----------------------------------------------------------------------------------------------
  public static NullableConverter<String, PhotoshopModifierEnum> photoshopModifierKeyConverter() {
    return INSTANCE;
  }

  /**
   * @param value Value to convert to PhotoshopModifierEnum
   * @return PhotoshopModifierEnum
   */
  @Override
  @Nullable
  public PhotoshopModifierEnum convert(@Nullable final String value) {
    // The input is upper-cased before lookup, so "blend", "Blend" and "BLEND" all reach MASKUSE;
    // unknown names and "I_" names yield null rather than an exception.
    if (value != null) return MAP.get(value.toUpperCase());
    else return null;
  }

  /**
   * @param src Modifier enum to convert into a String
   * @return string value of modifier
   */
  @Override
  @Nullable
  public String revert(@Nullable final PhotoshopModifierEnum src) throws ConversionException {
    // Output comes from toString() while convert keys on name(), so a round trip is not guaranteed
    // to give back the original string.
    if (src != null) return src.toString().toLowerCase();
    else return null;
  }

  /**
   * Private, so INSTANCE is the only object this class creates.
   */
  private PhotoshopModifierKeyConverter() {
    super(String.class, PhotoshopModifierEnum.class);
  }
  //-----------------------------------------------------------------------------------------------
  private static final NullableConverter<String, PhotoshopModifierEnum> INSTANCE = new PhotoshopModifierKeyConverter();

  /**
   * Keys must be upper case because convert upper-cases its input before the lookup.
   */
  private final Map<String, PhotoshopModifierEnum> MAP = Collections.unmodifiableMap(new HashMap<String, PhotoshopModifierEnum>() {
    {
      // internal modifiers (prefixed "I_") are not accepted as keys
      for (PhotoshopModifierEnum key : PhotoshopModifierEnum.values()) {
        if (!key.name().startsWith("I_")) put(key.name(), key);
      }

      // Added after the loop, so this alias replaces any entry the loop put under "BLEND".
      put("BLEND", PhotoshopModifierEnum.MASKUSE);
    }
  });
}
