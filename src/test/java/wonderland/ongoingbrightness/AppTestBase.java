package wonderland.ongoingbrightness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does Android's part for the tests and the launcher: seeds the settings as a device has them,
 * opens screens, delivers taps, broadcasts and service starts, and reads back what the app left.
 */
abstract class AppTestBase {

	final Application app = RuntimeEnvironment.getApplication();

	void seed(Integer value) {
		Settings.System.putString(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value == null ? null : "" + value);
	}

	int brightness() throws Settings.SettingNotFoundException {
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	void storeIsOn(int isOn) {
		app.getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE).edit().putInt("isOn", isOn).commit();
	}

	int isOn() {
		return app.getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE).getInt("isOn", -1);
	}

	void denyWriteSettings() {
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
	}

	OngoingBrightnessActivity open() {
		return Robolectric.buildActivity(OngoingBrightnessActivity.class).setup().get();
	}

	static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tvBrightness)).getText().toString();
	}

	static SeekBar seekBar(Activity activity) {
		return (SeekBar) activity.findViewById(R.id.sbBrightness);
	}

	/** Touches the seek bar, moves it to the progress and lets go. */
	static void seek(Activity activity, int progress) {
		SeekBar seekBar = seekBar(activity);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(progress);
		listener.onStopTrackingTouch(seekBar);
	}

	Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(OngoingBrightnessApplication.SHORTCUT_BAR_NOTIFICATION_ID);
	}

	/** The notification's custom view as the status bar shows it. */
	View notificationView() {
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	String notifiedLevel() {
		return ((TextView) notificationView().findViewById(R.id.tvBrightnessLevel)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that the app last asked Android to start. */
	<T extends Activity> T runStartedActivity(Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Taps a button of the notification, so its broadcast reaches the receiver, and runs what it started. */
	DummyActivity tapNotification(int id) throws InterruptedException {
		shadowOf(app).clearNextStartedActivities();
		notificationView().findViewById(id).performClick();
		idle();
		DummyActivity dummy = runStartedActivity(DummyActivity.class);
		// DummyActivity finishes itself from a thread of its own after 10 ms.
		for (int i = 0; i < 200 && !dummy.isFinishing(); i++) { Thread.sleep(10); }
		return dummy;
	}

	/** Sends BOOT_COMPLETED and runs the service that the receiver started. */
	void boot() {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(RebootActionService.class, started).create().startCommand(0, 1);
	}
}
