/*
 * A test screen with seven buttons, each of which sends one fixed POST request to a different
 * server endpoint and shows the raw result in a toast. onCreate finds each button and registers
 * the activity as its click listener. onClick then routes by view id to one private request method
 * per endpoint. Every request method builds its own form POST and attaches its own callback, so no
 * state is shared between requests and they can run in any order. On success the callback shows
 * the response body; on failure it shows the call plus the exception message.
 */
package www.beiniu.com.rookie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.BaseActivity;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.utils.ToastUtil;

/**
 * One click listener, the activity itself, serves all seven buttons, so a single switch on the
 * view id decides which request runs.
 */
public class JieKouActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The button fields are read only in onCreate to attach the listener; nothing else uses them
     * afterwards.
     */
    private Button btn_login;
    private Button btn_getUserInfo;
    private Button btn_changePassword;
    private Button btn_shouye;
    private Button btn_hisprice;
    private Button btn_caipin;
    private Button btn_zhuce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or the lookups return null and the
        // setOnClickListener calls below would throw.
        setContentView(R.layout.activity_jiekou);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_getUserInfo = (Button) findViewById(R.id.btn_getUserInfo);
        btn_changePassword = (Button) findViewById(R.id.btn_changePassword);
        btn_shouye = (Button) findViewById(R.id.btn_shouye);
        btn_hisprice = (Button) findViewById(R.id.btn_hisprice);
        btn_caipin = (Button) findViewById(R.id.btn_caipin);
        btn_zhuce = (Button) findViewById(R.id.btn_zhuce);

        // A button that is not registered here does nothing when tapped, because onClick is
        // reached only through this registration.
        btn_login.setOnClickListener(this);

        btn_getUserInfo.setOnClickListener(this);
        btn_changePassword.setOnClickListener(this);
        btn_shouye.setOnClickListener(this);
        btn_hisprice.setOnClickListener(this);
        btn_caipin.setOnClickListener(this);
        btn_zhuce.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case must match an id from activity_jiekou; any other id falls to default and is
        // ignored.
        int id=v.getId();
        switch (id){
            // Every case passes literal arguments, so a given button always sends the same
            // request; to send different values, edit these literals.
            case R.id.btn_login:
                login("13800000000","654321");
                break;
            case R.id.btn_getUserInfo:
                getUserInfo("5");
                break;
            case R.id.btn_changePassword:
                // The four strings map by position onto id, ypassword, password and qpassword.
                changePassword("5","654321","123456","123456");
                break;
            case R.id.btn_shouye:
                getIndexData("1");
                break;
            case R.id.btn_hisprice:
                getHisPrice("2016-04-22");
                break;
            case R.id.btn_caipin:
                // The arguments go to name, type and npage; npage is sent under the form key page.
                getVege("西红柿","1","1");
                break;
            case R.id.btn_zhuce:
                reg("测试用户1","13800000000","123456","123456");
                break;
            default:
                break;
        }
    }

    /**
     * Sends a form POST with three parameters; the method argument npage is posted under the key
     * page, not npage.
     */
    private void getVege(String name, String type, String npage) {
        OkHttpUtils
                .post()
                .url(API.URL_GetVegetable)
                .addParams("name",name)
                .addParams("type",type)
                .addParams("page",npage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Joins the call's string form and the exception message with three
                        // dashes; a null message appears as the text null through string
                        // concatenation.
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is shown unparsed, so whatever the server returns, JSON or not,
                        // appears as-is.
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts a single time parameter and toasts the reply; the string is passed through without any
     * format check.
     */
    private void getHisPrice(String time) {
        OkHttpUtils
                .post()
                .url(API.URL_GetHisPrice)
                .addParams("time",time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts the page number as a string; MainActivity calls the same endpoint with an int that it
     * turns into text.
     */
    private void getIndexData(String page) {
        OkHttpUtils
                .post()
                .url(API.URL_GetIndexData)
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                    ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts four fields with no local check that password and qpassword agree; any such check is
     * left to the server's reply.
     */
    private void changePassword(String id, String ypassword, String password, String qpassword) {
        OkHttpUtils
                .post()
                .url(API.URL_ChangePassword)
                .addParams("id",id)
                .addParams("ypassword",ypassword)
                .addParams("password",password)
                .addParams("qpassword",qpassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts only an id; the response is toasted rather than stored, so nothing else on this screen
     * changes.
     */
    private void getUserInfo(String id) {
        OkHttpUtils
                .post()
                .url(API.URL_GetUserInfo)
                .addParams("id",id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts the same mobile and password keys that LoginActivity uses, but shows the raw reply
     * instead of reading its code.
     */
    private void login(String mobile,String password){
        OkHttpUtils
                .post()
                .url(API.URL_Login)
                .addParams("mobile", mobile)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                            ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }

    /**
     * Posts name, mobile, password and qpassword in that order and toasts whatever the server
     * sends back.
     */
    private void reg(String name, String mobile, String password, String qpassword) {
        OkHttpUtils
                .post()
                .url(API.URL_Reg)
                .addParams("name", name)
                .addParams("mobile", mobile)
                .addParams("password", password)
                .addParams("qpassword", qpassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(JieKouActivity.this, call.toString() + "---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showLong(JieKouActivity.this, response);
                    }
                });
    }


}
