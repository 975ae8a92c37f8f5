/*
 * Lists apps offered for purchase. On create it posts the user's nation to the server and shows
 * the returned JSON array in a ListView through Adapter_Purchase_app. A nation other than Korea is
 * sent as the USA value, so the server only ever receives those two. The request runs on a
 * background thread and the adapter is set on the UI thread.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class D_Purchase_AppActivity extends AppCompatActivity {
    ListView iv_listView;
    LinearLayout linearLayout_app;
    String mResponse;
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_purchase_app);

        iv_listView =  findViewById(R.id.id_iv_event);
        linearLayout_app = findViewById(R.id.id_linearLayout_app);
        // Takes no View, so it is called directly here rather than bound to a layout click.
        onclick_our_app();
    }

    public void onclick_back(View view){
        finish();
    }

    public void onclick_our_app(){
        String mNation = UtilsStorage.getNation(this);
        // Any stored nation that is not KOREA, for example a third country, is replaced by USA
        // before sending.
        if(!mNation.equals(UtilsNations.KOREA)){
            mNation = UtilsNations.USA;
        }
        String mPostParameters = null;
        try {
            JSONObject mData = new JSONObject();
            mData.put("nationfk", mNation);
            mPostParameters = mData.toString();
        }catch (Exception e){}
        new Net_Response("http://playserver.example/select_purchare_app.php", mPostParameters).start();
    }

    /**
     * A reply that is not a JSON array is swallowed and the list keeps no adapter.
     */
    public class Net_Response extends Thread{
        String nUrl, nRequest;
        public Net_Response(String nUrl, String nRequest) {
            this.nUrl= nUrl;
            this.nRequest = nRequest;
        }
        public void run(){
            super.run();
            mResponse = UtilsNetwork.network(nUrl, nRequest);
            try{
                final JSONArray jsonArray = new JSONArray(mResponse);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Adapter_Purchase_app purchase_app = new Adapter_Purchase_app(D_Purchase_AppActivity.this, jsonArray);
                        iv_listView.setAdapter(purchase_app);
                    }
                });
            }catch (JSONException e){}
        }
    }
}
