/*
 * Sends user feedback: the title bar's right-hand button reads the text field, rejects empty input
 * with a toast, and otherwise posts the text with the logged-in user's id and mobile. The screen
 * finishes only when the server answers with code 200. Network errors, other codes and unparsable
 * replies all show the same failure toast and leave the text in place so it can be sent again.
 */
package www.beiniu.com.rookie.activities;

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
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.SubTitleBar;

public class FeedbackActivity extends BaseActivity {

    private SubTitleBar stb_feedback;
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        findviews();
        initListeners();
    }

    private void findviews() {
        stb_feedback = (SubTitleBar) findViewById(R.id.stb_feedback);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
    }

    private void initListeners() {
        stb_feedback.setmOnRightViewClickedListener(new SubTitleBar.OnRightViewClickedListener() {
            @Override
            public void onRightViewClicked(View v) {
                // Trimmed first, so input made only of spaces counts as empty.
                String content = et_feedback.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.showLong(FeedbackActivity.this, getString(R.string.toast_feedback_content_not_null));
                } else {
                    submitFeedback(content);
                }
            }
        });
    }

    private void submitFeedback(String content) {
        // RookieApplication.user must be set before this screen is used; its id and mobile go with
        // every submission.
        String u_id = RookieApplication.user.getId();
        String mobile = RookieApplication.user.getMobile();
        OkHttpUtils.post().url("http://shop.example/index.php?m=Api&a=fankui")
                .addParams("u_id", u_id)
                .addParams("mobile", mobile)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showLong(FeedbackActivity.this, getString(R.string.toast_feedback_fail));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject joAllInfo = new JSONObject(response);
                    String code = joAllInfo.optString("code");
                    // The code is compared as text; optString returns an empty string when code is
                    // absent, which lands in the failure branch.
                    if(API.CODE_200.equals(code)){
                        ToastUtil.showLong(FeedbackActivity.this, getString(R.string.toast_feedback_success));
                        finish();
                    } else {
                        ToastUtil.showLong(FeedbackActivity.this, getString(R.string.toast_feedback_fail));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is treated like any other failure.
                    e.printStackTrace();
                    ToastUtil.showLong(FeedbackActivity.this, getString(R.string.toast_feedback_fail));
                }

            }
        });
    }
}
