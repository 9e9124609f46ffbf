package at.zenvebex.wienmobil.svg;

/**
 * A gradient stop, the only child a gradient accepts.
 */
public class SvgStop extends SvgElement
{
}
