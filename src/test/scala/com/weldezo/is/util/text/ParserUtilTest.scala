/*
 * Checks the parser factories and filter wrappers in ParserUtil by comparing parsed values and the
 * code carried by a thrown ParsingException. The code helper turns each parse into a number: -1
 * when parsing succeeds, otherwise the exception's code. Filters wrap an inner parser and can be
 * stacked. The cases cover numbers, enums, lists, decoding and validating filters, blank and null
 * handling, and Converter-backed parsers.
 */
package com.weldezo.is.util.text

import java.io.File
import java.util.concurrent.TimeUnit
import java.{util => ju}

import com.weldezo.is.util.Converter
import com.weldezo.is.util.callbacks.Option
import com.weldezo.is.util.text.ParserUtil._
import com.weldezo.is.util.text.parsers.StringParser.stringParser
import org.apache.commons.beanutils.ConversionException
import org.junit.Assert._
import org.junit.Test

class ParserUtilTest {
  /**
   * Both arguments are typed Any, so Scala Ints are boxed and compared by equals with the Integer
   * results the parsers return.
   */
  private def eq(expected: Any, actual: Any) = assertEquals(expected, actual)

  private def code(p: Parser[_], text: String): Int =
    // Any exception other than ParsingException escapes and fails the test instead of being
    // counted as a code.
    try { p.parse(text); -1 } catch { case e: ParsingException => e.getCode }

  @Test def parsesNumbersAndEnumsWithErrorCodes() {
    eq(42, intParser().parse("42"))
    eq(4, code(intParser(), "4.5"))
    eq(6, code(intParser(), "99999999999"))
    eq(-7L, longParser().parse("-7"))
    eq(4, code(nonNegativeLongParser(), "-7"))
    eq(1.5, doubleParser().parse("1.5"))
    eq(4, code(doubleParser(), "1,5"))
    eq(6, code(doubleParserPositive(), "-1"))
    // The constant name matches regardless of case, so "seconds" finds SECONDS.
    eq(TimeUnit.SECONDS, enumParser(classOf[TimeUnit]).parse("seconds"))
    eq(4, code(enumParser(classOf[TimeUnit]), "0"))
    // With the extra true argument, a number selects the constant by ordinal, so "0" gives
    // NANOSECONDS, the first TimeUnit constant.
    eq(TimeUnit.NANOSECONDS, enumParser(classOf[TimeUnit], true).parse("0"))
  }

  @Test def listsFilesAndDecodingFilters() {
    eq(ju.Arrays.asList("a", "b c"), stringListParser().parse(" a , b c"))
    // The relative entry "x" resolves against the base directory, and "/abs" stays as given.
    eq(ju.Arrays.asList(new File("/base/x"), new File("/abs")), fileListParser(new File("/base")).parse("x,/abs"))
    // Without a base, a colon also separates entries, and the spaces and trailing newline around
    // each entry are dropped.
    eq(ju.Arrays.asList(new File("a"), new File("b")), fileListParser().parse("a : b\n"))
    eq("a b", urlDecodeFilter(stringParser()).parse("a%20b"))
    eq(4, code(urlDecodeFilter(stringParser()), "a%2"))
    // Each braced hex pair becomes one byte, and the bytes are decoded together, so the pair
    // {C3}{A4} yields the single character ä.
    eq("a,\u00e4", braceFilter(stringParser(), classOf[String]).parse("a{2C}{C3}{A4}"))
    eq("a_b", replaceFilter(stringParser(), "-", "_").parse("a-b"))
    eq(4, code(validateFilter(stringParser(), "[a-z]+"), "A1"))
    eq(6, code(maxLengthFilter(stringParser(), 3), "abcd"))
    eq("ABC", upperCaseFilter(trimFilter(quoteFilter(stringParser()))).parse(" \"abc\" ".trim))
  }

  @Test def blankHandlingOptionsAndConverters() {
    eq(null, blankFilter(intParser()).parse("  "))
    eq(0, blankFilter(intParser(), Int.box(0)).parse(""))
    eq(Option.none(), blankToOptionFilter(stringParser()).parse(""))
    eq(null, nullUnwrappingFilter(nullFilter(stringParser())).parse(null))
    eq(4, code(failingParser[String]("no"), "x"))
    val conv = new Converter[String, Integer](classOf[String], classOf[Integer]) {
      def convert(s: String): Integer =
        // A ConversionException that wraps a ParsingException keeps its code, 9 here, while one
        // that has only a message comes out as code 4.
        if (s == "bad") throw new ConversionException(new ParsingException(9, s, null))
        else if (s == "worse") throw new ConversionException("no")
        else s.length
    }
    eq(2, parser(conv).parse("ab"))
    eq(9, code(parser(conv), "bad"))
    eq(4, code(parser(conv), "worse"))
  }
}
