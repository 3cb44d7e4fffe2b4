/*
 * Shows a list of VegatableBean items as buttons laid out by FlowLayout and reports which item is
 * tapped. refresh copies the given items and rebuilds every button. Each button carries its bean
 * as its view tag, and the shared onClick reads the bean back and passes it to the listener.
 */
package www.beiniu.com.rookie.views.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.beans.VegatableBean;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private Context mContext;
    private List<VegatableBean> mDatas;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mDatas = new ArrayList<>();
    }

    public void refresh(List<VegatableBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        // All existing children are removed first, so repeated refresh calls replace the buttons
        // instead of adding duplicates.
        removeAllViews();
        for (VegatableBean data : mDatas) {
            addTag(data);
        }
    }

    private void addTag(VegatableBean data) {
        Button tag = (Button) View.inflate(mContext, R.layout.view_tag, null);
        // Storing the bean on the button lets onClick recover the item without keeping track of
        // indexes.
        tag.setTag(data);
        tag.setText(data.getName());
        tag.setOnClickListener(this);
        addView(tag);
    }

    @Override
    public void onClick(View v) {
        VegatableBean bean = (VegatableBean) v.getTag();
        // Taps are ignored until a listener is set.
        if (bean != null && mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(bean);
        }
    }

    public void setmOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        public void onTagClick(VegatableBean vegatableBean);
    }
}
