/*
 * Shows each ShoppingBean of an order as a row with the vegetable's picture, name, price per unit
 * and bracketed count. When the picture is tapped, it passes the picture URL to the base adapter's
 * image-click listener.
 */
package www.beiniu.com.rookie.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.common.CommonViewHolder;

/**
 * 订单
 */
public class OrderDetailAdapter extends ImageClickCommonAdapter<ShoppingBean> {

	public OrderDetailAdapter(Context mContext, int mItemLayoutId) {
		super(mContext, mItemLayoutId);
	}

	public OrderDetailAdapter(Context mContext, List<ShoppingBean> datas,
			int layoutId) {
		super(mContext, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final ShoppingBean itemData) {
		holder.setImageByUrl(R.id.iv_item, itemData.getVegatableBean().getPic(),
				R.drawable.default_xihongshi);
		holder.setText(R.id.tv_item_title, itemData.getVegatableBean().getName());
		// The price is joined as stored, without the Float.valueOf step the history row uses.
		holder.setText(R.id.tv_item_price,
				"￥" + itemData.getVegatableBean().getVprice() + "(元/"+itemData.getVegatableBean().getUnit()+")");
		// The count is wrapped in brackets, so 3 items read "(3)".
		holder.setText(R.id.tv_confrom_order_num, "(" + itemData.getNum() + ")");

		holder.getView(R.id.iv_item).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When no listener is registered, the tap does nothing.
						if (mOnImageClickListener != null) {
							mOnImageClickListener.onImageClick(itemData
									.getVegatableBean().getPic());
						}
					}
				});

	}
}
