/*
 * Holds the optional modifiers that one Photoshop-style request applies to a layer: transform,
 * crop, text and paragraph styling, masks, layer effects, copy-fit bounds and filters. Each
 * single-valued setting is an Option that starts as none(), so a consumer can tell a value that
 * was never given from one that was. Nearly every member is a plain getter or setter.
 * setFontFamily also fills in a regular weight and style when those are still empty. resolveFonts
 * then uses family, weight and style to look up a font path and its PostScript name in a map
 * supplied by the caller.
 */
package com.weldezo.is.photoshop.pablo;

import com.weldezo.is.photoshop.PhotoshopException;
import com.weldezo.is.photoshop.parsers.BaselineDirectionSpec;
import com.weldezo.is.photoshop.parsers.BevelAndEmbossEffectSpec;
import com.weldezo.is.photoshop.parsers.ColorOverlayEffectSpec;
import com.weldezo.is.photoshop.parsers.DropShadowEffectSpec;
import com.weldezo.is.photoshop.parsers.FontStyleEnum;
import com.weldezo.is.photoshop.parsers.FontStyleSpec;
import com.weldezo.is.photoshop.parsers.FontWeightEnum;
import com.weldezo.is.photoshop.parsers.FontWeightSpec;
import com.weldezo.is.photoshop.parsers.GradientOverlayEffectSpec;
import com.weldezo.is.photoshop.parsers.InnerGlowEffectSpec;
import com.weldezo.is.photoshop.parsers.InnerShadowEffectSpec;
import com.weldezo.is.photoshop.parsers.JustificationSpec;
import com.weldezo.is.photoshop.parsers.MaskWindingEnum;
import com.weldezo.is.photoshop.parsers.OuterGlowEffectSpec;
import com.weldezo.is.photoshop.parsers.ParagraphDirectionSpec;
import com.weldezo.is.photoshop.parsers.PhotoshopBlendModeEnum;
import com.weldezo.is.photoshop.parsers.SatinEffectSpec;
import com.weldezo.is.photoshop.parsers.StrokeEffectSpec;
import com.weldezo.is.photoshop.parsers.TextSubstitutionSpec;
import com.weldezo.is.photoshop.parsers.filters.PhotoshopFilterSpec;
import com.weldezo.is.provider.OpacitySpec;
import com.weldezo.is.ps.provider.LayerSource;
import com.weldezo.is.ps.provider.defs.FlipEnum;
import com.weldezo.is.ps.provider.defs.IZColor;
import com.weldezo.is.sleng.FontId;
import com.weldezo.is.sleng.FontSpec;
import com.weldezo.is.util.Dimension2D;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

import static com.weldezo.is.photoshop.PhotoshopException.UNABLE_TO_FIND_FONT;
import static com.weldezo.is.util.callbacks.Option.none;
import static com.weldezo.is.util.callbacks.Option.some;

public class BasePhotoshopRequest implements PabloSharedModifiers {
  /**
   * Every field starts as none(), so a fresh request changes nothing. Setters replace the whole
   * Option, so passing none() later clears a value that was set before.
   */
  private Option<FlipEnum> flip = none();
  private Option<Double> rotate = none();
  private Option<OpacitySpec> opacity = none();

  /**
   * crop and cropNorm are stored independently: neither setter reads or changes the other, and
   * both may be defined at once.
   */
  private Option<Rectangle2D> crop = none();
  private Option<Rectangle2D> cropNorm = none();
  private Option<String> fontFamily = none();
  private Option<FontWeightSpec> fontWeight = none();
  private Option<FontStyleSpec> fontStyle = none();
  private Option<Double> fontSize = none();
  private Option<IZColor> fontColor = none();
  private Option<IZColor> fontFillColor = none();
  private Option<IZColor> fontStrokeColor = none();
  /**
   * A defined postScriptName makes resolveFonts skip the whole lookup, whether it was set through
   * setPostScriptName or by an earlier resolveFonts call.
   */
  private Option<String> postScriptName = none();
  /**
   * fontUsed has no setter and is written only by resolveFonts, which stores the fontPath of the
   * FontSpec it matched. It stays none until a match is found.
   */
  private Option<String> fontUsed = none();
  /**
   * Substitutions accumulate in the order addTextSubstitution is called. Duplicates are kept and
   * nothing removes entries.
   */
  private List<TextSubstitutionSpec> textSubstitutionList = CollectionUtil.list();

