/*
 * Registers a new account. The register button runs reg(), which reads and checks the four input
 * fields in a fixed order, and doReg() posts them to the server only when every check passes. The
 * server's code field picks the toast that is shown. On success, gotoLogin(true) closes this
 * screen and opens LoginActivity with the phone and password attached as extras. The reg* fields
 * hold the values from the last submit attempt, so doReg() and gotoLogin(true) depend on reg()
 * having filled them first.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.BaseActivity;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;

public class RegActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys under which gotoLogin(true) attaches the registered phone and password for
     * LoginActivity.
     */
    public static final String REG_PHONE = "reg_phone";
    public static final String REG_PASSWORD = "reg_password";
    private EditText et_reg_username;
    private EditText et_reg_phone;
    private EditText et_reg_setpassword;
    private EditText et_reg_confirmpassword;
    private Button btn_reg_reg;
    private Button btn_reg_login;
    /**
     * Trimmed input captured by reg(). doReg() and gotoLogin(true) read these fields, not the
     * EditTexts, so they carry whatever the last submit attempt stored.
     */
    private String regUserName;
    private String regPhone;
    private String regPassword;
    private String regConfirmPassword;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Kept so the anonymous HTTP callback in doReg() has a Context for its toasts.
        this.mContext=this;
        // Must follow setContentView, because findviews() looks views up in that layout and would
        // get null before it.
        init();
    }

    private void init() {
        findviews();
        // Runs after findviews() because the buttons must already be assigned before listeners can
        // be attached.
        initListeners();
    }

    private void initListeners() {
        btn_reg_reg.setOnClickListener(this);
        btn_reg_login.setOnClickListener(this);
    }

    private void findviews() {
        et_reg_username = (EditText) findViewById(R.id.et_reg_username);
        et_reg_phone = (EditText) findViewById(R.id.et_reg_phone);
        et_reg_setpassword = (EditText) findViewById(R.id.et_reg_setpassword);
        et_reg_confirmpassword = (EditText) findViewById(R.id.et_reg_confirmpassword);
        btn_reg_reg = (Button) findViewById(R.id.btn_reg_reg);
        btn_reg_login = (Button) findViewById(R.id.btn_reg_login);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Both buttons share this listener, so dispatch goes by view id. Any other id is ignored.
        switch (vId) {
            case R.id.btn_reg_reg:
                reg();
                break;
            case R.id.btn_reg_login:
                gotoLogin(false);
                break;
            default:
                break;
        }
    }

    /**
     * The checks stop at the first failure and show only that toast. A field is read only after
     * every earlier field passed, so an empty name leaves regPhone holding its value from the
     * previous attempt.
     */
    private void reg() {
        regUserName = et_reg_username.getText().toString().trim();
        if (StringUtil.isEmpty(regUserName)) {
            ToastUtil.showLong(this, getString(R.string.toast_reg_uername_not_null));
        } else {
            regPhone = et_reg_phone.getText().toString().trim();
            if (StringUtil.isEmpty(regPhone)) {
                ToastUtil.showLong(this, getString(R.string.toast_reg_phone_not_null));
            } else {
                regPassword = et_reg_setpassword.getText().toString().trim();
                if (StringUtil.isEmpty(regPassword)) {
                    ToastUtil.showLong(this, getString(R.string.toast_reg_password_not_null));
                } else {
                    regConfirmPassword = et_reg_confirmpassword.getText().toString().trim();
                    if (StringUtil.isEmpty(regConfirmPassword)) {
                        ToastUtil.showLong(this, getString(R.string.toast_reg_confirmpassword_not_null));
                    } else {
                        // Format checks start only after all four fields are non-empty. For
                        // example, name "a", phone "123" and a blank confirmation shows the
                        // blank-confirmation toast, not the bad-phone toast.
                        if (!StringUtil.isMobileNumber(regPhone)) {
                            ToastUtil.showLong(this, getString(R.string.toast_reg_phone_not_right));
                        } else if (!StringUtil.isStrSame(regPassword, regConfirmPassword)) {
                            ToastUtil.showLong(this, getString(R.string.toast_reg_password_not_same));
                        } else if (!StringUtil.isRightPassword(regPassword) || !StringUtil.isRightPassword(regConfirmPassword)) {
                            ToastUtil.showLong(this, getString(R.string.toast_reg_password_not_right));
                        } else {
                            doReg();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the name, mobile, password and confirmation as form parameters. onError handles
     * request failures, and onResponse maps the JSON code field to a toast.
     */
    private void doReg() {
        OkHttpUtils.post()
                .url("http://shop.example/index.php?m=Api&a=reg")
                .addParams("name", regUserName)
                .addParams("mobile", regPhone)
                .addParams("password", regPassword)
                .addParams("qpassword", regConfirmPassword)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e) {
                                 ToastUtil.showLong(mContext, getString(R.string.toast_reg_fail_net_error));
                             }

                             @Override
                             public void onResponse(String response) {
                                 try {
                                     JSONObject object = new JSONObject(response);
                                     // optString returns "" when "code" is absent, so such a reply
                                     // falls through to the final generic failure branch.
                                     String code = object.optString("code");
                                     if (API.CODE_200.equals(code)) {
                                         // Finishing the screen does not stop the toast that
                                         // follows, since mContext still refers to this activity
                                         // object.
                                         gotoLogin(true);
                                         ToastUtil.showLong(mContext, getString(R.string.toast_reg_success));
                                     } else if (API.CODE_201.equals(code)) {
                                         ToastUtil.showLong(mContext, getString(R.string.toast_reg_phone_has_exit));
                                     } else if (API.CODE_400.equals(code)) {
                                         ToastUtil.showLong(mContext, getString(R.string.toast_reg_fail));
                                     } else if (API.CODE_407.equals(code)) {
                                         ToastUtil.showLong(mContext, getString(R.string.toast_reg_password_not_same));
                                     } else {
                                         ToastUtil.showLong(mContext, getString(R.string.toast_reg_fail));
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     // A body that is not JSON ends with the same generic failure
                                     // toast as code 400 or an unknown code.
                                     ToastUtil.showLong(mContext, getString(R.string.toast_reg_fail));
                                 }
                             }
                         }
                );
    }

    /**
     * With true, the new credentials go into the intent and this screen closes. With false, no
     * extras are added and the registration screen stays underneath LoginActivity.
     */
    private void gotoLogin(boolean isNewReg) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (isNewReg) {
                intent.putExtra(REG_PHONE, regPhone);
                intent.putExtra(REG_PASSWORD, regPassword);
            // finish() only requests that this activity close, so startActivity below still runs.
            finish();
        }
        startActivity(intent);
    }
}
