/*
 * Holds the notification id and three Mode strings that the activity copies into its static fields
 * and puts into its notification broadcasts.
 */
package wonderland.ongoingbrightness;

import android.app.Application;

public class OngoingBrightnessApplication extends Application {
	
	public static final int SHORTCUT_BAR_NOTIFICATION_ID = 9026;
	public static final String BRIGHTNESS_CHANGED_MODE_SET = "Set";
	public static final String BRIGHTNESS_CHANGED_MODE_UP = "Up";
	public static final String BRIGHTNESS_CHANGED_MODE_DOWN = "Down";
}
