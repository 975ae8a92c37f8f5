/*
 * Shows one row per element of a JSON array with its title, a date range and a place; both list
 * activities below pass in the array their server returns. Unlike the other list adapters here, it
 * hands out each element through getItem and uses the position as the row id.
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
import org.json.JSONObject;

public class Adapter_ListView_SearchResult extends BaseAdapter {
	Context mContext;
	
	JSONArray jsonArray = null;
	
	
	public Adapter_ListView_SearchResult(Context context, JSONArray ch_jsonArray) {
		mContext = context;
		jsonArray = ch_jsonArray;
	}
	
	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null instead of throwing when the position is out of range or the
		// slot holds no object.
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_search_result, null);
		
		TextView tv_title = view.findViewById(R.id.id_tv_title);
		TextView tv_days = view.findViewById(R.id.id_tv_days);
		TextView tv_place = view.findViewById(R.id.id_tv_place);
		
		try {
			// The element is fetched once and reused for all three fields. A missing key throws at
			// that field, and the fields after it keep the layout's text.
			JSONObject jo = jsonArray.getJSONObject(position);
			tv_title.setText(jo.getString("title"));
			// Joins the two days with " ~ ", so startday "A" and endday "B" show as "A ~ B".
			tv_days.setText(jo.getString("startday") + " ~ " + jo.getString("endday"));
			tv_place.setText(jo.getString("place"));
		} catch (JSONException e) {
		}
		
		return view;
	}

}