  /**
   * anchor and anchorNorm, like size and sizeNorm below, are separate fields with separate
   * setters. Nothing here keeps them consistent or checks that only one of them is defined.
   */
  private Option<Point2D.Double> anchor = none();
  private Option<Point2D.Double> anchorNorm = none();
  private Option<Dimension2D.Double> size = none();
  private Option<Dimension2D.Double> sizeNorm = none();

  private Option<Boolean> autoLeading = none();
  private Option<Double> leading = none();
  private Option<Boolean> showFontFill = none();
  private Option<Boolean> showFontStroke = none();
  private Option<Double> verticalScale = none();
  private Option<Double> horizontalScale = none();
  private Option<Integer> tracking = none();
  private Option<BaselineDirectionSpec> baselineDirection = none();
  private Option<JustificationSpec> justification = none();
  private Option<ParagraphDirectionSpec> paragraphDirection = none();
  private Option<OpacitySpec> fontOpacity = none();
  private Option<Double> fontLineWidth = none();

  private Option<Boolean> visible = none();
  private Option<PhotoshopBlendModeEnum> blendMode = none();

  private Option<String> clipPath = none();
  private Option<String> clipXPath = none();

  private Option<Boolean> imageMaskEnabled = none();
  private Option<Boolean> vectorMaskEnabled = none();
  private Option<Boolean> imageMaskLinked = none();
  private Option<Boolean> vectorMaskLinked = none();
  /**
   * Mask offsets are stored as Point2D.Double values held by the Option. The setter keeps the
   * reference it is given.
   */
  private Option<Point2D.Double> imageMaskOffset = none();
  private Option<Point2D.Double> vectorMaskOffset = none();
  
  private Option<MaskWindingEnum> maskWinding = none();
  private Option<Double> vectorMaskDensity = none();
  private Option<Double> imageMaskDensity = none();
  private Option<Double> vectorMaskFeather = none();
  private Option<Double> imageMaskFeather = none();
  private Option<Boolean> vectorMaskInverted = none();
  private Option<Boolean> imageMaskInverted = none();
  private Option<Boolean> extendOpaque = none();
  /**
   * The image mask can be described by an index, by a source string, or by both, for either a
   * layer or a channel. This class does not check which combination is defined.
   */
  private Option<Integer> imageMaskLayerIndex = none();
  private Option<String> imageMaskLayerSource = none();
  private Option<Integer> imageMaskChannelIndex = none();
  private Option<String> imageMaskChannelSource = none();
  private Option<BevelAndEmbossEffectSpec> bevelAndEmboss = none();
  private Option<ColorOverlayEffectSpec> colorOverlay = none();
  private Option<DropShadowEffectSpec> dropShadow = none();
  private Option<GradientOverlayEffectSpec> gradientOverlay = none();
  private Option<InnerGlowEffectSpec> innerGlow = none();
  private Option<InnerShadowEffectSpec> innerShadow = none();
  private Option<OuterGlowEffectSpec> outerGlow = none();
  private Option<SatinEffectSpec> satinEffect = none();
  private Option<StrokeEffectSpec> strokeEffect = none();

  /**
   * No check here that copyFitMin is at most copyFitMax, or that either is positive.
   */
  private Option<Double> copyFitMax = none();
  private Option<Double> copyFitMin = none();
  private Option<LayerSource> mask = none();

  /**
   * A Vector, so single add and read calls are synchronized. Filters keep the order in which
   * addFilter was called.
   */
  private Vector<PhotoshopFilterSpec> filters = new Vector<>();

