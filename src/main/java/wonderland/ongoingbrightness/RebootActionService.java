/*
 * Posts an ongoing brightness notification when the service is started, but only if the stored
 * "isOn" preference equals 1. onStart first copies the notification id and mode strings from the
 * application object into fields, and then showNotification reads them, so that order must hold.
 * On Honeycomb and later, the notification is a custom bar whose buttons send broadcasts to
 * OngoingBrightnessBroadcastReceiver carrying a preset level or an up/down mode. On older versions
 * it is a plain text notification that opens the activity. The shown level comes from the system
 * brightness setting scaled to a percentage, and binding clients reach the service through
 * MyBinder.
 */
package wonderland.ongoingbrightness;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class RebootActionService extends Service
{
    // Notification Testing
    public static String BRIGHTNESS_CHANGED_MODE_SET;
    /**
     * These static copies stay null, and NOTIFICATION_ID stays zero, until onStart fills them in;
     * showNotification puts the mode strings into broadcast extras, so they must be set before it
     * runs.
     */
    public static String BRIGHTNESS_CHANGED_MODE_UP;
    public static String BRIGHTNESS_CHANGED_MODE_DOWN;
    public static int NOTIFICATION_ID;
    public Context context;
    public OngoingBrightnessApplication ongoingBrightnessApplication;
    /**
     * Last percentage read by loadCurrentBrightnessLevel; it stays -1 until a read succeeds, and a
     * failed read leaves the previous value in place.
     */
    public int currentBrightness = -1;

    // Logging
    private static final String TAG = "wonderland.ongoingbrightness.RebootActionService.debug";

    private MyBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        // The same binder instance is handed to every client that binds.
        return mBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        // showNotification builds all its intents from this field, so it has to be assigned before
        // that method is called.
        context = this;
        ongoingBrightnessApplication = (OngoingBrightnessApplication) context.getApplicationContext();
        // Every post uses this one id, so calling showNotification again replaces the existing
        // notification rather than adding a second one.
        NOTIFICATION_ID = ongoingBrightnessApplication.SHORTCUT_BAR_NOTIFICATION_ID;
        BRIGHTNESS_CHANGED_MODE_SET = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_SET;
        BRIGHTNESS_CHANGED_MODE_UP = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_UP;
        BRIGHTNESS_CHANGED_MODE_DOWN = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_DOWN;

        // Check if setting is on
        SharedPreferences settings = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
        // A missing key yields -1, so the notification appears only when 1 was explicitly stored;
        // any other value posts nothing and leaves an already shown notification alone.
        if (settings.getInt("isOn", -1) == 1)
        {
            showNotification();
        }


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /*
    * Notification
    * */
    public void showNotification()
    {

        // Check API Level
        if (checkApiLevel())
        {
            // Get notification manager
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Create notification builder
            NotificationCompat.Builder builder =new NotificationCompat.Builder(getApplicationContext());

            // Create intent
            Intent notifyIntent = new Intent(context, OngoingBrightnessActivity.class);

            // Notification flag
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Wrap the intent by a PendingIntent to be sent by the Notification
            PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

            // Build Brightness 1% reciever intent
            Intent brightness1Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightness1Intent.setAction("wonderland.brightness_changed");

            // The level is a percentage from 1 to 100, on the same scale that
            // loadCurrentBrightnessLevel displays, not the raw 0 to 255 setting value.
            brightness1Intent.putExtra("BrightnessLevel", 1);
            // All seven broadcast intents share one action and component and differ only in
            // extras, which PendingIntent matching ignores. The distinct request codes 10 through
            // 70 keep them apart; with a shared code, FLAG_UPDATE_CURRENT would overwrite the
            // extras and every button would send the last intent built.
            brightness1Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);

            // Build Brightness 1% Pending Intent
            PendingIntent brightness1PendingIntent = PendingIntent.getBroadcast(context, 10,
                    brightness1Intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Build Brightness 25% reciever intent
            Intent brightness25Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightness25Intent.setAction("wonderland.brightness_changed");

            brightness25Intent.putExtra("BrightnessLevel", 25);
            brightness25Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);

            // Build Brightness 25% Pending Intent
            PendingIntent brightness25PendingIntent = PendingIntent.getBroadcast(context, 20,
                    brightness25Intent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Build Brightness 50% reciever intent
            Intent brightness50Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightness50Intent.setAction("wonderland.brightness_changed");

            brightness50Intent.putExtra("BrightnessLevel", 50);
            brightness50Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);

            // Build Brightness 50% Pending Intent
            PendingIntent brightness50PendingIntent = PendingIntent.getBroadcast(context, 30,
                    brightness50Intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Build Brightness 75% reciever intent
            Intent brightness75Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightness75Intent.setAction("wonderland.brightness_changed");

            brightness75Intent.putExtra("BrightnessLevel", 75);
            brightness75Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);

            // Build Brightness 75% Pending Intent
            PendingIntent brightness75PendingIntent = PendingIntent.getBroadcast(context, 40,
                    brightness75Intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Build Brightness 100% reciever intent
            Intent brightness100Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightness100Intent.setAction("wonderland.brightness_changed");

            brightness100Intent.putExtra("BrightnessLevel", 100);
            brightness100Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);

            // Build Brightness 100% Pending Intent
            PendingIntent brightness100PendingIntent = PendingIntent.getBroadcast(context, 50,
                    brightness100Intent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Build Brightness Up reciever intent
            Intent brightnessUpIntent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightnessUpIntent.setAction("wonderland.brightness_changed");

            // Up and Down intents carry only Mode, with no BrightnessLevel extra.
            brightnessUpIntent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_UP);

            // Build Brightness Up Pending Intent
            PendingIntent brightnessUpPendingIntent = PendingIntent.getBroadcast(context, 60,
                    brightnessUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Build Brightness Down reciever intent
            Intent brightnessDownIntent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
            brightnessDownIntent.setAction("wonderland.brightness_changed");

            brightnessDownIntent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_DOWN);

            // Build Brightness Down Pending Intent
            PendingIntent brightnessDownPendingIntent = PendingIntent.getBroadcast(context, 70,
                    brightnessDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // View
            RemoteViews contentView = new RemoteViews(
                    getPackageName(), R.layout.brightness_bar_view);

            // The int is concatenated as is, so a missing setting shows "-1", and a raw value of
            // 128 shows "50".
            contentView.setTextViewText(R.id.tvBrightnessLevel, "" + loadCurrentBrightnessLevel());

            // Each button id is bound to its own PendingIntent, so the mapping between button and
            // level is fixed here.
            contentView.setOnClickPendingIntent(R.id.btnBrightness1, brightness1PendingIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness25, brightness25PendingIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness50, brightness50PendingIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness75, brightness75PendingIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness100, brightness100PendingIntent);

            contentView.setOnClickPendingIntent(R.id.btnBrightnessUp, brightnessUpPendingIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightnessDown, brightnessDownPendingIntent);

            // Define the notification's message and PendingIntent.
            builder.setContentTitle("Title")
                    .setContentText("Text")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setOngoing(true)
                    .setWhen(0)
                    .setContent(contentView)
                    .setContentIntent(appIntent);

            // Get the notification
            Notification notification = builder.build();


            notification.contentView = contentView;

            // Sends the notification.
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        else // API < 11
        {
            // Get system notification service
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Create intent
            Intent notifyIntent = new Intent(context, OngoingBrightnessActivity.class);

            // Notification flag
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Wrap the intent by a PendingIntent to be sent by the Notification
            PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Create object for notification
            Notification notification = new Notification();

            // Setup the notification
            notification.icon = R.drawable.ic_launcher;
            // In this branch the Notification object only holds the icon and time that the builder
            // below reads back; it is never posted itself.
            notification.when = 0;
            // This flag is not copied into the built notification; setOngoing(true) in the builder
            // is what makes the posted one ongoing.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            // Pre-Honeycomb notifications get no buttons. The title shows the current percentage,
            // and tapping the notification opens the activity through appIntent.
            Notification n = new NotificationCompat.Builder(context)
                    .setSmallIcon(notification.icon).setWhen(notification.when).setOngoing(true)
                    .setContentTitle(getString(R.string.brightness_level) + " " + loadCurrentBrightnessLevel())
                    .setContentText(getString(R.string.press_here_to_adjust))
                    .setContentIntent(appIntent)
                    .build();

            // Sends the notification
            notificationManager.notify(NOTIFICATION_ID, n);
        }

    }

    public boolean checkApiLevel()
    {
        // HONEYCOMB is API 11, so API 11 and above take the RemoteViews branch of
        // showNotification.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Converts SCREEN_BRIGHTNESS, which ranges from 0 to 255, into a rounded percentage. For
     * example, 128 gives 128 / 255 * 100 = 50.196, which rounds to 50; 255 gives 100, and 0 gives
     * 0. If the setting is missing, it prints the stack trace and returns -1.
     */
    public int loadCurrentBrightnessLevel()
    {
        // This local shadows the field, and the return reads the local, so a failed read returns
        // -1 even when the field still holds an earlier value.
        int currentBrightness;

        // Get current brightness level, -1 if unavailable
        try
        {
            // Dividing by 255f forces float arithmetic; integer division would give 0 for every
            // value below 255.
            this.currentBrightness =
                    Math.round(Settings.System.getInt(
                            getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS)
                            / 255f * 100f);
            // On success the field and the returned value hold the same percentage.
            currentBrightness = this.currentBrightness;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            currentBrightness = -1;
        }

        return currentBrightness;
    }

    public class MyBinder extends Binder
    {
        /**
         * Package-private, so only code in this package can get the running service instance from
         * the binder after binding.
         */
        RebootActionService getService()
        {
            return RebootActionService.this;
        }
    }
}
