/*
 * The contract for a ViewPager indicator. It receives page-change callbacks itself, binds to a
 * pager (optionally at a starting page) and refreshes when the pages change.
 */
package www.beiniu.com.vpindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    public void setViewPager(ViewPager view);
    
    public void setViewPager(ViewPager view, int initialPosition);
    
    public void setCurrentItem(int item);
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();
    
}
