/*
 * Opens ClockActivity for every broadcast this receiver gets, whatever the intent holds.
 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
 */
package www.beiniu.com.rookie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import www.beiniu.com.rookie.activities.ClockActivity;

/**
 * 下单提醒：the daily alarm set in Mine opens the clock screen.
 */
public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent clock = new Intent(context, ClockActivity.class);
        clock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(clock);
    }
}
