package at.zenvebex.wienmobil.svg;

/**
 * The spread method of a gradient.
 */
public enum SpreadMethod {
    /**
     * Lowercase names match the SVG spreadMethod keywords.
     */
    pad,
    reflect,
    repeat
}
