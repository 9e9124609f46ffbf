/*
 * Lets a radio button take its typeface from a font file in the app's assets, named in its layout
 * attributes. The constructors that take attributes call the superclass first, then read the
 * attribute and pass it to setFontFromAsset. That public method can also be called later to change
 * the font.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import at.zenvebex.wienmobil.R;

/**
 * A radio button that can use custom fonts.
 */
public class RadioButtonPlus extends RadioButton {

   /**
    * Without attributes nothing is read, so the default typeface remains.
    */
   public RadioButtonPlus(Context context)
   {
      super(context);
   }

   public RadioButtonPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public RadioButtonPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // The string at index 0 of the styleable array is the asset file name; a false result is
      // ignored, so a bad name keeps the current font.
      setFontFromAsset(context, attributeArray.getString(0));
      // Recycling returns the array to the framework and must come after the read.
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
         // Any exception while building the typeface returns false and skips setTypeface.
         return false;
      }
      
      setTypeface(typeface);
      return true;
   }
}
