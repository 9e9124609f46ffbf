package at.zenvebex.wienmobil.svg;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * An SVG node that holds child nodes.
 */
public interface SvgContainer
{
   List<SvgNode> getChildren();

   void addChild(SvgNode elem) throws SAXException;
}
