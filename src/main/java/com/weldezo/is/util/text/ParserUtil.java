package com.weldezo.is.util.text;

import com.weldezo.is.util.Converter;
import com.weldezo.is.util.Platform;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.converters.NullableConverter;
import com.weldezo.is.util.text.parsers.BlankHandlingParser;
import com.weldezo.is.util.text.parsers.BraceDecodeParser;
import com.weldezo.is.util.text.parsers.DoubleParser;
import com.weldezo.is.util.text.parsers.EnumParser;
import com.weldezo.is.util.text.parsers.FileParser;
import com.weldezo.is.util.text.parsers.IntegerParser;
import com.weldezo.is.util.text.parsers.ListParser;
import com.weldezo.is.util.text.parsers.LongParser;
import com.weldezo.is.util.text.parsers.ReplaceFilter;
import com.weldezo.is.util.text.parsers.StringParser;
import com.weldezo.is.util.text.parsers.URLDecodeParser;
import com.weldezo.is.util.text.parsers.ValidatingFilter;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class holds static utility methods for dealing with parsers.
 * 
 */
public class ParserUtil {

    /**
     * Shared instance, so every caller of stringListParser gets the same parser object. Each
     * element is trimmed before it reaches the string parser.
     */
    private static final Parser<List<String>> STRING_LIST_PARSER = ListParser.listParser(ParserUtil.trimFilter(StringParser.stringParser()));

    /**
     * Resolved once at class load, so the separator set follows the platform the class was first
     * loaded on.
     */
    private static final Parser<List<File>> FILE_LIST_PARSER = createFileListParser();

    private static Parser<List<File>> createFileListParser() {
        // Windows paths contain ':' after the drive letter, so only ';' and ',' split entries
        // there; elsewhere ':' is the usual path-list separator. Tab, newline and carriage return
        // are passed separately from the separator characters.
        String separatorChars = Platform.platform() == Platform.WINDOWS ? ";," : ":,";
        // Each element is trimmed before being turned into a File, so "a.txt ; b.txt" yields two
        // files without surrounding blanks.
        return ListParser.listParser(trimFilter(FileParser.fileParser()), separatorChars, "\t\n\r");
    }

    private ParserUtil() {
    }

    /**
     * Decorates a parser with a text length filter: a filter that fails if the text is longer then a limit.
     * 
     * @param parser the parser to decorate.
     * @param maxLength maximum length expressed by an integer.
     * @return a new parser with the length filter.
     */
    @NotNull
    public static Parser<String> maxLengthFilter(@NotNull final Parser<String> parser, final int maxLength) {
        return new Parser<String>() {
            @Override
            @Nullable
            public String parse(String value) throws ParsingException {
                String result = parser.parse(value);
                // A null result from the delegate passes through unchecked; only non-null text is
                // limited. The limit is inclusive, so with maxLength 5 "abcde" passes and "abcdef"
                // fails with code 6.
                if ((result != null) && (result.length() > maxLength)) {
                    // The message quotes the raw input, not the delegate's result.
                    throw new ParsingException(6, value + " exceeds maximum length limit of " + maxLength, null);
                }
                return result;
            }
        };
    }

    /**
     * Decorates a nullable converter with a parser interface.
     * 
     * @param converter the converter to decorate.
     * @param <T> the resulting type
     * @return the decorated converter.
     */
    @NotNull
    public static <T> Parser<T> nullableParser(@NotNull final Converter<String, Option<T>> converter) {
        return new Parser<T>() {
            @Override
            @Nullable
            public T parse(@NotNull String value) throws ParsingException {
                // CPD-OFF
                try {
                    // An empty option from the converter becomes null, so callers cannot tell "no
                    // value" apart from a null result.
                    return converter.convert(value).orNull();
                }
                catch (ConversionException e) {

                    // A converter may wrap a ParsingException inside a ConversionException;
                    // rethrowing the cause keeps the original error code and message instead of
                    // replacing them with code 4.
                    Throwable cause = e.getCause();
                    if ((cause != null) && (cause instanceof ParsingException)) {
                        throw (ParsingException) cause;
                    }
                    // Any other conversion failure is reported with code 4 and keeps the
                    // ConversionException as the cause.
                    throw new ParsingException(4, e.getMessage(), e);
                }
                // CPD-ON
            }
        };
    }

