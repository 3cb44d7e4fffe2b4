/*
 * Shows historical prices: it loads today's prices on open and reloads whenever a date is picked
 * in a calendar dialog opened by the title bar's right button. Each load posts a date string to
 * the server, turns the returned list into VegatableBean objects, drops those priced at zero and
 * replaces the whole grid contents. The label and the request use two different TimeUtil formats,
 * one for display and one for the server.
 */
package www.beiniu.com.rookie.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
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
import www.beiniu.com.rookie.adapters.HisPriceAdapter;
import www.beiniu.com.rookie.base.ImageClickActivity;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.utils.StringUtil;
import www.beiniu.com.rookie.utils.TimeUtil;
import www.beiniu.com.rookie.utils.ToastUtil;
import www.beiniu.com.rookie.views.SubTitleBar;

public class HistoryPriceActivity extends ImageClickActivity {
    private Context mContext;
    private CaldroidFragment dialogCaldroidFragment;
    private SubTitleBar stb;
    private TextView tv_date;
    private GridView gv;
    private HisPriceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_price);
        mContext = this;

        init();
    }

    private void init() {
        findViews();
        initListeners();
        initDatas();

        // The first load runs after initDatas, so the adapter already exists when the response
        // arrives.
        getHisPrice(TimeUtil.currentTime1());
    }

    private void initDatas() {
        adapter = new HisPriceAdapter(this, R.layout.item_his_price);
        adapter.setmOnImageClickListener(this);
        gv.setAdapter(adapter);

        // The label uses the display format, while the request above uses TimeUtil.currentTime1.
        tv_date.setText(TimeUtil.current2Time2() + "菜价");
    }

    private void findViews() {
        stb = (SubTitleBar) findViewById(R.id.stb);
        tv_date = (TextView) findViewById(R.id.tv_date);
        gv = (GridView) findViewById(R.id.gv_his_price);
    }

    private void initListeners() {
        stb.setmOnRightViewClickedListener(new SubTitleBar.OnRightViewClickedListener() {
            @Override
            public void onRightViewClicked(View v) {
                showCalendar();
            }
        });

    }

    private void getHisPrice(String time) {
        OkHttpUtils.post().url("http://shop.example/index.php?m=Api&a=history")
                .addParams("time", time)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showLong(mContext, getString(R.string.toast_hisprice_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject joAllInfo = new JSONObject(response);
                    JSONArray jaList = joAllInfo.optJSONArray("list");
                    List<VegatableBean> vegatableBeans = new ArrayList<>();
                    // A missing or empty list yields an empty result, which still clears the grid
                    // through replaceDatas.
                    if(jaList != null && jaList.length() >0){
                        for(int i=0; i<jaList.length(); i++){
                            JSONObject joVege = jaList.optJSONObject(i);
                            VegatableBean vegatableBean = new VegatableBean();
                            vegatableBean.setId(joVege.optString("id"));
                            vegatableBean.setName(joVege.optString("name"));
                            // The server returns a picture path, and the host prefix is prepended
                            // to form the full image address.
                            vegatableBean.setPic("http://shop.example" + joVege.optString("pic"));
                            vegatableBean.setVprice(joVege.optString("price"));
                            vegatableBean.setTime(joVege.optString("time"));
                            vegatableBean.setUnit(joVege.optString("unit"));

                            // Keeps items with an empty price and items whose price parses to a
                            // nonzero number; for example "0" or "0.00" is dropped and "3.5" is
                            // kept. The empty check comes first, so Float.valueOf never sees an
                            // empty string.
                            if(StringUtil.isEmpty(vegatableBean.getVprice()) || Float.valueOf(vegatableBean.getVprice()) != 0){
                                vegatableBeans.add(vegatableBean);
                            }
                        }
                    }

                    // Replaces rather than appends, so each date shows only its own prices.
                    adapter.replaceDatas(vegatableBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the grid keeps the previous items, while the label may
                    // already show the newly picked date.
                    ToastUtil.showLong(mContext, getString(R.string.toast_hisprice_error));
                }
            }
        });
    }

    private void showCalendar() {
        // A new fragment is created on every open, and the field is reassigned so that the
        // listener dismisses the current one.
        dialogCaldroidFragment = new CaldroidFragment();

        // Empty arguments, so the calendar uses its library defaults.
        Bundle bundle  = new Bundle();

        dialogCaldroidFragment.setArguments(bundle);

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                dialogCaldroidFragment.dismiss();
                // The label changes at once, before the new prices arrive.
                tv_date.setText(TimeUtil.date2Time2(date) + "菜价");

                getHisPrice(TimeUtil.date2Time1(date));
            }
        };

        dialogCaldroidFragment.setCaldroidListener(listener);

        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }
}
