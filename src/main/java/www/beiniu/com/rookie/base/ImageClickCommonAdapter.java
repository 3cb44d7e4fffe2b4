/*
 * Extends CommonAdapter with one listener slot for image clicks, which reports the image as a URL
 * string. The listener is null until setmOnImageClickListener is called, and each call replaces
 * the previous one.
 */
package www.beiniu.com.rookie.base;

import android.content.Context;

import java.util.List;

import www.beiniu.com.rookie.common.CommonAdapter;

public abstract class ImageClickCommonAdapter<T> extends CommonAdapter<T> {
    public ImageClickCommonAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public ImageClickCommonAdapter(Context context, List datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public OnImageClickListener mOnImageClickListener;

    public interface OnImageClickListener{
        /**
         * 点击事件
         * @param url
         */
        void onImageClick(String url);
    }

    public void setmOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }
}
