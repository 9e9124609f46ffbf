/*
 * Makes a checkbox take its typeface from a font file in the app's assets, named in its layout
 * attributes. The attribute-taking constructors call the superclass first, then read the attribute
 * and hand the name to setFontFromAsset. That public method can also be called later to change the
 * font.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import at.zenvebex.wienmobil.R;

/**
 * A checkbox that can use custom fonts.
 */
public class CheckBoxPlus extends CheckBox {

   /**
    * Built from code without attributes, the checkbox keeps the default typeface.
    */
   public CheckBoxPlus(Context context)
   {
      super(context);
   }

   public CheckBoxPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public CheckBoxPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // Index 0 of the styleable array supplies the file name; a false result is ignored, so a bad
      // name leaves the current font.
      setFontFromAsset(context, attributeArray.getString(0));
      attributeArray.recycle();
   }
   
   //----------------------------------------------------------------------------------------------------------------------

   public boolean setFontFromAsset(Context context, String filename)
   {
      Typeface typeface;
      
      try
      {
         typeface = Typeface.createFromAsset(context.getAssets(), filename);
      }
      catch (Exception e)
      {
         // A missing or unreadable asset returns false and skips setTypeface entirely.
         return false;
      }
      
      // Unlike its sibling views, this class uses the two-argument overload with NORMAL, so the
      // framework turns off any synthetic bold or italic on the text paint.
      setTypeface(typeface, Typeface.NORMAL);
      return true;
   }
}