    /**
     * A shortcut factory that decorates a Converter to make a Parser.
     * 
     * @param converter the converter to decorate
     * @param <T> the type of object can be created from a String used to extend a new parser from the operator
     * @return the new parser
     */
    @NotNull
    public static <T extends Object> Parser<T> parser(@NotNull final Converter<String, T> converter) {
        return new Parser<T>() {
            @Override
            @NotNull
            public T parse(@NotNull String value) throws ParsingException {
                // CPD-OFF
                try {
                    return converter.convert(value);
                }
                catch (ConversionException e) {

                    // Same unwrapping rule as the nullable variant: an inner ParsingException
                    // passes through unchanged.
                    Throwable cause = e.getCause();
                    if ((cause != null) && (cause instanceof ParsingException)) {
                        throw (ParsingException) cause;
                    }
                    throw new ParsingException(4, e.getMessage(), e);
                }
                // CPD-ON
            }
        };
    }

    /**
     * A shortcut factory that decorates a nullable converter to make a Parser.
     *
     * @param converter the converter to decorate
     * @param <T> the type of object can be created from a String used to extend a new parser from the operator
     * @return the new parser
     */
    @NotNull
    public static <T extends Object> Parser<T> parser(@NotNull final NullableConverter<String, T> converter) {
        return new Parser<T>() {
            @Override
            @Nullable
            public T parse(@Nullable String value) throws ParsingException {
                // CPD-OFF
                try {
                    // The input may be null here; handling it is left to the converter.
                    return converter.convert(value);
                }
                catch (ConversionException e) {

                    // Same unwrapping rule: an inner ParsingException passes through with its own
                    // code.
                    Throwable cause = e.getCause();
                    if ((cause != null) && (cause instanceof ParsingException)) {
                        throw (ParsingException) cause;
                    }
                    throw new ParsingException(4, e.getMessage(), e);
                }
                // CPD-ON
            }
        };
    }

    /**
     * Decorates a parser with a blank filter that turns an empty text into an empty option and wraps any other
     * parsed value into an option.
     *
     * @param delegate the parser to decorate.
     * @param <T> the option type
     * @return the new decorated parser.
     */
    @NotNull
    public static <T> Parser<Option<T>> blankToOptionFilter(@NotNull final Parser<T> delegate) {
        return new Parser<Option<T>>() {
            @Override
            public Option<T> parse(String value) throws ParsingException {
                // Only the exact empty string maps to none; "  " is handed to the delegate. A null
                // input throws NullPointerException here.
                if (value.isEmpty()) {
                    return Option.none();
                }
                else {
                    // A null result from the delegate is still wrapped in some, so a present
                    // option may hold null.
                    return Option.some(delegate.parse(value));
                }
            }
        };
    }

    /**
     * Decorates a parser with a filter that wraps every parsed value into an option.
     *
     * @param delegate the parser to decorate.
     * @param <T> the option type
     * @return the new decorated parser.
     */
    @NotNull
    public static <T> Parser<Option<T>> toOptionFilter(@NotNull final Parser<T> delegate) {
        return new Parser<Option<T>>() {
            @Override
            public Option<T> parse(String value) throws ParsingException {
                // Every value, including a null delegate result, is wrapped in some; this filter
                // never yields none.
                return Option.some(delegate.parse(value));
            }
        };
    }

    /**
     * Decorates a parser with a blank filter that returns null when they passed string is blank, and parses a value
     * otherwise.
     * 
     * @param parser the parser to decorate.
     * @param <T> the parsing type.
     * @return the new filtering parser.
     */
    @NotNull
    public static <T> Parser<T> blankFilter(@NotNull final Parser<T> parser) {
        // The cast picks the two-argument overload with a null replacement.
        return blankFilter(parser, (T) null);
    }

