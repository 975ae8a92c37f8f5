/*
 * onclick_login reads both fields on the UI thread, builds an email and password JSON body and
 * starts Net_Login. That thread posts the body, reads "status" from the reply and then switches to
 * the UI thread, either to store the email and close or to show a failure dialog. Sign-up is
 * launched for a result, and onActivityResult closes this screen when the result code is 1001.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

/**
 * Sign-in screen: status "1" stores the email and closes; sign-up that ends with result 1001
 * (the email is stored by B_SingupActivity) closes it too.
 */
public class B_LoginActivity extends AppCompatActivity {

    EditText et_email, et_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_login);

        et_email = findViewById(R.id.id_et_email);
        et_pw = findViewById(R.id.id_et_pw);
    }

    public void onclick_back(View view) {
        finish();
    }

    public void onclick_login(View view) {
        // The fields are read here on the UI thread, because Net_Login must not touch the views.
        String email = et_email.getText().toString();
        String password = et_pw.getText().toString();

        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonValue = jsonObject.toString();
        } catch (Exception e) {

        }
        // The email is also passed separately, so the success path stores exactly the address that
        // was sent, even if the field changes while the request runs.
        Net_Login netLogin = new Net_Login("https://api.example/select_login.php", jsonValue, email);
        netLogin.start();
    }

    public void onclick_signup(View view) {
        Intent intent = new Intent(this, B_SingupActivity.class);
        // 1000 is only the request code; onActivityResult checks the result code and ignores which
        // request it came from.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity with result code 1001 closes this screen, whatever the request
        // code.
        if (resultCode == 1001) { //회원가입 완료
            finish();
        }
    }

    public class Net_Login extends Thread {
        String nUrl;
        String nJsonValue;
        String nEmail;

        public Net_Login(String url, String jsonValue, String email) {
            nUrl = url;
            nJsonValue = jsonValue;
            nEmail = email;
        }

        public void run() {
            super.run();

            String result = UtilsNetwork.network(nUrl, nJsonValue);
            // status stays null when the reply is not JSON or has no "status". "1".equals(null) is
            // false, so such replies show the failure dialog, as does any other status such as
            // "0".
            String status = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
            } catch (Exception e) {

            }

            if ("1".equals(status)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The email is saved before finish, so later screens that read the stored
                        // login email see it.
                        UtilsStorage.saveloginEmail(B_LoginActivity.this, nEmail);
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsDialogs.showDialog(B_LoginActivity.this, getString(R.string.notice),
                                getString(R.string.login_failure), null, null);
                    }
                });
            }
        }
    }
}
