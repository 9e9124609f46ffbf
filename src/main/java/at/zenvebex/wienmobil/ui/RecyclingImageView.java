package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import at.zenvebex.wienmobil.imageloader.RecyclingBitmapDrawable;

/**
 * 
 * A {@link ImageView} that is suitable for recycling.
 * <p>
 * Makes sure the used drawable is informed about layout attachments or movements.
 */
public class RecyclingImageView extends ImageView
{
   // ======================================================================================================================
   // Construction
   
   public RecyclingImageView(Context context) 
   {
      super(context);
   }
   
   //----------------------------------------------------------------------------------------------------------------------
   
   public RecyclingImageView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }
   
   // ======================================================================================================================
   // ImageView implementation
   
   /**
    * @see ImageView#setImageDrawable(Drawable)
    */
   @Override
   public void setImageDrawable(Drawable drawable)
   {
      // Keep hold of previous Drawable
      final Drawable previousDrawable = getDrawable();

      // Call super to set new Drawable
      super.setImageDrawable(drawable);

      // Notify new Drawable that it is being displayed
      notifyDrawable(drawable, true);

      // Notify old Drawable so it is no longer being displayed
      notifyDrawable(previousDrawable, false);
   }

   /**
    * Clearing the image on detach marks the old drawable as no longer displayed, so it is not kept
    * counted as shown.
    */
   @Override
   protected void onDetachedFromWindow()
   {
      // This has been detached from Window, so clear the drawable
      setImageDrawable(null);

      // The drawable is released before the base class completes detaching.
      super.onDetachedFromWindow();
   }

   //======================================================================================================================
   // Implementation

   /**
    * Notifies the drawable that it's displayed state has changed.
    *
    * @param drawable the drawable
    * @param isDisplayed whether the display state of the drawable is displayed or not
    */
   private static void notifyDrawable(final Drawable drawable, final boolean isDisplayed)
   {
      // Null and other drawable types match neither branch and are ignored, so setting or clearing
      // a null image is harmless.
      if (drawable instanceof RecyclingBitmapDrawable)
      {
         // The drawable is a RecyclingBitmapDrawable, so make sure we update it's internal state
         ((RecyclingBitmapDrawable)drawable).setIsDisplayed(isDisplayed);
      }
      else if (drawable instanceof LayerDrawable)
      {
         // The drawable is a LayerDrawable, so recursively iterate it's layers
         LayerDrawable layerDrawable = (LayerDrawable) drawable;
         // Nested layer drawables are reached through recursion; the layer count is read once
         // before looping.
         for (int i = 0, layerCount = layerDrawable.getNumberOfLayers(); i < layerCount; i++)
         {
            // Each layer receives the same displayed state as its container.
            notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
         }
      }
   }
}
