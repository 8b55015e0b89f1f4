/*
 * Tests how a request fills in font defaults, keeps text substitutions and filters in the order
 * added, and resolves a font file from family, weight and style. The shared map holds family
 * entries and PostScript entries that point at the same files. This is how a resolved family also
 * yields a PostScript name. A PostScript name set by the caller stays even when no file matches. A
 * family with no entry for the asked weight and style fails with UNABLE_TO_FIND_FONT.
 */
package com.weldezo.is.photoshop.pablo

import java.util.LinkedHashMap

import com.weldezo.is.photoshop.PhotoshopException
import com.weldezo.is.photoshop.parsers._
import com.weldezo.is.photoshop.parsers.filters.PhotoshopFilterSpec
import com.weldezo.is.sleng.{FontId, FontSpec}
import com.weldezo.is.sleng.FontId.{createFontId, createPostScriptFontId}
import com.weldezo.is.util.callbacks.Option.{none, some}
import org.junit.Assert._
import org.junit.Test

class BasePhotoshopRequestTest {
  private val fonts = new LinkedHashMap[FontId, FontSpec]
  fonts.put(createFontId("Arial", false, false), new FontSpec("fonts/arial.ttf"))
  fonts.put(createFontId("Arial", true, false), new FontSpec("fonts/arialbd.ttf"))
  fonts.put(createPostScriptFontId("Arial-BoldMT"), new FontSpec("fonts/arialbd.ttf"))
  fonts.put(createPostScriptFontId("ArialMT"), new FontSpec("fonts/arial.ttf"))

  @Test def defaultsTheFontWeightAndStyleAndKeepsListsInOrder(): Unit = {
    val request = new BasePhotoshopRequest
    request.setFontWeight(some(new FontWeightSpec(FontWeightEnum.BOLD)))
    request.setFontFamily(some("arial"))
    assertEquals(FontWeightEnum.BOLD, request.getFontWeight.get.getFontWeight)
    // Only a weight was set, so the style defaults to REGULAR.
    assertEquals(FontStyleEnum.REGULAR, request.getFontStyle.get.getFontStyle)
    val (first, second) = (new TextSubstitutionSpec, new TextSubstitutionSpec)
    request.addTextSubstitution(first)
    request.addTextSubstitution(second)
    assertEquals(java.util.Arrays.asList(first, second), request.getTextSubstitutions)
    val filter = new PhotoshopFilterSpec {}
    request.addFilter(filter)
    request.addFilter(null)
    // addFilter keeps a null as an entry of its own.
    assertEquals(java.util.Arrays.asList(filter, null), request.getFilters)
  }

  @Test def resolvesTheFontFileForFamilyWeightAndStyle(): Unit = {
    val request = new BasePhotoshopRequest
    // ARIAL matches the Arial entries, so family matching ignores case.
    request.setFontFamily(some("ARIAL"))
    request.setFontWeight(some(new FontWeightSpec(FontWeightEnum.BOLD)))
    request.resolveFonts(fonts)
    assertEquals("fonts/arialbd.ttf", request.getFontUsed.get)
    // The PostScript name sharing the file arialbd.ttf is filled in as well.
    assertEquals("Arial-BoldMT", request.getPostScriptName.get)
    val named = new BasePhotoshopRequest
    named.setFontFamily(some("Courier"))
    named.setPostScriptName(some("CourierNewPSMT"))
    named.resolveFonts(fonts)
    // Courier has no entry, so no file is used, but the given PostScript name stays.
    assertEquals(("CourierNewPSMT", none()), (named.getPostScriptName.get, named.getFontUsed))
    val italic = new BasePhotoshopRequest
    italic.setFontFamily(some("Arial"))
    italic.setFontStyle(some(new FontStyleSpec(FontStyleEnum.ITALIC)))
    try {
      italic.resolveFonts(fonts)
      fail()
    } catch {
      case e: PhotoshopException =>
        assertEquals(PhotoshopException.UNABLE_TO_FIND_FONT, e.getCode)
        // The message names family, weight and style; the unset weight shows as REGULAR.
        assertEquals("Arial REGULAR ITALIC", e.getMessage)
    }
    val noFamily = new BasePhotoshopRequest
    noFamily.resolveFonts(fonts)
    // Without a family, resolveFonts leaves the font unset instead of failing.
    assertEquals(none(), noFamily.getFontUsed)
  }
}
