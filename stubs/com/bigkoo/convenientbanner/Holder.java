/*
 * Stand-in for the ConvenientBanner library, which no registry serves: one page of the banner,
 * made once by createView and filled with its data by updateUI.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
