/*
 * Stand-in for multiplemodel's ModelPagerAdapter: a support-v4 FragmentPagerAdapter over the pages
 * of a PagerModelManager, giving their titles as page titles.
 */
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ModelPagerAdapter extends FragmentPagerAdapter {

	private final PagerModelManager manager;

	public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
		super(fm);
		this.manager = manager;
	}

	@Override
	public Fragment getItem(int position) {
		return manager.getFragment(position);
	}

	@Override
	public int getCount() {
		return manager.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return manager.getTitle(position);
	}
}
