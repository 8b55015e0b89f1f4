/*
 * Checks the modifier-key converter and the font-weight enum. Keys such as cropN match their
 * modifier, Blend maps to MASKUSE, and revert writes the lower-case name. Unknown keys, i_net_path
 * and null all give null. Font weights are looked up by exact upper-case name, and BOLD writes
 * four bytes.
 */
package com.weldezo.is.photoshop

import java.io.{ByteArrayOutputStream, DataOutputStream}

import com.weldezo.is.photoshop.PhotoshopModifierKeyConverter.photoshopModifierKeyConverter
import com.weldezo.is.photoshop.parsers.FontWeightEnum
import com.weldezo.is.provider.PhotoshopModifierEnum
import org.junit.Assert._
import org.junit.Test

class PhotoshopModifierKeyConverterTest {
  @Test def keysMapToModifiersAndBack(): Unit = {
    val converter = photoshopModifierKeyConverter()
    assertEquals(PhotoshopModifierEnum.CROPN, converter.convert("cropN"))
    assertEquals(PhotoshopModifierEnum.MASKUSE, converter.convert("Blend"))
    assertNull(converter.convert("nosuchkey"))
    assertNull(converter.convert("i_net_path"))
    assertNull(converter.convert(null))
    assertEquals("maskuse", converter.revert(PhotoshopModifierEnum.MASKUSE))
  }

  @Test def fontWeightLooksUpByNameAndWritesItsOrdinal(): Unit = {
    assertEquals(FontWeightEnum.BOLD, FontWeightEnum.VALUE_MAP.get("BOLD"))
    // The lookup is case sensitive, so the lower-case name finds nothing.
    assertNull(FontWeightEnum.VALUE_MAP.get("bold"))
    val bytes = new ByteArrayOutputStream
    FontWeightEnum.BOLD.write(new DataOutputStream(bytes))
    assertArrayEquals(Array[Byte](0, 0, 0, 1), bytes.toByteArray)
  }
}
