/*
 * onCreate inflates the screen layout, finds the list and posts {"email": stored login email} to
 * the base URL plus page on a worker thread. Net_Response copies "title", the value key and
 * "datetime" from each array row into a map. On the UI thread it then binds a SimpleAdapter that
 * maps those keys to the cell's title, value and date views. The layout, id, page and key live in
 * instance fields, so a subclass that changes them in its constructor redirects all of this.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

/**
 * Lists the member's game scores; M_ShopCouponActivity lists coupons through it with its own screen, page and column.
 */
public class M_GameScoreActivity extends AppCompatActivity {
    ListView listView;
    /**
     * These fields are set at construction, which happens before onCreate reads them, so a
     * subclass constructor can replace them in time.
     */
    int screen = R.layout.m_game_score, list = R.id.id_lv_game_score, cell = R.layout.cell_game_score, cellValue = R.id.id_tv_score;
    /**
     * value is both the JSON key read from each row and the map key bound to cellValue. For this
     * screen that is "score", and the request goes to the base URL plus "select_game_score.php".
     */
    String page = "select_game_score.php", value = "score";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(screen);
        listView = findViewById(list);

        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", UtilsStorage.getloginEmail(this));
            jsonValue = jsonObject.toString();
        } catch (Exception e) { }
        new Net_Response("https://backend.example/" + page, jsonValue).start();
    }

    public void onclick_back(View view) {
        finish();
    }

    public class Net_Response extends Thread {
        String nUrl, nRequest;

        public Net_Response(String url, String request) {
            nUrl = url;
            nRequest = request;
        }

        @Override
        public void run() {
            super.run();
            String response = UtilsNetwork.network(nUrl, nRequest);
            try {
                JSONArray jsonArray = new JSONArray(response);
                // The rows are built here on the worker thread and are handed to the adapter only
                // after the loop ends.
                final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A row missing any of the three keys throws, and the catch then skips
                    // setAdapter, so one bad row leaves the whole list empty.
                    JSONObject row = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", row.getString("title"));
                    map.put(value, row.getString(value));
                    map.put("datetime", row.getString("datetime"));
                    rows.add(map);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // from[i] binds to to[i]: "title" to the title view, value to cellValue
                        // and "datetime" to the date view.
                        listView.setAdapter(new SimpleAdapter(M_GameScoreActivity.this, rows, cell,
                                new String[]{"title", value, "datetime"}, new int[]{R.id.id_tv_title, cellValue, R.id.id_tv_date}));
                    }
                });
            } catch (JSONException e) {
            }
        }
    }
}
