/*
 * A horizontal scroll view subclass with no added behaviour, providing only the context and
 * context-plus-attributes constructors.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A {@link HorizontalScrollView} without additional behaviour.
 */
public class EventAdView extends HorizontalScrollView
{
   
   public EventAdView(Context context)
   {
      super(context);
   }
   
   public EventAdView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }
}
