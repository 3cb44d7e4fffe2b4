package www.beiniu.com.rookie.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import www.beiniu.com.rookie.beans.VegeTypeBean;
import www.beiniu.com.rookie.fragments.SelectGreensFragment;

public class SelectGreensPageAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private Context context;
	private List<VegeTypeBean> vegeTypeBeans;

	public SelectGreensPageAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.fm = fm;
		this.context = context;
		vegeTypeBeans = new ArrayList<VegeTypeBean>();
	}

	/**
	 * Copies into the adapter's own list, so later edits to the caller's list don't change the
	 * pages until this is called again. Passing null makes addAll throw.
	 */
	public void setVegeTypeBeans(List<VegeTypeBean> vegeTypeBeans) {
		this.vegeTypeBeans.clear();
		this.vegeTypeBeans.addAll(vegeTypeBeans);
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);

	}

	/**
	 * Each page is a new SelectGreensFragment that gets its category through the TYPE_ID
	 * argument. The pager calls this only when it has no fragment for the position's type.
	 */
	@Override
	public Fragment getItem(int position) {
		SelectGreensFragment sgf = new SelectGreensFragment();
		Bundle bundle = new Bundle();
		bundle.putString(SelectGreensFragment.TYPE_ID, vegeTypeBeans.get(position).getId());
		sgf.setArguments(bundle);
		return sgf;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return vegeTypeBeans.get(position).getName();
	}

	@Override
	public int getCount() {
		return vegeTypeBeans.size();
	}

	// Forces the pager to recreate pages whenever the type list changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	// A page's fragment is kept under its type, so a changed list gets the fragments of its types
	@Override
	public long getItemId(int position) {
		return vegeTypeBeans.get(position).getId().hashCode();
	}

	/**
	 * Returns null only when the list is empty. Otherwise position must be within range.
	 */
	public VegeTypeBean getItemBean(int position) {
		return vegeTypeBeans.size() > 0 ? vegeTypeBeans.get(position) : null;
	}
}