    /**
     * Decorates a parser with a filter that unwraps an option type.
     *
     * @param delegate the delegate parser.
     * @param <T> the option type.
     * @return the new decorated parser.
     */
    @NotNull
    public static <T> Parser<T> nullUnwrappingFilter(@NotNull final Parser<Option<T>> delegate) {
        return new Parser<T>() {
            @Override
            @Nullable
            public T parse(String value) throws ParsingException {
                // An empty option yields whatever its value field holds, which the caller receives
                // as the parse result.
                return delegate.parse(value).value;
            }
        };
    }

    /**
     * Decorates a parser with a filter that converts it to an option-returning parser. The filter turns a null input
     * text into none.
     *
     * @param delegate the parser to decorate.
     * @param <T> the parsing type.
     * @return the new decorated parser.
     */
    @NotNull
    public static <T> Parser<Option<T>> nullFilter(final Parser<T> delegate) {
        return new Parser<Option<T>>() {
            @Override
            public Option<T> parse(@Nullable String value) throws ParsingException {
                // Only a null input becomes none; an empty string still goes to the delegate.
                return (value == null) ? Option.<T>none() : Option.some(delegate.parse(value));
            }
        };
    }

    /**
     * Decorates a parser with a filter that returns substitute values from the delegate parser when they return null.
     *
     * @param delegate the delegate parser to decorate.
     * @param substitute the substitute value.
     * @param <T> the parser's type.
     * @return the new parser.
     */
    @Nullable
    public static <T> Parser<T> nullSubstituteFilter(@NotNull final Parser<T> delegate, @NotNull final T substitute) {
        return new Parser<T>() {
            @Override
            public T parse(String value) throws ParsingException {
                T result = delegate.parse(value);
                // Only a null result is replaced; empty strings or other defaults from the
                // delegate are returned as they are.
                return (result == null) ? substitute : result;
            }
        };
    }

    /**
     * Decorates a parser with a filter that replaces exact matches of parsed values with substitutes.
     *
     * @param delegate the delegate parser to decorate.
     * @param search the value that is needed to be substituted.
     * @param substitute the substitute value.
     * @param <T> the parser's type.
     * @return the new parser.
     */
    @Nullable
    public static <T> Parser<T> valueSubstituteFilter(@NotNull final Parser<T> delegate, @NotNull final T search, final T substitute) {
        return new Parser<T>() {
            @Override
            public T parse(String value) throws ParsingException {
                T result = delegate.parse(value);
                // Equality is checked with search.equals, so a null result never matches and is
                // returned as is; the substitute may itself be null.
                return search.equals(result) ? substitute : result;
            }
        };
    }

    /**
     * Decorates a parser with a blank filter that returns a replacement value when they passed string is blank, and
     * parses a value otherwise.
     * 
     * @param parser the parser to decorate.
     * @param nullReplacement the value to return for a blank string.
     * @param <T> the parsing type.
     * @return the new filtering parser.
     */
    @NotNull
    public static <T> Parser<T> blankFilter(@NotNull final Parser<T> parser, @Nullable final T nullReplacement) {
        return new BlankHandlingParser<T>(parser, nullReplacement);
    }

    /**
     * Creates a trim parser. It trims the passed string and pass it further to the parser.
     * 
     * @param parser the parser to decorate.
     * @param <T> the parsing type.
     * @return the new filtering parser.
     */
    @NotNull
    public static <T> Parser<T> trimFilter(@NotNull final Parser<T> parser) {
        return new Parser<T>() {
            @Override
            public T parse(String value) throws ParsingException {
                // The input must not be null. Only leading and trailing characters up to space are
                // removed, so inner blanks stay.
                return parser.parse(value.trim());
            }
        };
    }

