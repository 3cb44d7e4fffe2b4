/*
 * Lets the logged-in user change their password. The button runs the no-argument changePassword,
 * which reads and trims three fields and checks them in a fixed order, stopping at the first
 * failed rule with a toast. Only when all checks pass does the four-argument overload post the
 * current user's id with the old, new and confirm passwords. The "code" field of the server reply
 * picks the toast, and success closes the screen. Both paths read RookieApplication.user, so a
 * user must already be logged in.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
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
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.base.BaseActivity;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;

public class ModifyPasswordActivity extends BaseActivity {

    private Button btn_modpass;
    private EditText et_modpass_orinal, et_modpass_setpassword, et_modpass_confirmpassword;
    /**
     * Keeps the activity so the toasts inside anonymous listeners and HTTP callbacks have a
     * Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mContext = this;
        init();
    }

    private void init() {
        // The button listener is attached inside findviews, so init needs nothing else.
        findviews();
    }

    private void findviews() {
        et_modpass_orinal = (EditText) findViewById(R.id.et_modpass_orinal);
        et_modpass_setpassword = (EditText) findViewById(R.id.et_modpass_setpassword);
        et_modpass_confirmpassword = (EditText) findViewById(R.id.et_modpass_confirmpassword);
        btn_modpass = (Button) findViewById(R.id.btn_modpass);
        btn_modpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // 参数验证
        String passwordOrinal = et_modpass_orinal.getText().toString().trim();
        // Checks run in this order: old password non-empty, new non-empty, confirm non-empty, new
        // equals confirm, then format. Each failure shows one toast and sends nothing. Example:
        // old "abc" and new "" shows only the new-password-empty toast, whatever the confirm field
        // holds.
        if (StringUtil.isEmpty(passwordOrinal)) {
            ToastUtil.showLong(mContext, getString(R.string.toast_modpass_orinal_not_null));
        } else {
            String passwordNew = et_modpass_setpassword.getText().toString().trim();
            if (StringUtil.isEmpty(passwordNew)) {
                ToastUtil.showLong(mContext, getString(R.string.toast_modpass_new_not_null));
            } else {
                String passwordConfirm = et_modpass_confirmpassword.getText().toString().trim();
                if (StringUtil.isEmpty(passwordConfirm)) {
                    ToastUtil.showLong(mContext, getString(R.string.toast_modpass_new_confirm_not_null));
                } else {
                    // Matching is checked before format, so two differing entries report the
                    // mismatch even if one is also malformed.
                    if (!StringUtil.isStrSame(passwordNew, passwordConfirm)) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_reg_password_not_same));
                    } else {
                        if (!StringUtil.isRightPassword(passwordNew) || !StringUtil.isRightPassword(passwordConfirm)) {
                            ToastUtil.showLong(mContext, getString(R.string.toast_reg_password_not_right));
                        } else {
                            //right
                            //request
                            changePassword(RookieApplication.user.getId(), passwordOrinal, passwordNew, passwordConfirm);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the form fields id, ypassword, password and qpassword; the confirm value goes to the
     * server as well.
     */
    private void changePassword(String userId, String originalPassword, String newPassword, String confirmPassword) {
        OkHttpUtils.post()
                .url("http://market.example/index.php?m=Api&a=up_password")
                .addParams("id", userId)
                .addParams("ypassword", originalPassword)
                .addParams("password", newPassword)
                .addParams("qpassword", confirmPassword)
                .build()
                .execute(new StringCallback() {
                    // Network or HTTP failures show the generic failure toast and leave the typed
                    // fields in place for a retry.
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_modpass_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON throws JSONException and ends in the failure
                            // toast below. optString returns an empty string when "code" is
                            // absent, which falls through to the final else.
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            if (API.CODE_200.equals(code)) {
                                // finish only schedules the close, so the success toast on the
                                // next line still runs.
                                finish();
                                ToastUtil.showLong(mContext, getString(R.string.toast_modpass_success));
                            } else if (API.CODE_402.equals(code)) {//用户不存在
                                ToastUtil.showLong(mContext, getString(R.string.toast_modpass_user_not_exist));
                            } else if (API.CODE_403.equals(code)) {//原密码不正确
                                ToastUtil.showLong(mContext, getString(R.string.toast_modpass_orinal_not_right));
                            } else if (API.CODE_407.equals(code)) {//两次输入密码不一致
                                ToastUtil.showLong(mContext, getString(R.string.toast_reg_password_not_same));
                            } else {//指定错误
                                ToastUtil.showLong(mContext, getString(R.string.toast_modpass_fail));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_modpass_fail));
                        }
                    }
                });
    }
}
