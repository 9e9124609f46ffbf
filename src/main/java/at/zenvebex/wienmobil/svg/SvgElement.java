package at.zenvebex.wienmobil.svg;

/**
 * An SVG element node.
 */
public abstract class SvgElement extends SvgNode
{
}
