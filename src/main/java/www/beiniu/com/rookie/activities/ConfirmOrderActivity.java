/*
 * Confirms an order: it lists the cart items marked as selected, shows the cart total and the
 * receiver's name, phone and address, and posts the order to the server. Data flows from the
 * ShoppingCartModel singleton and RookieApplication.user into the views in initDatas. If the user
 * has no cached address it asks the server for one, and if the server has none either it opens
 * MyAddressActivity with request code 10001. On success the bought items are removed from the cart
 * and result 200 goes back to the caller.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.RookieApplication;
import www.beiniu.com.rookie.adapters.OrderDetailAdapter;
import www.beiniu.com.rookie.base.ImageClickActivity;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.configs.API;
import www.beiniu.com.rookie.configs.SharePreferenceConfig;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.ToastUtil;

/**
 * Implements OnClickListener itself so that one onClick dispatches both the address row and the
 * submit button.
 */
public class ConfirmOrderActivity extends ImageClickActivity implements View.OnClickListener {

    private Button btn_submit_order;
    private RelativeLayout rl_confirm_address;
    private TextView tv_reveiver_name;
    private TextView tv_reveiver_phone;
    private TextView tv_reveiver_address;
    private ListView lv_confirm_order;
    private TextView tv_confrim_total;
    private OrderDetailAdapter adapter;
    /**
     * Cart total read once in initDatas for display; postCarts reads the total from the cart again
     * at submit time.
     */
    private float totalPrice;
    /**
     * Selected items captured once when the screen opens; the adapter, the posted order and the
     * cart removal all use this same list.
     */
    private List<ShoppingBean> selectedShopping;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        mContext = this;
        init();
    }

    /**
     * findviews must come first, since both later steps use the view fields it fills.
     */
    private void init() {
        findviews();
        initListeners();
        initDatas();
    }

    private void findviews() {
        rl_confirm_address = (RelativeLayout) findViewById(R.id.rl_confirm_address);

        tv_reveiver_name = (TextView) findViewById(R.id.tv_reveiver_name);
        tv_reveiver_phone = (TextView) findViewById(R.id.tv_reveiver_phone);
        tv_reveiver_address = (TextView) findViewById(R.id.tv_reveiver_address);

        lv_confirm_order = (ListView) findViewById(R.id.lv_confirm_order);
        tv_confrim_total = (TextView) findViewById(R.id.tv_confrim_total);

        btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
    }

    private void initListeners() {
        rl_confirm_address.setOnClickListener(this);

        btn_submit_order.setOnClickListener(this);
    }

    private void initDatas() {
        totalPrice = ShoppingCartModel.getInstance().getCurrentTotalPrice();
        selectedShopping = getSelectedShopping();

        adapter = new OrderDetailAdapter(this, selectedShopping, R.layout.item_confirm_order);
        adapter.setmOnImageClickListener(this);
        lv_confirm_order.setAdapter(adapter);

        tv_confrim_total.setText("￥" + totalPrice);

        // RookieApplication.user must be set before this screen opens; its name and mobile fill
        // the receiver fields.
        tv_reveiver_name.setText(RookieApplication.user.getName());
        tv_reveiver_phone.setText(RookieApplication.user.getMobile());
        // An empty cached address triggers a server lookup instead of showing a blank label.
        if(StringUtil.isEmpty(RookieApplication.user.getAddress())){
            getUserInfo(RookieApplication.user.getId());
        } else {
            tv_reveiver_address.setText(RookieApplication.user.getAddress());
        }
    }

    private void getUserInfo(String id) {
        OkHttpUtils.post().url("http://shop.example/index.php?m=Api&a=userlist")
                .addParams("id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject joAllInfo = new JSONObject(response);
                    // getJSONObject throws if list is missing; the catch below only logs it and
                    // leaves the address label unchanged.
                    JSONObject joInfo = joAllInfo.getJSONObject("list");
                    String address = joInfo.optString("address");
                    // The server has no address either, so the user is sent to pick one, and the
                    // reply comes back through onActivityResult.
                    if (StringUtil.isEmpty(address)){
                        Intent intent = new Intent(ConfirmOrderActivity.this, MyAddressActivity.class);
                        startActivityForResult(intent, 10001);
                    } else {
                        tv_reveiver_address.setText(address);
                        // The found address is cached both in preferences and on the user object,
                        // so the next open skips the lookup.
                        RookieApplication.userSp.putString(SharePreferenceConfig.USER_ADDRESS, address).commit();
                        RookieApplication.user.setAddress(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 under request 10001 is read for an address extra; any other result
        // leaves the label as it was.
        if (requestCode == 10001 && resultCode == 200) {
            String address = data.getStringExtra("address");
            // Only the label changes here; RookieApplication.user keeps its address, and that is
            // the value postCarts sends.
            tv_reveiver_address.setText(address);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.rl_confirm_address:
                changeAddress();
                break;
            case R.id.btn_submit_order:
                submitOrder();
                break;
            default:
                break;
        }
    }

    private void changeAddress() {
        Intent intent = new Intent(this, MyAddressActivity.class);
        startActivityForResult(intent, 10001);
    }

    private void submitOrder() {
        // The empty-selection guard means getCarts only ever runs with at least one item.
        if(selectedShopping != null && selectedShopping.size() >0 ){
            postCarts();
        } else {
            ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_vege_null));
        }
    }

    private void postCarts() {
        String u_id = RookieApplication.user.getId();
        String mobile = RookieApplication.user.getMobile();
        String name = RookieApplication.user.getName();
        String address = RookieApplication.user.getAddress();
        // The zongjia param carries the cart total as a float string; for example, 12.5 becomes
        // "12.5".
        String zongjia = String.valueOf(ShoppingCartModel.getInstance().getCurrentTotalPrice());
        String sp = getCarts();
        OkHttpUtils.post().url("http://shop.example/index.php?m=Api&a=add_orders")
                .addParams("u_id", u_id)
                .addParams("mobile", mobile)
                .addParams("name", name)
                .addParams("address", address)
                .addParams("zongjia", zongjia)
                .addParams("sp", sp)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure shows the generic failure toast and leaves the cart untouched.
                ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_fail));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject joAllInfo = new JSONObject(response);
                    String code = joAllInfo.optString("code");
                    // Codes 401 to 405 each map to their own toast; any other code, including an
                    // empty one when code is absent, falls through to the generic failure.
                    if(API.CODE_200.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_success));

                        //删除已购买商品即可
                        ShoppingCartModel.getInstance().remove(selectedShopping);

                        // Result 200 tells the opening screen that the order went through.
                        setResult(200);
                        finish();
                    } else if(API.CODE_401.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_user_not_exist));
                    } else if(API.CODE_402.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_name_null));
                    } else if(API.CODE_403.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_mobile_null));
                    } else if(API.CODE_404.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_totalprice_null));
                    } else if(API.CODE_405.equals(code)){
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_vege_null));
                    } else {
                        ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLong(mContext, getString(R.string.toast_confrimorder_fail));
                }

            }
        });
    }

    /**
     * Builds a JSON array by hand: each selected item becomes an object with vege_id, name, number
     * and price, all as string values. Only name goes through JSONObject.quote, which escapes it;
     * the other values are inserted as they are. For two items the result has the form
     * [{...},{...}].
     */
    private String getCarts() {
        StringBuilder carts = new StringBuilder("[");
        for(int i=0; i<selectedShopping.size(); i++){
            ShoppingBean shoppingBean = selectedShopping.get(i);
            carts.append("{");

            carts.append("\"vege_id\":\"" + shoppingBean.getVegatableBean().getId() +"\",");
            carts.append("\"name\":" + JSONObject.quote(shoppingBean.getVegatableBean().getName()) +",");
            carts.append("\"number\":\"" + shoppingBean.getNum() +"\",");
            carts.append("\"price\":\"" + shoppingBean.getVegatableBean().getVprice() +"\"");

            // The last item gets a closing brace without a trailing comma, which keeps the array
            // valid.
            if(i == selectedShopping.size()-1){
                carts.append("}");
            } else {
                carts.append("},");
            }
        }
        carts.append("]");
        return carts.toString();
    }

    /**
     * Walks the whole cart map and keeps the entries whose isSelected is true, in the iteration
     * order of the map that getCart returns.
     */
    private ArrayList<ShoppingBean> getSelectedShopping() {
        ArrayList<ShoppingBean> selectedShopping = new ArrayList<ShoppingBean>();
        Iterator<Map.Entry<String, ShoppingBean>> iter = ShoppingCartModel.getInstance().getCart().entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry<String, ShoppingBean> entry = iter.next();
            ShoppingBean val = entry.getValue();
            if(val.isSelected()){
                selectedShopping.add(val);
            }
        }
        return selectedShopping;
    }
}
