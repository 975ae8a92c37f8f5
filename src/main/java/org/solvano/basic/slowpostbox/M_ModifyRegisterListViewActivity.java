/*
 * onCreate only attaches the tap listener, and onResume sends the request, so the list loads when
 * the screen first shows and again on every return. NetMyRegister posts {"email": stored login
 * email} on a worker thread and parses the reply. Back on the UI thread it replaces mJSONArray and
 * the adapter together. A tap reads that row's "idx" and opens M_ModifyRegisterActivity with it.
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
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

/**
 * The performances the signed-in user registered; a tap opens one for editing.
 */
public class M_ModifyRegisterListViewActivity extends AppCompatActivity {

    /**
     * Written only on the UI thread, next to setAdapter, so the tap listener always indexes the
     * same array the rows come from.
     */
    JSONArray mJSONArray;

    String mUrl = "https://app-server.example/select_opera_listview_myregister.php";
    public ListView mListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_modify_register_listview);

        mListview = findViewById(R.id.id_listview);

        mListview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Until the first reply sets an adapter the list has no rows, so no tap
                    // arrives here while mJSONArray is null.
                    String idx = mJSONArray.getJSONObject(position).getString("idx");
                    move_modify_registerActivity(idx);
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 수정 후 돌아오면 목록 갱신
        try {
            // onResume also runs when the screen first opens, so this is the only place the list
            // is ever loaded.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", UtilsStorage.getloginEmail(this));
            String request = jsonObject.toString();

            NetMyRegister netMyRegister = new NetMyRegister(mUrl, request);
            netMyRegister.start();
        } catch (JSONException e) {
        }
    }

    public class NetMyRegister extends Thread {

        String nUrl;
        String nRequest;

        public NetMyRegister(String url, String request) {
            nUrl = url;
            nRequest = request;
        }

        @Override
        public void run() {
            super.run();
            String response = UtilsNetwork.network(nUrl, nRequest);

            try {
                // A reply that is not a JSON array throws before posting, so the previous list and
                // mJSONArray stay as they were.
                final JSONArray jsonArray = new JSONArray(response);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning here and not on the worker thread keeps mJSONArray and the
                        // adapter's array the same object whenever the listener reads it.
                        mJSONArray = jsonArray;
                        Adapter_ListView_SearchResult adapter_ListView_SearchResult =
                                new Adapter_ListView_SearchResult(M_ModifyRegisterListViewActivity.this, mJSONArray);
                        mListview.setAdapter(adapter_ListView_SearchResult);
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    public void move_modify_registerActivity(String num) {
        Intent intent = new Intent(M_ModifyRegisterListViewActivity.this, M_ModifyRegisterActivity.class);
        // The edit screen gets the row's "idx" string as its "idx" extra.
        intent.putExtra("idx", num);
        startActivity(intent);
    }

    public void onclick_back(View v) {
        finish();
    }
}
