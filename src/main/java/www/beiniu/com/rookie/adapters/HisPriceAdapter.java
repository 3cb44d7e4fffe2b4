/*
 * Binds each VegatableBean to a history-price row. It loads the picture with a placeholder and
 * shows the name and a price line of the form "￥price(元/unit)". A tap on the picture reports the
 * picture URL to the image-click listener held by the base adapter.
 */
package www.beiniu.com.rookie.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.common.CommonViewHolder;

/**
 * 历史价格
 */
public class HisPriceAdapter extends ImageClickCommonAdapter<VegatableBean> {

	public HisPriceAdapter(Context mContext, int mItemLayoutId) {
		super(mContext, mItemLayoutId);
	}

	public HisPriceAdapter(Context mContext, List<VegatableBean> datas,
			int layoutId) {
		super(mContext, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final VegatableBean itemData) {
		holder.setImageByUrl(R.id.iv_item_hp, itemData.getPic(),
				R.drawable.default_xihongshi);
		holder.setText(R.id.tv_item_hp_title, itemData.getName());
		// The price goes through Float.valueOf before it is joined, so it always shows in float
		// form. For example, a price of 3 reads "￥3.0(元/unit)".
		holder.setText(R.id.tv_item_hp_price,
				"￥" + Float.valueOf(itemData.getVprice()) + "(元/"+itemData.getUnit()+")");

		holder.getView(R.id.iv_item_hp).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When no listener is registered, the tap does nothing.
						if (mOnImageClickListener != null) {
							mOnImageClickListener
									.onImageClick(itemData.getPic());
						}
					}
				});

	}
}
