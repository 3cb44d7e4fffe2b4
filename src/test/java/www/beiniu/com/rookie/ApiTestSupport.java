package www.beiniu.com.rookie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.models.ShoppingCartModel;

/**
 * Starts the API stand-in on the port the JVM's proxy setting names, and waits for its answers.
 */
public class ApiTestSupport {
    private static final Random RANDOM = new Random();

    public static void startApi() throws IOException {
        try {
            ApiServer.start(Integer.getInteger("http.proxyPort"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
        ShoppingCartModel.getInstance().clear();
        ShadowToast.reset();
    }

    /** Runs the main looper until the condition holds; the answers come from OkHttp's threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the API stand-in");
            }
            Thread.sleep(10);
        }
    }

    /** The client that the app's requests go through. */
    public static OkHttpClient appClient() {
        return ReflectionHelpers.getStaticField(OkHttpUtils.class, "CLIENT");
    }

    /** Runs the main looper until every request of the app has had its answer handled. */
    public static void idleUntilAnswered() throws Exception {
        OkHttpClient client = appClient();
        idleUntil(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void awaitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String newMobile() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static JSONObject post(String action, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://shop.example/index.php?m=Api&a=" + action)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Registers a new user with the stand-in and saves it as the logged-in user. */
    public static UserBean logIn(String password) throws Exception {
        String mobile = newMobile();
        post("reg", "name", "老王", "mobile", mobile, "password", password, "qpassword", password);
        JSONObject list = post("login", "mobile", mobile, "password", password).getJSONObject("list");
        UserBean user = new UserBean();
        user.setId(list.getString("id"));
        user.setName(list.getString("name"));
        user.setMobile(list.getString("mobile"));
        RookieApplication.saveLoginState(user);
        return user;
    }

    /** The cart badge, which BadgeView puts beside the cart icon. */
    public static String badge(Activity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.iv_shopping_cart).getParent();
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
