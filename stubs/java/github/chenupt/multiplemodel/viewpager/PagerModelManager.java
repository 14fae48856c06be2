/*
 * Stand-in for multiplemodel's PagerModelManager: the pages (fragments with their titles) a
 * ModelPagerAdapter shows, paired by index.
 */
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public PagerModelManager() {
	}

	/** Adds the fragments as pages, titled by the same index of titles. */
	public void addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
		for (int i = 0; i < fragments.size(); i++) {
			this.fragments.add(fragments.get(i));
			this.titles.add(titles != null && i < titles.size() ? titles.get(i) : "");
		}
	}

	public int size() {
		return fragments.size();
	}

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	public String getTitle(int position) {
		return titles.get(position);
	}
}
