/*
 * Fills one order row from an OrderBean with the day part of the order time, the order number, the
 * total, the first item's picture, a summary of every item with its count, and the state text.
 */
package www.beiniu.com.rookie.adapters;

import android.content.Context;

import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.beans.OrderBean;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.common.CommonAdapter;
import www.beiniu.com.rookie.common.CommonViewHolder;

/**
 * 订单
 */
public class OrderAdapter extends CommonAdapter<OrderBean> {

	public OrderAdapter(Context mContext, int mItemLayoutId) {
		super(mContext, mItemLayoutId);
	}

	public OrderAdapter(Context mContext, List<OrderBean> datas, int layoutId) {
		super(mContext, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, OrderBean itemData) {
		holder.setText(R.id.tv_order_date, getDate(itemData.getX_time()));
		holder.setText(R.id.tv_order_num, itemData.getOrder_sn());
		holder.setText(R.id.tv_order_accopunt, "￥" + itemData.getZongjia());
		// The picture comes from the first ShoppingBean, so every order shown must hold at least
		// one item.
		holder.setImageByUrl(R.id.iv_ol_item, itemData.getSp().get(0)
				.getVegatableBean().getPic(), R.drawable.default_xihongshi);
		holder.setText(R.id.tv_ol_num, getVeges(itemData.getSp()));
		holder.setText(R.id.tv_ol_state, itemData.getState());
	}

	/**
	 * Returns the text before the first space of x_time, so "day time" gives "day". With no space,
	 * indexOf gives -1 and substring throws.
	 */
	private String getDate(String x_time) {
		return x_time.substring(0, x_time.indexOf(" "));
	}

	/**
	 * Joins items as name(count), separated by ", " with nothing after the last one, so two items
	 * give "A(2), B(1)". A null or empty list yields an empty string.
	 */
	private String getVeges(List<ShoppingBean> shoppingBeans) {
		StringBuilder sb = new StringBuilder();
		if (shoppingBeans != null && shoppingBeans.size() > 0) {
			for (int i = 0; i < shoppingBeans.size(); i++) {
				if (i < shoppingBeans.size() - 1) {
					sb.append(shoppingBeans.get(i).getVegatableBean().getName()
							+ "(" + shoppingBeans.get(i).getNum() + "), ");
				} else {
					sb.append(shoppingBeans.get(i).getVegatableBean().getName()
							+ "(" + shoppingBeans.get(i).getNum() + ")");
				}
			}
		}
		return sb.toString();
	}

}
