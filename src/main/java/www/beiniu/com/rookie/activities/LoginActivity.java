/*
 * Handles login. Input can be prefilled from extras passed by the registration screen. login()
 * trims both fields and stops with a toast if either is empty. It then hands off to doLogin(),
 * which posts the values and branches on the code field of the JSON reply. On success the user is
 * saved through RookieApplication and MainActivity replaces this screen. login() must store phone
 * and password in fields before doLogin() runs, because the request reads those fields and not the
 * views.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.base.BaseActivity;
import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;

/**
 * Acts as the click listener for the forgot-password text and both buttons, and routes clicks by
 * view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_login_phone;
    private EditText et_login_password;
    private TextView tv_login_forget_password;
    private Button btn_login_login;
    private Button btn_login_reg;
    /**
     * These fields carry the trimmed input from login() into doLogin(); initDatas also fills them
     * briefly from the intent extras.
     */
    private String phone;
    private String password;
    /**
     * Holds the activity so the anonymous callback in doLogin can pass it to toasts and intents;
     * it is set in onCreate before init runs.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        init();
    }

    private void init() {
        // Views must be found first, because initListeners and initDatas both use them.
        findviews();
        initListeners();
        initDatas();
    }

    private void findviews() {
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        tv_login_forget_password = (TextView) findViewById(R.id.tv_login_forget_password);
        btn_login_login = (Button) findViewById(R.id.btn_login_login);
        btn_login_reg = (Button) findViewById(R.id.btn_login_reg);
    }

    private void initListeners() {
        tv_login_forget_password.setOnClickListener(this);
        btn_login_login.setOnClickListener(this);
        btn_login_reg.setOnClickListener(this);
    }

    private void initDatas() {
        // getStringExtra returns null when the extra is absent. A field is prefilled only when
        // StringUtil.isEmpty rejects the value.
        phone = getIntent().getStringExtra(RegActivity.REG_PHONE);
        password = getIntent().getStringExtra(RegActivity.REG_PASSWORD);
        if (!StringUtil.isEmpty(phone)) {
            et_login_phone.setText(phone);
        }
        if (!StringUtil.isEmpty(password)) {
            et_login_password.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_login_forget_password:
                // Forgot-password only shows a toast; no request is sent.
                ToastUtil.showLong(mContext, getString(R.string.toast_login_forget_password));
                break;
            case R.id.btn_login_login:
                login();
                break;
            case R.id.btn_login_reg:
                gotoReg();
                break;
            default:
                break;
        }
    }

    private void gotoReg() {
        Intent intent = new Intent(this, RegActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so leaving registration does not come back to this
        // instance.
        this.finish();
    }

    private void login() {
        // Trimming means a field of only spaces is checked and sent as an empty string. The phone
        // is checked first, and the password is read only if the phone passes.
        phone = et_login_phone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showLong(mContext, getString(R.string.toast_login_phone_not_null));
            return;
        }
        password = et_login_password.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            ToastUtil.showLong(mContext, getString(R.string.toast_login_password_not_null));
            return;
        }
        doLogin();
    }

    private void doLogin() {
        OkHttpUtils
                .post()
                .url(API.URL_Login)
                .addParams("mobile", phone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Any transport failure shows one generic message; the exception text is
                        // not displayed.
                        ToastUtil.showLong(mContext, getString(R.string.toast_login_fail_net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optString returns an empty string when code is missing, so such a
                            // reply matches no branch below and nothing happens.
                            String code = object.optString("code");
                            // 202: phone not registered, 204: wrong password, 200: success
                            if (API.CODE_202.equals(code)) {
                                ToastUtil.showLong(mContext, getString(R.string.toast_login_phone_not_exit));
                            } else if (API.CODE_204.equals(code)) {
                                ToastUtil.showLong(mContext, getString(R.string.toast_login_password_not_right));
                            } else if (API.CODE_200.equals(code)) {
                                // Only id, name and mobile are copied from the list object, so the
                                // bean's address is left unset on this path.
                                JSONObject userInfoJson = object.optJSONObject("list");
                                String id = userInfoJson.optString("id");
                                String name = userInfoJson.optString("name");
                                String mobile = userInfoJson.optString("mobile");
                                UserBean user = new UserBean();
                                user.setId(id);
                                user.setName(name);
                                user.setMobile(mobile);
                                // Saved before MainActivity starts, because MainActivity checks
                                // RookieApplication.hasLogin() in onCreate and otherwise sends the
                                // user back here.
                                RookieApplication.saveLoginState(user);
                                ToastUtil.showLong(mContext, getString(R.string.toast_login_success));
                                Intent intent=new Intent(mContext,MainActivity.class);
                                startActivity(intent);
                                // Finishing keeps the login screen off the back stack after a
                                // successful login.
                                finish();
                            }
                        } catch (JSONException e) {
                            // Only the JSONObject constructor can throw here, since the opt calls
                            // do not, so this branch means the body was not valid JSON.
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_login_fail));
                        }
                    }
                });
    }

}
