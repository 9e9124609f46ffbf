/*
 * Extends the autocomplete text field so that a font file named in layout attributes is loaded
 * from the app's assets and set as its typeface. The constructors that take attributes let the
 * superclass finish, then read the styled attribute and pass it to setFontFromAsset. Callers can
 * also use that public method later to switch fonts at run time.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import at.zenvebex.wienmobil.R;

/**
 * An AutoCompleteTextView that can use custom fonts.
 */
public class AutoCompleteTextViewPlus extends AutoCompleteTextView {

   /**
    * With no attribute set there is nothing to read, so the default typeface stays.
    */
   public AutoCompleteTextViewPlus(Context context)
   {
      super(context);
   }

   public AutoCompleteTextViewPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public AutoCompleteTextViewPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // The string at index 0 of the styleable array is used as the asset file name; the boolean
      // result is ignored, so a bad name just keeps the current font.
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
         // Any failure to build the typeface, such as a missing asset, returns false before
         // setTypeface runs, leaving the font unchanged.
         return false;
      }
      
      setTypeface(typeface);
      return true;
   }
}
