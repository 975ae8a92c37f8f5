/*
 * Collects an email, a verification value and a password, checks them on the device, and sends
 * them as JSON to a server on background threads. The verify button sends only the email through
 * Net_Verify. The sign-up button sends email, verification value and password through Net_Signup,
 * but only after the user has toggled on all four agreement flags. Each thread reads a "status"
 * field from the reply and uses runOnUiThread to show a dialog on the main thread. A successful
 * sign-up saves the email, sets result 1001 and closes the activity.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsEmailFormat;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.util.Locale;

public class B_SingupActivity extends AppCompatActivity {

    /**
     * et_reemailverify is sent under the "emailverify" key, and its only local check is that it is
     * not empty.
     */
    EditText et_email, et_reemailverify, et_pw,et_repw;
    TextView tx_emailverify, tx_terms, tx_consent, tx_third, tx_marketing;

    /**
     * The four toggle handlers flip these flags, and onclick_singup continues only when every one
     * is true, so the marketing agreement is required along with the other three.
     */
    Boolean checkTerms=false, checkConsent=false, checkThird=false, checkMarketing=false;

    /**
     * Holds the language code of the configuration locale, read once in onCreate; the website
     * handlers compare it with "ko" to choose between two agreement page hosts.
     */
    String localelanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_signup);

        Locale locale = getResources().getConfiguration().locale;
        localelanguage = locale.getLanguage();

        et_email = findViewById(R.id.id_et_email);
        et_reemailverify = findViewById(R.id.id_et_reemailverify);
        et_pw = findViewById(R.id.id_et_pw);
        et_repw = findViewById(R.id.id_et_repw);

        tx_emailverify = findViewById(R.id.id_tx_emailverify);
        tx_terms = findViewById(R.id.id_tx_terms);
        tx_consent = findViewById(R.id.id_tx_consent);
        tx_third = findViewById(R.id.id_tx_third);
        tx_marketing = findViewById(R.id.id_tx_marketing);
    }

    /**
     * Finishes without calling setResult, so the caller gets the default cancelled result instead
     * of 1001.
     */
    public void onclick_back(View view) {
        finish();
    }


    /**
     * Shows a notice with a single OK button. When yesorno is true, OK saves the email, reports
     * result 1001 to the caller and closes the screen. When it is false, OK only closes the dialog
     * and leaves the form open for another try.
     */
    public void showdia_signup(String msg, boolean yesorno){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(B_SingupActivity.this);

        builder.setTitle(R.string.notice);
        builder.setMessage(msg);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(yesorno){
                    // The email is read from et_email again when OK is pressed, not taken from the
                    // request that was sent.
                    UtilsStorage.saveloginEmail(B_SingupActivity.this,et_email.getText().toString());
                    setResult(1001);
                    finish();
                }
            }
        };

        builder.setPositiveButton("OK", listener);

        builder.show();
    }

    /**
     * Works like showdia_signup, but OK only closes the dialog; all three verification outcomes
     * use it.
     */
    public void showdia_verify(String msg){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(B_SingupActivity.this);

        builder.setTitle(R.string.notice);
        builder.setMessage(msg);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.setPositiveButton("OK", listener);

        builder.show();
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: agreements, the
     * format of each password, empty email, empty verification field, each password shorter than
     * 8, then whether the two passwords match. Only when every check passes is the JSON built and
     * Net_Signup started. The method returns right away, and the outcome comes back later as a
     * dialog from the thread.
     */
    public void onclick_singup(View view) {

        if(checkTerms && checkConsent && checkThird && checkMarketing){ //동의 모두 체크

            String email = et_email.getText().toString();
            String emailverify = et_reemailverify.getText().toString();

            String password = et_pw.getText().toString();

            // Format is checked before length, so whether a short password gets this toast or the
            // length toast depends on what isPasswordFormat accepts.
            if(!UtilsEmailFormat.isPasswordFormat(password)) { //비밀번호 형식 확인
                Toast.makeText(this, getString(R.string.toast_password_format), Toast.LENGTH_LONG).show();
                return;
            }
            String repassword = et_repw.getText().toString(); //비밀번호 체크
            if(!UtilsEmailFormat.isPasswordFormat(repassword)) {
                Toast.makeText(this, getString(R.string.toast_password_format), Toast.LENGTH_LONG).show();
                return;
            }

            if (email.length() == 0) { //공백 체크
                Toast.makeText(this, getString(R.string.toast_email), Toast.LENGTH_LONG).show();
                return;
            }
            if (emailverify.length() == 0) {
                Toast.makeText(this, getString(R.string.toast_emailverify), Toast.LENGTH_LONG).show();
                return;
            }
            if (password.length() < 8) { //8자 이상
                Toast.makeText(this, getString(R.string.toast_password), Toast.LENGTH_LONG).show();
                return;
            }
            if (repassword.length() < 8) {
                Toast.makeText(this, getString(R.string.toast_repassword), Toast.LENGTH_LONG).show();
                return;
            }
            // The passwords are compared only after both have passed the format and length checks,
            // so this toast appears only when two valid passwords differ.
            if(!password.equals(repassword)){
                Toast.makeText(this, getString(R.string.toast_notsame_password), Toast.LENGTH_LONG).show();
                return;
            }


            // If building the JSON throws, jsonValue stays null, and that null is what gets passed
            // to Net_Signup.
            String jsonValue=null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email",email);
                jsonObject.put("emailverify",emailverify);
                jsonObject.put("password",password);

                jsonValue=jsonObject.toString();
            } catch (Exception e) {

            }
            // The thread starts and the click handler returns without waiting; each tap that
            // passes the checks starts a new request.
            Net_Signup netSignup  = new Net_Signup("https://api.example/insert_singup.php", jsonValue);
            netSignup.start();


        }
        else { //동의 체크 실패
            Toast.makeText(this, getString(R.string.toast_consent_check), Toast.LENGTH_LONG).show();
            return;
        }

    }


    /**
     * Email format is checked before emptiness, so the empty-email toast only shows if
     * isEmailFormat accepts an empty string. A valid email is sent alone as {"email": ...} on a
     * Net_Verify thread.
     */
    public void onclick_singup_verify(View view) {

        String email = et_email.getText().toString();
        if(!UtilsEmailFormat.isEmailFormat(email)) { //이메일형식확인
            Toast.makeText(this, getString(R.string.toast_email_format), Toast.LENGTH_LONG).show();
            return;
        }

        if (email.length() == 0){ //공백 체크
            Toast.makeText(this, getString(R.string.toast_email), Toast.LENGTH_LONG).show();
            return;
        }

        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",email);
            jsonValue = jsonObject.toString();
        } catch (Exception e) {

        }
        Net_Verify netUser = new Net_Verify("https://api.example/getVerifyNum.php", jsonValue);
        netUser.start();

    }

    /**
     * Runs off the UI thread so the blocking network call does not freeze the screen, and sends
     * every outcome to runOnUiThread because dialogs must be shown on the main thread. Status "1"
     * shows the verification-sent message and "2" the duplicate-email message. Any other value,
     * including null, shows the failure message.
     */
    public class Net_Verify extends Thread{
        String nUrl;
        String nJsonValue;

        public Net_Verify(String url, String jsonValue){
            nUrl=url;
            nJsonValue=jsonValue;
        }

        public void run(){
            super.run();

            String result = UtilsNetwork.network(nUrl, nJsonValue);
            // status stays null when the reply is not JSON or has no "status", which falls through to
            // the failure branch.
            String status = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
            } catch (Exception e) {

            }

            if("1".equals(status)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_verify(getString(R.string.dialog_signup_verify));
                    }
                });
            }
            else if("2".equals(status)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_verify(getString(R.string.duplicate_email));
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_verify(getString(R.string.bpage03_findpw_failure));
                    }
                });
            }

        }
    }


    /**
     * Follows the same pattern as Net_Verify for the sign-up request, but reports through
     * showdia_signup, which can close the activity.
     */
    public class Net_Signup extends Thread{
        String nUrl;
        String nJsonValue;

        public Net_Signup(String url, String jsonValue){
            nUrl=url;
            nJsonValue=jsonValue;
        }

        public void run(){
            super.run();

            String result = UtilsNetwork.network(nUrl, nJsonValue);
            String status = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
            } catch (Exception e) {

            }

            // "1" is the only status that passes true, so it is the only case that saves the email
            // and closes the screen. "2" shows the verification-failure message, and any other
            // value, including an unparsable reply, shows the network-failure message.
            if("1".equals(status)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_signup(getString(R.string.dialog_signup), true);
                    }
                });
            }
            else if("2".equals(status)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_signup(getString(R.string.dialog_verify_failure), false);
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdia_signup(getString(R.string.dialog_network_failure), false);
                    }
                });
            }

        }
    }


    /**
     * Opens the agreement page in whatever app handles ACTION_VIEW, using one host when the
     * language is "ko" and another for every other language; all four website handlers open these
     * same two pages.
     */
    public void onclick_singup_websiteterms(View view) {
        if(localelanguage.equals("ko")){ //한국어일때 예외처리
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/member/agreement/agreement.html")));
        }
        else { //그 외 국가
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop-intl.example/member/agreement/agreement.html")));
        }
    }

    /**
     * Tapping toggles the agreement, and the background colour shows its state; TRANSPARENT clears the
     * highlight.
     */
    public void onclick_singup_terms(View view) {
        if(!checkTerms){
            tx_terms.setBackgroundColor(Color.parseColor("#00ACEE"));
            checkTerms=true;
        }else {
            tx_terms.setBackgroundColor(Color.TRANSPARENT);
            checkTerms=false;
        }
    }

    public void onclick_singup_websiteconsent(View view) {
        if(localelanguage.equals("ko")){ //한국어일때 예외처리
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/member/agreement/agreement.html")));
        }
        else { //그 외 국가
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop-intl.example/member/agreement/agreement.html")));
        }
    }

    /**
     * Toggles checkConsent and its highlight, the same way the terms handler does.
     */
    public void onclick_singup_consent(View view) {
        if(!checkConsent) {
            tx_consent.setBackgroundColor(Color.parseColor("#00ACEE"));
            checkConsent=true;
        }else {
            tx_consent.setBackgroundColor(Color.TRANSPARENT);
            checkConsent=false;
        }
    }

    public void onclick_singup_websitethird(View view) {
        if(localelanguage.equals("ko")){ //한국어일때 예외처리
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/member/agreement/agreement.html")));
        }
        else { //그 외 국가
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop-intl.example/member/agreement/agreement.html")));
        }
    }

    /**
     * Toggles checkThird and its highlight, the same way the terms handler does.
     */
    public void onclick_singup_third(View view) {
        if(!checkThird){
            tx_third.setBackgroundColor(Color.parseColor("#00ACEE"));
            checkThird=true;
        }else {
            tx_third.setBackgroundColor(Color.TRANSPARENT);
            checkThird=false;
        }
    }

    public void onclick_singup_websitemarking(View view) {
        if(localelanguage.equals("ko")){ //한국어일때 예외처리
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/member/agreement/agreement.html")));
        }
        else { //그 외 국가
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop-intl.example/member/agreement/agreement.html")));
        }
    }

    /**
     * Toggles checkMarketing, which onclick_singup also requires before it will send anything.
     */
    public void onclick_singup_marketing(View view) {
        if(!checkMarketing){
            tx_marketing.setBackgroundColor(Color.parseColor("#00ACEE"));
            checkMarketing=true;
        }else {
            tx_marketing.setBackgroundColor(Color.TRANSPARENT);
            checkMarketing=false;
        }
    }
}
