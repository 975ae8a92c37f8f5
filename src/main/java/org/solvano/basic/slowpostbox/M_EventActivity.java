/*
 * Loads the event list for the nation stored on the device. request_myinfo_nation_eventimage
 * builds a {"nationfk": …} request and starts Net_Response on its own thread, which saves the
 * reply in mResponse. Only when that reply parses as a JSON array does it post an
 * Adapter_ListView_Event, built from the raw text, to the UI thread. Any other reply leaves the
 * list empty and shows no message.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class M_EventActivity extends AppCompatActivity {
    /**
     * Written on the worker thread and read later inside the UI-thread runnable that builds the
     * adapter.
     */
    String mResponse;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_event);
        listView = findViewById(R.id.id_iv_event);
        request_myinfo_nation_eventimage();
    }

    public void onclick_back(View view) {
        finish();
    }
    public class Net_Response extends Thread{
        String nUrl;
        String nRequest;
        public Net_Response(String url, String request){
            nUrl = url;
            nRequest = request;
        }
        @Override
        public void run() {
            super.run();
            mResponse = UtilsNetwork.network(nUrl,nRequest);
            try {
                // The parse only checks the format; the array is discarded, and the adapter
                // receives the original string.
                JSONArray jsonArray = new JSONArray(mResponse);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Adapter_ListView_Event adapter_myinfo_event = new Adapter_ListView_Event(M_EventActivity.this,mResponse);
                        listView.setAdapter(adapter_myinfo_event);
                    }
                });
            } catch (JSONException e) {
            }
        }
    }
    public void request_myinfo_nation_eventimage() {
        String nationfk = UtilsStorage.getNation(this);
        // Stays null if building the JSON throws, and is still sent that way.
        String jsonValue = null;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nationfk",nationfk);
            jsonValue = jsonObject.toString();
        }catch (Exception e){ }
        String url = "http://backend.example/select_event.php";
        // Network work must stay off the main thread, so the request runs on this separate thread.
        Net_Response netResponse = new Net_Response(url,jsonValue);
        netResponse.start();
    }
}
