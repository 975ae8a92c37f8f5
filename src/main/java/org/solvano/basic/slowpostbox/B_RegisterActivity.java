/*
 * Collects a subject and a message from two text fields, wraps them in a JSON object and posts it
 * to a fixed URL on a worker thread while a progress bar is visible. The Net thread passes its
 * outcome back to the UI thread, which hides the progress bar and shows a result dialog.
 * Dismissing that dialog after a success closes the screen. The system back key does nothing, so
 * the user leaves through onclick_back or a successful send.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;

public class B_RegisterActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    EditText et_email, et_contents;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_register);

        mProgressBar = findViewById(R.id.id_pgb_progressbar);

        et_email = findViewById(R.id.id_et_email);
        et_contents = findViewById(R.id.id_et_contents);
    }

    /**
     * The empty body ignores the system back key, so onclick_back is the only manual exit.
     */
    @Override
    public void onBackPressed() {

    }

    public void onclick_back(View v){
       finish();
    }

    /**
     * Builds a result dialog that cannot be cancelled. OK finishes the activity only on success,
     * so after a failure the entered text stays on screen for another try.
     */
    public void showdia(final boolean isSuccess){
        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(this);
        builder.setTitle("Result");
        builder.setCancelable(false);
        if(isSuccess)
            builder.setMessage(R.string.dialog_regist_success);
        else
            builder.setMessage(R.string.dialog_regist_fail);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isSuccess)
                    finish();
            }
        });
        builder.show();
    }

    public void click_send_email(View v){
        uploadText();
    }

    public void uploadText(){
        // The field held in et_email supplies the JSON "subject" value.
        String subject = et_email.getText().toString();
        String contents = et_contents.getText().toString();
        // If building the JSON throws, value stays null and Net is given that null.
        String value = null;
        try {
            JSONObject order = new JSONObject();
            order.put("subject", subject);
            order.put("contents", contents);
            value = order.toString();
        } catch (Exception e) {
        }
        String url = "https://slowpostbox.example/slowpostbox_send_email.php";
        Net net = new Net(url, value);
        net.start();
    }

    /**
     * An inner, non-static thread, so it can reach mProgressBar and the enclosing activity.
     */
    public class Net extends Thread{
        String nUrl;
        String nJsonValue;
        public Net(String url,String value){
            nUrl=url;
            nJsonValue=value;
            // The constructor runs on the caller's thread, which is the UI thread when reached
            // from click_send_email. That lets the progress bar be shown before start.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        public void run() {
            super.run();
            // An unreachable server or an error status gives an empty response: the send failed.
            final boolean isSuccess = !UtilsNetwork.network(nUrl, nJsonValue).isEmpty();
            // Views and dialogs must be changed on the UI thread, so the result is posted back to
            // it.
            B_RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    if (isFinishing()) return; // closed with onclick_back while sending
                    UtilsDialogs.showDialog(B_RegisterActivity.this, "Result",
                            getString(isSuccess ? R.string.dialog_regist_success : R.string.dialog_regist_fail),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (isSuccess) finish();
                                }
                            },
                            null
                    );
                }
            });
        }
    }
}
