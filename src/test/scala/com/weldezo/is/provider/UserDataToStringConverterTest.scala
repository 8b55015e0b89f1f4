/*
 * Checks that user data with entries is written as lines sorted by key. Each line holds the key, =
 * and the entry's text, with its translations added as ^loc= markers. With no entries, the
 * unformatted text is written with its own translations instead.
 */
package com.weldezo.is.provider

import java.util.{Collections, HashMap}

import com.weldezo.is.catalog.util.localization.LocalizedText
import com.weldezo.is.provider.UserDataToStringConverter.userDataToStringConverter
import org.junit.Assert._
import org.junit.Test

class UserDataToStringConverterTest {
  private def localized(text: String, translations: (String, String)*) = {
    val map = new java.util.LinkedHashMap[String, String]
    for ((locale, t) <- translations) map.put(locale, t)
    new LocalizedText(text, map)
  }

  @Test def writesSortedLinesFromEachOriginalText(): Unit = {
    val props = new HashMap[String, LocalizedText]
    props.put("title", localized("Shoe", "fr" -> "Chaussure"))
    props.put("color", localized("red"))
    val unformatted = localized("title=Shoe^loc=fr^Chaussure\ncolor=red")
    // The unformatted text lists title first, but the output is built from the entries and sorts
    // color before title.
    assertEquals("color=red\ntitle=Shoe^loc=fr^Chaussure", userDataToStringConverter().convert(new UserData(props, unformatted)))
    assertEquals("free text^loc=de^Freitext",
      userDataToStringConverter().convert(new UserData(Collections.emptyMap(), localized("free text", "de" -> "Freitext"))))
  }
}
