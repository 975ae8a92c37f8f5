/*
 * Runs the search screen. A worker thread fetches every title from the server and adds them to the
 * autocomplete suggestions. Recent searches come from UtilsStorage and show in a list. Choosing a
 * suggestion or submitting typed text saves the term, then opens A_SearchResultActivity with a
 * "search" extra. Tapping a recent entry opens results without saving it again. onResume rebuilds
 * the recent list, so terms saved on the way out appear when the user comes back.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class A_SearchActivity extends AppCompatActivity{
public AutoCompleteTextView autoCompleteTextView;
public ListView searchListView;

public ArrayList<String> arrayAutoSeach;
public ArrayAdapter<String> adapter;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_search);
	
	// The thread starts before adapter is assigned. This works because its UI-thread Runnable is
	// queued behind the running onCreate, so adapter is set by the time addAll runs.
	new Net("http://server1.example/freequeen_select_english_listview.php","").start();
	
	
	autoCompleteTextView = findViewById(R.id.id_autotext);
	searchListView = findViewById(R.id.id_seach_now);
	arrayAutoSeach = new ArrayList<>();
	// The three-argument ArrayAdapter needs a row layout whose root is a TextView; the suggestion
	// click handler below relies on that cast.
	adapter = new ArrayAdapter<>(A_SearchActivity.this,
								R.layout.a_search_dropdown_item_1line,
								arrayAutoSeach);
	
	autoCompleteTextView.setAdapter(adapter);
	
	final ArrayList<String> array_search = UtilsStorage.getSearchNow(A_SearchActivity.this);
	
	// The list gets an adapter only when at least one recent term exists; otherwise it keeps
	// whatever the layout shows.
	if(array_search.size() > 0)
	{
		Adapter_SearchNow adapter_search = new Adapter_SearchNow(A_SearchActivity.this, 
																 array_search);
		searchListView.setAdapter(adapter_search);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String item = (String)parent.getAdapter().getItem(position);
				move_search_resultActivity(item);
				
			}
		}
		);
		
	}
	
	autoCompleteTextView.setOnItemClickListener(new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the label from the clicked row's TextView, then saves it before navigating, so
			// it heads the recent list on return.
			String item = ((TextView) view).getText().toString();
			UtilsStorage.saveSearchNow(A_SearchActivity.this, item);
			move_search_resultActivity(item);
		}
		
	});
		
	autoCompleteTextView.setOnEditorActionListener(new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action is handled, and returning true consumes every
			// editor action. getText() is never null, so an empty field is the case that shows the
			// toast.
			if(actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				String text = autoCompleteTextView.getText().toString();
				
				if(text == null || text.equals(""))
				{
					Toast.makeText(A_SearchActivity.this, getString(R.string.apage01_search), Toast.LENGTH_LONG).show();
				}
				else
				{
					UtilsStorage.saveSearchNow(A_SearchActivity.this,autoCompleteTextView.getText().toString());
					move_search_resultActivity(text);
				}
								
			}
			
			return true;
		}
	});
	
	
}

/**
 * Also runs right after onCreate on first start, so the recent list is built twice then. The later
 * build picks up terms saved before the results screen opened.
 */
@Override
protected void onResume() {
	super.onResume();
	
	// 최근 검색어 목록 갱신
	ArrayList<String> array_search = UtilsStorage.getSearchNow(A_SearchActivity.this);
	
	if(array_search.size() > 0)
	{
		Adapter_SearchNow adapter_search = new Adapter_SearchNow(A_SearchActivity.this, 
																 array_search);
		searchListView.setAdapter(adapter_search);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String item = (String)parent.getAdapter().getItem(position);
				move_search_resultActivity(item);
				
			}
		}
		);
		
	}
}

	/**
	 * Expects a JSON array of objects with a "title" key. The catch sits outside the loop, so
	 * titles read before a failure are kept. For example, with three items where the second lacks
	 * "title", only the first is added.
	 */
	public class Net extends Thread{
		String nUrl;
		String nJsonValue;
		public Net(String url, String value) {
			nUrl = url;
			nJsonValue = value;
		}
		
		@Override
		public void run() {
			super.run();
			String response = UtilsNetwork.network(nUrl, nJsonValue);
			final ArrayList<String> titles = new ArrayList<>();
			
			try {
				JSONArray jsonArray = new JSONArray(response);
				int length = jsonArray.length();
				
				for(int i = 0 ; i < length ; ++i)
				{
					String title = jsonArray.getJSONObject(i).getString("title");
					titles.add(title);
				}
				
			} catch (Exception e) {
			}
			
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// addAll runs on the UI thread because the adapter backs a visible view.
					adapter.addAll(titles);
					adapter.notifyDataSetChanged();
				}
			});
			
		}
	}
	
public void move_search_resultActivity(String str)
{
	Intent intent = new Intent(A_SearchActivity.this, A_SearchResultActivity.class);
	intent.putExtra("search", str);
	startActivity(intent);
	
}
	
/**
 * Starts a new search screen on top of this one, not a reset of this instance.
 */
public void onclick_search_01(View V)
{
	Intent intent = new Intent(A_SearchActivity.this,A_SearchActivity.class);
	startActivity(intent);
}
	
public void onclick_search_back(View V)
{
	finish();
}
}
