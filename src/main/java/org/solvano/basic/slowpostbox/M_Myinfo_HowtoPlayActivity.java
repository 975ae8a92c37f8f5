/*
 * Fetches how-to-play entries for the user's nation and shows them in a list. onCreate binds the
 * ListView and calls request_myinfo_howtoplay, which builds a JSON body and starts
 * Net_Response_howtoplay. That thread posts the body, parses the reply as a JSON array and, on the
 * UI thread, sets an Adapter_ListView_HowtoPlay on the list. mResponse keeps the last raw reply.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class M_Myinfo_HowtoPlayActivity extends AppCompatActivity {
    String mResponse;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_youtube_howtoplay);

        listView = findViewById(R.id.id_iv_event);
        request_myinfo_howtoplay();

    }


    public void onclick_back(View v) {
        finish();
    }


    public void request_myinfo_howtoplay() {
        String nationCode = UtilsStorage.getNation(this);
        // Any stored code other than UtilsNations.KOREA is sent as UtilsNations.USA, so the server
        // sees only those two values.
        if (!nationCode.equals(UtilsNations.KOREA)) {
            nationCode = UtilsNations.USA;
        }
        String request_param = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("nationfk", nationCode);
            request_param = jo.toString();
        } catch (Exception e) {
            // If building the body fails, null is handed to UtilsNetwork.network as is.
            request_param = null;
        }
        String request_url = "http://service.example/silsiganplay_select_myinfo_howtoplay.php";
        Net_Response_howtoplay net_response_howtoplay = new Net_Response_howtoplay(request_url, request_param);
        net_response_howtoplay.start();
    }

    public class Net_Response_howtoplay extends Thread {
        String nUrl, nRequest;

        public Net_Response_howtoplay(String nUrl, String nRequest) {
            this.nUrl = nUrl;
            this.nRequest = nRequest;
        }

        @Override
        public void run() {
            super.run();
            // Blocking call on this worker thread; the raw reply is also kept in the activity
            // field.
            mResponse = UtilsNetwork.network(nUrl, nRequest);

            try {
                // If the reply is not a JSON array, for example an object or an empty string, the
                // JSONException is swallowed and the list stays without an adapter.
                final JSONArray jsonArray = new JSONArray(mResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Adapter_ListView_HowtoPlay adapter = new Adapter_ListView_HowtoPlay(M_Myinfo_HowtoPlayActivity.this, jsonArray);
                        listView.setAdapter(adapter);

                    }
                });
            } catch (JSONException e) {
            }
        }
    }

}
