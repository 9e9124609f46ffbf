/*
 * Lets a text view load its typeface from a font file in the app's assets, named in its layout
 * attributes. The constructors that take attributes run the superclass, then read the attribute
 * and pass it to setFontFromAsset. That public method can also be called directly to switch fonts
 * at run time.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import at.zenvebex.wienmobil.R;

/**
 * A TextView that can use custom fonts.
 */
public class TextViewPlus extends TextView {

   /**
    * Built from code without attributes, the view keeps the default typeface.
    */
   public TextViewPlus(Context context)
   {
      super(context);
   }

   public TextViewPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public TextViewPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // Index 0 of the styleable array supplies the file name; the result is dropped, so a name
      // that fails to load leaves the font unchanged.
      setFontFromAsset(context, attributeArray.getString(0));
      // The array is recycled only after its value has been read.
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
         // A missing or unreadable asset returns false before setTypeface, keeping the current
         // font.
         return false;
      }
      
      setTypeface(typeface);
      return true;
   }
}
