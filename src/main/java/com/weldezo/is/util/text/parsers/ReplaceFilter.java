/*
 * Rewrites text with an ordered list of regex replacements, then hands it to a delegate parser.
 * The Builder collects compiled patterns and replacements in two parallel lists. getProduct copies
 * these lists into a new filter, so later addPattern calls do not change filters already made.
 */
package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces every match of each pattern, in the order the patterns were added, and hands the result
 * to a delegate.
 */
public final class ReplaceFilter<T> implements Parser<T> {
  @NotNull
  private final Parser<T> delegate;
  @NotNull
  private final List<Pattern> patterns;
  @NotNull
  private final List<String> replacements;

  @NotNull
  public static <T> Builder<T> builder(@NotNull Parser<T> delegate) {
    return new Builder<T>(delegate);
  }

  private ReplaceFilter(@NotNull Builder<T> builder) {
    this.delegate = builder.delegate;
    // The copies keep each filter independent of its builder; entry i of patterns pairs with entry
    // i of replacements.
    this.patterns = new ArrayList<Pattern>(builder.patterns);
    this.replacements = new ArrayList<String>(builder.replacements);
  }

  @Override
  public T parse(String value) throws ParsingException {
    String text = value;
    for (int i = 0; i < patterns.size(); i++) {
      // Each pattern sees the output of the earlier ones, so order matters. With "a" to "b" added
      // before "b" to "c", the text "a" becomes "c".
      text = patterns.get(i).matcher(text).replaceAll(replacements.get(i));
    }
    return delegate.parse(text);
  }

  public static final class Builder<T> {
    @NotNull
    private final Parser<T> delegate;
    private final List<Pattern> patterns = new ArrayList<Pattern>();
    private final List<String> replacements = new ArrayList<String>();

    private Builder(@NotNull Parser<T> delegate) {
      this.delegate = delegate;
    }

    /**
     * @param replacement as in Matcher.replaceAll, so $1 refers to a group
     */
    @NotNull
    public Builder<T> addPattern(@NotNull String regex, @NotNull String replacement) {
      // The regex is compiled here, so an invalid pattern fails in addPattern rather than at parse
      // time.
      patterns.add(Pattern.compile(regex));
      replacements.add(replacement);
      return this;
    }

    @NotNull
    public Parser<T> getProduct() {
      return new ReplaceFilter<T>(this);
    }
  }
}
