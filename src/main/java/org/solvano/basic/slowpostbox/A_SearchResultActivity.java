/*
 * Runs the search results screen. It sends the "search" extra as {"title": text} from a worker
 * thread and stores the returned JSON array in mJSONArray. It then builds the list adapter from
 * that array on the UI thread. A row tap opens B_ListViewDetailActivity with that row's "idx". The
 * worker writes mJSONArray and the UI thread reads it; the write happens before the Runnable that
 * sets the adapter is posted.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;

public class A_SearchResultActivity extends AppCompatActivity {
	
	JSONArray mJSONArray;
	
	String mUrl = "http://server2.example/silsiganplay_select_search_opera.php";
	public ListView mListviewsearchResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a01_search_result);
		Intent intent = getIntent();
		String text = intent.getStringExtra("search");

		mListviewsearchResult = findViewById(R.id.id_listviewresult);

		// Rows exist only after the adapter is set, which follows the mJSONArray assignment. The
		// tapped position therefore indexes the same array the adapter renders.
		mListviewsearchResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String idx= mJSONArray.getJSONObject(position).getString("idx");
					move_listview_searshresultActivity(idx);
				} catch (JSONException e) {
				}
			}
		});
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", text);
			String request = jsonObject.toString();
			
			NetSearchResult netSearchResult = 
					new NetSearchResult(mUrl, request);
			netSearchResult.start();
		} catch (JSONException e) {
		}
	}
	
	public class NetSearchResult extends Thread{
		
		String nUrl;
		String nRequest;
		
		public NetSearchResult(String url, String request) {
			nUrl = url;
			nRequest = request;
		}
		
		@Override
		public void run() {
			super.run();
			String response = UtilsNetwork.network(nUrl, nRequest);
			
			try {
				// A response that is not a JSON array throws here, before the UI post, so the list
				// stays empty.
				mJSONArray = new JSONArray(response);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Adapter_ListView_SearchResult adapter_ListView_SearchResult = 
								new Adapter_ListView_SearchResult(A_SearchResultActivity.this, mJSONArray);
						mListviewsearchResult.setAdapter(adapter_ListView_SearchResult);
					}
				});
			} catch (JSONException e) {
			}
		}
	}

	public void move_listview_searshresultActivity(String num)
	{
		Intent intent = new Intent(A_SearchResultActivity.this, B_ListViewDetailActivity.class); 
		// B_ListViewDetailActivity 열릴 액티비티
		intent.putExtra("idx", num);
		// Passes the item's "idx" string unchanged as the detail screen's extra.
		startActivity(intent);
	}

	
	
	public void onclick_back(View V)
	{
		finish();
	}
	
	
}
