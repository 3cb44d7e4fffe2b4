package www.beiniu.com.rookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.beiniu.com.rookie.ApiTestSupport.idleUntil;
import static www.beiniu.com.rookie.ApiTestSupport.nextStarted;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import www.beiniu.com.rookie.activities.AboutUsActivity;
import www.beiniu.com.rookie.activities.ClockActivity;
import www.beiniu.com.rookie.activities.FeedbackActivity;
import www.beiniu.com.rookie.activities.JieKouActivity;
import www.beiniu.com.rookie.activities.MainActivity;
import www.beiniu.com.rookie.activities.MineActivity;
import www.beiniu.com.rookie.activities.ModifyPasswordActivity;
import www.beiniu.com.rookie.activities.MyAddressActivity;
import www.beiniu.com.rookie.activities.OrderListActivity;

/**
 * Mine and its avatar, the order reminder from the time picker to the clock screen, about us and
 * the API test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startApi();
        ApiTestSupport.logIn("abc123");
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity that click
     * started.
     */
    private static String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Native graphics make Bitmap.compress write a real PNG and let decoding it yield a real
     * image, which the avatar check below relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineRowsOpenTheirScreensAndThePickedAvatarShows() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(ModifyPasswordActivity.class.getName(), opened(mine, R.id.rl_change_password));
        assertEquals(OrderListActivity.class.getName(), opened(mine, R.id.rl_mine_my_order));
        assertEquals(MyAddressActivity.class.getName(), opened(mine, R.id.rl_mine_my_address));
        assertEquals(AboutUsActivity.class.getName(), opened(mine, R.id.rl_mine_about_us));
        assertEquals(FeedbackActivity.class.getName(), opened(mine, R.id.rl_mine_feedback));

        ImageView avatar = mine.findViewById(R.id.cv_mine_icon);
        Drawable before = avatar.getDrawable();
        mine.findViewById(R.id.iv_mine_change_icon).performClick();
        // The change-icon click asks for a picture with ACTION_PICK for a result; that same intent
        // is handed back to receiveResult below so the answer matches the request.
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(mine.getCacheDir(), "photo.png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            // Writes a 20 x 20 PNG into the cache so the returned file URI points at an image that
            // can be decoded.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Uri photo = Uri.fromFile(file);
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Only identity is checked: the drawable object must have been replaced once the result
        // arrived.
        assertNotSame(before, avatar.getDrawable());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.top_left_img).performClick();
        // The back arrow in the about screen's title bar finishes it.
        assertTrue(about.isFinishing());
    }

    @Test
    public void reminderSetInMineOpensTheClockScreenDaily() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.rl_mine_order_remind).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8:30 and confirms with the positive button, which schedules the reminder and toasts
        // success.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(mine.getString(R.string.toast_remind_success), ShadowToast.getTextOfLatestToast());

        AlarmManager alarms = (AlarmManager) mine.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 24 * 60 * 60 * 1000 = 86,400,000 ms, so it fires once a day; the
        // trigger time is read back in the local calendar to check hour 8 and minute 30.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));

        // Sending the alarm's PendingIntent and idling the looper delivers it, which starts the
        // clock screen; that intent is reused to launch the clock screen three times below.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent clockIntent = nextStarted();
        assertEquals(ClockActivity.class.getName(), clockIntent.getComponent().getClassName());

        // Registers the reminder sound resource with ShadowMediaPlayer as 1000 ms long with no
        // preparation delay, so the clock screen's player can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://www.beiniu.com.rookie/"
                + R.raw.xiadantixing), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, clockIntent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the alert finishes the clock screen and starts the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(clock.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        clock = Robolectric.buildActivity(ClockActivity.class, clockIntent).setup().get();
        // The screen's own button does the same as the dialog's confirm.
        clock.findViewById(R.id.btn_gotomain).performClick();
        assertTrue(clock.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the button still goes on once the sound has ended
        clock = Robolectric.buildActivity(ClockActivity.class, clockIntent).setup().get();
        // Two seconds outlast the 1000 ms sound, so playback has completed before the button is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        clock.findViewById(R.id.btn_gotomain).performClick();
        assertTrue(clock.isFinishing());
    }

    @Test
    public void apiTestScreenToastsEachRawAnswer() throws Exception {
        JieKouActivity jieKou = Robolectric.buildActivity(JieKouActivity.class).setup().get();
        int[] buttons = {R.id.btn_zhuce, R.id.btn_login, R.id.btn_getUserInfo, R.id.btn_changePassword,
                R.id.btn_shouye, R.id.btn_hisprice, R.id.btn_caipin};
        for (int i = 0; i < buttons.length; i++) {
            jieKou.findViewById(buttons[i]).performClick();
            // A copy in an effectively final local lets the lambda wait until the toast from this
            // click is the (i + 1)th one shown.
            int shown = i + 1;
            idleUntil(() -> ShadowToast.shownToastCount() == shown);
            // Each answer is toasted as raw JSON text that starts with a code field; the assertion
            // message shows the toast when it does not.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("{\"code\":"));
        }
    }
}