  public Option<Boolean> getImageMaskEnabled() {
    return imageMaskEnabled;
  }

  /**
   * Stores the Option as given, with no validation. The same holds for every plain setter in this
   * class.
   */
  public void setImageMaskEnabled(Option<Boolean> imageMaskEnabled) {
    this.imageMaskEnabled = imageMaskEnabled;
  }

  public Option<Boolean> getVectorMaskEnabled() {
    return vectorMaskEnabled;
  }

  public void setVectorMaskEnabled(Option<Boolean> vectorMaskEnabled) {
    this.vectorMaskEnabled = vectorMaskEnabled;
  }

  public Option<Boolean> getImageMaskLinked() {
    return imageMaskLinked;
  }

  public void setImageMaskLinked(Option<Boolean> imageMaskLinked) {
    this.imageMaskLinked = imageMaskLinked;
  }

  public Option<Boolean> getVectorMaskLinked() {
    return vectorMaskLinked;
  }

  public void setVectorMaskLinked(Option<Boolean> vectorMaskLinked) {
    this.vectorMaskLinked = vectorMaskLinked;
  }

  public Option<Point2D.Double> getImageMaskOffset() {
    return imageMaskOffset;
  }

  public void setImageMaskOffset(Option<Point2D.Double> imageMaskOffset) {
    this.imageMaskOffset = imageMaskOffset;
  }
  
  public Option<Point2D.Double> getVectorMaskOffset() {
    return vectorMaskOffset;
  }

  public void setVectorMaskOffset(Option<Point2D.Double> vectorMaskOffset) {
    this.vectorMaskOffset = vectorMaskOffset;
  }

  public Option<MaskWindingEnum> getMaskWinding() {
    return maskWinding;
  }

  public void setMaskWinding(Option<MaskWindingEnum> maskWinding) {
    this.maskWinding = maskWinding;
  }

  /**
   * Flip, rotate and opacity are stored as given. How and in what order they are applied is up to
   * the code that reads this request.
   */
  @Override
  public void setFlip(Option<FlipEnum> flip) {
    this.flip = flip;
  }

  @Override
  public Option<FlipEnum> getFlip() {
    return flip;
  }

  @Override
  public void setRotate(Option<Double> rotate) {
    this.rotate = rotate;
  }

  @Override
  public Option<Double> getRotate() {
    return rotate;
  }

  @Override
  public void setOpacity(Option<OpacitySpec> opacity) {
    this.opacity = opacity;
  }

  @Override
  public Option<OpacitySpec> getOpacity() {
    return opacity;
  }

  @Override
  public void setCrop(Option<Rectangle2D> crop) {
    this.crop = crop;
  }

  @Override
  public Option<Rectangle2D> getCrop() {
    return crop;
  }

  @Override
  public void setCropNorm(Option<Rectangle2D> cropNorm) {
    this.cropNorm = cropNorm;
  }

  @Override
  public Option<Rectangle2D> getCropNorm() {
    return cropNorm;
  }

  @Override
  public Option<String> getFontFamily() {
    return fontFamily;
  }

  /**
   * Besides storing the family, this guarantees that weight and style are defined afterwards,
   * which resolveFonts relies on when it calls get() on them. The defaults are applied even when
   * the family passed in is none().
   */
  @Override
  public void setFontFamily(Option<String> fontFamily) {
    this.fontFamily = fontFamily;
    // A weight set earlier is kept. For example, setFontWeight(BOLD) followed by
    // setFontFamily("Arial") leaves the weight BOLD, and calling them in the reverse order also
    // ends with BOLD because the later setFontWeight overwrites the REGULAR default.
    if (this.fontWeight.isEmpty()) {
      this.fontWeight = some(new FontWeightSpec(FontWeightEnum.REGULAR));
    }
    // Works the same way as the weight default. An italic style chosen before or after the family
    // survives, and otherwise the style becomes REGULAR.
    if (this.fontStyle.isEmpty()) {
      this.fontStyle = some(new FontStyleSpec(FontStyleEnum.REGULAR));
    }
  }

