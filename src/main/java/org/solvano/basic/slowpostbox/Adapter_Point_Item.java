/*
 * Lists point history from a JSON array, with each row showing the element's "datetime",
 * "pointsubtrace" and "point" strings. getItem and getItemId return null and 0 for every row, so a
 * click handler has to read the array by position itself.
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

public class Adapter_Point_Item extends BaseAdapter {
	Context mContext;
	JSONArray jsonArray = null;
	
	
	public Adapter_Point_Item(Context context, JSONArray ch_jsonArray) {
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
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_point_item, null);
		TextView tv_date = view.findViewById(R.id.id_tv_date);
		TextView tv_pointsubtrace = view.findViewById(R.id.id_tv_pointsubtrace);
		TextView tv_point = view.findViewById(R.id.id_tv_point);

		try {
			// Each line fetches the element again. The first missing key throws and skips the
			// rest, so a row without "pointsubtrace" also leaves "point" at the layout's text
			// while its date is still shown.
			tv_date.setText(jsonArray.getJSONObject(position).getString("datetime"));
			tv_pointsubtrace.setText(jsonArray.getJSONObject(position).getString("pointsubtrace"));
			tv_point.setText(jsonArray.getJSONObject(position).getString("point"));
		} catch (JSONException e) {}
		
		return view;
	}

}
