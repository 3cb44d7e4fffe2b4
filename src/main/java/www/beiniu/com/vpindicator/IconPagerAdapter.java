/*
 * Supplies a page count and an icon resource id for each page index.
 */
package www.beiniu.com.vpindicator;

public interface IconPagerAdapter {
    public int getCount() ;
    public int getIconResId(int index);
}
