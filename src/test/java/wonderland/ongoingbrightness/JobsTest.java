/*
 * Drives each user-facing job through the entry Android would use: opening the screen, tapping its
 * views, tapping notification buttons, sending BOOT_COMPLETED, or starting the service by its
 * action. Every test seeds SCREEN_BRIGHTNESS first. The expected levels follow from that value as
 * a percent of 255, rounded when read and truncated when written.
 */
package wonderland.ongoingbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of the app, each started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTestBase {

	@Test
	public void openShowsLevelAsksForTheGrantAnAdAndTheEula() {
		// 127 of 255 is 49.8%, which the label shows as 50 and the seek bar as progress 49, one
		// below the level.
		seed(127);
		// With writing settings denied, opening must send the user to the grant screen for this
		// package and toast the request.
		denyWriteSettings();
		OngoingBrightnessActivity activity = open();
		assertEquals("50", label(activity));
		assertEquals(49, seekBar(activity).getProgress());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbShowToolBar)).isChecked());
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
		assertEquals("package:wonderland.ongoingbrightness", asked.getDataString());
		assertEquals(app.getString(R.string.please_allow_the_permission), ShadowToast.getTextOfLatestToast());
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void seekBarOpensAtLevelMinusOneAndAnUnmovedReleaseKeepsTheLevel() throws Exception {
		seed(127);
		OngoingBrightnessActivity activity = open();
		// Releasing at the opening progress writes 49+1=50%, which is 127.5 truncated to 127, so
		// the seeded value comes back unchanged.
		seek(activity, seekBar(activity).getProgress());
		assertEquals(127, brightness());
	}

	@Test
	public void eulaAcceptedIsNotShownAgain() {
		seed(127);
		open();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_name), shadowOf(eula).getTitle());
		assertEquals(app.getString(R.string.eula), shadowOf(eula).getMessage());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(eula.isShowing());
		// Reopening shows no new dialog, so the latest dialog is still the accepted one.
		open();
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void presetSetsSystemWindowLabelSeekBarAndNotification() throws Exception {
		seed(127);
		storeIsOn(1);
		OngoingBrightnessActivity activity = open();
		activity.findViewById(R.id.btnBrightness40).performClick();
		// 40% of 255 is exactly 102. The window gets 0.4 and the seek bar 39.
		assertEquals(102, brightness());
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals("40", label(activity));
		assertEquals(39, seekBar(activity).getProgress());
		assertEquals("40", notifiedLevel());
	}

	@Test
	public void stepsOfFiveClampAt100And1() throws Exception {
		// 249 reads as 97.6%, shown as 98. Up adds 5 and clamps at 100, which is written as 255.
		seed(249);
		OngoingBrightnessActivity activity = open();
		assertEquals("98", label(activity));
		activity.findViewById(R.id.btnBrightnessUp).performClick();
		assertEquals(255, brightness());
		// Reseeding under the open screen shows that the buttons read the setting again. 7 is
		// 2.7%, rounded to 3, and down clamps 3-5 to 1, written as 1% of 255 truncated to 2.
		seed(7);
		activity.findViewById(R.id.btnBrightnessDown).performClick();
		assertEquals("1", label(activity));
		assertEquals(2, brightness());
	}

	@Test
	public void seekBarLabelFollowsTheDragAndTheReleaseWrites() throws Exception {
		seed(127);
		OngoingBrightnessActivity activity = open();
		// setProgress alone only updates the label. The setting stays at 127 until the touch is
		// released.
		seekBar(activity).setProgress(69);
		assertEquals("70", label(activity));
		assertEquals(127, brightness());
		seek(activity, 69);
		// Level 70 gives 178.5, truncated to 178.
		assertEquals(178, brightness());
		assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	@Test
	public void checkboxAndRowToggleTheOngoingNotification() {
		seed(127);
		OngoingBrightnessActivity activity = open();
		CheckBox checkBox = (CheckBox) activity.findViewById(R.id.cbShowToolBar);
		checkBox.performClick();
		Notification notification = notification();
		assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(R.layout.brightness_bar_view, notification.contentView.getLayoutId());
		assertEquals("50", notifiedLevel());
		assertEquals(1, isOn());
		// The row toggles the same state as the checkbox: it cancels or reposts the notification
		// and keeps the box and the isOn flag in step.
		activity.findViewById(R.id.relativeLayout2).performClick();
		assertNull(notification());
		assertEquals(0, isOn());
		assertFalse(checkBox.isChecked());
		activity.findViewById(R.id.relativeLayout2).performClick();
		assertTrue(checkBox.isChecked());
		assertEquals(1, isOn());
		checkBox.performClick();
		assertNull(notification());
		assertEquals(0, isOn());
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is pinned to 10 for one click, so the notification built at that level must
		// carry the title text and a content intent. The value is restored in finally so that
		// later tests see the real one.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try { checkBox.performClick(); } finally { ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk); }
		assertEquals(app.getString(R.string.brightness_level) + " 50", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNotNull(notification().contentIntent);
	}

	@Test
	public void notificationButtonSetsTheLevelRepostsAndFinishes() throws Exception {
		seed(127);
		storeIsOn(1);
		open();
		// 25% of 255 is 63.75, written as 63. The window brightness is applied on the
		// DummyActivity the tap started, which then finishes.
		DummyActivity dummy = tapNotification(R.id.btnBrightness25);
		assertEquals(63, brightness());
		assertEquals(0.25f, dummy.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals("25", notifiedLevel());
		assertTrue(dummy.isFinishing());
		// The notification body must open the main screen.
		notification().contentIntent.send();
		idle();
		assertEquals(OngoingBrightnessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootRepostsTheNotificationWhenOn() {
		seed(127);
		storeIsOn(1);
		boot();
		assertEquals("50", notifiedLevel());
	}

	@Test
	public void serviceWritesTheGivenValueAndBothServicesBind() throws Exception {
		// The service is found by its action and takes the raw 0..255 value from the extra, not a
		// percent.
		Intent intent = new Intent("wonderland.brightness_changed").setPackage(app.getPackageName()).putExtra("BrightnessLevel", 200);
		ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
		assertEquals(OngoingBrightnessService.class.getName(), resolved.serviceInfo.name);
		OngoingBrightnessService service = Robolectric.buildService(OngoingBrightnessService.class, intent).create().startCommand(0, 1).get();
		assertEquals(200, brightness());
		// An intent without the extra and a null intent both leave the written value alone.
		service.onStartCommand(new Intent(), 0, 2);
		service.onStartCommand(null, 0, 3);
		assertEquals(200, brightness());
		// Each binder hands back the very service that created it.
		assertSame(service, ((OngoingBrightnessService.MyBinder) service.onBind(intent)).getService());
		RebootActionService reboot = Robolectric.buildService(RebootActionService.class).create().get();
		assertSame(reboot, ((RebootActionService.MyBinder) reboot.onBind(new Intent())).getService());
	}
}
