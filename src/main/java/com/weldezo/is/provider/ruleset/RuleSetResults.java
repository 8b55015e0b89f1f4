/*
 * Carries the image id, query and rule attributes a rule set run produced, as final fields set
 * once in the constructor.
 */
package com.weldezo.is.provider.ruleset;

import org.jetbrains.annotations.NotNull;

/**
 * A request as the catalog rules left it.
 */
public final class RuleSetResults {
  @NotNull
  public final String imageId;
  /**
   * Empty when the rewritten URL holds no '?'.
   */
  @NotNull
  public final String query;
  @NotNull
  public final RuleAttributeValueMap attributes;

  public RuleSetResults(@NotNull String imageId, @NotNull String query, @NotNull RuleAttributeValueMap attributes) {
    this.imageId = imageId;
    this.query = query;
    this.attributes = attributes;
  }
}
