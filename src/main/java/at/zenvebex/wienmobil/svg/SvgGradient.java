/*
 * Holds the parsed state of an SVG gradient element: a link string, a spread method, an optional
 * transform matrix and an ordered list of child nodes. Parsing code adds children through
 * addChild, which admits only stop nodes, and getChildren hands back that same live list.
 */
package at.zenvebex.wienmobil.svg;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SvgGradient extends SvgElement implements SvgContainer
{
   //======================================================================================================================
   // Fields
   
   public Boolean                enabled;
   public String                 href;
   public SpreadMethod           spreadMethod;
   public Matrix                 gradientTransform;
   public List<SvgNode>          children;
   
   //======================================================================================================================
   // SvgGradient implementation
      
   protected SvgGradient()
   {
      children = new ArrayList<SvgNode>();
   }
   
   //----------------------------------------------------------------------------------------------------------------------
   // SvgContainer implementation
   
   @Override
   public List<SvgNode> getChildren()
   {
      return children;
   }
   
   @Override
   public void addChild(SvgNode elem) throws SAXException
   {
      // Any other node type, null included, fails the instanceof test and raises a SAXException,
      // so the problem surfaces as a parse error rather than being stored.
      if (elem instanceof SvgStop)
         children.add(elem);
      else
         throw new SAXException("Gradient elements cannot contain "+elem+" elements.");
   }

}
