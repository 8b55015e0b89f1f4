package com.weldezo.is.ps.provider.defs;

import com.weldezo.is.catalog.util.localization.LocaleMap;
import com.weldezo.is.provider.CacheSpec;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.RequestTypeSpec;
import com.weldezo.is.provider.RequestTypeSpecConverter;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.ResponseFormatEnum;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;
import com.weldezo.is.util.text.parsers.IntegerParser;
import com.weldezo.is.util.text.parsers.StringParser;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The modifiers a request can carry, each a typed key: its name in the query, the parser of its
 * value and the value it has when the request does not give it. Keys named I_* are internal values
 * the server attaches to a request, never read from a query.
 */
public final class ModifierEnum<T> {
  /**
   * The request header naming the client a proxy forwards the request for.
   */
  private static final String FORWARDED_FOR_HEADER = "X-Forwarded-For";

  public static final ModifierEnum<RequestTypeSpec> REQ =
    modifier("req", RequestTypeSpecConverter.requestTypeSpecParser(), RequestTypeSpec.requestTypeSpec());
  /**
   * "fmt=format", the format a ResponseFormatEnum name without underscores, in any case.
   */
  public static final ModifierEnum<FmtSpec> FMT = modifier("fmt", new Parser<FmtSpec>() {
    public FmtSpec parse(String value) throws ParsingException {
      final String name = value.split(",")[0].trim().toUpperCase(Locale.ROOT);
      for (ResponseFormatEnum format : ResponseFormatEnum.values()) {
        if (format.name().replace("_", "").equals(name)) {
          return FmtSpec.fmtSpecBuilder().format(format).getProduct();
        }
      }
      throw new ModifierParsingException(4, "Invalid value '" + value + "' for fmt", null);
    }
  }, new FmtSpec(ResponseFormatEnum.JPEG));
  /**
   * "cache=client[,server]", each "on" or "off"; one value is for both caches.
   */
  public static final ModifierEnum<CacheSpec> CACHE = modifier("cache", new Parser<CacheSpec>() {
    public CacheSpec parse(String value) throws ParsingException {
      final String[] parts = value.split(",");
      final CacheEnum client = cacheEnum(parts[0], value);
      return new CacheSpec(client, parts.length > 1 ? cacheEnum(parts[1], value) : client);
    }
  }, CacheSpec.ON);
  public static final ModifierEnum<Integer> WID = modifier("wid", IntegerParser.DEFAULT, null);
  public static final ModifierEnum<Integer> HEI = modifier("hei", IntegerParser.DEFAULT, null);
  public static final ModifierEnum<String> LOCALE = modifier("locale", StringParser.stringParser(), null);
  public static final ModifierEnum<String> LABELKEY = modifier("labelkey", StringParser.stringParser(), null);
  public static final ModifierEnum<String> ID = modifier("id", StringParser.stringParser(), "");
  public static final ModifierEnum<String> HANDLER = modifier("handler", StringParser.stringParser(), "");
  public static final ModifierEnum<String> I_NET_PATH = modifier("I_NET_PATH", null, "");
  public static final ModifierEnum<String> I_NET_QUERY = modifier("I_NET_QUERY", null, "");
  public static final ModifierEnum<LocaleMap> I_LOCALE_STR_MAP = modifier("LocaleStrMap", LocaleMap.localeMapParser(), LocaleMap.EMPTY_LOCALE_MAP);
  public static final ModifierEnum<Option<String>> I_HTTP_FLASH_STREAMING_CONTEXT = modifier("HttpFlashStreamingContext", optionParser(), Option.<String>none());
  public static final ModifierEnum<Option<String>> I_HTTP_APPLE_STREAMING_CONTEXT = modifier("HttpAppleStreamingContext", optionParser(), Option.<String>none());
  // Catalog values of media set records (see fvctx.MediaSetRequest): what a record holds, the items
  // of a set, the path of its file, a video's bitrate, and the targets, image maps and user data.
  public static final ModifierEnum<String> I_ASSET_TYPE = modifier("AssetType", StringParser.stringParser(), "");
  public static final ModifierEnum<Option<String>> I_IMAGE_SET = modifier("ImageSet", optionParser(), Option.<String>none());
  public static final ModifierEnum<Option<String>> I_PATH = modifier("Path", optionParser(), Option.<String>none());
  public static final ModifierEnum<Integer> I_BITRATE = modifier("Bitrate", IntegerParser.DEFAULT, 0);
  public static final ModifierEnum<String> I_TARGETS = modifier("Targets", StringParser.stringParser(), "");
  public static final ModifierEnum<String> I_MAP = modifier("Map", StringParser.stringParser(), "");
  public static final ModifierEnum<String> I_USER_DATA = modifier("UserData", StringParser.stringParser(), "");

  @NotNull
  private final String name;
  @Nullable
  private final Parser<T> parser;
  @Nullable
  private final T defaultValue;

  @NotNull
  private static <T> ModifierEnum<T> modifier(@NotNull String name, @Nullable Parser<T> parser, @Nullable T defaultValue) {
    return new ModifierEnum<T>(name, parser, defaultValue);
  }

  private ModifierEnum(@NotNull String name, @Nullable Parser<T> parser, @Nullable T defaultValue) {
    this.name = name;
    this.parser = parser;
    this.defaultValue = defaultValue;
  }

  /**
   * @return the key in the query
   */
  @NotNull
  public String getName() {
    return name;
  }

  /**
   * @return the parser of the value; null for an internal key
   */
  @Nullable
  public Parser<T> getParser() {
    return parser;
  }

  @Nullable
  public T getDefault() {
    return defaultValue;
  }

  /**
   * @return the client address a forwarding proxy names for the request (the first of its
   *         X-Forwarded-For list), or null when it names none
   */
  @Nullable
  public static String getIpAddrValue(@NotNull HttpServletRequest request) {
    final String forwardedFor = request.getHeader(FORWARDED_FOR_HEADER);
    if (forwardedFor == null || forwardedFor.trim().isEmpty()) {
      return null;
    }
    return forwardedFor.split(",")[0].trim();
  }

  /**
   * @return a parser giving the text as a present option
   */
  @NotNull
  private static Parser<Option<String>> optionParser() {
    return new Parser<Option<String>>() {
      public Option<String> parse(String value) {
        return Option.some(value);
      }
    };
  }

  @NotNull
  private static CacheEnum cacheEnum(@NotNull String text, @NotNull String value) throws ParsingException {
    try {
      return CacheEnum.valueOf(text.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      throw new ModifierParsingException(4, "Invalid value '" + value + "' for cache", e);
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
