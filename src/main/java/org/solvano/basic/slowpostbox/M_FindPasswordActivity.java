/*
 * onclick_findpassword builds {"email": field text} and starts Net_FindPassword. That thread posts
 * the body, turns the reply's "status" into a success flag and, on the UI thread, calls showdia.
 * showdia shows a dialog whose message depends on the flag. Its button always dismisses the dialog
 * and closes the screen only on success.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;

/**
 * Sends the email to the find-password endpoint; a member gets a mail with the password.
 */
public class M_FindPasswordActivity extends AppCompatActivity {

    EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_findpassword);

        et_email = findViewById(R.id.id_et_email);
    }

    public void onclick_back(View view) {
        finish();
    }

    /**
     * isSuccess is final so the anonymous click listener can capture it; it picks both the message
     * and whether the button closes the screen.
     */
    public void showdia(final boolean isSuccess) {
        UtilsDialogs.showDialogMaterial(this, getString(R.string.notice),
                getString(isSuccess ? R.string.findpassword_success : R.string.bpage03_findpw_failure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On failure the screen stays open so the user can correct the address and
                        // try again.
                        if (isSuccess)
                            finish();
                    }
                }, null);
    }

    public void onclick_findpassword(View view) {
        // Stays null if building the body fails, and that null is what the thread then sends.
        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", et_email.getText().toString());
            jsonValue = jsonObject.toString();
        } catch (Exception e) {

        }
        Net_FindPassword netFindPassword = new Net_FindPassword("https://api.example/find_password.php", jsonValue);
        netFindPassword.start();
    }

    public class Net_FindPassword extends Thread {
        String nUrl;
        String nJsonValue;

        public Net_FindPassword(String url, String jsonValue) {
            nUrl = url;
            nJsonValue = jsonValue;
        }

        public void run() {
            super.run();

            String result = UtilsNetwork.network(nUrl, nJsonValue);
            // r stays null when the reply is not JSON or lacks "status", so isSuccess becomes
            // false and the failure message is shown.
            String r = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                r = jsonObject.getString("status");
            } catch (Exception e) {

            }

            // Computed before posting and declared final so the runnable can capture it; only the
            // exact string "1" counts as success.
            final boolean isSuccess = "1".equals(r);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showdia(isSuccess);
                }
            });
        }
    }
}
