/*
 * Runs the app under Robolectric for a person at a terminal. It seeds the brightness from a system
 * property (128 when absent), can deny the settings grant, and opens the main screen. It then
 * applies each whitespace-separated step from the steps property and prints the resulting state. A
 * step that throws is reported, and the run goes on with the next one.
 */
package wonderland.ongoingbrightness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, which does Android's part, and lets a user tap it.
 *
 * mvn -q test -Dtest=Launcher -Dsteps="eula:accept tap:btnBrightness40 ..." [-Dbrightness=N] [-Dgrant=no]
 *
 * Steps: eula:accept, eula:decline, tap:ID, seek:PROGRESS, notify:ID, notify:content, boot,
 * service:0..255 and open. A line after each step shows what the app left.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends AppTestBase {

	/**
	 * The main screen that tap, seek and the state line act on. It is replaced by open and by
	 * notify:content.
	 */
	private OngoingBrightnessActivity screen;
	/**
	 * The activity whose finishing state the state line reports. After notify:ID it is the
	 * DummyActivity that the tap started.
	 */
	private Activity last;

	@Test
	public void run() throws Exception {
		seed(Integer.getInteger("brightness", 128));
		if ("no".equals(System.getProperty("grant"))) { denyWriteSettings(); }
		openScreen();
		System.out.println("open: " + state());
		// An empty or blank steps property splits into one empty string, which is skipped below.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.isEmpty()) { continue; }
			try {
				// The step is split at the first colon only, so the argument may itself contain
				// colons. A step without a colon gets an empty argument.
				String[] parts = step.split(":", 2);
				step(parts[0], parts.length > 1 ? parts[1] : "");
				System.out.println(step + ": " + state());
			} catch (Exception e) {
				System.out.println(step + ": can't do it: " + e);
			}
		}
	}

	private void openScreen() {
		// Cleared first, so the intent read back is the one this open started and not one left by
		// an earlier step.
		shadowOf(app).clearNextStartedActivities();
		screen = open();
		last = screen;
		Intent asked = shadowOf(app).getNextStartedActivity();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("open: started " + (asked == null ? "nothing" : asked.getAction() + " " + asked.getData())
				+ ", toast " + ShadowToast.getTextOfLatestToast()
				+ ", EULA " + (eula != null && eula.isShowing() ? shadowOf(eula).getTitle() : "not shown"));
	}

	private void step(String verb, String arg) throws Exception {
		switch (verb) {
		case "eula":
			AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
			if (eula == null || !eula.isShowing()) { throw new IllegalStateException("no EULA shown"); }
			if (!arg.equals("accept") && !arg.equals("decline")) { throw new IllegalArgumentException("eula takes accept or decline"); }
			// A button is pressed only after the argument has been checked, so a mistyped argument
			// never declines by accident.
			eula.getButton(arg.equals("accept") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "tap":
			screen.findViewById(id(arg)).performClick();
			break;
		case "seek":
			seek(screen, Integer.parseInt(arg));
			break;
		case "notify":
			if (notification() == null) { throw new IllegalStateException("no notification posted"); }
			if (arg.equals("content")) {
				notification().contentIntent.send();
				idle();
				// The content intent only asks Android to start the screen. Building the started
				// activity is what makes it the screen that later steps act on.
				screen = runStartedActivity(OngoingBrightnessActivity.class);
				last = screen;
			} else {
				last = tapNotification(id(arg));
			}
			break;
		case "boot":
			boot();
			break;
		case "service":
			Intent intent = new Intent("wonderland.brightness_changed").setPackage(app.getPackageName())
					.putExtra("BrightnessLevel", Integer.parseInt(arg));
			Robolectric.buildService(OngoingBrightnessService.class, intent).create().startCommand(0, 1);
			break;
		case "open":
			openScreen();
			// Returns before the shared idle below. openScreen already builds the activity through
			// setup and prints its own line.
			return;
		default:
			throw new IllegalArgumentException("unknown step");
		}
		// Runs queued main-looper work, such as dialog dismissals, before the state is printed.
		idle();
	}

	private int id(String name) {
		// getIdentifier yields 0 for an unknown name, which is turned here into an error that
		// names the view.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) { throw new IllegalArgumentException("no view " + name); }
		return id;
	}

	private String state() {
		String system;
		try {
			system = "" + brightness();
		} catch (Settings.SettingNotFoundException e) {
			system = "missing";
		}
		Notification notification = notification();
		CheckBox checkBox = (CheckBox) screen.findViewById(R.id.cbShowToolBar);
		return "SCREEN_BRIGHTNESS " + system + ", label " + label(screen) + ", seek bar " + seekBar(screen).getProgress()
				+ ", window " + screen.getWindow().getAttributes().screenBrightness
				+ ", checkbox " + (checkBox.isChecked() ? "on" : "off")
				+ ", notification " + (notification == null ? "none" : "level " + notifiedLevel())
				+ ", last activity " + last.getClass().getSimpleName() + (last.isFinishing() ? " finished" : " running");
	}
}
