/*
 * Lists apps from a JSON array, and each row holds the element's "title" text and an image that
 * the ImageLoader singleton loads from its "image" string. As in the other JSON adapters, getItem
 * and getItemId give null and 0, so callers read the array by position.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_Purchase_app extends BaseAdapter {
	Context mContext;
	ImageLoader imageLoader = ImageLoader.getInstance();
	JSONArray jsonArray = null;
	
	
	public Adapter_Purchase_app(Context context, JSONArray ch_jsonArray) {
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
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_purchase_app, null);
		ImageView iv_app = view.findViewById(R.id.id_iv_app);
		TextView tv_title = view.findViewById(R.id.id_tv_title);

		try {
			// The title is set first, so a missing "image" still leaves the title shown, while a
			// missing "title" throws and skips the image too.
			tv_title.setText(jsonArray.getJSONObject(position).getString("title"));
			// displayImage returns at once and fills the view when loading ends.
			imageLoader.displayImage(jsonArray.getJSONObject(position).getString("image"), iv_app);
		} catch (JSONException e) {}
		
		return view;
	}

}