  @Override
  public Option<FontWeightSpec> getFontWeight() {
    return fontWeight;
  }

  @Override
  public void setFontWeight(Option<FontWeightSpec> fontWeight) {
    this.fontWeight = fontWeight;
  }

  @Override
  public Option<FontStyleSpec> getFontStyle() {
    return fontStyle;
  }

  @Override
  public void setFontStyle(Option<FontStyleSpec> fontStyle) {
    this.fontStyle = fontStyle;
  }

  @Override
  public void setFontSize(Option<Double> fontSize) {
    this.fontSize = fontSize;
  }

  @Override
  public Option<Double> getFontSize() {
    return fontSize;
  }

  @Override
  public void setFontColor(Option<IZColor> fontColor) {
    this.fontColor = fontColor;
  }

  @Override
  public Option<IZColor> getFontColor() {
    return fontColor;
  }

  /**
   * Returns none until resolveFonts matches a non-PostScript font entry. It can stay defined even
   * when resolveFonts then throws because no PostScript name shares that path.
   */
  public Option<String> getFontUsed() {
    return fontUsed;
  }

  public Option<String> getPostScriptName() {
    return postScriptName;
  }

  /**
   * Setting this to a defined value before resolveFonts bypasses the family, weight and style
   * lookup and the missing-font exception.
   */
  public void setPostScriptName(Option<String> postScriptName) {
    this.postScriptName = postScriptName;
  }

  public Option<Point2D.Double> getAnchor() {
    return anchor;
  }

  public void setAnchor(Option<Point2D.Double> anchor) {
    this.anchor = anchor;
  }

  public Option<Point2D.Double> getAnchorNorm() {
    return anchorNorm;
  }

  /**
   * Stores the value into anchorNorm; anchor itself is set only through
   * setAnchor.
   */
  public void setAnchorNorm(Option<Point2D.Double> anchorNorm) {
    this.anchorNorm = anchorNorm;
  }
  
  public Option<Dimension2D.Double> getSize() {
    return size;
  }

  public void setSize(Option<Dimension2D.Double> size) {
    this.size = size;
  }
  
  public Option<Dimension2D.Double> getSizeNorm() {
    return sizeNorm;
  }

  public void setSizeNorm(Option<Dimension2D.Double> sizeNorm) {
    this.sizeNorm = sizeNorm;
  }

  public void addTextSubstitution(@NotNull TextSubstitutionSpec spec) {
      textSubstitutionList.add(spec);
  }

  /**
   * Returns the live list rather than a copy, so a caller that changes it changes this request.
   */
  public List<TextSubstitutionSpec> getTextSubstitutions() {
      return textSubstitutionList;
  }  
  
