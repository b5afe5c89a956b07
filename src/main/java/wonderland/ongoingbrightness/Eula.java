/*
 * Shows a licence dialog that can't be cancelled and remembers acceptance. show() reads a boolean
 * from a private preferences file and returns at once when it is set. Otherwise the accept button
 * stores the flag and dismisses the dialog, while decline dismisses it and finishes the activity
 * given to the constructor.
 */
package wonderland.ongoingbrightness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * End-user licence agreement dialog. It is shown on each open until the user accepts it; declining
 * closes the activity that showed it.
 */
public class Eula {

	private static final String PREFERENCE_EULA_ACCEPTED = "isEulaAccepted";

	private Activity activity;
	private String title;
	private String message;

	public Eula(Activity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	public void show() {
		final SharedPreferences sp = activity.getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
		// A missing key reads as false, so the dialog keeps appearing until accept has been
		// pressed once.
		if(sp.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) { return; }

		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor spEditor = sp.edit();
						spEditor.putBoolean(PREFERENCE_EULA_ACCEPTED, true);
						// commit writes synchronously, so a show() made right after this sees the
						// flag and returns early.
						spEditor.commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				})
				.show();
	}
}
