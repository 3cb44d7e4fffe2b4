/*
 * Shows a pull-to-refresh, load-more list of items for one type id and lets the user search them
 * by key. onCreateView reads the type id and runs findViews, initListeners and initDatas in that
 * order, since the listeners and the adapter need the views, then requests page 1. requestVeges
 * posts name, type and page, parses the response's "list" array into VegatableBean objects, and
 * either replaces the shown list or appends to it. mKey, page and mVegatableBeans carry state
 * between the first load, a refresh, a load-more and a broadcast search, and all of these go
 * through requestVeges.
 */
package www.beiniu.com.rookie.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.adapters.VegatableMainAdapter;
import www.beiniu.com.rookie.base.BaseFragment;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.configs.ExtraKey;
import www.beiniu.com.rookie.utils.ToastUtil;

public class SelectGreensFragment extends BaseFragment implements
        ImageClickCommonAdapter.OnImageClickListener {

    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreContainer;
    private ListView mLv;
    /**
     * Last page requested; it is set when a request is sent, not when it succeeds, and load-more
     * asks for page + 1.
     */
    private int page = 1;
    private VegatableMainAdapter adapter;
    private SearchReceiver searchReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Sent as the type parameter and matched against the type id of search broadcasts.
     */
    private String mTypeId;
    /**
     * Argument key the creator must fill, since onCreateView reads it from getArguments.
     */
    public static final String TYPE_ID = "type_id";

    /**
     * 保存用户设置的搜索key
     */
    private String mKey = "";
    private Context mContext;
    /**
     * The list last given to the adapter, null until the first successful response; load-more
     * copies it to append, and onResume shows it again.
     */
    private List<VegatableBean> mVegatableBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        //得到由Activity传递过来的TypeId
        mTypeId = getArguments().getString(TYPE_ID);

        View rootView = inflater.inflate(R.layout.fragment_select_greens, container, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so searches are handled only while the
        // fragment is resumed. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException. searchReceiver already exists
        // here because initDatas runs in onCreateView.
        getActivity().registerReceiver(searchReceiver, new IntentFilter(ExtraKey.SELECTGREENS_DOSEARCH_BRODCAST));
        // Restores the last shown result when the screen is shown again.
        if (mVegatableBeans != null && adapter != null) {
            adapter.replaceDatas(mVegatableBeans);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(searchReceiver);
    }

    private void initViews(View rootView) {
        findViews(rootView);
        initListeners();
        initDatas();

        // First load: empty key, page 1, and isPull true, so the result replaces the empty
        // adapter.
        requestVeges(mKey, mTypeId, page, true);
    }

    /**
     * 获取蔬菜数据
     *
     * @param key 搜索的key
     */
    private void requestVeges(String key, String typeId, int page, final boolean isPull) {
        // Storing key and page before the call lets refresh and load-more reuse the latest search;
        // after a search for "x", a load-more asks for "x" page 2.
        mKey = key;
        this.page = page;

        OkHttpUtils.post().//
                url(API.URL_GetVegetable).//
                        addParams("name", key).//
                        addParams("type", typeId).//
                        addParams("page", String.valueOf(page)).//
                        build().//
                        execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the shown list stays unchanged; only the refresh
                        // indicator is stopped.
                        ToastUtil.showLong(mContext, mContext.getString(R.string.toast_selv_error));
                        mPtrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A missing or non-array "list" gives null and is handled like an
                            // empty page.
                            JSONArray jaList = jo.optJSONArray("list");
                            VegatableBean bean;
                            // A pull or search starts a new list; a next page is appended to the shown one.
                            List<VegatableBean> vegatableBeans = isPull ? new ArrayList<VegatableBean>()
                                    : new ArrayList<VegatableBean>(mVegatableBeans);
                            if (jaList != null && jaList.length() > 0) {
                                for (int i = 0; i < jaList.length(); i++) {
                                    bean = new VegatableBean();
                                    JSONObject joVb = jaList.optJSONObject(i);
                                    bean.setId(joVb.optString("id"));
                                    bean.setInper(joVb.optString("inper"));
                                    // JSON keys do not always match setter names; inp_time feeds
                                    // setInper_time and price feeds setVprice.
                                    bean.setInper_time(joVb.optString("inp_time"));
                                    bean.setDel(joVb.optString("del"));
                                    bean.setSort(joVb.optString("sort"));
                                    bean.setName(joVb.optString("name"));
                                    // pic is joined to URL_IP, so "/a.jpg" becomes URL_IP +
                                    // "/a.jpg"; a missing pic leaves just URL_IP.
                                    bean.setPic(API.URL_IP + joVb.optString("pic"));
                                    bean.setTime(joVb.optString("time"));
                                    bean.setIcat_id(joVb.optString("icat_id"));
                                    bean.setVprice(joVb.optString("price"));
                                    bean.setUnit_id(joVb.optString("unit_id"));
                                    bean.setState(joVb.optString("state"));
                                    bean.setUnit(joVb.optString("unit"));

                                    vegatableBeans.add(bean);
                                }
                            }
                            // A next page that brings nothing leaves the shown list as it is.
                            if (isPull || (jaList != null && jaList.length() > 0)) {
                                // The field changes together with the adapter so that onResume and
                                // the next load-more see the same list; a pull with no entries
                                // therefore clears the list.
                                mVegatableBeans = vegatableBeans;
                                adapter.replaceDatas(vegatableBeans);
                            }

                            // Called on every path so the pull header does not stay open.
                            mPtrFrameLayout.refreshComplete();
                        } catch (JSONException e) {
                            // Malformed JSON leaves the shown list as it was.
                            e.printStackTrace();
                            ToastUtil.showLong(mContext, mContext.getString(R.string.toast_selv_error));
                            mPtrFrameLayout.refreshComplete();
                        }
                    }
                });
    }

    private void findViews(View rootView) {
        mPtrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_container);
        mLoadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_List_view_container);
        mLv = (ListView) rootView.findViewById(R.id.lv);
    }

    private void initListeners() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only while mLv is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshDatas();
            }
        });

        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the page after the last requested one with the current key and appends
                // the result.
                requestVeges(mKey, mTypeId, page + 1, false);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refreshDatas() {
        // A refresh reloads the first page with the current key.
        requestVeges(mKey, mTypeId, 1, true);
    }

    private void initDatas() {
        // Rows use item_vegatable_main, and the fragment itself takes image clicks through
        // onImageClick.
        adapter = new VegatableMainAdapter(getActivity(),R.layout.item_vegatable_main);
        adapter.setmOnImageClickListener(this);
        mLv.setAdapter(adapter);

        //创建搜索广播接收器
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        // Created here but registered only in onResume.
        searchReceiver = new SearchReceiver();
    }

    /**
     * 点击事件
     *
     * @param url
     */
    @Override
    public void onImageClick(String url) {
        ImageDialogFragment dialog = new ImageDialogFragment();
        Bundle bundle = new Bundle();
        // "url" is the argument key that ImageDialogFragment reads.
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");

    }

    /**
     * Handles search broadcasts. One whose type id differs from mTypeId is ignored, and a match
     * starts a new search at page 1 that replaces the list.
     */
    class SearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String typeId = intent.getStringExtra(ExtraKey.SELECTGREENS_DOSEARCH_TYPEID);
            if (typeId.equals(mTypeId)) {
                String key = intent.getStringExtra(ExtraKey.SELECTGREENS_DOSEARCH_KEY);
                // requestVeges stores the new key, so later refreshes and load-mores keep using
                // it.
                requestVeges(key, typeId, 1, true);
            }
        }
    }
}
