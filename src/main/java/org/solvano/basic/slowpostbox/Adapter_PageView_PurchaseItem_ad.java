/*
 * Pages through a JSON array of ads, and each page is an image that the shared ImageLoader loads
 * from the element's "image" string. instantiateItem inflates a page, attaches it to the container
 * and returns that view as the page key. isViewFromObject compares the key by identity, and
 * destroyItem detaches it.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_PageView_PurchaseItem_ad extends PagerAdapter {
	Context mContext;
	/**
	 * getInstance returns the library's single loader, which has to be initialised before
	 * displayImage is used.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	JSONArray jsonArray = null;
	
	
	public Adapter_PageView_PurchaseItem_ad(Context context, JSONArray ch_jsonArray) {
		mContext = context;
		jsonArray = ch_jsonArray;
	}
	
	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Passing false stops inflate from attaching the page, so the addView below attaches it
		// exactly once.
		View view = LayoutInflater.from(mContext).inflate(R.layout.page_purchaseitem_ad, container, false);
		ImageView iv_ad = view.findViewById(R.id.id_iv_ad);

		try {
			String image = jsonArray.getJSONObject(position).getString("image");
			imageLoader.displayImage(image, iv_ad);
		} catch (JSONException e) {}
		
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned, so the cast holds.
		container.removeView((View) object);
	}

}
