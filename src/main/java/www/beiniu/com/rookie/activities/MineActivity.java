/*
 * Runs the user's profile screen. onCreate inflates the layout, then init finds the views,
 * registers this activity as the one click listener for every row, and builds the broadcast
 * PendingIntent that a later reminder schedules. onClick routes each tapped view by id to a screen
 * jump, the gallery picker, the reminder time dialog or logout. A picked photo returns through
 * onActivityResult under PICK_PHOTO and is only shown in the round avatar. The reminder path needs
 * alarmManager and pi from initData to exist before the first click, which the init order ensures.
 */
package www.beiniu.com.rookie.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import java.util.Calendar;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.base.BaseActivity;
import www.beiniu.com.rookie.receiver.RemindReceiver;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.CircleImageView;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ibtn_mine_exit;
    private CircleImageView cv_mine_icon;
    private ImageView iv_mine_change_icon;
    private RelativeLayout rl_change_password, rl_mine_my_order, rl_mine_order_remind;
    private RelativeLayout rl_mine_my_address, rl_mine_about_us, rl_mine_feedback;
    /**
     * Action put on the reminder intent; the intent also names RemindReceiver as its class, so the
     * alarm is delivered to that receiver.
     */
    public final String MYACTION = "android.intent.action.STARTMYAP";
    /**
     * Built once in initData with request code 0 and reused for every reminder set on this screen.
     */
    private PendingIntent pi;
    private AlarmManager alarmManager;
    /**
     * Request code sent with the picker intent and checked in onActivityResult to recognise its
     * reply.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        init();
    }

    private void init() {
        // Views must be found first, because initListeners calls setOnClickListener on these
        // fields and would hit null otherwise.
        findViews();
        initListeners();
        initData();
    }

    private void initData() {
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(MYACTION);
        intent.setClass(this, RemindReceiver.class);
        // Wraps the receiver intent so AlarmManager can fire it later, even when this activity is
        // gone.
        pi = PendingIntent.getBroadcast(MineActivity.this, 0, intent, 0);
    }

    private void initListeners() {
        iv_mine_change_icon.setOnClickListener(this);
        rl_change_password.setOnClickListener(this);
        rl_mine_my_order.setOnClickListener(this);
        rl_mine_order_remind.setOnClickListener(this);
        rl_mine_my_address.setOnClickListener(this);
        rl_mine_about_us.setOnClickListener(this);
        rl_mine_feedback.setOnClickListener(this);
        ibtn_mine_exit.setOnClickListener(this);
    }

    private void findViews() {
        cv_mine_icon = (CircleImageView) findViewById(R.id.cv_mine_icon);
        iv_mine_change_icon = (ImageView) findViewById(R.id.iv_mine_change_icon);
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
        rl_mine_my_order = (RelativeLayout) findViewById(R.id.rl_mine_my_order);
        rl_mine_order_remind = (RelativeLayout) findViewById(R.id.rl_mine_order_remind);
        rl_mine_my_address = (RelativeLayout) findViewById(R.id.rl_mine_my_address);
        rl_mine_about_us = (RelativeLayout) findViewById(R.id.rl_mine_about_us);
        rl_mine_feedback = (RelativeLayout) findViewById(R.id.rl_mine_feedback);
        ibtn_mine_exit = (ImageButton) findViewById(R.id.ibtn_mine_exit);
    }

    /**
     * To jump to another activity.
     *
     * @param destination The destination activity's class'.
     */
    private void jump(Class destination) {
        Intent intent = new Intent(this, destination);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dispatch by view id; an id not listed falls to default and nothing happens.
        switch (vId) {
            case R.id.iv_mine_change_icon://更换头像
                openPhotoSelector();
                break;
            case R.id.rl_change_password://修改密码
                jump(ModifyPasswordActivity.class);
                break;
            case R.id.rl_mine_my_order://我的订单
                jump(OrderListActivity.class);
                break;
            case R.id.rl_mine_order_remind://下单设定提醒
                showSetReimind();
                break;
            case R.id.rl_mine_my_address://收货人地址
                jump(MyAddressActivity.class);
                break;
            case R.id.rl_mine_about_us://关于。。
                jump(AboutUsActivity.class);
                break;
            case R.id.rl_mine_feedback://意见反馈
                jump(FeedbackActivity.class);
                break;
            case R.id.ibtn_mine_exit://退出登录
                exit();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void exit() {
        // The login screen is started and this activity finished, so Back from the login screen
        // does not return to the profile.
        RookieApplication.exitLogin();//清除登录信息等
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void openPhotoSelector() {
        // ACTION_PICK on the external images content URI lets a gallery app return the chosen
        // image's URI in the result data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other request codes, cancelled picks and replies without data are ignored;
        // the chosen image is only displayed, not stored here.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            cv_mine_icon.setImageURI(data.getData());
        }
    }

    private void showSetReimind() {
        //show a timePick
        final Calendar c = Calendar.getInstance();
        TimePickerDialog tpd = new TimePickerDialog(this, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
               // Builds today's date at the chosen hh:mm:00.000; if that moment has passed it
               // moves to tomorrow. Example: at 18:30, picking 08:00 gives today 08:00, which is
               // past, so the first alarm is tomorrow 08:00; picking 20:15 fires today at 20:15.
               Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(System.currentTimeMillis());
               calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
               calendar.set(Calendar.MINUTE,minute);
               calendar.set(Calendar.SECOND,0);
               calendar.set(Calendar.MILLISECOND,0);
               if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                   calendar.add(Calendar.DAY_OF_MONTH, 1);
               }
               // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every
               // INTERVAL_DAY. Because the same pi is reused, a new time replaces the earlier
               // alarm instead of adding a second one.
               alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pi);
                ToastUtil.showLong(MineActivity.this,getString(R.string.toast_remind_success));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        tpd.show();
    }
}
