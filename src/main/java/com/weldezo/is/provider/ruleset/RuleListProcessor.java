package com.weldezo.is.provider.ruleset;

import com.weldezo.is.catalog.util.IPAddressFilter;
import com.weldezo.is.catalog.util.IPAddressFilterListParser;
import com.weldezo.is.provider.RequestContextEnum;
import com.weldezo.is.util.text.ParsingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies a catalog's rule set to a request. The rule set is text, one rule per line (blank lines
 * and lines starting with '#' are skipped), four fields apart by white space:
 * <pre>  contexts addresses pattern replacement</pre>
 * contexts is "*" or a comma list of IS, IR, PHOTOSHOP; addresses is "*" or an address filter list
 * the client address must pass; pattern is a regular expression sought in the URL "imageId?query";
 * replacement replaces its first match ($1 for a group). The rules apply in order, each to the URL
 * the one before left.
 */
public final class RuleListProcessor {
  private RuleListProcessor() {
  }

  /**
   * @param ipAddressOverride the client address the request claims, used in place of remoteAddress
   *        when remoteAddress passes allowIPOverrideAddressList
   * @throws ParsingException when the rule set is malformed
   */
  @NotNull
  public static RuleSetResults processRuleSet(@NotNull String rules, @NotNull String imageId, @NotNull String query,
                                              @NotNull String remoteAddress, @NotNull RequestContextEnum context,
                                              @Nullable String ipAddressOverride,
                                              @NotNull Collection<IPAddressFilter> allowIPOverrideAddressList) throws ParsingException {
    final String clientAddress = ipAddressOverride != null && IPAddressFilter.matchesAny(allowIPOverrideAddressList, remoteAddress)
                                 ? ipAddressOverride : remoteAddress;
    String url = Rule.buildURL(imageId, query);
    for (Rule rule : parseRules(rules)) {
      url = rule.apply(url, context, clientAddress);
    }
    final int question = url.indexOf('?');
    return question < 0 ? new RuleSetResults(url, "", RuleAttributeValueMap.ruleAttributeValueMap())
                        : new RuleSetResults(url.substring(0, question), url.substring(question + 1), RuleAttributeValueMap.ruleAttributeValueMap());
  }

  @NotNull
  private static List<Rule> parseRules(@NotNull String rules) throws ParsingException {
    final List<Rule> result = new ArrayList<Rule>();
    for (String line : rules.split("\n")) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      final String[] fields = line.split("\\s+");
      if (fields.length != 4) {
        throw new ParsingException(4, "Rule '" + line + "' does not have 4 fields", null);
      }
      try {
        result.add(new Rule(contexts(fields[0], line), "*".equals(fields[1]) ? null : IPAddressFilterListParser.ipAddressFilterListParser().parse(fields[1]),
                            Pattern.compile(fields[2]), fields[3]));
      } catch (PatternSyntaxException e) {
        throw new ParsingException(4, "Rule '" + line + "' has an invalid pattern", e);
      }
    }
    return result;
  }

  @NotNull
  private static EnumSet<RequestContextEnum> contexts(@NotNull String field, @NotNull String line) throws ParsingException {
    if ("*".equals(field)) {
      return EnumSet.allOf(RequestContextEnum.class);
    }
    final EnumSet<RequestContextEnum> contexts = EnumSet.noneOf(RequestContextEnum.class);
    for (String name : field.split(",")) {
      try {
        contexts.add(RequestContextEnum.valueOf(name.toUpperCase(Locale.ROOT)));
      } catch (IllegalArgumentException e) {
        throw new ParsingException(4, "Rule '" + line + "' names an unknown request kind " + name, e);
      }
    }
    return contexts;
  }
}
