package com.weldezo.is.sleng;

import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A colour: a colour space, one component per colour channel and an alpha, all in 0..1.
 */
public final class Color {
    @NotNull
    public static final Color CLEAR = color(ColorSpaceEnum.RGB, new float[] { 0.0f, 0.0f, 0.0f }, 0.0f);

    @NotNull
    private final ColorSpaceEnum colorSpace;

    @NotNull
    private final float[] comps;

    private final float alpha;

    private Color(@NotNull ColorSpaceEnum colorSpace, @NotNull float[] comps, float alpha) {
        this.colorSpace = colorSpace;
        this.comps = comps;
        this.alpha = alpha;
    }

    /**
     * @param comps at least as many components as the colour space has; further ones are ignored
     */
    @NotNull
    public static Color color(@NotNull ColorSpaceEnum colorSpace, @NotNull float[] comps, float alpha) {
        return new Color(colorSpace, Arrays.copyOf(comps, colorSpace.getComponentCount()), alpha);
    }

    @NotNull
    public ColorSpaceEnum getColorSpace() {
        return colorSpace;
    }

    public float getComp(int index) {
        return comps[index];
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * The components as two hex digits each after "0x", e.g. "0xFF8000"; the prefix keeps a gray value
     * from reading as decimal.
     */
    @NotNull
    public String toHexStringNoAlpha() {
        StringBuilder builder = new StringBuilder("0x");
        for (float comp : comps) {
            builder.append(String.format(Locale.ENGLISH, "%02X", Math.round(comp * 255.0f)));
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color && colorSpace == ((Color) obj).colorSpace && Arrays.equals(comps, ((Color) obj).comps)
               && alpha == ((Color) obj).alpha;
    }

    @Override
    public int hashCode() {
        return colorSpace.hashCode() * 31 + Arrays.hashCode(comps) + Float.floatToIntBits(alpha);
    }

    @Override
    public String toString() {
        return colorSpace + Arrays.toString(comps) + '@' + alpha;
    }
}
