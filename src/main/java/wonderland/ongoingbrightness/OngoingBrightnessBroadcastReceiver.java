/*
 * Relays the notification buttons' brightness_changed broadcasts, with their Mode and
 * BrightnessLevel extras, to DummyActivity in a new task, and starts RebootActionService when the
 * boot-completed broadcast arrives.
 */
package wonderland.ongoingbrightness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OngoingBrightnessBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)  {

        if(intent.getAction().equals("wonderland.brightness_changed"))
        {
    			Intent di = new Intent(context, DummyActivity.class);
    			di.putExtra("Mode", intent.getCharSequenceExtra("Mode"));
    			// Up and Down broadcasts carry no level, so -1 is forwarded for them.
    			di.putExtra("BrightnessLevel", intent.getIntExtra("BrightnessLevel", -1));
    			di.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(di);
        }
        else
        {
            if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
            {         		
    			Intent i = new Intent(context, RebootActionService.class);
    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startService(i);
            }
        }

	}
}
