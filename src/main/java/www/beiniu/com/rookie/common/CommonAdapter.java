/*
 * Generic list adapter that builds each row from one layout resource. getView gets a
 * CommonViewHolder for the row, hands it and the item at that position to the subclass's convert,
 * and returns the holder's view.
 */
package www.beiniu.com.rookie.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends RefreshAdapter<T> {
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, int itemLayoutId) {
        super(context);
        this.mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        super(context,datas);
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * 这个方法用于填充数据
     * @param viewHolder  viewHolder 对象
     * @param item         具体的数据
     */
    public abstract void convert(CommonViewHolder viewHolder, T item);

    /**
     * The cast to T is unchecked, so the data held by RefreshAdapter must really be of type T, or
     * convert fails with ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder commonViewHolder = getViewHolder(convertView, parent, position);
        convert(commonViewHolder, (T) getItem(position));
        return commonViewHolder.getConvertView();
    }


    /**
     * 获取ViewHolder
     * @param convertView  利用convertView来复用
     * @param parent
     * @param position
     * @return
     */
    private CommonViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        return CommonViewHolder.get(this.mContext, convertView, parent, this.mItemLayoutId, position);
    }
}