  /**
   * Does nothing when a PostScript name is already defined or when no family is set; it neither
   * looks anything up nor throws. Otherwise it runs two passes over definedFonts: the first finds
   * a font path, the second finds the PostScript name for that path, and it throws if either pass
   * fails.
   */
  @Override
    public void resolveFonts(@NotNull Map<FontId, FontSpec> definedFonts) throws PhotoshopException {
    // Weight and style are read with get() inside the loop, so this branch expects both to be
    // defined, as setFontFamily ensures unless they were later set to none().
    if (postScriptName.isEmpty() && fontFamily.isDefined()) {
      // find the font file matching family, weight and style
      for (Map.Entry<FontId, FontSpec> entry : definedFonts.entrySet()) {
        FontId key = entry.getKey();
        // A key matches only if it is not a PostScript entry, its name equals the family ignoring
        // case, it is bold exactly when the weight is BOLD, and it is italic exactly when the
        // style is ITALIC. For example, family "arial", weight BOLD and style REGULAR match a key
        // named "Arial" with bold true and italic false. Any weight other than BOLD matches only
        // non-bold keys.
        if (!key.postscript
            && fontFamily.get().equalsIgnoreCase(key.name)
            && ((fontWeight.get().getFontWeight() == FontWeightEnum.BOLD) == (key.bold))
            && ((fontStyle.get().getFontStyle() == FontStyleEnum.ITALIC) == (key.italic))) {

          // The first match in the map's iteration order wins. If several entries match, that
          // order decides which path is used.
          fontUsed = some(entry.getValue().fontPath);
          break;
        }
      }
      // look up the postscript name registered for that font file
      if (fontUsed.isDefined()) {
        // Second pass: looks for a PostScript key whose FontSpec has exactly the same fontPath
        // string, compared case-sensitively. Its key name becomes postScriptName.
        for (Map.Entry<FontId, FontSpec> entry : definedFonts.entrySet()) {
          FontId key = entry.getKey();
          FontSpec value = entry.getValue();
          if (key.postscript && value.fontPath.equals(fontUsed.get())) {
            postScriptName = some(key.name);
            break;
          }
        }
      }
      // Reached with no name if no family entry matched, or if the matched path has no PostScript
      // entry. An empty definedFonts map always ends here.
      if (postScriptName.isEmpty()) {
        // The exception detail is the family followed by the string forms of weight and style,
        // each preceded by a space. For example, a family "Foo" with both defined gives "Foo "
        // plus the weight text, then " " plus the style text.
        String fontDesc = fontFamily.get();
        if (fontWeight.isDefined()) {
          fontDesc += " " + fontWeight.get();
        }
        if (fontStyle.isDefined()) {
          fontDesc += " " + fontStyle.get();
        }
        throw new PhotoshopException(UNABLE_TO_FIND_FONT, fontDesc);
      }
    }
  }

  /**
   * Fill and stroke colours are stored separately from fontColor. Whether they are shown is
   * governed by showFontFill and showFontStroke, which this class does not link to them.
   */
  @Override
  public void setFontFillColor(Option<IZColor> fontFillColor) {
    this.fontFillColor = fontFillColor;
  }

  @Override
  public Option<IZColor> getFontFillColor() {
    return fontFillColor;
  }

  @Override
  public void setFontStrokeColor(Option<IZColor> fontStrokeColor) {
    this.fontStrokeColor = fontStrokeColor;
  }

  @Override
  public Option<IZColor> getFontStrokeColor() {
    return fontStrokeColor;
  }

  /**
   * autoLeading and leading are independent. Both may be defined, and this class does not decide
   * which takes effect.
   */
  public Option<Boolean> getAutoLeading() {
    return autoLeading;
  }

  public void setAutoLeading(Option<Boolean> autoLeading) {
    this.autoLeading = autoLeading;
  }

  public Option<Double> getLeading() {
    return leading;
  }

  public void setLeading(Option<Double> leading) {
    this.leading = leading;
  }

  public Option<Boolean> getShowFontFill() {
    return showFontFill;
  }

  public void setShowFontFill(Option<Boolean> showFontFill) {
    this.showFontFill = showFontFill;
  }

  public Option<Boolean> getShowFontStroke() {
    return showFontStroke;
  }

  public void setShowFontStroke(Option<Boolean> showFontStroke) {
    this.showFontStroke = showFontStroke;
  }

  public Option<Double> getVerticalScale() {
    return verticalScale;
  }

  public void setVerticalScale(Option<Double> verticalScale) {
    this.verticalScale = verticalScale;
  }

  public Option<Double> getHorizontalScale() {
    return horizontalScale;
  }

  public void setHorizontalScale(Option<Double> horizontalScale) {
    this.horizontalScale = horizontalScale;
  }

  /**
   * Tracking is an Integer, unlike the Double scales above, so fractional values cannot be stored
   * here.
   */
  public Option<Integer> getTracking() {
    return tracking;
  }

  public void setTracking(Option<Integer> tracking) {
    this.tracking = tracking;
  }

  public Option<BaselineDirectionSpec> getBaselineDirection() {
    return baselineDirection;
  }

