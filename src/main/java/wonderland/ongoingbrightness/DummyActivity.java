/*
 * Sets the system screen brightness from the "Mode" extra on its starting intent, either to a
 * given percentage or one step of 5 up or down from the current setting. It also applies the same
 * level to its own window. On API level 11 and later it then rebuilds the ongoing notification,
 * whose buttons broadcast further brightness changes. A background thread finishes the activity
 * about 10 ms later. Brightness is handled as a percentage from 1 to 100 and converted to and from
 * the 0..255 system scale on each read and write.
 */
package wonderland.ongoingbrightness;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.RemoteViews;

public class DummyActivity extends Activity {

    /**
     * Percentage from 0 to 100 derived from the system setting, or -1 when the setting cannot be
     * read; both onCreate and refreshOngoingNotification overwrite it.
     */
    public int currentBrightness;
    public OngoingBrightnessApplication ongoingBrightnessApplication;
    /**
     * Static, so every instance shares the last ID copied from the application object; the
     * notification is posted under this ID.
     */
    public static int NOTIFICATION_ID;
    public Context context;
    /**
     * The three mode strings are copied from the application object so intent modes can be
     * compared against them.
     */
    public String BRIGHTNESS_CHANGED_MODE_SET;
    public String BRIGHTNESS_CHANGED_MODE_UP;
    public String BRIGHTNESS_CHANGED_MODE_DOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_layout);

        // get application object
        ongoingBrightnessApplication = (OngoingBrightnessApplication) this.getApplicationContext();

        // initialize global variables
        NOTIFICATION_ID = ongoingBrightnessApplication.SHORTCUT_BAR_NOTIFICATION_ID;
        BRIGHTNESS_CHANGED_MODE_SET = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_SET;
        BRIGHTNESS_CHANGED_MODE_UP = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_UP;
        BRIGHTNESS_CHANGED_MODE_DOWN = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_DOWN;
        context = this;

        String mode = (String) getIntent().getCharSequenceExtra("Mode");

        if (mode.equals(BRIGHTNESS_CHANGED_MODE_SET))
        {
            // Percentage from 1 to 100 as sent by the notification buttons; it defaults to 50 if
            // the extra is absent.
            int brightness = getIntent().getIntExtra("BrightnessLevel", 50);
            // Converts the percentage to the 0..255 system scale and truncates, e.g. 25 gives
            // (int)63.75 = 63.
            int brightnessScaled = (int)((brightness / 100.0) * 255.0);

            // actually change brightness
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessScaled);

            // Change current window brightness
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The window attribute takes a 0..1 fraction, so 25 becomes 0.25; without this the
            // change would wait for the system to apply the new setting.
            layoutParams.screenBrightness = brightness / 100.0F;
            getWindow().setAttributes(layoutParams);
        }
        else if (mode.equals(BRIGHTNESS_CHANGED_MODE_UP) || mode.equals(BRIGHTNESS_CHANGED_MODE_DOWN))
        {
            // Stays -1 if the setting is missing, so UP then yields 4 and DOWN yields -6, which
            // the clamp below raises to 1.
            currentBrightness = -1;

            // get current brightness
            try
            {
                int systemBrightness = Settings.System.getInt(
                        getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);

                // Maps 0..255 back to a percentage with rounding, e.g. 128 gives 50.196, which
                // rounds to 50, and UP then gives 55.
                currentBrightness = Math.round((systemBrightness / 255.0f) * 100.0f);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // calculate up or down according to current brightness
            int brightness;
            // From the minimum of 1, UP goes to 5 rather than 6, which keeps the steps on
            // multiples of 5.
            if (currentBrightness == 1 && mode.equals(BRIGHTNESS_CHANGED_MODE_UP))
            {
                brightness = 5;
            }
            else if (mode.equals(BRIGHTNESS_CHANGED_MODE_UP))
            {
                brightness = currentBrightness + 5;
            }
            else
            {
                brightness = currentBrightness - 5;
            }

            // clamp brightness to the range 1..100
            if (brightness > 100)
            {
                brightness = 100;
            }
            else if (brightness < 1)
            {
                brightness = 1;
            }

            // Same conversion as in the SET branch, e.g. 55 gives (int)140.25 = 140, which reads
            // back as 55 after rounding.
            int brightnessScaled = (int)((brightness / 100.0) * 255.0);

            // actually change brightness
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessScaled);

            // Change current window brightness
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = brightness / 100.0F;
            getWindow().setAttributes(layoutParams);
        }

        // if running on API level 11 or later, update notification manually
        if (checkApiLevel())
        {
            // The notification is rebuilt after the new setting is written, so it shows the value
            // just stored.
            refreshOngoingNotification();
        }

        // The activity stays alive only long enough for the window brightness to apply, then
        // closes itself.
        newThreadSleep(10);
    }

    /**
     * Sleeps off the main thread so onCreate can return, then calls finish from that thread; an
     * interrupt just ends the wait early.
     */
    private void newThreadSleep(final long time)
    {
        Thread trd = new Thread()
        {
          public void run()
          {
              try {
                  sleep(time);
              } catch (InterruptedException e) {
                  // ignored
              }

              // finish...
              finish();
          }
        };

        trd.start();
    }

    private void refreshOngoingNotification()
    {
        // Reads the setting back and applies the same rounding and -1 fallback as onCreate, so the
        // text shows the stored level.
        currentBrightness = -1;
        try
        {
            int systemBrightness = Settings.System.getInt(
                    getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);

            currentBrightness = Math.round((systemBrightness / 255.0f) * 100.0f);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // update notification manually for API level 11 and later
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
        Intent notifyIntent = new Intent(context, OngoingBrightnessActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification body opens OngoingBrightnessActivity in a new task.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

        Intent brightness1 = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightness1.setAction("wonderland.brightness_changed");
        brightness1.putExtra("BrightnessLevel",1);
        brightness1.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
        // Each button gets its own request code (10 to 70). The intents differ only in extras, so
        // with FLAG_UPDATE_CURRENT a shared code would make all buttons one PendingIntent carrying
        // the last extras.
        PendingIntent piBrightness1 = PendingIntent.getBroadcast(context, 10, brightness1, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightness25 = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightness25.setAction("wonderland.brightness_changed");
        brightness25.putExtra("BrightnessLevel",25);
        brightness25.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
        PendingIntent piBrightness25 = PendingIntent.getBroadcast(context, 20, brightness25, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightness50 = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightness50.setAction("wonderland.brightness_changed");
        brightness50.putExtra("BrightnessLevel",50);
        brightness50.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
        PendingIntent piBrightness50 = PendingIntent.getBroadcast(context, 30, brightness50, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightness75 = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightness75.setAction("wonderland.brightness_changed");
        brightness75.putExtra("BrightnessLevel",75);
        brightness75.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
        PendingIntent piBrightness75 = PendingIntent.getBroadcast(context, 40, brightness75, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightness100 = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightness100.setAction("wonderland.brightness_changed");
        brightness100.putExtra("BrightnessLevel",100);
        brightness100.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
        PendingIntent piBrightness100 = PendingIntent.getBroadcast(context, 50, brightness100, PendingIntent.FLAG_UPDATE_CURRENT);

        // The UP and DOWN intents carry no BrightnessLevel; the receiving activity computes the
        // new level from the current setting.
        Intent brightnessUp = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightnessUp.setAction("wonderland.brightness_changed");
        brightnessUp.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_UP);
        PendingIntent piBrightnessUp = PendingIntent.getBroadcast(context, 60, brightnessUp, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent brightnessDown = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
        brightnessDown.setAction("wonderland.brightness_changed");
        brightnessDown.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_DOWN);
        PendingIntent piBrightnessDown = PendingIntent.getBroadcast(context, 70, brightnessDown, PendingIntent.FLAG_UPDATE_CURRENT);

        // get rView object
        RemoteViews rView = new RemoteViews(getPackageName() , R.layout.brightness_bar_view);

        // update brightness level
        rView.setTextViewText(R.id.tvBrightnessLevel, currentBrightness + "");

        // set buttons
        rView.setOnClickPendingIntent(R.id.btnBrightness1, piBrightness1);
        rView.setOnClickPendingIntent(R.id.btnBrightness25, piBrightness25);
        rView.setOnClickPendingIntent(R.id.btnBrightness50, piBrightness50);
        rView.setOnClickPendingIntent(R.id.btnBrightness75, piBrightness75);
        rView.setOnClickPendingIntent(R.id.btnBrightness100, piBrightness100);
        rView.setOnClickPendingIntent(R.id.btnBrightnessUp, piBrightnessUp);
        rView.setOnClickPendingIntent(R.id.btnBrightnessDown, piBrightnessDown);

        // setOngoing keeps the notification from being swiped away, and setWhen(0) gives it a
        // fixed timestamp.
        b.setContentTitle("Title").setContentText("Text").setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
                .setWhen(0).setContent(rView).setContentIntent(appIntent);
        Notification notification = b.build();
        // The RemoteViews are also assigned directly to contentView so the custom layout is what
        // gets shown.
        notification.contentView = rView;
        // Reusing the same ID replaces the existing notification instead of adding a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Only on API 11 (Honeycomb) and later does onCreate rebuild the notification itself.
     */
    public boolean checkApiLevel()
    {
        // API level 11 (Honeycomb) or later
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
