/*
 * Gives a checkbox preference row a light font from the app's assets. Whenever the framework
 * creates the row view, onCreateView lets the superclass inflate it, then loads the font and sets
 * it on the row's title and summary text views.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A checkbox preference with custom font.
 */
public class CheckBoxPreferencePlus extends CheckBoxPreference {

    
    public CheckBoxPreferencePlus(Context context)
    {
        super(context);
    }

    public CheckBoxPreferencePlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public CheckBoxPreferencePlus(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The inflated layout must contain text views with the title and summary ids, since both are
     * cast and used without a null check.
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
           // The font is loaded again for every created view; if loading throws, typeface stays
           // null, and null is what both text views receive.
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
