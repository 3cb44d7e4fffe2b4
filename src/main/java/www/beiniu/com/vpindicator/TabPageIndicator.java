/*
 * Builds one TextView tab per adapter page inside a horizontal scroller and keeps the selected tab
 * in step with the pager. setViewPager registers this view as the pager's page-change listener and
 * rebuilds the tabs. Page events then update the selection and are passed on to the listener given
 * through setOnPageChangeListener. setViewPager must be called before setCurrentItem,
 * notifyDataSetChanged or any tab tap, since all of them use the pager without a null check.
 */
package www.beiniu.com.vpindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the pager, titled by the adapter's page titles. A tap selects its
 * page; a tap on the selected tab is reported to the OnTabReselectedListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * The selected state is listed first because a ColorStateList uses the first matching state
     * set; the empty set matches every other tab.
     */
    private static final ColorStateList TAB_TEXT = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}},
            new int[]{Color.rgb(0x2E, 0x7D, 0x32), Color.DKGRAY});

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnTabReselectedListener tabReselectedListener;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tab's position among the row's children is its page index, which holds because
            // notifyDataSetChanged adds the tabs in page order.
            int index = tabLayout.indexOfChild(view);
            // The reselect check runs before setCurrentItem, while the pager's current item still
            // shows whether the tapped tab was already selected.
            if (index == viewPager.getCurrentItem() && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(index);
            }
            viewPager.setCurrentItem(index);
        }
    };

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Centres the tab: with tab left 400, tab width 100 and scroller width 300, it
                // scrolls to 400 - 200/2 = 300.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Old tabs are dropped first so the row holds exactly one tab per page; each tab gets 16
        // dp of side padding.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setTextColor(TAB_TEXT);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Selects the pager's current page again so the new tabs show the selection and scroll to
        // it.
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight moves before the forwarded listener hears of the change.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
