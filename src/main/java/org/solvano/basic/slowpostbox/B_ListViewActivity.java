/*
 * onCreate labels the screen from the intent and attaches a tap listener, then posts the genre and
 * stored nation as JSON on a worker thread. NetListView parses the reply into mJSONArray and sets
 * a search-result adapter on the UI thread. A tap reads that row's "idx" from mJSONArray and opens
 * the detail screen with it. Rows and taps stay in step because the listener and the adapter read
 * the same array.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

/**
 * The performances of one genre (extra "genre", shown as "genre_name") in the stored nation.
 */
public class B_ListViewActivity extends AppCompatActivity {

	/**
	 * Parsed server reply; the tap listener indexes it with the clicked row's position.
	 */
	JSONArray mJSONArray;

	String mUrl = "http://app-server.example/select_opera_listview.php";
	TextView tv_genre_name;
	public ListView mListview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_listview);
		Intent intent = getIntent();
		String genre = intent.getStringExtra("genre");

		tv_genre_name = findViewById(R.id.id_tv_genre_name);
		tv_genre_name.setText(intent.getStringExtra("genre_name"));

		mListview = findViewById(R.id.id_listview);

		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Before the reply is parsed the list has no adapter and no rows, so no tap
					// reaches this line with mJSONArray still null.
					String idx= mJSONArray.getJSONObject(position).getString("idx");
					move_listview_detailActivity(idx);
				} catch (JSONException e) {
				}
			}
		});

		// If building the body throws, no request is sent and the list stays empty.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("genre", genre);
			jsonObject.put("nationfk", UtilsStorage.getNation(this));
			String request = jsonObject.toString();

			NetListView netListView = new NetListView(mUrl, request);
			netListView.start();
		} catch (JSONException e) {
		}
	}

	public class NetListView extends Thread{

		String nUrl;
		String nRequest;

		public NetListView(String url, String request) {
			nUrl = url;
			nRequest = request;
		}

		@Override
		public void run() {
			super.run();
			String response = UtilsNetwork.network(nUrl, nRequest);

			try {
				// A reply that is not a JSON array throws here, so no adapter is set and the list
				// stays empty.
				mJSONArray = new JSONArray(response);

				// Views may only be changed on the UI thread, so the adapter is set through
				// runOnUiThread and not from this worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Adapter_ListView_SearchResult adapter_ListView_SearchResult =
								new Adapter_ListView_SearchResult(B_ListViewActivity.this, mJSONArray);
						mListview.setAdapter(adapter_ListView_SearchResult);
					}
				});
			} catch (JSONException e) {
			}
		}
	}

	public void move_listview_detailActivity(String num)
	{
		Intent intent = new Intent(B_ListViewActivity.this, B_ListViewDetailActivity.class);
		// The detail screen reads this "idx" extra to request the single performance.
		intent.putExtra("idx", num);
		startActivity(intent);
	}

	public void onclick_back(View V)
	{
		finish();
	}
}
