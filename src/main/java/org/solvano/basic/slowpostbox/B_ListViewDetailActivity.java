/*
 * onCreate binds the image and text views, builds the request body {"idx": extra} and starts Net.
 * Net fetches the reply on a worker thread, then on the UI thread fills every view from the first
 * object of the returned array. The views must be bound before Net starts, because its posted
 * runnable writes to them. The shared field data carries the raw reply from the worker thread to
 * that runnable.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;

/**
 * One performance (extra "idx"), read from the same endpoint as M_ModifyRegisterActivity.
 */
public class B_ListViewDetailActivity extends AppCompatActivity {

    /**
     * Raw server reply; the worker thread writes it before posting the runnable that parses it.
     */
    String data;
    ImageLoader mImageLoader;

    ImageView iv_image;
    TextView tx_title;
    TextView tx_days;    //시작날 ~ 마지막날
    TextView tx_time;
    TextView tx_place;
    TextView tx_placeaddress;
    TextView tx_price;
    TextView tx_phone;
    TextView tx_contents;
    TextView tx_website;

    public class Net extends Thread {
        String nUrl;
        String nJsonValue;

        public Net(String jUrl, String jJsonValue) {
            this.nUrl = jUrl;
            this.nJsonValue = jJsonValue;
        }

        @Override
        public void run() {
            super.run();
            data = UtilsNetwork.network(nUrl, nJsonValue);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A reply that is not a JSON array throws here and leaves the screen as
                        // inflated.
                        JSONArray ja = new JSONArray(data);
                        if (ja.length() > 0) {
                            // Only the first element is used, even if the server returns more than
                            // one.
                            JSONObject jo = ja.getJSONObject(0);

                            // A missing key throws at its line. Fields set before it keep their
                            // new text, and the later fields and the image are skipped.
                            tx_title.setText(jo.getString("title"));
                            tx_days.setText(jo.getString("startday") + " ~ " + jo.getString("endday"));
                            tx_time.setText(jo.getString("time"));
                            tx_place.setText(jo.getString("place"));
                            tx_placeaddress.setText(jo.getString("placeaddress"));
                            tx_price.setText(jo.getString("price"));
                            tx_phone.setText(jo.getString("phone"));
                            tx_contents.setText(jo.getString("contents"));
                            tx_website.setText(jo.getString("website"));

                            // The image is loaded last, so any missing text key also leaves the
                            // image unset. displayImage fills the view once loading ends.
                            mImageLoader.displayImage(jo.getString("image"), iv_image);
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_listview_detail);

        mImageLoader = ImageLoader.getInstance();

        iv_image = findViewById(R.id.id_iv_image);
        tx_title = findViewById(R.id.id_tx_title);
        tx_days = findViewById(R.id.id_tx_days);
        tx_time = findViewById(R.id.id_tx_time);
        tx_place = findViewById(R.id.id_tx_place);
        tx_placeaddress = findViewById(R.id.id_tx_placeaddress);
        tx_price = findViewById(R.id.id_tx_price);
        tx_phone = findViewById(R.id.id_tx_phone);
        tx_contents = findViewById(R.id.id_tx_contents);
        tx_website = findViewById(R.id.id_tx_website);

        // Stays null if building the body fails, and that null is what Net then sends.
        String jJsonValue = null;
        try {
            JSONObject request = new JSONObject();
            // When the extra is absent, getStringExtra gives null, and JSONObject.put with a null
            // value removes the key, so the body becomes {}.
            request.put("idx", getIntent().getStringExtra("idx")); //공연목록 idx값
            jJsonValue = request.toString();
        } catch (Exception e) {
        }

        Net thread = new Net("http://app-server.example/select_opera_listview_detail.php", jJsonValue);
        thread.start();
    }

    public void onclick_back(View v) {
        finish();
    }
}
