package www.beiniu.com.rookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.beiniu.com.rookie.ApiTestSupport.idleUntil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.beiniu.com.rookie.activities.LoginActivity;
import www.beiniu.com.rookie.activities.MainActivity;

/**
 * The app as its host starts it: the manifest's application, then its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startApi();
    }

    @Test
    public void startsAtLoginThenLogsInAndListsVegetables() throws Exception {
        RookieApplication app = (RookieApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        String mobile = ApiTestSupport.newMobile();
        ApiTestSupport.post("reg", "name", "老王", "mobile", mobile, "password", "abc123", "qpassword", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login_login).performClick();
        idleUntil(login::isFinishing);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.lv_most_data);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("小白菜", ApiTestSupport.text(list.getAdapter().getView(0, null, list), R.id.tv_item_title));
        assertEquals("0", ApiTestSupport.badge(main));
    }
}
