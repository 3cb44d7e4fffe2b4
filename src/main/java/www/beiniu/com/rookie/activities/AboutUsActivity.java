/*
 * Shows the static about-us screen: it inflates its layout right after the base activity's own
 * creation steps have run.
 */
package www.beiniu.com.rookie.activities;

import android.os.Bundle;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
