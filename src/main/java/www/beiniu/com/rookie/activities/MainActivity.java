/*
 * Runs the home screen. In onCreate a logged-in user is rebuilt from RookieApplication.userSp into
 * RookieApplication.user and the screen is set up. Otherwise the activity goes to LoginActivity
 * and finishes. Setup finds the views, attaches listeners and sends two independent POSTs. The
 * banner reply flows through parsePic into initBanner, and the index reply through parseVege into
 * initList. The activity also observes ShoppingCartModel to keep a badge count on the cart icon.
 * onResume and onPause start and stop banner paging. onDestroy removes the observer that init
 * registered.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.adapters.VegatableMainAdapter;
import www.beiniu.com.rookie.base.ImageClickActivity;
import www.beiniu.com.rookie.beans.BannerBean;
import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.configs.SharePreferenceConfig;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.BadgeView;
import www.beiniu.com.rookie.views.NetworkImageHolderView;

/**
 * Listens for clicks on four header controls and observes ShoppingCartModel; cart changes only
 * update the badge text.
 */
public class MainActivity extends ImageClickActivity implements View.OnClickListener, ShoppingCartModel
        .ShoppingCartObserver {

    private ImageView iv_mine;
    private ImageView iv_shopping_cart;
    private ConvenientBanner<String> banner;
    private RelativeLayout rl_look_his_price;
    private ListView lv_most_data;
    private Context mContext;
    private VegatableMainAdapter adapter;
    /**
     * Holds the last parsed list so onResume can push it into the adapter again; it stays null
     * until the first index response, which onResume checks.
     */
    private List<VegatableBean> mVegatableBeans;
    private ImageView iv_select_greens;
    /**
     * Badge drawn over the cart icon. It is created in findViews, before the observer is
     * registered in init, so shoppingCartChanged always has a badge to write to.
     */
    private BadgeView bv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        if (RookieApplication.hasLogin()) {
            // The empty-string defaults mean a missing preference yields an empty field, never
            // null.
            String id = RookieApplication.userSp.getString(SharePreferenceConfig.USER_ID, "");
            String name = RookieApplication.userSp.getString(SharePreferenceConfig.USER_NAME, "");
            String mobile = RookieApplication.userSp.getString(SharePreferenceConfig.USER_MOBILE, "");
            String address = RookieApplication.userSp.getString(SharePreferenceConfig.USER_ADDRESS, "");
            UserBean userBean = new UserBean();
            userBean.setId(id);
            userBean.setName(name);
            userBean.setMobile(mobile);
            userBean.setAddress(address);
            // Stored in RookieApplication.user before init, so screens opened from here find the
            // rebuilt user.
            RookieApplication.user = userBean;
            init();
        } else {
            // Finishing inside onCreate makes Android skip onResume and onPause and go to
            // onDestroy, so banner, which stays null on this path, is never touched.
            gotoLogin();
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void init() {
        findViews();
        initListener();
        requestDatas();
        // Registered after findViews because shoppingCartChanged writes to bv.
        ShoppingCartModel.getInstance().regObserver(this);
    }

    private void requestDatas() {
        // The two requests are sent back to back without waiting. Their callbacks fill separate
        // views, so the order in which they return does not matter.
        getBannerData();
        getIndexData(1);

    }

    private void getBannerData() {
        OkHttpUtils
                .post()
                .url(API.URL_GetIndexBanner)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            if (API.CODE_200.equals(code)) {
                                JSONArray jaList = object.optJSONArray("list");
                                // If code is 200 but list is missing, optJSONArray returns null
                                // and parsePic does nothing, so the banner keeps no pages.
                                parsePic(jaList);
                            } else {
                                ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                        }

                    }
                });
    }

    private void getIndexData(int page) {
        OkHttpUtils
                .post()
                .url(API.URL_GetIndexData)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            if (API.CODE_200.equals(code)) {
                                // The rows come from list.vege, one level deeper than the banner's
                                // list array.
                                JSONArray jaVege = object.optJSONObject("list").optJSONArray("vege");
                                parseVege(jaVege);
                            } else {
                                ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_request_failed));
                        }
                    }
                });
    }

    private void parseVege(JSONArray jaVege) {
        List<VegatableBean> vegatableBeans = new ArrayList<>();
        // A null or empty array still reaches initList as an empty list, so the adapter is rebound
        // and shows no rows.
        if (jaVege != null && jaVege.length() > 0) {
            for (int i = 0; i < jaVege.length(); i++) {
                JSONObject joVege = jaVege.optJSONObject(i);
                VegatableBean bean = new VegatableBean();
                bean.setId(joVege.optString("id"));
                bean.setInper(joVege.optString("inper"));
                // The JSON key inp_time goes into setInper_time and price into setVprice, so the
                // key and setter names differ here.
                bean.setInper_time(joVege.optString("inp_time"));
                bean.setDel(joVege.optString("del"));
                bean.setSort(joVege.optString("sort"));
                bean.setName(joVege.optString("name"));
                // The pic value is appended to API.URL_IP, so the stored value is that prefix
                // followed by whatever path the server sent.
                bean.setPic(API.URL_IP + joVege.optString("pic"));
                bean.setTime(joVege.optString("time"));
                bean.setIcat_id(joVege.optString("icat_id"));
                bean.setVprice(joVege.optString("price"));
                bean.setUnit_id(joVege.optString("unit_id"));
                bean.setState(joVege.optString("state"));
                bean.setUnit(joVege.optString("unit"));
                vegatableBeans.add(bean);
            }
        }
        initList(vegatableBeans);
    }

    private void initList(List<VegatableBean> vegatableBeans) {
        // Each call builds a new adapter, so a reply replaces the whole list rather than appending
        // to it. The image click listener is set before the data arrives.
        adapter = new VegatableMainAdapter(this, R.layout.item_vegatable_main);
        adapter.setmOnImageClickListener(this);
        lv_most_data.setAdapter(adapter);
        // Kept for onResume, which re-applies this same list.
        mVegatableBeans = vegatableBeans;
        adapter.replaceDatas(vegatableBeans);
    }

    private void parsePic(JSONArray jaPic) {
        // Unlike parseVege, an empty or missing array skips initBanner entirely, so setPages is
        // not called on that path.
        if (jaPic != null && jaPic.length() > 0) {
            List<BannerBean> bannerBeans = new ArrayList<>();
            for (int i = 0; i < jaPic.length(); i++) {
                JSONObject joPic = jaPic.optJSONObject(i);
                BannerBean bannerBean = new BannerBean();
                bannerBean.setName(joPic.optString("name"));
                bannerBean.setPic(API.URL_IP + joPic.optString("pic"));
                bannerBean.setTime(joPic.optString("time"));
                bannerBeans.add(bannerBean);

            }
            initBanner(bannerBeans);
        }
    }

    private void initBanner(List<BannerBean> bannerBeans) {
        if (bannerBeans != null && bannerBeans.size() > 0) {
            List<String> networkImages = new ArrayList<>();
            for (BannerBean bannerBean : bannerBeans) {
                networkImages.add(bannerBean.getPic());
            }
            // The creator returns a new NetworkImageHolderView for each page, which displays the
            // matching URL in networkImages.
            banner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, networkImages)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable
                            .ic_page_indicator_focused})
                    .setPageTransformer(ConvenientBanner.Transformer.FlipHorizontalTransformer);
        }
    }

    private void initListener() {
        iv_mine.setOnClickListener(this);
        iv_shopping_cart.setOnClickListener(this);
        rl_look_his_price.setOnClickListener(this);
        iv_select_greens.setOnClickListener(this);
    }

    private void findViews() {
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
        banner = (ConvenientBanner<String>) findViewById(R.id.banner);
        rl_look_his_price = (RelativeLayout) findViewById(R.id.rl_look_his_price);
        lv_most_data = (ListView) findViewById(R.id.lv_most_data);
        iv_select_greens = (ImageView) findViewById(R.id.iv_select_greens);
        // The initial text comes from the current cart total, so the count is right before any
        // change notice arrives.
        bv = new BadgeView(this, iv_shopping_cart);
        bv.setBackgroundResource(R.drawable.ic_circle);
        bv.setText("" + ShoppingCartModel.getInstance().getCurrentTotalNum());
        bv.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_mine:
                jump(MineActivity.class);
                break;
            case R.id.iv_shopping_cart:
                jump(ShoppingCartActivity.class);
                break;
            case R.id.rl_look_his_price:
                jump(HistoryPriceActivity.class);
                break;
            case R.id.iv_select_greens:
                jump(SelectGreensActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The intent starts without finishing this activity, so returning from the target screen
     * brings it back through onResume.
     */
    private void jump(Class des) {
        Intent intent = new Intent(this, des);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages turn every 5000 ms; stopTurning in onPause pairs with this so paging halts while
        // the screen is hidden.
        banner.startTurning(5000);
        if (mVegatableBeans != null && adapter != null) {
            // Re-applies the stored list when the user returns from another screen, so the rows
            // are redrawn.
            adapter.replaceDatas(mVegatableBeans);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the regObserver call from init, so cart changes are no longer delivered to this
        // activity.
        ShoppingCartModel.getInstance().unRegObserver(this);
    }

    @Override
    public void shoppingCartChanged(int nums, float totals) {
        // Only the item count is shown here; totals is not used.
        bv.setText("" + nums);
    }
}
