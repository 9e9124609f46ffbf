/*
 * Shows a preference category header in a bold font from the app's assets. When the framework
 * creates the header view, onCreateView lets the superclass inflate it, then loads the font and
 * sets it on the title text view, the only text this class restyles.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A preference category with custom font.
 */
public class PreferenceCategoryPlus extends PreferenceCategory {

    
    public PreferenceCategoryPlus(Context context)
    {
        super(context);
    }

    public PreferenceCategoryPlus(Context context, AttributeSet attrs)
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
           // Any exception is swallowed and leaves typeface null for the call below.
           typeface = Typeface.createFromAsset(this.getContext().getAssets(), "Roboto-Bold.ttf");
        } 
        catch (Exception e)
        {
        }

        // Set the typeface.
        ((TextView)view.findViewById(android.R.id.title)).setTypeface(typeface);
        
        // return the view
        return view;
    }
}
