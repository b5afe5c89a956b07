/*
 * A service that can be both started and bound: when started with the brightness_changed action it
 * writes the BrightnessLevel extra directly as the raw SCREEN_BRIGHTNESS setting, then stops
 * itself for that start id. Binding returns a MyBinder whose getService hands back this running
 * instance.
 */
package wonderland.ongoingbrightness;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class OngoingBrightnessService extends Service {
	
	private static final String TAG = "wonderland.ongoingbrightness.OngoingBrightnessService";
	private MyBinder mBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent){
		Log.e(TAG, "start IBinder~~~");		
		return mBinder;
	}
	
	
    @Override
    public void onCreate() {     
    	Log.e(TAG,"start onCreate~~~");
        super.onCreate();
    }

	@Override
    public void onStart(Intent intent, int startId) {
		Log.e(TAG,"start onStart~~~");
        super.onStart(intent, startId);
   
        if(intent != null && "wonderland.brightness_changed".equals(intent.getAction()))
        {
    		// The value is written unscaled, so it is in the setting's 0–255 range and not the
    		// 1–100 percent used by the activity; -2 is used when the extra is absent.
    		int brightnessLevel = intent.getIntExtra("BrightnessLevel", -2);   		
        	Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessLevel);
        }
        
        // stopSelf(startId) stops the service only if no later start has arrived, so overlapping
        // starts are not cut short.
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {    
        Log.e(TAG,"start onDestroy~~~");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG,"start onUnbind~~~");
        return super.onUnbind(intent);
    }
    
    public class MyBinder extends Binder{
    	OngoingBrightnessService getService() {
            return OngoingBrightnessService.this;
        }
    }  
}
