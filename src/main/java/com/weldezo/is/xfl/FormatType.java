package com.weldezo.is.xfl;

/**
 * Output formats of an XFL request (modifier fmt).
 */
public enum FormatType {
    Swf, Png, PngAlpha, Gif, GifAlpha, Jpg, FlamePng, FlamePngAlpha, Html, HtmlJs, HtmlJsDetect
}
