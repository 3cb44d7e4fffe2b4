/*
 * Lists the current user's orders for one day. init finds the views, wires listeners, creates the
 * adapter and sets currentDate to today, then requests that day's orders; the request must come
 * last because it uses both currentDate and the adapter. The title bar's right view opens a
 * Caldroid calendar dialog, and picking a date updates the label and queries again. Each response
 * is parsed into OrderBean objects with nested ShoppingBean and VegatableBean items that replace
 * the adapter's data. Tapping a row opens OrderDetailActivity with that bean.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.adapters.OrderAdapter;
import www.beiniu.com.rookie.base.BaseFragmentActivity;
import www.beiniu.com.rookie.beans.OrderBean;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.utils.TimeUtil;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.SubTitleBar;

public class OrderListActivity extends BaseFragmentActivity {

    private TextView tv_date;
    /**
     * Held in a field so the date listener can dismiss the same dialog it belongs to.
     */
    private CaldroidFragment dialogCaldroidFragment;
    private ListView lv_ol;
    /**
     * The day being shown; it is sent as x_time and shown in the header label, and it changes on
     * each calendar pick.
     */
    private String currentDate;
    private OrderAdapter adapter;
    private Context mContex;
    private SubTitleBar stb_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mContex = this;
        init();
    }

    private void init() {
        findviews();
        initListeners();
        initDatas();
        // Runs after initDatas because currentDate is first set there; order_sn is sent empty, so
        // only the date varies between requests.
        requestOrders(currentDate,"");
    }

    private void initDatas() {
        adapter = new OrderAdapter(this, R.layout.item_order_list);
        lv_ol.setAdapter(adapter);
        currentDate = TimeUtil.currentTime1();
        // The header reads the date followed by "订单", for example the formatted date plus "订单" for
        // today.
        tv_date.setText(currentDate + "订单");
    }

    private void initListeners() {
        stb_order.setmOnRightViewClickedListener(new SubTitleBar.OnRightViewClickedListener() {
            @Override
            public void onRightViewClicked(View v) {
                //show a calendar dialog fragment
                showCalendar();
            }
        });
        lv_ol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped bean as the "order_bean" extra that OrderDetailActivity reads
                // with getSerializableExtra.
                OrderBean orderBean = (OrderBean) adapter.getItem(position);
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("order_bean", orderBean);
                startActivity(intent);
            }
        });
    }

    /**
     * get the orders from the server,which are in the specified day
     *
     * @param x_time the specified day to query the orders
     */
    private void requestOrders(String x_time,String order_sn) {
        String u_id = RookieApplication.user.getId();
        OkHttpUtils.post()
                .url("http://market.example/index.php?m=Api&a=my_order")
                .addParams("u_id", u_id)
                .addParams("x_time", x_time)
                .addParams("order_sn",order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the list keeps whatever it showed before, and only
                        // a toast is shown.
                        requestFinish(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optJSONArray returns null when "list" is missing or not an array.
                            // orderBeans then stays empty and the adapter is cleared, so a day
                            // with no orders shows an empty list, not an error.
                            JSONArray jaList = object.optJSONArray("list");
                            List<OrderBean> orderBeans = new ArrayList<OrderBean>();
                            if (jaList != null && jaList.length() > 0) {
                                for (int i = 0; i < jaList.length(); i++) {
                                    JSONObject joOrder = jaList.optJSONObject(i);
                                    OrderBean bean = new OrderBean();
                                    bean.setId(joOrder.optString("id"));
                                    bean.setU_id(joOrder.optString("u_id"));
                                    bean.setSh_name(joOrder.optString("sh_name"));
                                    bean.setMobile(joOrder.optString("mobile"));
                                    bean.setZongjia(joOrder.optString("zongjia"));
                                    bean.setX_time(joOrder.optString("x_time"));
                                    bean.setState(joOrder.optString("state"));
                                    bean.setArea_id(joOrder.optString("area_id"));
                                    bean.setAddress(joOrder.optString("address"));
                                    bean.setOrder_sn(joOrder.optString("order_sn"));
                                    //items
                                    JSONArray jaSp = joOrder.optJSONArray("sp");
                                    // Without an "sp" array the bean's item list is simply not
                                    // set.
                                    if (jaSp != null) {
                                        List<ShoppingBean> shoppingBeans = new ArrayList<ShoppingBean>();
                                        for (int j = 0; j < jaSp.length(); j++) {
                                            JSONObject joSp = jaSp.optJSONObject(j);
                                            ShoppingBean shoppingBean = new ShoppingBean();
                                            shoppingBean.setId(joSp.optString("id"));
                                            shoppingBean.setXiaoji(joSp.optString("xiaoji"));
                                            // The quantity arrives as a string and is parsed to an
                                            // int.
                                            shoppingBean.setNum(Integer.parseInt(joSp.optString("number")));

                                            VegatableBean vegatableBean = new VegatableBean();
                                            vegatableBean.setId(joSp.optString("vege_id"));
                                            vegatableBean.setName(joSp.optString("vege_name"));
                                            // The server sends a relative picture path, so it is
                                            // prefixed with the server host to give the image
                                            // loader a full URL.
                                            vegatableBean.setPic("http://market.example" + joSp.optString("pic"));
                                            vegatableBean.setVprice(joSp.optString("price"));
                                            shoppingBean.setVegatableBean(vegatableBean);
                                            shoppingBeans.add(shoppingBean);
                                        }
                                        bean.setSp(shoppingBeans);
                                    }
                                    orderBeans.add(bean);
                                }
                            }
                            // The data is replaced rather than appended, so switching dates never
                            // mixes orders from two days.
                            adapter.replaceDatas(orderBeans);
                            requestFinish(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            requestFinish(false);
                        }
                    }
                });
    }

    /**
     * when request finish,update the ui or cope with the exception
     *
     * @param success whether the request succeeded
     */
    private void requestFinish(boolean success) {
        // Success needs no further work because the adapter was already updated; only failures
        // show a toast.
        if (!success) {
            ToastUtil.showLong(mContex, getString(R.string.toast_orderlist_fail));
        }
    }

    private void findviews() {
        stb_order = (SubTitleBar) findViewById(R.id.stb_order);
        tv_date = (TextView) findViewById(R.id.tv_date);
        lv_ol = (ListView) findViewById(R.id.lv_ol);
    }

    /**
     * 显示日历，供用户选择查看订单的日期
     */
    private void showCalendar() {
        // A new fragment is built on each open; its arguments bundle is empty, so the calendar
        // uses its defaults.
        dialogCaldroidFragment = new CaldroidFragment();
        final Bundle bundle = new Bundle();
        dialogCaldroidFragment.setArguments(bundle);
        dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                dialogCaldroidFragment.dismiss();
                // The picked date is formatted with date2Time1 and stored, so the header label and
                // the new request both use it.
                currentDate = TimeUtil.date2Time1(date);
                tv_date.setText(currentDate + "订单");
                requestOrders(currentDate,"");//when select a date,query the orders
            }
        });
        // The tag names the dialog in the support fragment manager.
        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");

    }
}
