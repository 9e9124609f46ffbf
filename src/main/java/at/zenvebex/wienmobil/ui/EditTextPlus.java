/*
 * Lets an editable text field load its typeface from a font file in the app's assets, named in its
 * layout attributes. The constructors that take attributes call the superclass, then read the
 * attribute and pass it to setFontFromAsset. That public method also lets callers swap the font
 * later.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import at.zenvebex.wienmobil.R;

/**
 * An EditText that can use custom fonts.
 */
public class EditTextPlus extends EditText {

   /**
    * Built from code without attributes, the field keeps its default typeface.
    */
   public EditTextPlus(Context context)
   {
      super(context);
   }

   public EditTextPlus(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      applyFontFromAttributes(context, attrs);
   }

   public EditTextPlus(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      applyFontFromAttributes(context, attrs);
   }

   //----------------------------------------------------------------------------------------------------------------------
   // Implementation
   
   private void applyFontFromAttributes(Context context, AttributeSet attrs)
   {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      // Index 0 of the styleable array gives the file name; the result is ignored, so a name that
      // fails to load changes nothing.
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
         // A missing or invalid asset returns false and leaves the current typeface in place.
         return false;
      }
      
      setTypeface(typeface);
      return true;
   }
}
