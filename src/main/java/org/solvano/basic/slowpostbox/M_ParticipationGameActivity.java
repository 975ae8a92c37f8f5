/*
 * Sends the typed email and password as a JSON POST and reports the outcome in a dialog.
 * onclick_login reads both fields, builds an object with "email" and "password" and starts a Net
 * thread. Net calls network, reads the "status" field and, on the UI thread, shows "Success" when
 * the status ends with "ok" and "Fail" otherwise. network writes the body over HttpURLConnection
 * with 10-second connect and read timeouts and returns the response lines joined together.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class M_ParticipationGameActivity extends AppCompatActivity {
    EditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_register_listview);

        et_email = findViewById(R.id.id_editText);
        et_password = findViewById(R.id.id_editText2);
    }

    public void onclick_back(View v) {
        finish();
    }

    public void onclick_cancel(View v) {
        finish();
    }

    /**
     * Generic result dialog; both buttons only dismiss it.
     */
    public void showdia(String title, String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }

    public void onclick_login(View v) {
        String email = et_email.getText().toString();
        String password = et_password.getText().toString();
        String jsonvalue = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("email", email);
            jo.put("password", password);
            jsonvalue = jo.toString();
        } catch (Exception e) {
            jsonvalue = null;
        }
        String request_url = "https://service.example/test_insert_member20200916.php";
        Net net = new Net(request_url, jsonvalue);
        net.start();
    }

    public class Net extends Thread {
        String nUrl, nJsonValue;

        public Net(String nUrl, String nJsonValue) {
            this.nUrl = nUrl;
            this.nJsonValue = nJsonValue;
        }

        @Override
        public void run() {
            super.run();
            // network blocks, so it runs here on the worker thread rather than in the click
            // handler.
            String result = network(nUrl, nJsonValue);

            String status = null;
            // An empty reply, non-JSON text or a missing "status" key all end as null, which leads
            // to "Fail".
            try {
                JSONObject jo = new JSONObject(result);
                status = jo.getString("status");
            } catch (Exception e) {
                status = null;
            }

            // A suffix match: a status of "ok" passes, and so does any longer value ending in
            // "ok".
            if (status != null && status.endsWith("ok")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia("Result", "Success");
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia("Result", "Fail");
                    }
                });
            }


        }
    }

    /**
     * Any exception (bad URL, timeout, or an HTTP error status, which makes getInputStream throw)
     * is swallowed, and whatever was read so far is returned, often an empty string.
     */
    public String network(String myurl, String jsonvalue) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(myurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept-Charset", "UTF-8");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            OutputStream os = con.getOutputStream();
            // The body is sent as UTF-8; a null jsonvalue throws here and falls into the catch,
            // giving an empty result.
            os.write(jsonvalue.getBytes("UTF-8"));
            os.flush();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line = null;
            // readLine drops line breaks, so a reply of {"status" on one line and :"ok"} on the
            // next comes back as {"status":"ok"}, which still parses.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            con.disconnect();
        } catch (Exception ex) {
        }
        return stringBuffer.toString();
    }
}
