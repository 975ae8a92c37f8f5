/*
 * Lists the strings of a caller's ArrayList, one text row each; getItem returns the string, and
 * the row id is its position.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_SearchNow extends BaseAdapter {
	Context mContext;
	ArrayList<String> arraySearch;
	
	
	public Adapter_SearchNow(Context context, ArrayList<String> ch_arraySearch) {
		mContext = context;
		arraySearch = ch_arraySearch;
	}
	
	@Override
	public int getCount() {
		// The list is read live, so a caller that changes it must call notifyDataSetChanged for
		// the rows to follow.
		return arraySearch.size();
	}

	@Override
	public Object getItem(int position) {
		return arraySearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_search_now, null);
		TextView tv_search_now = view.findViewById(R.id.id_tv_search_now);
		
		tv_search_now.setText(arraySearch.get(position));
		
		return view;
	}

}
