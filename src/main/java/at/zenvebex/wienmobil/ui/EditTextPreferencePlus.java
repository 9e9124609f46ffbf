/*
 * Gives an edit text preference row a light font from the app's assets. When the framework creates
 * the row view, onCreateView lets the superclass inflate it, then loads the font and applies it to
 * the title and summary text views.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An edit text preference with custom font.
 */
public class EditTextPreferencePlus extends EditTextPreference {

    
    public EditTextPreferencePlus(Context context)
    {
        super(context);
    }

    public EditTextPreferencePlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public EditTextPreferencePlus(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Both ids must resolve to text views in the inflated row, because each lookup is cast and
     * used without a null check.
     */
    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Call the original method.
        View view = super.onCreateView(parent);
        
        // Load the correct typeface.
        Typeface typeface = null;
        try
        {
           // The font is read again each time a view is created; if this throws, typeface remains
           // null, and that null is what the text views are given.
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
