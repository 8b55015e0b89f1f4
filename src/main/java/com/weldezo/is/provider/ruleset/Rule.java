package com.weldezo.is.provider.ruleset;

import com.weldezo.is.catalog.util.IPAddressFilter;
import com.weldezo.is.provider.RequestContextEnum;

import java.util.Collection;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One catalog rule: for the request kinds it names and clients whose address passes its filter, it
 * rewrites the request URL "imageId?query" where its pattern matches.
 */
public final class Rule {
  @NotNull
  private final Set<RequestContextEnum> contexts;
  /**
   * null for every client
   */
  @Nullable
  private final Collection<IPAddressFilter> addresses;
  @NotNull
  private final Pattern pattern;
  @NotNull
  private final String replacement;

  Rule(@NotNull Set<RequestContextEnum> contexts, @Nullable Collection<IPAddressFilter> addresses, @NotNull Pattern pattern,
       @NotNull String replacement) {
    this.contexts = contexts;
    this.addresses = addresses;
    this.pattern = pattern;
    this.replacement = replacement;
  }

  /**
   * @return "imageId?query", or the image id alone for an empty query
   */
  @NotNull
  public static String buildURL(@NotNull String imageId, @NotNull String query) {
    return query.isEmpty() ? imageId : imageId + '?' + query;
  }

  /**
   * @return the URL rewritten at the pattern's first match, or the URL itself when the rule does not
   *         apply
   */
  @NotNull
  String apply(@NotNull String url, @NotNull RequestContextEnum context, @NotNull String clientAddress) {
    if (!contexts.contains(context) || (addresses != null && !IPAddressFilter.matchesAny(addresses, clientAddress))) {
      return url;
    }
    final Matcher matcher = pattern.matcher(url);
    return matcher.find() ? matcher.replaceFirst(replacement) : url;
  }
}