    /**
     * Creates a quote parser. It strips surrounding double quotes from the passed string, if present, and passes it
     * further to the parser.
     * 
     * @param parser the parser to decorate.
     * @param <T> the parsing type.
     * @return the new filtering parser.
     */
    @NotNull
    public static <T> Parser<T> quoteFilter(@NotNull final Parser<T> parser) {
        return new Parser<T>() {
            @Override
            public T parse(String value) throws ParsingException {
                // The length check keeps a lone quote "\"" from being treated as both the opening
                // and closing quote; it is passed on unchanged. "\"\"" becomes the empty string.
                if ((value.length() > 1) && value.startsWith("\"") && value.endsWith("\"")) {
                    return parser.parse(value.substring(1, value.length() - 1));
                }
                else {
                    return parser.parse(value);
                }
            }
        };
    }

    /**
     * Returns a parser that performs search and replace using a list of regular expressions and replacements.
     * 
     * @param regexReplacements a list of regular expressions and replacements. Every two subsequent strings define a
     *            pair of regular expression and a string that will replace occurrences of this regular expression
     *            before the parsing.
     * @return a parser converting text before its parsing.
     */
    @NotNull
    public static <T> Parser<T> replaceFilter(@NotNull final Parser<T> delegate, @NotNull final String... regexReplacements) {
        // Inputs come in regex/replacement pairs. The check only runs with assertions enabled;
        // otherwise an odd count fails with ArrayIndexOutOfBoundsException on the last index.
        assert regexReplacements.length % 2 == 0;
        ReplaceFilter.Builder<T> builder = ReplaceFilter.builder(delegate);
        for (int i = 0; i < regexReplacements.length; i += 2) {
            // Pairs are added in the given order, so an earlier replacement can change the text
            // seen by a later pattern.
            builder.addPattern(regexReplacements[i], regexReplacements[i + 1]);
        }
        return builder.getProduct();
    }

    /**
     * Returns a parser that takes the text received from the underlying parser and matches against a specified pattern
     * expression to validate the result. The parsing pattern fails if there is no a match to the expression.
     * 
     * @param delegate a text parser.
     * @param regex a regular expression to validate the result with.
     * @return a parser that takes the text received from the underlying parser and matches against a specified pattern
     *         expression to validate the result.
     */
    @NotNull
    public static <T> Parser<T> validateFilter(@NotNull final Parser<T> delegate, @NotNull final String regex) {
        return ValidatingFilter.create(regex, delegate);
    }

    /**
     * Returns a parser that decodes the URL before the text is passed to the delegate parser.
     * 
     * @param delegate a text parser.
     * @return a parser that decodes the URL before the text is passed to the delegate parser.
     */
    @NotNull
    public static <T> Parser<T> urlDecodeFilter(@NotNull final Parser<T> delegate) {
        return URLDecodeParser.create(delegate);
    }

    /**
     * Returns a parser that decodes characters. It is similar to the URL decoder, but with a different set of alphabet
     * characters.
     * 
     * @param delegate a text parser.
     * @param toClass class of the resulting object.
     * @return a parser that decodes the text before it is passed to the delegate parser.
     */
    @NotNull
    public static <T> Parser<T> braceFilter(@NotNull final Parser<T> delegate, @NotNull Class<T> toClass) {
        return BraceDecodeParser.create(delegate, toClass);
    }

    /**
     * Returns a long parser for non-negative values.
     * 
     * @return a parser that converts text to its long values. The parser fails if a value has a decimal fraction or
     *         a sign.
     */
    @NotNull
    public static Parser<Long> nonNegativeLongParser() {
        // Returns a shared instance rather than a new parser per call; the same holds for the
        // other numeric parsers below.
        return LongParser.NONNEGATIVE;
    }

    /**
     * Returns a long parser.
     * 
     * @return a parser that converts text to its long values. The parser fails if there is a decimal fraction.
     */
    @NotNull
    public static Parser<Long> longParser() {
        return LongParser.DEFAULT;
    }

    /**
     * Returns an int parser.
     * 
     * @return a parser that converts text with an integer value. The parser fails if there is a decimal fraction or
     *         the integer value does not match the integer range.
     */
    @NotNull
    public static Parser<Integer> intParser() {
        return IntegerParser.DEFAULT;
    }

