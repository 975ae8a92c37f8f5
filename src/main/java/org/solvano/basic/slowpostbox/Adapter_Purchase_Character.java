/*
 * Adapter that reports no rows. Because the count is 0, a list never asks it for a view, so its
 * null getView is not reached.
 */
package org.solvano.basic.slowpostbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class Adapter_Purchase_Character extends BaseAdapter {
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