  public void setBaselineDirection(Option<BaselineDirectionSpec> baselineDirection) {
    this.baselineDirection = baselineDirection;
  }

  public Option<JustificationSpec> getJustification() {
    return justification;
  }

  public void setJustification(Option<JustificationSpec> justification) {
    this.justification = justification;
  }

  public Option<ParagraphDirectionSpec> getParagraphDirection() {
    return paragraphDirection;
  }

  public void setParagraphDirection(Option<ParagraphDirectionSpec> paragraphDirection) {
    this.paragraphDirection = paragraphDirection;
  }

  public Option<OpacitySpec> getFontOpacity() {
    return fontOpacity;
  }

  public void setFontOpacity(Option<OpacitySpec> fontOpacity) {
    this.fontOpacity = fontOpacity;
  }

  public Option<Double> getFontLineWidth() {
    return fontLineWidth;
  }

  public void setFontLineWidth(Option<Double> fontLineWidth) {
    this.fontLineWidth = fontLineWidth;
  }

  public Option<Boolean> getVisible() {
    return visible;
  }

  public void setVisible(Option<Boolean> visible) {
    this.visible = visible;
  }

  public Option<PhotoshopBlendModeEnum> getBlendMode() {
    return blendMode;
  }

  public void setBlendMode(Option<PhotoshopBlendModeEnum> blendMode) {
    this.blendMode = blendMode;
  }

  /**
   * clipPath and clipXPath are kept as raw strings. Nothing here parses or checks them.
   */
  public Option<String> getClipPath() {
    return clipPath;
  }

  public void setClipPath(Option<String> clipPath) {
    this.clipPath = clipPath;
  }

  public Option<String> getClipXPath() {
    return clipXPath;
  }

  public void setClipXPath(Option<String> clipXPath) {
    this.clipXPath = clipXPath;
  }

  public Option<Double> getVectorMaskDensity() {
    return vectorMaskDensity;
  }

  /**
   * Stored without a range check. The same applies to the feather and the image mask density and
   * feather setters below.
   */
  public void setVectorMaskDensity(Option<Double> density) {
    this.vectorMaskDensity = density;
  }

  public Option<Double> getVectorMaskFeather() {
    return vectorMaskFeather;
  }

  public void setVectorMaskFeather(Option<Double> feather) {
    this.vectorMaskFeather = feather;
  }

  public Option<Boolean> getVectorMaskInverted() {
    return vectorMaskInverted;
  }

  public void setVectorMaskInverted(Option<Boolean> inverted) {
    this.vectorMaskInverted = inverted;
  }

  public Option<Double> getImageMaskDensity() {
    return imageMaskDensity;
  }

  public void setImageMaskDensity(Option<Double> density) {
    this.imageMaskDensity = density;
  }

  public Option<Double> getImageMaskFeather() {
    return imageMaskFeather;
  }

  public void setImageMaskFeather(Option<Double> feather) {
    this.imageMaskFeather = feather;
  }

  public Option<Boolean> getImageMaskInverted() {
    return imageMaskInverted;
  }

  public void setImageMaskInverted(Option<Boolean> inverted) {
    this.imageMaskInverted = inverted;
  }

  public Option<Boolean> getExtendOpaque() {
    return extendOpaque;
  }

  public void setExtendOpaque(Option<Boolean> extendOpaque) {
    this.extendOpaque = extendOpaque;
  }

  public Option<Integer> getImageMaskLayerIndex() {
    return imageMaskLayerIndex;
  }

  public void setImageMaskLayerIndex(Option<Integer> imageMaskLayerIndex) {
    this.imageMaskLayerIndex = imageMaskLayerIndex;
  }

  public Option<String> getImageMaskLayerSource() {
    return imageMaskLayerSource;
  }

  public void setImageMaskLayerSource(Option<String> imageMaskLayerSource) {
    this.imageMaskLayerSource = imageMaskLayerSource;
  }

