/*
 * Checks the IR color converter on hex and decimal text. Hex may carry a 0x prefix and surrounding
 * spaces; six digits give RGB, two give gray, and revert writes 0x hex back. Comma-separated
 * decimals give one component each. Failures arrive as a ConversionException whose cause is a
 * ParsingException, and code returns that code, or -1 when parsing succeeded.
 */
package com.weldezo.is.ir.provider.parsers

import com.weldezo.is.sleng.{Color, ColorSpaceEnum}
import com.weldezo.is.util.text.ParsingException
import org.apache.commons.beanutils.ConversionException
import org.junit.Assert._
import org.junit.Test

class IRColorConverterTest {
  private val converter = IRColorConverter.irColorConverter()

  private def rgb(r: Float, g: Float, b: Float) = Color.color(ColorSpaceEnum.RGB, Array(r, g, b), 1f)

  private def code(text: String): Int =
    try { converter.convert(text); -1 }
    catch { case e: ConversionException => e.getCause.asInstanceOf[ParsingException].getCode }

  @Test def parsesHexAndRevertsToHex(): Unit = {
    // 128/255 is the component both hex 80 and decimal 128 map to.
    val orange = rgb(1f, 128 / 255f, 0f)
    assertEquals(orange, converter.convert("0xff8000"))
    assertEquals(orange, converter.convert(" FF8000 "))
    assertEquals(Color.color(ColorSpaceEnum.GRAY, Array(128 / 255f), 1f), converter.convert("0x80"))
    for (text <- Seq("0xFF8000", "0x80")) assertEquals(text, converter.revert(converter.convert(text)))
    assertEquals(4, code(""))
    assertEquals(4, code("0xGG0000"))
    assertEquals(4, code("0xFF80"))
    // An odd number of hex digits, or too many, gives code 9 instead of the 4 for bad or too few
    // digits.
    assertEquals(9, code("0xFF800"))
    assertEquals(9, code("0xFF80001122"))
  }

  /** Each decimal component is read under the key it was checked with. */
  @Test def parsesDecimalLists(): Unit = {
    assertEquals(rgb(1f, 128 / 255f, 0f), converter.convert("255,128,0"))
    assertEquals(Color.color(ColorSpaceEnum.GRAY, Array(1f), 1f), converter.convert("255"))
    assertEquals(6, code("256,0,0"))
    assertEquals(4, code("1,2"))
    assertEquals(4, code("1,x,3"))
  }
}
