/*
 * Shows one order passed in by OrderListActivity as the serializable extra "order_bean": the total
 * with a yuan sign, the receiver's name, phone and address, and the order's items in a list. Rows
 * are drawn by OrderDetailAdapter with the item_confirm_order layout, and this activity registers
 * itself as the adapter's image-click listener. Nothing is fetched here; everything shown comes
 * from the bean built by the order list request.
 */
package www.beiniu.com.rookie.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.adapters.OrderDetailAdapter;
import www.beiniu.com.rookie.base.ImageClickActivity;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.OrderBean;

public class OrderDetailActivity extends ImageClickActivity implements ImageClickCommonAdapter.OnImageClickListener{

    private ListView lv_od_order;
    private TextView tv_od_reveiver_name, tv_od_reveiver_phone, tv_od_reveiver_address;
    private TextView tv_od_total;
    private OrderDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        init();
    }

    private void init() {
        findviews();
        initDatas();
    }

    private void findviews() {
        tv_od_reveiver_name = (TextView) findViewById(R.id.tv_od_reveiver_name);
        tv_od_reveiver_phone = (TextView) findViewById(R.id.tv_od_reveiver_phone);
        tv_od_reveiver_address = (TextView) findViewById(R.id.tv_od_reveiver_address);
        lv_od_order = (ListView) findViewById(R.id.lv_od_order);
        tv_od_total = (TextView) findViewById(R.id.tv_od_total);
    }

    private void initDatas() {
        // The key must match the one OrderListActivity puts when a row is tapped.
        OrderBean orderBean = (OrderBean) getIntent().getSerializableExtra("order_bean");
        // Example: a zongjia of "25.50" displays as "￥25.50"; the string is not reformatted.
        tv_od_total.setText("￥" + orderBean.getZongjia());
        tv_od_reveiver_name.setText(orderBean.getSh_name());
        tv_od_reveiver_phone.setText(orderBean.getMobile());
        tv_od_reveiver_address.setText(orderBean.getAddress());
        // The items are the ShoppingBean list parsed from the order's "sp" array.
        adapter = new OrderDetailAdapter(this, orderBean.getSp(), R.layout.item_confirm_order);
        adapter.setmOnImageClickListener(this);
        lv_od_order.setAdapter(adapter);
    }
}
