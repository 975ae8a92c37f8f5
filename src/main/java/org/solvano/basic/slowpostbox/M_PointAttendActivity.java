/*
 * Loads the logged-in user's attendance record from the server and shows it as a 20-slot grid of
 * mail icons and a point total. onCreate binds the views, builds a JSON body holding the login
 * email, and starts a NetAttend thread. That thread makes the blocking request off the main thread
 * and posts the raw response back to the UI thread. There the "pointday" array is parsed, each
 * entry's day picks an icon and its "used" flag picks the image, and the point sum is written to
 * the text view. The remaining methods open other screens, show a simple dialog, or post JSON over
 * HttpURLConnection.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class M_PointAttendActivity extends AppCompatActivity {
    /**
     * Receives the summed points as decimal text once the response is parsed; until then it shows
     * whatever the layout sets.
     */
    TextView tv_attentpoint;

    /**
     * One slot per attendance day, days 1 to 20 in order. The switch in NetAttend is the only code
     * that changes their images, so adding a day needs a new field, a findViewById call and a new
     * case.
     */
    ImageView iv_01;
    ImageView iv_02;
    ImageView iv_03;
    ImageView iv_04;
    ImageView iv_05;
    ImageView iv_06;
    ImageView iv_07;
    ImageView iv_08;
    ImageView iv_09;
    ImageView iv_10;
    ImageView iv_11;
    ImageView iv_12;
    ImageView iv_13;
    ImageView iv_14;
    ImageView iv_15;
    ImageView iv_16;
    ImageView iv_17;
    ImageView iv_18;
    ImageView iv_19;
    ImageView iv_20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, because the lookups search this
        // content view.
        setContentView(R.layout.c_myinfo_attend);

        tv_attentpoint = findViewById(R.id.id_tv_attentpoint);

        iv_01 = findViewById(R.id.id_iv_01);
        iv_02 = findViewById(R.id.id_iv_02);
        iv_03 = findViewById(R.id.id_iv_03);
        iv_04 = findViewById(R.id.id_iv_04);
        iv_05 = findViewById(R.id.id_iv_05);
        iv_06 = findViewById(R.id.id_iv_06);
        iv_07 = findViewById(R.id.id_iv_07);
        iv_08 = findViewById(R.id.id_iv_08);
        iv_09 = findViewById(R.id.id_iv_09);
        iv_10 = findViewById(R.id.id_iv_10);
        iv_11 = findViewById(R.id.id_iv_11);
        iv_12 = findViewById(R.id.id_iv_12);
        iv_13 = findViewById(R.id.id_iv_13);
        iv_14 = findViewById(R.id.id_iv_14);
        iv_15 = findViewById(R.id.id_iv_15);
        iv_16 = findViewById(R.id.id_iv_16);
        iv_17 = findViewById(R.id.id_iv_17);
        iv_18 = findViewById(R.id.id_iv_18);
        iv_19 = findViewById(R.id.id_iv_19);
        iv_20 = findViewById(R.id.id_iv_20);

        // The login email read from UtilsStorage is the only key sent, so the server decides which
        // user's attendance comes back.
        String mEmail = UtilsStorage.getloginEmail(this);
        String mJson = null;
        try {
            // Builds a body of the form {"email": "<login email>"}; the catch leaves mJson as null
            // if building fails.
            JSONObject oJson = new JSONObject();
            oJson.put("email", mEmail);
            mJson = oJson.toString();
        }
        catch (Exception e) {

        }

        // The request runs on its own thread, so onCreate returns at once and the grid keeps its
        // layout images until the response arrives.
        NetAttend mNet = new NetAttend("https://app-server.example/select_attendpoint.php", mJson);
        mNet.start();


    }

    /**
     * Takes a View so it fits the click-handler signature; finishing returns to the previous
     * activity on the back stack.
     */
    public void onclick_back(View v) {
        finish();
    }

    /**
     * Builds a Material alert on this activity with the given title and message. Both the "OK" and
     * the "No" button only dismiss it, so neither choice triggers any further action.
     */
    public void showdia(String title, String msg) {
        MaterialAlertDialogBuilder mDialog = new MaterialAlertDialogBuilder(M_PointAttendActivity.this);
        mDialog.setTitle(title);
        mDialog.setMessage(msg);
        mDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        mDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDialog.show();
    }



    /**
     * Worker thread holding one URL and one JSON body. Construct it with both, then call start(),
     * not run(), so the network call stays off the main thread.
     */
    public class NetAttend extends Thread {
        String mUrl, mJsonValue;

        public NetAttend(String url, String json) {
            this.mUrl = url;
            this.mJsonValue = json;
        }

        @Override
        public void run() {
            super.run();

            // Blocking call on this worker thread; the result is final so the UI-thread runnable
            // below can capture it.
            final String mNetResponse = UtilsNetwork.network(mUrl, mJsonValue);


            // Android views may only be changed on the UI thread, so parsing and every view update
            // are posted there instead of running here.
            M_PointAttendActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Expects an object with a "pointday" array whose items carry an int "day"
                        // and a string "used". A missing key, a wrong type or a body that is not
                        // JSON raises JSONException, and the catch leaves the screen unchanged.
                        JSONObject mJsonResponse = new JSONObject(mNetResponse);
                        JSONArray mArray = mJsonResponse.getJSONArray("pointday");

                        int mlength = mArray.length();
                        // Restarts at 0 on each response, so the total reflects only the entries
                        // in this array.
                        int totalpoint = 0;
                        for(int i=0; i<mlength; i++) {
                            JSONObject mPointday = mArray.getJSONObject(i);
                            int day = mPointday.getInt("day");
                            String used = mPointday.getString("used");


                            // Only the exact string "n" earns points, 500 per entry. Example:
                            // entries with used "n", "y", "n" give 0 + 500 + 0 + 500 = 1000. Any
                            // other value, such as "Y" or "", adds nothing.
                            if (used.equals("n")) {
                                totalpoint = totalpoint + 500;
                            }

                            // Maps the day number to its image view. "y" shows the outline image
                            // and every other value shows the filled black one, so an unexpected
                            // flag is drawn like "n" even though it adds no points. A day outside
                            // 1 to 20 matches no case, so no icon changes, but an "n" on that day
                            // still counts toward the total.
                            switch (day) {
                                case 1:
                                    if(used.equals("y")) {
                                        iv_01.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_01.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 2:
                                    if(used.equals("y")) {
                                        iv_02.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_02.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 3:
                                    if(used.equals("y")) {
                                        iv_03.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_03.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 4:
                                    if(used.equals("y")) {
                                        iv_04.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_04.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 5:
                                    if(used.equals("y")) {
                                        iv_05.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_05.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 6:
                                    if(used.equals("y")) {
                                        iv_06.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_06.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 7:
                                    if(used.equals("y")) {
                                        iv_07.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_07.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 8:
                                    if(used.equals("y")) {
                                        iv_08.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_08.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 9:
                                    if(used.equals("y")) {
                                        iv_09.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_09.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 10:
                                    if(used.equals("y")) {
                                        iv_10.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_10.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 11:
                                    if(used.equals("y")) {
                                        iv_11.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_11.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 12:
                                    if(used.equals("y")) {
                                        iv_12.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_12.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 13:
                                    if(used.equals("y")) {
                                        iv_13.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_13.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 14:
                                    if(used.equals("y")) {
                                        iv_14.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_14.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 15:
                                    if(used.equals("y")) {
                                        iv_15.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_15.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 16:
                                    if(used.equals("y")) {
                                        iv_16.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_16.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 17:
                                    if(used.equals("y")) {
                                        iv_17.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_17.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 18:
                                    if(used.equals("y")) {
                                        iv_18.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_18.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 19:
                                    if(used.equals("y")) {
                                        iv_19.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_19.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;
                                case 20:
                                    if(used.equals("y")) {
                                        iv_20.setImageResource(R.drawable.ic_mail_outline_empty_000000);
                                    } else {
                                        iv_20.setImageResource(R.drawable.ic_mail_black);
                                    }
                                    break;

                            }
                        }

                        // Set once after the loop, so an empty array shows "0" and all icons keep
                        // their layout images.
                        tv_attentpoint.setText(Integer.toString(totalpoint));
                    }
                    catch (JSONException e) {

                    }
                }
            });
        }
    }

    /**
     * Opens the item-point screen on top of this one; this activity stays on the back stack.
     */
    public void onclick_point_item(View v) {
        Intent mIntent = new Intent(this, M_PointItemActivity.class);
        startActivity(mIntent);
    }

    /**
     * Opens the screen named for earning points by watching video, leaving this activity
     * underneath.
     */
    public void onclick_myinfo_youtubeseepoint(View v) {
        Intent mIntent = new Intent(this, B_WatchingVideoToPointActivity.class);
        startActivity(mIntent);
    }

    /**
     * Opens the login screen on top of this one without finishing this activity, so back returns
     * here.
     */
    public void onclick_login(View v) {
        Intent mIntent = new Intent(this, B_LoginActivity.class);
        startActivity(mIntent);
    }

    /**
     * Opens the purchase screen on top of this one.
     */
    public void onclick_purchase_all(View v) {
        Intent mIntent = new Intent(this, D_Purchase_All_Activity.class);
        startActivity(mIntent);
    }

    /**
     * Sends json as a POST body to url and returns the response body as one string. Any exception
     * is caught, so the method returns whatever had been read before the failure, which is "" if
     * nothing had been read. It does blocking I/O and must run off the main thread.
     */
    public String network(String url, String json) {
        StringBuffer mResultStringBuffer = new StringBuffer();
        try {
            URL mNetUrl = new URL(url);
            HttpURLConnection mHttpUrlConnection = (HttpURLConnection)mNetUrl.openConnection();

            // Output must be enabled before getOutputStream, or HttpURLConnection will not let the
            // body be written.
            mHttpUrlConnection.setDoOutput(true);
            mHttpUrlConnection.setRequestMethod("POST");
            mHttpUrlConnection.setRequestProperty("Content-Type", "application/json");
            mHttpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // Connect and read each give up after 10000 ms, that is 10 seconds; a timeout lands in
            // the catch.
            mHttpUrlConnection.setConnectTimeout(10000);
            mHttpUrlConnection.setReadTimeout(10000);

            OutputStream mOutputStream = mHttpUrlConnection.getOutputStream();
            // The body is encoded as UTF-8 to match the charset named in the header.
            mOutputStream.write(json.getBytes("UTF-8"));

            mOutputStream.flush();

            // Getting the input stream completes the request and waits for the response; an error
            // status throws here and ends in the catch.
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mHttpUrlConnection.getInputStream(), "UTF-8"));

            String mJsonValueBufferedReader;
            // readLine drops line terminators, so a body sent as "{\n}" comes back as "{}".
            while((mJsonValueBufferedReader = mBufferedReader.readLine()) != null) {
                mResultStringBuffer.append(mJsonValueBufferedReader);
            }

            mHttpUrlConnection.disconnect();
        }
        catch (Exception e) {

        }
        // StringBuffer starts empty, so the result is never null.
        return mResultStringBuffer.toString();
    }
}