  public Option<Integer> getImageMaskChannelIndex() {
    return imageMaskChannelIndex;
  }

  public void setImageMaskChannelIndex(Option<Integer> imageMaskChannelIndex) {
    this.imageMaskChannelIndex = imageMaskChannelIndex;
  }

  public Option<String> getImageMaskChannelSource() {
    return imageMaskChannelSource;
  }

  public void setImageMaskChannelSource(Option<String> imageMaskChannelSource) {
    this.imageMaskChannelSource = imageMaskChannelSource;
  }

  /**
   * Each layer effect is a single optional spec, so setting one again replaces it and there is at
   * most one of each kind.
   */
  public Option<BevelAndEmbossEffectSpec> getBevelAndEmboss() {
    return bevelAndEmboss;
  }

  public void setBevelAndEmboss(Option<BevelAndEmbossEffectSpec> bevelAndEmboss) {
    this.bevelAndEmboss = bevelAndEmboss;
  }

  public Option<ColorOverlayEffectSpec> getColorOverlay() {
    return colorOverlay;
  }

  public void setColorOverlay(Option<ColorOverlayEffectSpec> colorOverlay) {
    this.colorOverlay = colorOverlay;
  }

  public Option<DropShadowEffectSpec> getDropShadow() {
    return dropShadow;
  }

  public void setDropShadow(Option<DropShadowEffectSpec> dropShadow) {
    this.dropShadow = dropShadow;
  }

  public Option<GradientOverlayEffectSpec> getGradientOverlay() {
    return gradientOverlay;
  }

  public void setGradientOverlay(Option<GradientOverlayEffectSpec> gradientOverlay) {
    this.gradientOverlay = gradientOverlay;
  }

  public Option<InnerGlowEffectSpec> getInnerGlow() {
    return innerGlow;
  }

  public void setInnerGlow(Option<InnerGlowEffectSpec> innerGlow) {
    this.innerGlow = innerGlow;
  }

  public Option<InnerShadowEffectSpec> getInnerShadow() {
    return innerShadow;
  }

  public void setInnerShadow(Option<InnerShadowEffectSpec> innerShadow) {
    this.innerShadow = innerShadow;
  }

  public Option<OuterGlowEffectSpec> getOuterGlow() {
    return outerGlow;
  }

  public void setOuterGlow(Option<OuterGlowEffectSpec> outerGlow) {
    this.outerGlow = outerGlow;
  }

  public Option<SatinEffectSpec> getSatinEffect() {
    return satinEffect;
  }

  public void setSatinEffect(Option<SatinEffectSpec> satinEffect) {
    this.satinEffect = satinEffect;
  }

  public Option<StrokeEffectSpec> getStrokeEffect() {
    return strokeEffect;
  }

  public void setStrokeEffect(Option<StrokeEffectSpec> strokeEffect) {
    this.strokeEffect = strokeEffect;
  }

  public Option<Double> getCopyFitMax() {
    return copyFitMax;
  }

  public void setCopyFitMax(Option<Double> copyFitMax) {
    this.copyFitMax = copyFitMax;
  }

  public Option<Double> getCopyFitMin() {
    return copyFitMin;
  }

  public void setCopyFitMin(Option<Double> copyFitMin) {
    this.copyFitMin = copyFitMin;
  }

  /**
   * mask holds a LayerSource, separate from the imageMask index and source fields. Both can be set
   * at the same time.
   */
  public Option<LayerSource> getMask() {
    return mask;
  }

  public void setMask(Option<LayerSource> mask) {
    this.mask = mask;
  }

  /**
   * Appends in call order, so the order of addFilter calls is the order filters are listed. Vector
   * accepts null, and nothing here rejects it.
   */
  public void addFilter(PhotoshopFilterSpec adjustment) {
    filters.add(adjustment);
  }

  /**
   * Returns the live Vector, not a copy. Changes made by the caller show up in this request.
   */
  public Vector<PhotoshopFilterSpec> getFilters() {
    return filters;
  }

}
