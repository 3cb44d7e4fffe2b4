/*
 * Sets up process-wide state and login state. onCreate stores the instance in a static field,
 * opens two preference stores, configures the image loader and touches the shopping cart singleton
 * so that it exists before any screen runs. The static login helpers share userSp and the user
 * field, so they work only after onCreate has run. saveLoginState writes both the field and
 * storage, and exitLogin clears both.
 */
package www.beiniu.com.rookie;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.configs.SharePreferenceConfig;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.SharePreferenceUtil;
import www.beiniu.com.rookie.utils.StringUtil;

public class RookieApplication extends Application {
    /**
     * commonSp and userSp stay null until onCreate runs initSharePre; userSp holds the login
     * fields that saveLoginState writes and exitLogin clears.
     */
    public static SharePreferenceUtil commonSp = null;
    public static SharePreferenceUtil userSp = null;

    //Singleton Instance
    public static RookieApplication app = null;

    public static UserBean user = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init steps so that static helpers reading app, such as getStringByResId,
        // work from here on.
        app = this;

        initSharePre();

        initImageLoader();

        initShoppingCartModes();
    }

    //初始化购物车型号（为了获取购物车中的数据）
    private void initShoppingCartModes() {
        // Only forces the singleton to be created; the returned instance is discarded.
        ShoppingCartModel.getInstance();
    }

    private void initSharePre() {
        commonSp = SharePreferenceUtil.getInstance(this, SharePreferenceConfig.COMMON_SHARE, Context.MODE_PRIVATE);
        userSp = SharePreferenceUtil.getInstance(this, SharePreferenceConfig.USER_INFO, Context.MODE_PRIVATE);
    }

    private void initImageLoader() {
        // Images with an empty URI show the launcher icon, and memory and disk caching are both on
        // by default.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // LIFO loads the most recently queued image first, only one decoded size per image is kept
        // in memory, and disk cache file names are MD5 hashes of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static String getStringByResId(int resourceId) {
        return app.getString(resourceId);
    }

    //保存用户登录状态
    public static void saveLoginState(UserBean userBean){
        user = userBean;
        // The put calls chain, and nothing is stored until commit runs.
        userSp.putString(SharePreferenceConfig.USER_ID, userBean.getId())
                .putString(SharePreferenceConfig.USER_NAME, userBean.getName())
                .putString(SharePreferenceConfig.USER_MOBILE, userBean.getMobile())
                .commit();
    }

    //判断用户登录状态
    public static boolean hasLogin(){
        // Checks the stored id rather than the in-memory user field, so a login saved in an
        // earlier process still counts.
        return !StringUtil.isEmpty(userSp.getString(SharePreferenceConfig.USER_ID, ""));
    }

    //切换用户，清除用户sp数据
    public static void exitLogin() {
        userSp.clear();
        user = null;
    }
}
