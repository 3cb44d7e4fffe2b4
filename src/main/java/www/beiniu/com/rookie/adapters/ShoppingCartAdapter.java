/*
 * Binds each cart ShoppingBean to an editable row with picture, name, unit price, count, a select
 * box and minus and plus buttons. Every change is written straight to the ShoppingCartModel
 * singleton, addressed by the vegetable's picture URL, so the model follows each tap without a
 * list refresh. The count in the row's TextView is the working value that the buttons read and
 * rewrite.
 */
package www.beiniu.com.rookie.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.base.ImageClickCommonAdapter;
import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.common.CommonViewHolder;
import www.beiniu.com.rookie.models.ShoppingCartModel;

/**
 * 购物车
 */
public class ShoppingCartAdapter extends ImageClickCommonAdapter<ShoppingBean> {

	public ShoppingCartAdapter(Context mContext, int mItemLayoutId) {
		super(mContext, mItemLayoutId);
	}

	public ShoppingCartAdapter(Context mContext, List<ShoppingBean> datas,
			int layoutId) {
		super(mContext, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final ShoppingBean itemData) {
		final CheckBox checkBox = holder
				.getView(R.id.checkbox_item_select);
		final TextView num = holder.getView(R.id.number);
		Button minus = holder.getView(R.id.minus);
		Button plus = holder.getView(R.id.plus);
	
		holder.setImageByUrl(R.id.iv_sc_item, itemData.getVegatableBean().getPic(),
				R.drawable.default_xihongshi);
		holder.getView(R.id.iv_sc_item).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnImageClickListener != null) {
							mOnImageClickListener.onImageClick(itemData
									.getVegatableBean().getPic());
						}
					}
				});
		holder.setText(R.id.tv_sc_item_title, itemData.getVegatableBean().getName());
		holder.setText(R.id.tv_sc_item_price,
				"￥" + itemData.getVegatableBean().getVprice() + "(元/"+itemData.getVegatableBean().getUnit()+")");
		num.setText(itemData.getNum() + "");

		// Selection changes go to the model under the picture URL, which serves as the item's key
		// there.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShoppingCartModel.getInstance().changeSelected(itemData.getVegatableBean()
						.getPic(),isChecked);
			}
		});
		// Set once the listener is this line's, so a reused row changes no other line.
		checkBox.setChecked(itemData.isSelected());

		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read back from the TextView, so it includes earlier taps on this
				// row rather than only the bean's original number.
				int currentNum = Integer.parseInt(num.getText().toString());
				// Counts stop at 1: a tap at 1 changes neither the text nor the model, so an item
				// never reaches zero through this button.
				if (currentNum > 1) {
					currentNum -= 1;
					num.setText(currentNum+"");
					ShoppingCartModel.getInstance().changeNum(itemData.getVegatableBean()
							.getPic(),-1);
				}
			}
		});

		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus has no upper bound. Each tap adds one on screen and sends +1 to the model,
				// so 2 becomes 3.
				int currentNum = Integer.parseInt(num.getText().toString());
				currentNum += 1;
				num.setText(currentNum+"");
				ShoppingCartModel.getInstance().changeNum(itemData.getVegatableBean()
						.getPic(),1);
			}
		});

	}


}
