/*
 * Applies a light asset font to a list preference in two places: the row shown in the settings
 * list and the dialog that opens to pick a value. onCreateView sets it on the row's title and
 * summary after the superclass inflates them. onBindDialogView sets it on any title and checked
 * text views the dialog contains, then runs the normal binding.
 */
package at.zenvebex.wienmobil.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * A list preference with custom font.
 */
public class ListPreferencePlus extends ListPreference {


    public ListPreferencePlus(Context context)
    {
        super(context);
    }

    public ListPreferencePlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    
    @Override
    protected void onBindDialogView(View view)
    {
        // Load the correct typeface.
        Typeface typeface = null;
        try
        {
           // A failed load is swallowed and leaves typeface null, which is then applied to any
           // views that are found.
           typeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf");
        } 
        catch (Exception e)
        {
        }
        
        // Set the typeface.
        if (view.findViewById(android.R.id.title) != null)
           ((TextView)view.findViewById(android.R.id.title)).setTypeface(typeface);
        // Each lookup is null-checked because the dialog view need not contain these ids, whereas
        // the row view's title and summary are cast without checks.
        if (view.findViewById(android.R.id.text1) != null)
           ((CheckedTextView)view.findViewById(android.R.id.text1)).setTypeface(typeface);
        
        super.onBindDialogView(view);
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
           // The font is loaded again for each row view created, separately from the dialog's
           // copy.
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
