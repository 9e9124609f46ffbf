/*
 * Gives a plain preference row a light font from the app's assets. Whenever the framework creates
 * the row view, onCreateView lets the superclass inflate it, then loads the font and sets it on
 * the title and summary text views.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A preference with custom font.
 */
public class PreferencePlus extends Preference {

    
    public PreferencePlus(Context context)
    {
        super(context);
    }

    public PreferencePlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Call the original method.
        View view = super.onCreateView(parent);
        
        // Load the correct typeface.
        Typeface typeface = null;
        try
        {
           // A failed load leaves typeface null, and that null is passed on to both text views.
           typeface = Typeface.createFromAsset(this.getContext().getAssets(), "Roboto-Light.ttf");
        } 
        catch (Exception e)
        {
        }

        // Set the typeface.
        ((TextView)view.findViewById(android.R.id.title)).setTypeface(typeface);
        ((TextView)view.findViewById(android.R.id.summary)).setTypeface(typeface);
        
        // return the view
        return view;
    }
}
