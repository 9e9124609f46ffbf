package at.zenvebex.wienmobil.svg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the detail screen's category logo; it shows the drawable it is given.
 */
public class SVGImageView extends ImageView
{
   public SVGImageView(Context context)
   {
      super(context);
   }

   public SVGImageView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }
}
