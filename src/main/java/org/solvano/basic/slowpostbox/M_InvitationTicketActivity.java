/*
 * onCreate finds the list and posts {"email": stored login email} to the ticket endpoint on a
 * worker thread. Net_Response parses the reply as a JSON array and, on the UI thread, sets an
 * Adapter_Invitation_ticket over it. A reply that is not a JSON array throws before posting, so no
 * adapter is set.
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

public class M_InvitationTicketActivity extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_invitation_ticket);
        listView = findViewById(R.id.id_lv_invitation_ticket);

        // Stays null if building the body fails, and that null is what the thread then sends.
        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", UtilsStorage.getloginEmail(this));
            jsonValue = jsonObject.toString();
        } catch (Exception e) { }
        new Net_Response("https://backend.example/select_invitation_ticket.php", jsonValue).start();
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
                // Declared final so the posted runnable can capture it; the array is parsed on the
                // worker thread and only handed to the UI thread.
                final JSONArray jsonArray = new JSONArray(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be changed on the UI thread, so the adapter is set inside
                        // this runnable.
                        listView.setAdapter(new Adapter_Invitation_ticket(M_InvitationTicketActivity.this, jsonArray));
                    }
                });
            } catch (JSONException e) {
            }
        }
    }
}
