/*
 * Lets a checked text view use a font file from the app's assets, named in its layout attributes.
 * The constructors that take attributes run the superclass first, then read the attribute and pass
 * it to setFontFromAsset. That public method can also be called later to switch fonts at run time.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import at.zenvebex.wienmobil.R;

/**
 * A CheckedTextView that can use custom fonts.
 */
public class CheckedTextViewPlus extends CheckedTextView {

   /**
    * With no attributes to read, the default typeface is kept.
    */
   public CheckedTextViewPlus(Context context)
   {
      super(context);
   }

   public CheckedTextViewPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public CheckedTextViewPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // The string at index 0 of the styleable array is the asset file name; the boolean result is
      // dropped, so a bad name leaves the font as it was.
      setFontFromAsset(context, attributeArray.getString(0));
      // Recycling hands the array back to the framework, so it has to follow the read.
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
