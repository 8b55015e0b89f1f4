/*
 * Turns a delimited string into a list of address filters, one per non-empty token, each built by
 * IPAddressFilter.ipAddressFilter; the parser keeps no state, so one shared instance serves every
 * caller.
 */
package com.weldezo.is.catalog.util;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Parses a list of address filters apart by commas or white space, e.g. "127.0.0.1, 10.0.0.0/8".
 */
public final class IPAddressFilterListParser implements Parser<List<IPAddressFilter>> {
  private static final IPAddressFilterListParser INSTANCE = new IPAddressFilterListParser();

  @NotNull
  public static Parser<List<IPAddressFilter>> ipAddressFilterListParser() {
    return INSTANCE;
  }

  private IPAddressFilterListParser() {
  }

  @NotNull
  public List<IPAddressFilter> parse(String value) throws ParsingException {
    final List<IPAddressFilter> filters = new ArrayList<IPAddressFilter>();
    for (String part : value.split("[,\\s]+")) {
      if (!part.isEmpty()) {
        // The first invalid token throws ParsingException, and no partial list is returned.
        filters.add(IPAddressFilter.ipAddressFilter(part));
      }
    }
    return filters;
  }
}
