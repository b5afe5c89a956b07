/*
 * Shows the system screen brightness as a 1–100 percent value and changes it from a seek bar, six
 * preset buttons and two 5-step buttons, each writing a 0–255 value to
 * Settings.System.SCREEN_BRIGHTNESS and setting this window's screenBrightness. After each change
 * the level is read back from the setting and shown in the label, the seek bar and, when enabled,
 * an ongoing notification whose buttons broadcast to OngoingBrightnessBroadcastReceiver. Whether
 * that notification is on is kept as the int "isOn" in the "SharePreferencesTesting" preferences,
 * written by the checkbox and row listeners and read by isNotificationOn. onCreate must copy the
 * notification id and Mode strings into the static fields before showNotification runs.
 */
package wonderland.ongoingbrightness;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class OngoingBrightnessActivity extends Activity {

	public static final String APPLICATION_NAME = "OngoingBrightness";
	/**
	 * The three Mode strings are filled from the application's constants in onCreate and stay null
	 * until then; showNotification puts them into its broadcasts.
	 */
	public static String BRIGHTNESS_CHANGED_MODE_SET;
	public static String BRIGHTNESS_CHANGED_MODE_UP;
	public static String BRIGHTNESS_CHANGED_MODE_DOWN;

	public Context context;
	/**
	 * One id is used both to post and to cancel the notification, so posting again replaces the
	 * existing one instead of adding a second.
	 */
	public static int NOTIFICATION_ID;

	public OngoingBrightnessApplication ongoingBrightnessApplication;
	public static final String LICENSE_KEY_STRING = "licenseKey";
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private Handler handler;
	private LicenseCheckerCallback licenseCheckerCallback;
	private LicenseChecker licenseChecker;
	private boolean isJustReg = false;
	
	public CheckBox cbShowToolBar;
	public SeekBar sbBrightness;
	public TextView tvBrightness;
	public RelativeLayout relativeLayout2;
	public Button btnBrightness1, btnBrightness20, btnBrightness40, btnBrightness60, btnBrightness80, btnBrightness100, btnBrightnessUp, btnBrightnessDown;
	public ImageView ivIcon;
	public Boolean isShowAds = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ongoing_brightness);

		context = this;
		ongoingBrightnessApplication = (OngoingBrightnessApplication) context.getApplicationContext();
		// These static copies are set on every onCreate before any listener or
		// refreshBrightnessString can call showNotification.
		NOTIFICATION_ID = ongoingBrightnessApplication.SHORTCUT_BAR_NOTIFICATION_ID;
		BRIGHTNESS_CHANGED_MODE_SET = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_SET;
		BRIGHTNESS_CHANGED_MODE_UP = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_UP;
		BRIGHTNESS_CHANGED_MODE_DOWN = ongoingBrightnessApplication.BRIGHTNESS_CHANGED_MODE_DOWN;
		
		// Ask for the write-settings permission on API 23+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Without this permission the Settings.System writes below throw and their catch
			// blocks swallow the error, so the activity opens the system permission page for this
			// package and goes on with setup.
			boolean isHasWriteSettingsPermission = Settings.System.canWrite(this);

			if (!isHasWriteSettingsPermission) {
				Intent intent = new Intent();

				intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

				Uri uri = Uri.fromParts("package", getPackageName(), null);

				intent.setData(uri);

				context.startActivity(intent);

				Toast.makeText(this, getString(R.string.please_allow_the_permission), Toast.LENGTH_LONG).show();
			}
		}
				
		cbShowToolBar = (CheckBox) findViewById(R.id.cbShowToolBar);
		sbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
		tvBrightness = (TextView) findViewById(R.id.tvBrightness);
		btnBrightness1 = (Button) findViewById(R.id.btnBrightness1);
		btnBrightness20 = (Button) findViewById(R.id.btnBrightness20);
		btnBrightness40 = (Button) findViewById(R.id.btnBrightness40);
		btnBrightness60 = (Button) findViewById(R.id.btnBrightness60);
		btnBrightness80 = (Button) findViewById(R.id.btnBrightness80);
		btnBrightness100 = (Button) findViewById(R.id.btnBrightness100);
		btnBrightnessUp = (Button) findViewById(R.id.btnBrightnessUp);
		btnBrightnessDown = (Button) findViewById(R.id.btnBrightnessDown);
		// Shows the saved flag; a flag that was never saved reads as off.
		cbShowToolBar.setChecked(isNotificationOn());
		handler = new Handler();
						
		// Must run after the views are looked up, since it writes to tvBrightness and
		// sbBrightness; it also re-posts the notification so its level text is current.
		refreshBrightnessString();
		btnBrightness1.setOnClickListener(brightnessChangeListener);
		btnBrightness20.setOnClickListener(brightnessChangeListener);
		btnBrightness40.setOnClickListener(brightnessChangeListener);
		btnBrightness60.setOnClickListener(brightnessChangeListener);
		btnBrightness80.setOnClickListener(brightnessChangeListener);
		btnBrightness100.setOnClickListener(brightnessChangeListener);
		btnBrightnessUp.setOnClickListener(brightnessChangeListener);
		btnBrightnessDown.setOnClickListener(brightnessChangeListener);
		
		sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// Secondary progress marks the last committed value, because the setting is
				// written only when the drag ends and not on each progress change.
				sbBrightness.setSecondaryProgress(seekBar.getProgress());
				// Progress is offset by one so progress 0 means 1 percent and never 0; for example
				// progress 49 gives 50 percent, scaled to (int)(0.5 * 255) = 127.
				int newBrightness = sbBrightness.getProgress() + 1;
				int brightnessScaled = (int) (newBrightness / 100.0 * 255.0);
				
				try
				{
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessScaled);
				} 
				catch (Exception e)
				{
					e.toString();
				}	
					
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				// The window value is a 0–1 fraction (50 becomes 0.5) and applies to this window
				// at once, whether or not the system write succeeded.
				layoutpars.screenBrightness = newBrightness / (float) 100;
				getWindow().setAttributes(layoutpars);											
				// Reads the level back from the setting, for example 127 gives round(127 / 255 *
				// 100) = 50, so the label shows what was stored.
				int currentProgress = loadCurrentBrightnessLevel();
				tvBrightness.setText("" + currentProgress);
				
				if(isNotificationOn()) { showNotification(); }
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging only the label follows the thumb, using the same +1 offset.
				tvBrightness.setText("" + (progress + 1));
			}
		});
		
		cbShowToolBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// isChecked() already holds the new state when onClick fires, so checked means the
				// user has just turned the notification on.
				if(((CheckBox) v).isChecked())
				{
					showNotification();
					
	                SharedPreferences sp = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
	                SharedPreferences.Editor spEditor = sp.edit();
	                spEditor.putInt("isOn", 1);
	                spEditor.commit();
				}
				else
				{
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			        nm.cancel(NOTIFICATION_ID);
			        
			        SharedPreferences sp = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
	                SharedPreferences.Editor spEditor = sp.edit();
	                spEditor.putInt("isOn", 0);
	                spEditor.commit();
				}
			}
		});
				
		// Tapping the row toggles the notification and the checkbox
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row inverts the checkbox's current state and then sets the checkbox itself,
				// keeping the checkbox, the saved flag and the notification in step.
				if(cbShowToolBar.isChecked())
				{
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			        nm.cancel(NOTIFICATION_ID);
			        
			        SharedPreferences sp = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
	                SharedPreferences.Editor spEditor = sp.edit();
	                spEditor.putInt("isOn", 0);
	                spEditor.commit();
	                
	                cbShowToolBar.setChecked(false);
				}
				else
				{
					showNotification();
					
	                SharedPreferences sp = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
	                SharedPreferences.Editor spEditor = sp.edit();
	                spEditor.putInt("isOn", 1);
	                spEditor.commit();
	                
	                cbShowToolBar.setChecked(true);
				}
			}
		});
		
        if(isShowAds)
        {
        	AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
        }
	
		new Eula(this, getString(R.string.app_name),getString(R.string.eula)).show();
	}
		
	public View.OnClickListener brightnessChangeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Buttons are matched by view id; a view that matches none leaves newBrightness at the
			// current level, which is then written back unchanged.
			int currentProgress = loadCurrentBrightnessLevel();
			int newBrightness = currentProgress;
			
			if(btnBrightness1.getId() == v.getId() )
			{
				newBrightness = 1;
			}
			else if(btnBrightness20.getId() == v.getId() )
			{
				newBrightness = 20;
			}
			else if(btnBrightness40.getId() == v.getId() )
			{
				newBrightness = 40;
			}
			else if(btnBrightness60.getId() == v.getId() )
			{
				newBrightness = 60;
			}
			else if(btnBrightness80.getId() == v.getId() )
			{
				newBrightness = 80;
			}
			else if(btnBrightness100.getId() == v.getId() )
			{
				newBrightness = 100;
			}
			else if(btnBrightnessUp.getId() == v.getId() )
			{
				// Steps of 5 are clamped to 1–100: 97 becomes 102 and then 100, and on the way
				// down 3 becomes -2 and then 1.
				newBrightness = currentProgress + 5;
				if(newBrightness > 100) newBrightness = 100;
			}
			else if(btnBrightnessDown.getId() == v.getId() )
			{
				newBrightness = currentProgress - 5;
				if(newBrightness < 1) newBrightness = 1;
			}
			
				// Same percent-to-0–255 scaling as the seek bar: 20 gives (int)51.0 = 51, and 1
				// gives (int)2.55 = 2.
				int brightnessScaled = (int )( newBrightness / 100.0 * 255.0);
				
				try
				{
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessScaled);
				} 
				catch (Exception e)
				{
					e.toString();
				}	
					
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				layoutpars.screenBrightness = newBrightness / (float) 100;
				getWindow().setAttributes(layoutpars);
				
				// Reading back turns 2 into round(0.78) = 1 for the 1 percent button, so the label
				// and the seek bar (progress = level - 1) match the stored value.
				int systemCurrentProgress = loadCurrentBrightnessLevel();
				tvBrightness.setText("" + systemCurrentProgress);
				sbBrightness.setProgress(systemCurrentProgress - 1);
				sbBrightness.setSecondaryProgress(systemCurrentProgress - 1);
				if(isNotificationOn()) { showNotification(); }
		}
	};
	
	/**
	 * Holds the last successful read; a failed read returns -1 without assigning it, so the field
	 * keeps its old value.
	 */
	public int currentBrightness = -1;
	
	public int loadCurrentBrightnessLevel()
	{
		try 
		{
			// Converts 0–255 to a percent with rounding: 255 gives 100, 127 gives 50, and 0 gives
			// 0.
			currentBrightness = Math.round( (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f) * 100 );
		} 
		catch (Settings.SettingNotFoundException e) 
		{
			e.printStackTrace();
			// -1 marks a missing setting; callers display it unchanged and set the seek bar to -2.
			return -1;
		}
		
		return currentBrightness;
	}
	
	public void refreshBrightnessString()
	{		
		int currentBrightness = loadCurrentBrightnessLevel();
		tvBrightness.setText("" + currentBrightness);
		sbBrightness.setProgress(currentBrightness - 1);
		sbBrightness.setSecondaryProgress(currentBrightness - 1);
		if(isNotificationOn()) { showNotification(); }
	}
	
    private boolean isNotificationOn() 
    {
    	SharedPreferences sp = getSharedPreferences("SharePreferencesTesting", Context.MODE_PRIVATE);
        // -1 is the default when the flag was never saved; only an explicit 1 means on.
        int savedData = sp.getInt("isOn", -1);

        if(savedData == 1){  return true; } 
        else{ return false; }
        
    }
   
	/**
	 * Builds the notification and posts it under NOTIFICATION_ID, replacing any earlier one; it is
	 * called after every brightness change while the flag is on, so the level it shows stays
	 * current.
	 */
	public void showNotification()
	{	
		// if api level >= 11
		if( checkApiLevel())
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);					
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
			// api level >= 11
		 	Intent notifyIntent = new Intent(context, OngoingBrightnessActivity.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the body of the notification opens this activity in a new task.
			PendingIntent pendingAppIntent = PendingIntent.getActivity( context, 0, notifyIntent, 0);			
			Intent brightness1Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightness1Intent.setAction("wonderland.brightness_changed");
			brightness1Intent.putExtra("BrightnessLevel", 1);
			brightness1Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
			// Each button gets its own request code (10 through 70) because PendingIntents that
			// differ only in extras count as the same one; with FLAG_UPDATE_CURRENT a shared code
			// would make every button carry the last extras written.
			PendingIntent pendingBrightness1Intent = PendingIntent.getBroadcast(context, 10, brightness1Intent, PendingIntent.FLAG_UPDATE_CURRENT);			
			
			Intent brightness25Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightness25Intent.setAction("wonderland.brightness_changed");
			brightness25Intent.putExtra("BrightnessLevel", 25);
			brightness25Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
			PendingIntent pendingBrightness25Intent = PendingIntent.getBroadcast(context, 20, brightness25Intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent brightness50Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightness50Intent.setAction("wonderland.brightness_changed");
			brightness50Intent.putExtra("BrightnessLevel", 50);
			brightness50Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
			PendingIntent pendingBrightness50Intent = PendingIntent.getBroadcast(context, 30, brightness50Intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent brightness75Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightness75Intent.setAction("wonderland.brightness_changed");
			brightness75Intent.putExtra("BrightnessLevel", 75);
			brightness75Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
			PendingIntent pendingBrightness75Intent = PendingIntent.getBroadcast(context, 40, brightness75Intent, PendingIntent.FLAG_UPDATE_CURRENT);            
            			
			Intent brightness100Intent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightness100Intent.setAction("wonderland.brightness_changed");
			brightness100Intent.putExtra("BrightnessLevel", 100);
			brightness100Intent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_SET);
			PendingIntent pendingBrightness100Intent = PendingIntent.getBroadcast(context, 50, brightness100Intent, PendingIntent.FLAG_UPDATE_CURRENT);      
			
			// Up and Down carry only a Mode and no BrightnessLevel, so the receiver forwards -1
			// for the missing level.
			Intent brightnessUpIntent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightnessUpIntent.setAction("wonderland.brightness_changed");			
			brightnessUpIntent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_UP);
			PendingIntent pendingBrightnessUpIntent = PendingIntent.getBroadcast(context, 60, brightnessUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);			
			Intent brightnessDownIntent = new Intent(context, OngoingBrightnessBroadcastReceiver.class);
			brightnessDownIntent.setAction("wonderland.brightness_changed");			
			brightnessDownIntent.putExtra("Mode", BRIGHTNESS_CHANGED_MODE_DOWN);
			PendingIntent pendingBrightnessDownIntent = PendingIntent.getBroadcast(context, 70, brightnessDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Custom layout with the current level text and seven buttons tied to the broadcasts
            // above; its presets are 1, 25, 50, 75 and 100, unlike the activity's 1 through 100 in
            // steps of 20.
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.brightness_bar_view);       
         	              
            contentView.setTextViewText(R.id.tvBrightnessLevel, "" + loadCurrentBrightnessLevel());
			contentView.setOnClickPendingIntent(R.id.btnBrightness1, pendingBrightness1Intent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness25, pendingBrightness25Intent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness50, pendingBrightness50Intent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness75, pendingBrightness75Intent);
            contentView.setOnClickPendingIntent(R.id.btnBrightness100, pendingBrightness100Intent);  
            contentView.setOnClickPendingIntent(R.id.btnBrightnessUp, pendingBrightnessUpIntent);
            contentView.setOnClickPendingIntent(R.id.btnBrightnessDown, pendingBrightnessDownIntent);
            
            // setOngoing keeps the notification from being swiped away, setWhen(0) gives it a zero
            // timestamp, and setContent makes the RemoteViews its body.
            mBuilder.setContentTitle("Title")
                    .setContentText("Text")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setOngoing(true)
                    .setWhen(0)
                    .setContent(contentView)
                    .setContentIntent(pendingAppIntent);
            
            Notification mNotify = mBuilder.build();
            mNotify.contentView = contentView;
            mNotificationManager.notify(NOTIFICATION_ID, mNotify);
		}
		else
		{
			// Below API 11 no custom layout is used: the notification only shows the level in its
			// title and opens the activity when tapped.
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
			Intent notifyIntent = new Intent(context, OngoingBrightnessActivity.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);               
			PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        
	        // This Notification only holds the icon and when values that are passed to the
	        // builder; it is never posted itself.
	        Notification notification = new Notification();
	        notification.icon = R.drawable.ic_launcher;
	        notification.when = 0;
	        notification.flags = Notification.FLAG_ONGOING_EVENT;

	        
	        Notification builtNotification = 
	        		new NotificationCompat.Builder(context).setContentTitle(getString(R.string.brightness_level) + " " + loadCurrentBrightnessLevel()) 
	        												.setSmallIcon(notification.icon).setWhen(notification.when).setOngoing(true)
	        												.setContentText(getString(R.string.press_here_to_adjust))                  
	        												.setContentIntent(pendingAppIntent).build();  						  
				
	        mNotificationManager.notify(NOTIFICATION_ID, builtNotification);  
		}
	}

	public boolean checkApiLevel()
	{
		// HONEYCOMB is API 11, and this choice decides between the notification with custom
		// buttons and the plain one.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			return true;
		else
			return false;
	}
}
