/*
 * Feeds a list with one row per element of a JSON array, and each row shows that element's "title"
 * and "youtube" strings. The caller hands in the array, and every call reads it, so its current
 * length sets the row count.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_ListView_HowtoPlay extends BaseAdapter {
	Context mContext;
	JSONArray jsonArray = null;
	
	
	/**
	 * The array must not be null, because getCount reads its length without a check.
	 */
	public Adapter_ListView_HowtoPlay(Context context, JSONArray ch_jsonArray) {
		mContext = context;
		jsonArray = ch_jsonArray;
	}
	
	@Override
	public int getCount() {
		return jsonArray.length();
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
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_howtoplay, null);
		TextView tv_title = view.findViewById(R.id.id_tv_title);
		TextView tv_youtube = view.findViewById(R.id.id_tv_youtube);

		try {
			// Both lines refetch the element by position. A missing "title" throws before
			// "youtube" is set, so that row keeps the layout's text in both views.
			tv_title.setText(jsonArray.getJSONObject(position).getString("title"));
			tv_youtube.setText(jsonArray.getJSONObject(position).getString("youtube"));
		} catch (JSONException e) {}
		
		return view;
	}

}
