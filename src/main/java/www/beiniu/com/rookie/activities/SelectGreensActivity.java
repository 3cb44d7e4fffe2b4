/*
 * Shows vegetable categories as swipeable tabs, together with a search box, a toggleable tag panel
 * listing the current category's vegetables, and a cart icon whose badge tracks ShoppingCartModel.
 * At startup the categories are fetched and handed to SelectGreensPageAdapter, and the activity
 * registers as a cart observer until onDestroy. currentTypeId follows the selected tab and is the
 * category used by search and tag requests. Searches are not run here: doSearch closes the tag
 * panel and broadcasts the category and keyword, so whatever receives that broadcast performs the
 * query.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.adapters.SelectGreensPageAdapter;
import www.beiniu.com.rookie.base.BaseFragmentActivity;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.beans.VegeTypeBean;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.configs.ExtraKey;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.BadgeView;
import www.beiniu.com.rookie.views.tagview.TagListView;
import www.beiniu.com.vpindicator.TabPageIndicator;

public class SelectGreensActivity extends BaseFragmentActivity implements ShoppingCartModel.ShoppingCartObserver {
    private EditText et_search;
    private Context mContext;
    /**
     * Set to true only in requestVeges' response handler, once the panel is visible.
     * hideTagListView sets it back to false.
     */
    private boolean isShowTag = false;
    private ImageView iv_show_dialog;
    private RelativeLayout rl_tag;
    private TagListView tagListView;
    private ImageView iv_shopping_cart;
    /**
     * Badge drawn on the cart icon. It shows the cart's total item count.
     */
    private BadgeView bv;
    /**
     * Default category used until onPageSelected sets it, for example when searching before any
     * tab change.
     */
    private String currentTypeId = "1";
    private TabPageIndicator tabPageIndicator;
    private ViewPager vp;
    private SelectGreensPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_greens);
        this.mContext = this;
        init();
    }

    private void init() {
        findViews();
        initLinsteners();
        // initDatas must run before getVegeType, because getVegeType's response handler writes the
        // categories into adapter.
        initDatas();
        getVegeType();
        // Lets shoppingCartChanged keep the badge current. onDestroy removes this registration.
        ShoppingCartModel.getInstance().regObserver(this);
    }

    /**
     * Posts with no parameters. When code equals CODE_200, list.icat is read as an array of
     * objects with id and name fields. For example, [{"id":"1","name":"X"}] yields one
     * VegeTypeBean and therefore one tab.
     */
    private void getVegeType() {
        OkHttpUtils.post()
                .url("http://shop.example/index.php?m=Api&a=vege_type")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_vegetype_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            if (API.CODE_200.equals(code)) {
                                JSONArray jaIcat = object.optJSONObject("list").optJSONArray("icat");
                                List<VegeTypeBean> vegeTypeBeans = new ArrayList<VegeTypeBean>();
                                if (jaIcat != null && jaIcat.length() > 0) {
                                    for (int i = 0; i < jaIcat.length(); i++) {
                                        JSONObject joIcat = jaIcat.optJSONObject(i);
                                        String id = joIcat.optString("id");
                                        String name = joIcat.optString("name");
                                        VegeTypeBean bean = new VegeTypeBean(id, name);
                                        vegeTypeBeans.add(bean);
                                    }
                                } else {
                                    // A missing or empty icat array shows the failure toast, but
                                    // the empty list is still passed to the adapter below.
                                    ToastUtil.showLong(mContext, getString(R.string.toast_vegetype_fail));
                                }
                                adapter.setVegeTypeBeans(vegeTypeBeans);
                                // The indicator builds its tabs from the adapter, so it must be
                                // told to rebuild them after the data changes.
                                tabPageIndicator.notifyDataSetChanged();
                            } else {
                                ToastUtil.showLong(mContext, getString(R.string.toast_vegetype_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_vegetype_fail));
                        }
                    }
                });
    }

    private void initDatas() {
        adapter = new SelectGreensPageAdapter(getSupportFragmentManager(), this);
        vp.setAdapter(adapter);
        tabPageIndicator.setViewPager(vp);
        isShowTag = false;
    }

    private void initLinsteners() {
        // Triggers on the keyboard's search action or on an Enter key event.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter delivers both a down and an up event. Searching only on
                    // ACTION_DOWN (or when event is null, as with an IME action) runs one search
                    // per press, while returning true consumes both events.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch(currentTypeId, v.getText().toString());
                    }
                    res = true;
                }
                return res;
            }
        });
        tabPageIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Tapping the tab that is already selected broadcasts a search with an empty
                // keyword for that category.
                doSearch(currentTypeId, "");

            }
        });
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab position maps to a category through the adapter's beans. If the tag
                // panel is open, its contents are reloaded for the new category.
                currentTypeId = adapter.getItemBean(position).getId();
                if (isShowTag) {
                    requestVeges(currentTypeId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_show_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon toggles the panel: it closes it immediately, or starts the
                // request that opens it.
                if (isShowTag) {
                    hideTagListView();
                } else {
                    showTagListView(currentTypeId);
                }
            }
        });
        tagListView.setmOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(VegatableBean bean) {
                // A tag click searches the current category by that vegetable's name.
                doSearch(currentTypeId, bean.getName());
            }
        });
        iv_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent =new Intent(SelectGreensActivity.this,ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
    }

    private void hideTagListView() {
        rl_tag.setVisibility(View.GONE);
        iv_show_dialog.setImageResource(R.drawable.ic_arraw_down);
        isShowTag = false;
    }

    /**
     * The panel is not shown here. It appears only when requestVeges gets a parsable reply, so
     * after a network error it stays hidden and isShowTag stays false.
     */
    private void showTagListView(String currentTypeId) {
        requestVeges(currentTypeId);
    }

    /**
     * Requests the first page of vegetables for a category with an empty name filter. Unlike
     * getVegeType, the reply's code is not checked: any JSON body opens the panel, and a missing
     * or empty list opens it empty.
     */
    private void requestVeges(String typeId) {
        OkHttpUtils.post()
                .url("http://shop.example/index.php?m=Api&a=vege")
                .addParams("name", "")
                .addParams("type", typeId)
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLong(mContext, getString(R.string.toast_selv_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                                JSONArray jaList = object.optJSONArray("list");
                                List<VegatableBean> vegatableBeans = new ArrayList<VegatableBean>();
                                if (jaList != null && jaList.length() > 0) {
                                    for (int i = 0; i < jaList.length(); i++) {
                                        VegatableBean bean = new VegatableBean();
                                        JSONObject joVb = jaList.optJSONObject(i);
                                        bean.setId(joVb.optString("id"));
                                        bean.setInper(joVb.optString("inper"));
                                        // The JSON key inp_time feeds the inper_time property.
                                        bean.setInper_time(joVb.optString("inp_time"));
                                        bean.setDel(joVb.optString("del"));
                                        bean.setSort(joVb.optString("sort"));
                                        bean.setName(joVb.optString("name"));
                                        // The server returns a relative picture path, which is
                                        // prefixed with the server's base address.
                                        bean.setPic("http://shop.example" + joVb.optString("pic"));
                                        bean.setTime(joVb.optString("time"));
                                        bean.setIcat_id(joVb.optString("icat_id"));
                                        bean.setVprice(joVb.optString("price"));
                                        bean.setUnit_id(joVb.optString("unit_id"));
                                        bean.setState(joVb.optString("state"));
                                        bean.setUnit(joVb.optString("unit"));
                                        vegatableBeans.add(bean);
                                    }
                                }
                                tagListView.refresh(vegatableBeans);
                                rl_tag.setVisibility(View.VISIBLE);
                                iv_show_dialog.setImageResource(R.drawable.ic_arrow_right);
                                // The panel is now open. Later tab changes reload it through
                                // onPageSelected.
                                isShowTag = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, getString(R.string.toast_selv_error));
                        }
                    }
                });
    }

    private void doSearch(String typeId, String key) {
        // Closes the tag panel first, so a search from a tag click or the keyboard leaves the
        // panel hidden.
        if (isShowTag) {
            hideTagListView();
        }

        // The search is delegated by broadcast. The receiver gets the category id and the keyword
        // (possibly empty) under the ExtraKey names.
        Intent intent = new Intent(ExtraKey.SELECTGREENS_DOSEARCH_BRODCAST);
        intent.putExtra(ExtraKey.SELECTGREENS_DOSEARCH_TYPEID, typeId);
        intent.putExtra(ExtraKey.SELECTGREENS_DOSEARCH_KEY, key);
        sendBroadcast(intent);

    }

    private void findViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabpagetindicator);
        vp = (ViewPager) findViewById(R.id.vp);
        iv_show_dialog = (ImageView) findViewById(R.id.iv_show_dialog);
        rl_tag = (RelativeLayout) findViewById(R.id.rl_tag);
        tagListView = (TagListView) findViewById(R.id.tagview);
        iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
        // The initial count comes straight from the model, since the observer only reports later
        // changes.
        bv = new BadgeView(this, iv_shopping_cart);
        bv.setBackgroundResource(R.drawable.ic_circle);
        bv.setText(ShoppingCartModel.getInstance().getCurrentTotalNum() + "");
        bv.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the model from calling shoppingCartChanged on a destroyed activity.
        ShoppingCartModel.getInstance().unRegObserver(this);
    }

    @Override
    public void shoppingCartChanged(int nums, float totals) {
        // Only the item count is used; totals is ignored here.
        bv.setText(nums+"");
    }
}
