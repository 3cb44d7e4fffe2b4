/*
 * FragmentActivity base with no added behaviour; its onCreate just forwards to the superclass, as
 * Android requires.
 */
package www.beiniu.com.rookie.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