    /**
     * Returns a double parser that supports dots as a separator between the integral and the fractional parts
     * disregarding of the locale.
     * 
     * @return a parser that converts text with an integer value or decimal fraction to the corresponding values in
     *         the double format.
     */
    @NotNull
    public static Parser<Double> doubleParser() {
        return DoubleParser.DEFAULT;
    }

    /**
     * Returns a double parser that supports dots as a separator between the integral and the fractional parts
     * disregarding of the locale. It also does not accept negative values.
     * 
     * @return a parser that converts text with an integer value or decimal fraction to the corresponding values in
     *         the double format.
     */
    @NotNull
    public static Parser<Double> doubleParserPositive() {
        return DoubleParser.POSITIVE;
    }

    /**
     * Returns a parser for enum values. It is not case sensitive.
     * 
     * @param enumClass class of the managed enum.
     * @param <T> is a reference to the enum itself.
     * @return parser for enum of the given type.
     */
    @NotNull
    public static <T extends Enum<T>> Parser<T> enumParser(@NotNull Class<T> enumClass) {
        // Ordinals are not accepted by this overload; only names are matched.
        return EnumParser.<T>enumParser(enumClass, false);
    }

    /**
     * Returns a parser for enum values. It it also possible to parse enums by an index. It is not case sensitive.
     * 
     * @param enumClass class of the managed enum.
     * @param supportsOrdinals indicates whether the parser will be able to parse the ordinals in addition to their
     *            names.
     * @param <T> is a reference to the enum itself.
     * @return parser for enum of the given type.
     */
    @NotNull
    public static <T extends Enum<T>> Parser<T> enumParser(@NotNull Class<T> enumClass, boolean supportsOrdinals) {
        return EnumParser.enumParser(enumClass, supportsOrdinals);
    }

    /**
     * Returns a parser that parses a list of comma separated strings with whitespaces trimmed.
     * 
     * @return a parser that parses a list of comma separated strings with whitespaces trimmed.
     */
    @NotNull
    public static Parser<List<String>> stringListParser() {
        return STRING_LIST_PARSER;
    }

    /**
     * Returns a parser that parses a list of separated files with whitespaces trimmed.
     * 
     * @return a parser that parses a list of separated files with whitespaces trimmed.
     */
    @NotNull
    public static Parser<List<File>> fileListParser() {
        return FILE_LIST_PARSER;
    }

    /**
     * Relative file names are resolved by FileParser against baseDir.
     */
    @NotNull
    public static Parser<List<File>> fileListParser(final File baseDir) {
        // Unlike the shared file list parser, elements are not trimmed here and the list parser's
        // default separators apply rather than the platform-dependent set.
        return ListParser.listParser(FileParser.fileParser(baseDir));
    }

    /**
     * A parser that always throws a parsing exception. It is useful for creation of defaults for incompatible types.
     * 
     * @param errorMessage the message supplied to the parsing exception.
     * @param <T> is a reference to itself.
     * @return new failing parser.
     */
    public static <T> Parser<T> failingParser(final String errorMessage) {
        return new Parser<T>() {
            @Override
            public T parse(String value) throws ParsingException {
                // Fails with code 4 on any input, including null, without looking at it.
                throw new ParsingException(4, errorMessage, null);
            }
        };
    }

    public static Parser<String> upperCaseFilter(final Parser<String> parser) {
        return new Parser<String>() {
            @Override
            public String parse(String value) throws ParsingException {
                String v = parser.parse(value);
                // A fixed English locale keeps case mapping independent of the default locale. A
                // null result from the delegate throws NullPointerException.
                return v.toUpperCase(Locale.ENGLISH);
            }
        };
    }

    public static Parser<String> lowerCaseFilter(final Parser<String> parser) {
        return new Parser<String>() {
            @Override
            public String parse(String value) throws ParsingException {
                String v = parser.parse(value);
                // Fixed English locale for the same reason as upperCaseFilter; the delegate must
                // not return null.
                return v.toLowerCase(Locale.ENGLISH);
            }
        };
    }
}
