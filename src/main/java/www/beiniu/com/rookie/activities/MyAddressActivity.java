/*
 * Shows the receiver name, phone and address from the in-memory user and lets only the address be
 * edited and saved. The title bar's right view acts as the save button. It checks for an empty
 * address, then posts the user id and address. On server success it writes the address to the user
 * SharedPreferences and the in-memory user, hands it back to the caller with result code 200 and
 * closes. Any failure leaves the screen open with a toast.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import www.beiniu.com.rookie.configs.SharePreferenceConfig;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.SubTitleBar;

public class MyAddressActivity extends BaseActivity {

    private EditText et_myaddress_receiver, et_myaddress_receiver_tel, et_myaddress_receiver_address;
    private SubTitleBar stb_modaddress;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        mContext = this;
        init();
    }

    private void init() {
        findviews();
        initListeners();
        initDatas();
    }

    private void initDatas() {
        // Prefills from RookieApplication.user, so a logged-in user must exist. Name and phone are
        // shown but never sent.
        et_myaddress_receiver.setText(RookieApplication.user.getName());
        et_myaddress_receiver_tel.setText(RookieApplication.user.getMobile());
        et_myaddress_receiver_address.setText(RookieApplication.user.getAddress());
    }

    private void initListeners() {
        // The title bar's right view serves as this screen's save action.
        stb_modaddress.setmOnRightViewClickedListener(new SubTitleBar.OnRightViewClickedListener() {
            @Override
            public void onRightViewClicked(View v) {
                String address = et_myaddress_receiver_address.getText().toString().trim();
                // An address that is empty after trimming stops with a toast and sends no request.
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.showLong(mContext, "地址不能为空");
                } else {
                    postAddress(address);
                }
            }
        });
    }

    /**
     * @param address 上传收获地址到服务器保存
     */
    private void postAddress(final String address) {
        // address is final because the callback below stores it in preferences, the user object
        // and the result intent.
        String u_id = RookieApplication.user.getId();
        OkHttpUtils.post()
                .url("http://market.example/index.php?m=Api&a=up_address")
                .addParams("u_id", u_id)
                .addParams("address", address)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_updateaddress_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            // Only the code equal to CODE_200 counts as success; any other or
                            // missing code shows the failure toast and changes nothing locally.
                            if (API.CODE_200.equals(code)) {
                                //success to update the address
                                //1. update the sp value
                                RookieApplication.userSp.putString(SharePreferenceConfig.USER_ADDRESS,
                                        address).commit();
                                //2. update the user in app
                                RookieApplication.user.setAddress(address);
                                //3.return the address
                                Intent intent = getIntent();
                                // Reuses the launching intent as the result. The caller reads the
                                // "address" extra with result code 200, a literal value rather
                                // than RESULT_OK, and setResult must come before finish for the
                                // caller to receive it.
                                intent.putExtra("address", address);
                                setResult(200, intent);
                                finish();
                            } else {
                                ToastUtil.showLong(mContext, getString(R.string.toast_updateaddress_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_updateaddress_fail));

                        }
                    }
                });
    }

    private void findviews() {
        stb_modaddress = (SubTitleBar) findViewById(R.id.stb_modaddress);
        et_myaddress_receiver = (EditText) findViewById(R.id.et_myaddress_receiver);
        et_myaddress_receiver_tel = (EditText) findViewById(R.id.et_myaddress_receiver_tel);
        et_myaddress_receiver_address = (EditText) findViewById(R.id.et_myaddress_receiver_address);
    }
}
