package com.weldezo.is.catalog.util;

import com.weldezo.is.util.text.ParsingException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An IPv4 or IPv6 address, or a network given as "address/prefix-length", that client addresses
 * are matched against.
 */
public final class IPAddressFilter {
  @NotNull
  private final byte[] network;
  private final int prefixLength;

  /**
   * @throws ParsingException when the text is no address literal or the prefix length does not fit it
   */
  @NotNull
  public static IPAddressFilter ipAddressFilter(@NotNull String text) throws ParsingException {
    final int slash = text.indexOf('/');
    final byte[] address = toBytes(slash < 0 ? text : text.substring(0, slash));
    if (address == null) {
      throw new ParsingException(4, "Invalid IP address '" + text + "'", null);
    }
    int prefixLength = address.length * 8;
    if (slash >= 0) {
      final String prefix = text.substring(slash + 1);
      if (!prefix.matches("[0-9]{1,3}") || Integer.parseInt(prefix) > prefixLength) {
        throw new ParsingException(4, "Invalid network prefix in '" + text + "'", null);
      }
      prefixLength = Integer.parseInt(prefix);
    }
    return new IPAddressFilter(address, prefixLength);
  }

  /**
   * @return whether the address passes one of the filters
   */
  public static boolean matchesAny(@NotNull Collection<IPAddressFilter> filters, @NotNull String address) {
    for (IPAddressFilter filter : filters) {
      if (filter.matches(address)) {
        return true;
      }
    }
    return false;
  }

  private IPAddressFilter(@NotNull byte[] network, int prefixLength) {
    this.network = network;
    this.prefixLength = prefixLength;
  }

  /**
   * @return whether the address literal lies in the network; false for anything else
   */
  public boolean matches(@NotNull String address) {
    final byte[] bytes = toBytes(address);
    if (bytes == null || bytes.length != network.length) {
      return false;
    }
    for (int bit = 0; bit < prefixLength; bit++) {
      final int mask = 0x80 >> (bit % 8);
      if ((bytes[bit / 8] & mask) != (network[bit / 8] & mask)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Only literals are taken, so no name is ever looked up.
   */
  @Nullable
  private static byte[] toBytes(@NotNull String text) {
    if (!text.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}") && !text.matches("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
      return null;
    }
    try {
      return InetAddress.getByName(text).getAddress();
    } catch (UnknownHostException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    try {
      return InetAddress.getByAddress(network).getHostAddress() + '/' + prefixLength;
    } catch (UnknownHostException e) {
      throw new AssertionError(e);
    }
  }
}
