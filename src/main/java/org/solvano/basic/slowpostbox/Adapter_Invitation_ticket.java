/*
 * Adapts a JSONArray of ticket records into rows of cell_invitation_ticket, each showing six text
 * fields read by key from the record at that position. getItem and getItemId return fixed values,
 * so a caller maps a position to a record through getIdx. getIdx returns that record's "idx", or
 * "" when the position or key is missing. The constructor stores the caller's array reference, and
 * getCount reads its length on each call.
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

public class Adapter_Invitation_ticket extends BaseAdapter {
	Context mContext;
	
	JSONArray jsonArray = null;
	
	
	public String getIdx(int position){
		String idx = "";
		try {
			idx = jsonArray.getJSONObject(position).getString("idx");
		} catch (JSONException e) {}
		
		return idx;
	}
	
	
	public Adapter_Invitation_ticket(Context context, JSONArray ch_jsonArray) {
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
		
		
		// Inflates a new row each call instead of reusing convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.cell_invitation_ticket, null);
		
		TextView tv_title = view.findViewById(R.id.id_tv_title);
		TextView tv_date = view.findViewById(R.id.id_tv_date);
		TextView tv_score = view.findViewById(R.id.id_tv_score);
		TextView tv_email_player = view.findViewById(R.id.id_tv_email_player);
		TextView tv_email_perfomance = view.findViewById(R.id.id_tv_email_perfomance);
		TextView tv_performace_phone = view.findViewById(R.id.id_tv_performance_phone);





		
		
		// All six fields share one try block, so a missing key stops the rest. For example, with
		// no "player_highscore", title and date are set and the last four keep their layout text.
		try {
			tv_title.setText(jsonArray.getJSONObject(position).getString("title"));
			tv_date.setText(jsonArray.getJSONObject(position).getString("datetime"));
			tv_score.setText(jsonArray.getJSONObject(position).getString("player_highscore"));
			tv_email_player.setText(jsonArray.getJSONObject(position).getString("email_player"));
			tv_email_perfomance.setText(jsonArray.getJSONObject(position).getString("email_perfomace"));
			tv_performace_phone.setText(jsonArray.getJSONObject(position).getString("performace_phone"));
			
		} catch (JSONException e) {
		}
		
		
		return view;
	}

}
