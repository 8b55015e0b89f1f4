package com.weldezo.is.provider.ruleset;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Attribute values catalog rules give a request, by attribute name.
 */
public final class RuleAttributeValueMap {
  @NotNull
  private final Map<String, String> values;

  /**
   * @return the map of a request no rule gave an attribute
   */
  @NotNull
  public static RuleAttributeValueMap ruleAttributeValueMap() {
    return new RuleAttributeValueMap(Collections.<String, String>emptyMap());
  }

  private RuleAttributeValueMap(@NotNull Map<String, String> values) {
    this.values = values;
  }

  @NotNull
  public Map<String, String> getValues() {
    return values;
  }
}
