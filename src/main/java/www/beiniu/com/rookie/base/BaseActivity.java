/*
 * Activity base that adds nothing yet; onCreate only forwards to the framework's onCreate.
 */
package www.beiniu.com.rookie.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
