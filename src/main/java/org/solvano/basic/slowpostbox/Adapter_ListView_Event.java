/*
 * Adapts a JSON array string into rows that each show one image from the record's "eventimage"
 * URI. A string that fails to parse becomes an empty array, so getCount returns 0. getIdx maps a
 * position to its "idx", or "" on error. Images load through the shared ImageLoader singleton,
 * which must be initialized before getView runs.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_ListView_Event extends BaseAdapter {
	Context mContext;
	ImageLoader imageLoader = ImageLoader.getInstance();
	JSONArray jsonArray = null;
	
	
	public String getIdx(int position){
		String idx = "";
		try {
			idx = jsonArray.getJSONObject(position).getString("idx");
		} catch (JSONException e) {}
		
		return idx;
	}
	
	
	public Adapter_ListView_Event(Context context, String ch_jsonArrayString) {
		mContext = context;
		try {
			jsonArray = new JSONArray(ch_jsonArrayString);
		} catch (Exception e) {
			jsonArray = new JSONArray();
		}
		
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
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_event, null);
		ImageView event_image = view.findViewById(R.id.id_iv_event);


		try {
			// A record without "eventimage" throws before displayImage, leaving the row's image as
			// the layout sets it.
			String image = jsonArray.getJSONObject(position).getString("eventimage");
			// Loads asynchronously with the loader's default options, which include memory and
			// disk caching when the main activity's configuration is in place.
			imageLoader.displayImage(image, event_image);
		} catch (JSONException e) {}
		
		return view;
	}

}
