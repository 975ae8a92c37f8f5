/*
 * Pager adapter that reports zero pages, so a pager using it shows nothing; a page matches only
 * its own view.
 */
package org.solvano.basic.slowpostbox;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class Adapter_PageView_Admyinfo extends PagerAdapter {
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
