/*
 * Advances the on-screen manual one step per click: it hides the current step view, increments the
 * activity's manualStep and shows the next one. Steps run from 1 to 4. When no next step view
 * exists, the overlay is hidden and the preference named by its tag is set false, so onResume no
 * longer shows it.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;

class ManualStepClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ManualStepClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        View stepView = null;

        switch (activity.manualStep) {
            case 1:
                stepView = activity.findViewById(R.id.manual_step_1);
                break;
            case 2:
                stepView = activity.findViewById(R.id.manual_step_2);
                break;
            case 3:
                stepView = activity.findViewById(R.id.manual_step_3);
                break;
            case 4:
                stepView = activity.findViewById(R.id.manual_step_4);
                break;
        }

        if (stepView != null) {
            stepView.setVisibility(View.GONE);
        }

        // Example: at step 4 a click hides step 4 and moves to 5, which no case maps, so nextView
        // stays null and the manual closes. A layout missing a step view ends the manual at that
        // step.
        activity.manualStep++;

        View nextView = null;

        switch (activity.manualStep) {
            case 2:
                nextView = activity.findViewById(R.id.manual_step_2);
                break;
            case 3:
                nextView = activity.findViewById(R.id.manual_step_3);
                break;
            case 4:
                nextView = activity.findViewById(R.id.manual_step_4);
                break;
        }

        if (nextView != null) {
            nextView.setVisibility(View.VISIBLE);
        } else {
            activity.manualLayout.setVisibility(View.GONE);
            AppSettings.setBooleanPreference(activity, (String) activity.manualLayout.getTag(), false);
        }

    }
}
