/*
 * Saves German or English to shared preferences when the dialog is confirmed and, only if the
 * choice differs from AppSettings.language, reinitializes AppSettings and restarts the profile
 * screen.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import at.zenvebex.wienmobil.database.AppSettings;

class LanguageDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final RadioButton germanButton;
	final RadioButton englishButton;

	LanguageDialogListener(ProfileActivity activity, RadioButton germanButton, RadioButton englishButton) {
		this.activity = activity;
		this.germanButton = germanButton;
		this.englishButton = englishButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		boolean shouldRestart = false;
		// Writing only on a real change avoids a needless restart; commit writes at once, so the
		// value is stored before the restart below.
		if (this.germanButton.isChecked() && !AppSettings.language.equals("de")) {
			SharedPreferences.Editor editor = AppSettings.preferences.edit();
			editor.putString("pref_language", "de");
			editor.commit();
			shouldRestart = true;
		} else if (this.englishButton.isChecked() && !AppSettings.language.equals("en")) {
			SharedPreferences.Editor editor = AppSettings.preferences.edit();
			editor.putString("pref_language", "en");
			editor.commit();
			shouldRestart = true;
		}
		dialog.dismiss();
		// restart activity
		if (shouldRestart) {
			// AppSettings is initialized again before this activity is replaced by a fresh
			// ProfileActivity.
			AppSettings.initialize(this.activity);
			this.activity.finish();
			Intent intent = new Intent(this.activity, ProfileActivity.class);
			this.activity.startActivity(intent);
		}
	}

}
