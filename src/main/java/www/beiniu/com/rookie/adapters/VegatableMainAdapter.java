/*
 * Builds the product list rows with picture, name, price per unit and a count picker whose minus
 * and plus buttons change only the shown number. Nothing reaches the cart until the add button is
 * tapped. That tap sends the shown count for the vegetable to ShoppingCartModel, keyed by the
 * picture URL.
 */
package www.beiniu.com.rookie.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.VegatableBean;
import www.beiniu.com.rookie.common.CommonViewHolder;
import www.beiniu.com.rookie.models.ShoppingCartModel;

/**
 * 蔬菜主页面
 */
public class VegatableMainAdapter extends ImageClickCommonAdapter<VegatableBean> {

	public VegatableMainAdapter(Context mContext, int mItemLayoutId) {
		super(mContext, mItemLayoutId);
	}

	public VegatableMainAdapter(Context mContext, List<VegatableBean> datas,
							int layoutId) {
		super(mContext, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final VegatableBean itemData) {
		holder.setImageByUrl(R.id.iv_item, itemData.getPic(), R.drawable.temp_huanggua);
		holder.getView(R.id.iv_item).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnImageClickListener != null) {
							mOnImageClickListener.onImageClick(itemData.getPic());
						}
					}
				});
		holder.setText(R.id.tv_item_title, itemData.getName());
		holder.setText(R.id.tv_item_price,
				"￥" + Float.valueOf(itemData.getVprice()) + "(元/"+itemData.getUnit()+")");
		final TextView num = holder.getView(R.id.number);
		Button minus = holder.getView(R.id.minus);
		Button plus = holder.getView(R.id.plus);

		// The picker starts at the count already in the cart for this picture URL, or at 1 when
		// the vegetable is not in the cart yet.
		if(ShoppingCartModel.getInstance().isExist(itemData.getPic())){
			num.setText(ShoppingCartModel.getInstance().getShoppingBeanById(itemData.getPic()).getNum()+"");
		}else {
			num.setText("1");
		}
		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentNum = Integer.parseInt(num.getText().toString());
				// As in the cart row, the count never goes below 1.
				if (currentNum > 1) {
					currentNum -= 1;
					num.setText(currentNum+"");
				}
			}
		});

		// These taps touch only the TextView, not the model, so changing the count without tapping
		// add leaves the cart unchanged.
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentNum = Integer.parseInt(num.getText().toString());
				currentNum += 1;
				num.setText(currentNum+"");
			}
		});
		holder.getView(R.id.ib_add2cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever count the picker shows at tap time, so after two plus taps from 1
				// it passes 3.
				add2cart(itemData, Integer.parseInt(num.getText().toString().trim()));
			}
		});
	}

	private void add2cart(VegatableBean itemData,int num){
		ShoppingCartModel.getInstance().addCartForSelect(itemData.getPic(),itemData,num);
	}

}
