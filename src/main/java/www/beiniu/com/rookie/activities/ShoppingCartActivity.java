/*
 * Lists the contents of the ShoppingCartModel cart, with a total price, an order button labelled
 * with the item count, a select-all box and a clear action. refresData rebuilds the list from the
 * model's map and rewrites both labels, while the observer callback rewrites only the labels. The
 * order button opens ConfirmOrderActivity only when at least one entry is selected, and a result
 * of 200 for request 10002 refreshes the screen. The observer registered in initDatas is removed
 * in onDestroy.
 */
package www.beiniu.com.rookie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.adapters.ShoppingCartAdapter;
import www.beiniu.com.rookie.base.ImageClickActivity;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.ToastUtil;

/**
 * The adapter's image click listener is this activity, through ImageClickActivity.
 */
public class ShoppingCartActivity extends ImageClickActivity implements ShoppingCartModel.ShoppingCartObserver {
    private ListView lv_shopping_cart;
    private ShoppingCartAdapter shoppingCartAdapter;
    private TextView tv_total;
    private Button btn_go_order;
    private CheckBox checkbox_all_select;
    private TextView tv_clear_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShoppingCartModel.getInstance().unRegObserver(this);
    }

    private void init() {
        findviews();
        initListeners();
        initDatas();
    }


    private void findviews() {
        lv_shopping_cart = (ListView) findViewById(R.id.lv_shopping_cart);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_go_order = (Button) findViewById(R.id.btn_go_order);
        checkbox_all_select = (CheckBox) findViewById(R.id.checkbox_all_select);
        tv_clear_cart = (TextView) findViewById(R.id.tv_clear_cart);
    }

    private void initListeners() {
        btn_go_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOrder();
            }
        });
        checkbox_all_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll(isChecked);
            }
        });
        tv_clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the model, then rebuilds the list and labels from the now-empty cart.
                ShoppingCartModel.getInstance().clear();
                refresData();
            }
        });
    }

    /**
     * Sets the selected flag on every bean in the model's map, then gives the adapter the same
     * beans. Because the flags live on the model's objects, getSelectedShopping sees the change.
     */
    private void selectAll(boolean isChecked) {
        List<ShoppingBean> datas = new ArrayList<>();
        Iterator<Map.Entry<String, ShoppingBean>> iter = ShoppingCartModel.getInstance().getCart().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ShoppingBean> entry = iter.next();
            ShoppingBean val = entry.getValue();
            val.setIsSelected(isChecked);
            datas.add(val);
        }

        shoppingCartAdapter.replaceDatas(datas);

    }

    private void goToOrder() {
        // Only the number of selected entries is checked. The selection itself is not put on the
        // intent.
        if (getSelectedShopping().size() > 0) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            // The request code must match the one tested in onActivityResult.
            startActivityForResult(intent,10002);
        } else {
            ToastUtil.showLong(this, "您还没有选购菜品");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves the screen as it is.
        if (requestCode == 10002 && resultCode == 200) {
            refresData();

        }
    }

    /**
     * Walks the cart map and returns only the beans whose selected flag is set. It returns an
     * empty list for an empty cart.
     */
    private ArrayList<ShoppingBean> getSelectedShopping() {

        ArrayList<ShoppingBean> selectedShopping = new ArrayList<>();
        Iterator<Map.Entry<String, ShoppingBean>> iter = ShoppingCartModel.getInstance().getCart().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ShoppingBean> entry = iter.next();
            ShoppingBean val = entry.getValue();

            if (val.isSelected()) {
                selectedShopping.add(val);
            }

        }
        return selectedShopping;
    }

    private void initDatas() {
        // Registration must happen before any cart change, so that shoppingCartChanged keeps the
        // labels current.
        ShoppingCartModel.getInstance().regObserver(this);
        shoppingCartAdapter = new ShoppingCartAdapter(this,R.layout.item_shopping_cart);
        shoppingCartAdapter.setmOnImageClickListener(this);
        lv_shopping_cart.setAdapter(shoppingCartAdapter);
       // The listener is already attached, so if the box starts unchecked this triggers
       // selectAll(true), which marks every entry as selected. It must come after the adapter is
       // set, because selectAll hands data to it.
       checkbox_all_select.setChecked(true);
        refresData();
    }

    /**
     * Rebuilds from the model each time: the labels show the current price and count, and the list
     * gets every cart entry in the map's iteration order.
     */
    private void refresData() {

        tv_total.setText("￥" + ShoppingCartModel.getInstance().getCurrentTotalPrice());
        btn_go_order.setText("去下单（" + ShoppingCartModel.getInstance().getCurrentTotalNum() + ")");
        List<ShoppingBean> datas = new ArrayList<>();
        Iterator<Map.Entry<String, ShoppingBean>> iter = ShoppingCartModel.getInstance().getCart().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ShoppingBean> entry = iter.next();
            ShoppingBean val = entry.getValue();

            datas.add(val);
        }
        shoppingCartAdapter.replaceDatas(datas);
    }


    @Override
    public void shoppingCartChanged(int nums, float totals) {
        tv_total.setText("￥" + totals);
        btn_go_order.setText("去下单（" + nums + ")");
    }


}
