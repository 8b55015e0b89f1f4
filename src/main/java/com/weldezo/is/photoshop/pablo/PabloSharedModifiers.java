package com.weldezo.is.photoshop.pablo;

import com.weldezo.is.photoshop.PhotoshopException;
import com.weldezo.is.photoshop.parsers.FontStyleSpec;
import com.weldezo.is.photoshop.parsers.FontWeightSpec;
import com.weldezo.is.provider.OpacitySpec;
import com.weldezo.is.ps.provider.defs.FlipEnum;
import com.weldezo.is.ps.provider.defs.IZColor;
import com.weldezo.is.sleng.FontId;
import com.weldezo.is.sleng.FontSpec;
import com.weldezo.is.util.callbacks.Option;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The modifiers a layer request shares with the whole document request: geometry, opacity and
 * text font. Each one is none() until the request specifies it.
 */
public interface PabloSharedModifiers {
  void setFlip(Option<FlipEnum> flip);

  Option<FlipEnum> getFlip();

  void setRotate(Option<Double> rotate);

  Option<Double> getRotate();

  void setOpacity(Option<OpacitySpec> opacity);

  Option<OpacitySpec> getOpacity();

  void setCrop(Option<Rectangle2D> crop);

  Option<Rectangle2D> getCrop();

  void setCropNorm(Option<Rectangle2D> cropNorm);

  Option<Rectangle2D> getCropNorm();

  Option<String> getFontFamily();

  void setFontFamily(Option<String> fontFamily);

  Option<FontWeightSpec> getFontWeight();

  void setFontWeight(Option<FontWeightSpec> fontWeight);

  Option<FontStyleSpec> getFontStyle();

  void setFontStyle(Option<FontStyleSpec> fontStyle);

  void setFontSize(Option<Double> fontSize);

  Option<Double> getFontSize();

  void setFontColor(Option<IZColor> fontColor);

  Option<IZColor> getFontColor();

  /**
   * Picks the font file and PostScript name for the family, weight and style asked for.
   *
   * @throws PhotoshopException UNABLE_TO_FIND_FONT when no defined font fits
   */
  void resolveFonts(@NotNull Map<FontId, FontSpec> definedFonts) throws PhotoshopException;

  void setFontFillColor(Option<IZColor> fontFillColor);

  Option<IZColor> getFontFillColor();

  void setFontStrokeColor(Option<IZColor> fontStrokeColor);

  Option<IZColor> getFontStrokeColor();
}
