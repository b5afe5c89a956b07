/*
 * Pins each rule on both the screen path and the notification path: percent conversion, step
 * clamping, the value used for a missing setting, the isOn gate and the declined EULA.
 */
package wonderland.ongoingbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules that the jobs rest on, in each class that keeps its own copy of them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

	@Test
	public void percentIsTruncatedTo255AndReadBackRounded() throws Exception {
		seed(0);
		OngoingBrightnessActivity activity = open();
		// Progress 49 is level 50, and 50% of 255 is 127.5, written as 127. Read back, 127 is
		// 49.8%, shown as 50.
		seek(activity, 49);
		assertEquals(127, brightness());
		assertEquals("50", label(activity));
		storeIsOn(1);
		seed(0);
		boot();
		// The notification button repeats the same conversion, starting from a zeroed setting.
		tapNotification(R.id.btnBrightness50);
		assertEquals(127, brightness());
	}

	@Test
	public void notificationStepsClampAt100And1AndUpFrom1GoesTo5() throws Exception {
		seed(127);
		storeIsOn(1);
		boot();
		seed(249);
		tapNotification(R.id.btnBrightnessUp);
		assertEquals(255, brightness());
		assertEquals("100", notifiedLevel());
		seed(7);
		tapNotification(R.id.btnBrightnessDown);
		assertEquals(2, brightness());
		// From level 1 (2 of 255) the up step lands on 5, not 6. 5% of 255 is 12.75, written as
		// 12.
		tapNotification(R.id.btnBrightnessUp);
		assertEquals(12, brightness());
		assertEquals("5", notifiedLevel());
	}

	@Test
	public void missingSettingShowsMinusOneAndStepsFromIt() throws Exception {
		OngoingBrightnessActivity activity = open();
		// With no SCREEN_BRIGHTNESS the level reads as -1. Up gives -1+5=4, and down from a
		// missing setting clamps -6 to 1.
		assertEquals("-1", label(activity));
		activity.findViewById(R.id.btnBrightnessUp).performClick();
		assertEquals("4", label(activity));
		seed(null);
		activity.findViewById(R.id.btnBrightnessDown).performClick();
		assertEquals("1", label(activity));
		storeIsOn(1);
		boot();
		seed(null);
		tapNotification(R.id.btnBrightnessUp);
		assertEquals("4", notifiedLevel());
	}

	@Test
	public void isOnFlagGatesTheNotificationOnOpenAndAfterBoot() {
		seed(127);
		// isOn=0 leaves the box unchecked and boot posts nothing. isOn=1 checks the box and posts
		// the notification on open.
		storeIsOn(0);
		CheckBox checkBox = (CheckBox) open().findViewById(R.id.cbShowToolBar);
		assertFalse(checkBox.isChecked());
		boot();
		assertNull(notification());
		storeIsOn(1);
		checkBox = (CheckBox) open().findViewById(R.id.cbShowToolBar);
		assertTrue(checkBox.isChecked());
		assertNotNull(notification());
	}

	@Test
	public void declinedEulaFinishesTheScreen() {
		seed(127);
		OngoingBrightnessActivity activity = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
