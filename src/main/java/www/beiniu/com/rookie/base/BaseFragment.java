package www.beiniu.com.rookie.base;

import android.support.v4.app.Fragment;

/**
 * Fragement基类
 */
public class BaseFragment extends Fragment {
}
