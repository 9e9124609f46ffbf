package at.zenvebex.wienmobil.svg;

/**
 * Any node of a parsed SVG document.
 */
public abstract class SvgNode
{
}
