/*
 * Shows the logged-in user's point totals and point history and lets the user spend points in two
 * ways. Every request goes to the same endpoint with an email, a point amount and a one-letter
 * "pointsubtrace" code: "p" with 0 on open, "u" for game use, and "m" for the subtract action.
 * Each request runs on its own Thread subclass. Where the response status allows it, the thread
 * posts updates for the three total views and the history list to the UI thread. onCreate starts
 * two independent "p" requests, one filling the list and one filling the totals, and their replies
 * can arrive in either order.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class M_PointItemActivity extends AppCompatActivity {
    /**
     * tv_total, tv_remain and tv_usedingame show the server's "totalpoint", "remainpoint" and
     * "gameusingpoint" strings exactly as received.
     */
    TextView tv_total;
    TextView tv_remain;
    TextView tv_usedingame;
    /**
     * Holds the amount the user types; both spend actions read it as text, and a successful
     * subtract resets it to "0".
     */
    EditText et_point;
    ListView listView;
    /**
     * Written only by NetListViewitem on its worker thread; the other threads use their own local
     * response strings.
     */
    String mResponse;

    /**
     * Replaced with a new adapter over the latest "history" array whenever a response carries one
     * and is applied, rather than updating the old adapter.
     */
    Adapter_Point_Item mAdapter_Point_Item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_itempoint);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens for
        // et_point.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        et_point = findViewById(R.id.id_item_point_subtract);
        tv_total = findViewById(R.id.id_item_point_all);
        tv_remain = findViewById(R.id.id_item_point_remainer);
        tv_usedingame = findViewById(R.id.id_item_point_usedingame);
        listView = findViewById(R.id.id_iv_itempoint);


        //포인트 리스트뷰 보여주는
        JSONObject oJson = new JSONObject();
        // Amount 0 with code "p" is sent on open; the response's "history" array is the only part
        // this request uses.
        try {
            oJson.put("email", UtilsStorage.getloginEmail(this));
            oJson.put("point", 0);
            oJson.put("pointsubtrace", "p");
        }
        catch (JSONException e) {

        }
        String mJson = oJson.toString();
        // Started right after its body is built, so the list appears whenever this thread's
        // response is parsed.
        NetListViewitem mNet = new NetListViewitem("https://app-server.example/insert_point_purchase.php", mJson);
        mNet.start();

        //포인트 textview 뭐시기 보여주는.
        JSONObject oJson2 = new JSONObject();
        try {
            oJson2.put("email", UtilsStorage.getloginEmail(this));
            oJson2.put("point", 0);
            oJson2.put("pointsubtrace", "p");
        }
        catch (JSONException e) {

        }
        String mJson2 = oJson2.toString();
        // Carries the same body as the first request, but this thread uses only the status and the
        // three total strings. The two threads are not ordered against each other.
        Net_Point_item mNet2 = new Net_Point_item("https://app-server.example/insert_point_purchase.php", mJson2);
        mNet2.start();

    }

    /**
     * Sends the typed text unchanged with code "u". No local check is made, so the reply's status
     * alone decides between success, the exceed message and the failure message.
     */
    public void onclick_item_point_usedingame(View v) {
        JSONObject mJson = new JSONObject();
        String mUsedCoin = et_point.getText().toString();

        try{
            mJson.put("email", UtilsStorage.getloginEmail(this));
            // The amount is sent as a JSON string here, while onCreate sends the number 0.
            mJson.put("point", mUsedCoin);
            mJson.put("pointsubtrace", "u");
        }
        catch (JSONException e) {

        }

        String mValue = mJson.toString();
        new Net_Point_UsedinGame("https://app-server.example/insert_point_purchase.php", mValue).start();
    }

    /**
     * Sends the typed amount with code "m", but only after a local check on the text.
     */
    public void onclick_item_point_subtract_used(View v) {

        String strpoint = et_point.getText().toString();

        // Rejects only an empty field and the exact text "0", showing a long toast. Text such as
        // "00" or "-5" passes and is left for the server to judge.
        if(strpoint != null && !strpoint.equals("") && !strpoint.equals("0")) {
            JSONObject mJson = new JSONObject();

            try{
                mJson.put("email", UtilsStorage.getloginEmail(this));
                mJson.put("point", strpoint);
                mJson.put("pointsubtrace", "m");
            }
            catch (JSONException e) {

            }

            String mValue = mJson.toString();
            new Net_Point_subtract("https://app-server.example/insert_point_purchase.php", mValue).start();
        } else {
            Toast.makeText(this, getString(R.string.point_zero), Toast.LENGTH_LONG).show();
        }
    }


    public void onclick_back(View v) {
        finish();
    }

    public void onclick_purchase_item(View v) {
        Intent mIntent = new Intent(this, D_PurchaseItemActivity.class);
        startActivity(mIntent);
    }

    public void onclick_register(View v) {
        Intent mIntent = new Intent(this, B_RegisterActivity.class);
        startActivity(mIntent);
    }

    public void onclick_purchase_all(View v) {
        Intent mIntent = new Intent(this, D_Purchase_All_Activity.class);
        startActivity(mIntent);
    }

    /**
     * Fetches the history for the list. The network call and the JSON parsing both run on this
     * thread, and only the adapter swap is posted to the UI thread.
     */
    public class NetListViewitem extends Thread {
        String nUrl, nRequest;

        public NetListViewitem(String url, String request) {
            this.nUrl = url;
            this.nRequest = request;
        }

        @Override
        public void run() {
            super.run();
            // Stored in the activity field, not a local, so the activity's mResponse holds this
            // last raw reply.
            mResponse = UtilsNetwork.network(nUrl, nRequest);

            try {
                JSONObject jsonObject = new JSONObject(mResponse);
                // A reply that is not JSON or lacks "history" throws here, and the list keeps its
                // previous adapter.
                JSONArray mArrayhistory = jsonObject.getJSONArray("history");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter over the received array replaces any earlier one, so the
                        // list shows only this reply's rows.
                        mAdapter_Point_Item = new Adapter_Point_Item(M_PointItemActivity.this, mArrayhistory);
                        listView.setAdapter(mAdapter_Point_Item);
                    }
                });
            }
            catch (JSONException e) {

            }
        }
    }


    /**
     * Handles the reply to a "m" request. Status 1 refreshes totals and list, status 2 shows the
     * exceed message, and any other status shows the failure message.
     */
    class Net_Point_subtract extends Thread {
        String netUrl, netRequest;

        public Net_Point_subtract(String url, String request) {
            netUrl = url;
            netRequest = request;

        }
        public void run() {
            String mResponse = UtilsNetwork.network(netUrl, netRequest);

            try {
                JSONObject jsonObject = new JSONObject(mResponse);
                // All four fields and the history array are read before the status is checked. A
                // reply missing any of them ends in the catch, and no dialog is shown for any
                // status.
                int status = jsonObject.getInt("status");
                String total = jsonObject.getString("totalpoint");
                String gameusingpoint = jsonObject.getString("gameusingpoint");
                String remain = jsonObject.getString("remainpoint");
                JSONArray jsonarrayhistory = jsonObject.getJSONArray("history");

                if (status == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The totals come straight from the reply, so the screen matches the
                            // server after the change rather than a locally computed sum.
                            tv_total.setText(total);
                            tv_usedingame.setText(gameusingpoint);
                            tv_remain.setText(remain);

                            // Shows a notice with one listener that only dismisses it; the last
                            // argument is passed as null.
                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.itempoint_success)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);

                            // Rebuilds the list from this reply's history so the new entry
                            // appears.
                            mAdapter_Point_Item = new Adapter_Point_Item(M_PointItemActivity.this, jsonarrayhistory);
                            listView.setAdapter(mAdapter_Point_Item);
                            // Clears the field to "0" after success, so pressing subtract again is
                            // rejected by the local check until a new amount is typed.
                            et_point.setText("0");
                        }
                    });
                }
                else if(status == 2) {
                    // Status 2 shows the point_exceed message and leaves the totals, the list and
                    // the typed amount unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.point_exceed)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);
                        }
                    });
                }
                else {
                    // Every status other than 1 or 2, including 0 and negative values, shows this
                    // failure message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.bpage03_findpw_failure)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);
                        }
                    });
                }
            }
            catch (JSONException e) {

            }
        }
    }

    /**
     * Fills the three totals from the opening "p" request. It does not read "history", so a reply
     * without that key still updates the totals.
     */
    class Net_Point_item extends Thread {
        String netUrl, netRequest;

        public Net_Point_item(String url, String request) {
            netUrl = url;
            netRequest = request;

        }
        public void run() {
            String mResponse = UtilsNetwork.network(netUrl, netRequest);

            try {
                JSONObject jsonObject = new JSONObject(mResponse);
                int status = jsonObject.getInt("status");
                final String total = jsonObject.getString("totalpoint");
                final String gameusingpoint = jsonObject.getString("gameusingpoint");
                final String remain = jsonObject.getString("remainpoint");

                // Only status 1 changes the views; any other status does nothing visible.
                if (status == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_total.setText(total);
                            tv_usedingame.setText(gameusingpoint);
                            tv_remain.setText(remain);
                        }
                    });
                }
            }
            catch (JSONException e) {

            }
        }
    }

    /**
     * Handles the reply to a "u" request in the same way as Net_Point_subtract, except that a
     * success does not reset et_point.
     */
    class Net_Point_UsedinGame extends Thread {
        String netUrl, netRequest;

        public Net_Point_UsedinGame(String url, String request) {
            netUrl = url;
            netRequest = request;

        }
        public void run() {
            String mResponse = UtilsNetwork.network(netUrl, netRequest);

            try {
                JSONObject jsonObject = new JSONObject(mResponse);
                // As in the subtract thread, the totals and history are read before status, so a
                // reply missing any of them shows no dialog.
                int status = jsonObject.getInt("status");
                String total = jsonObject.getString("totalpoint");
                String gameusingpoint = jsonObject.getString("gameusingpoint");
                String remain = jsonObject.getString("remainpoint");
                JSONArray jsonarrayhistory = jsonObject.getJSONArray("history");

                if (status == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_total.setText(total);
                            tv_usedingame.setText(gameusingpoint);
                            tv_remain.setText(remain);

                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.itempoint_success)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);

                            // Refreshes the list from the reply's history; the typed amount is
                            // left in place for the next request.
                            mAdapter_Point_Item = new Adapter_Point_Item(M_PointItemActivity.this, jsonarrayhistory);
                            listView.setAdapter(mAdapter_Point_Item);
                        }
                    });
                }
                else if(status == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.point_exceed)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);
                        }
                    });
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(M_PointItemActivity.this
                                    , getString(R.string.notice)
                                    , getString(R.string.bpage03_findpw_failure)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , null);
                        }
                    });
                }
            }
            catch (JSONException e) {

            }
        }
    }
}
