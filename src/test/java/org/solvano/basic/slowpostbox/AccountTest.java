/*
 * Drives the account screens end to end through Robolectric: sign-up with mailed verification
 * numbers, login, logout, password recovery and the my-info menu. The checks run against the
 * backend started by AppTestBase. verify and signUp are chained by newMember, which the other
 * tests reuse to get a logged-in member with a fresh email. After each tap, the tests wait for the
 * next dialog, toast or started intent, because the app answers from network threads.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solvano.basic.slowpostbox.utils.UtilsEmailFormat;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class AccountTest extends AppTestBase {

    /** Taps the four consents, asks for a number and returns it, read from the stand-in's outbox. */
    static String verify(B_SingupActivity s, String email) throws Exception {
        // The four consents must all be on, or sign-up stops at the consent toast, as
        // consentsToggleAndLinksFollowTheLocale shows.
        for (String h : new String[]{"terms", "consent", "third", "marketing"}) tap(s, "onclick_singup_" + h);
        s.et_email.setText(email);
        tap(s, "onclick_singup_verify");
        assertEquals(s.getString(R.string.dialog_signup_verify), dialogMessage());
        ok();
        // The loop keeps the last mail addressed to this email. If no mail reached it, num stays
        // null and replaceAll throws, failing the test.
        JSONArray mail = new JSONArray(outbox());
        String num = null;
        for (int i = 0; i < mail.length(); i++)
            if (mail.getJSONObject(i).getString("to").equals(email)) num = mail.getJSONObject(i).getString("body");
        // Every non-digit is stripped, so a body that carries the number in a sentence yields only
        // its digits.
        return num.replaceAll("\\D", "");
    }

    static void signUp(B_SingupActivity s, String number, String pw) {
        s.et_reemailverify.setText(number);
        s.et_pw.setText(pw);
        s.et_repw.setText(pw);
        // The caller reads the outcome afterwards, through dialogMessage or a toast.
        tap(s, "onclick_singup");
    }

    /** A new user signs up from the login screen: the member is made, stored as logged in, both screens close. */
    static String newMember(String pw) throws Exception {
        B_LoginActivity login = start(B_LoginActivity.class);
        tap(login, "onclick_signup");
        Intent next = nextStarted(login);
        B_SingupActivity s = start(B_SingupActivity.class, next);
        String email = newEmail();
        signUp(s, verify(s, email), pw);
        assertEquals(s.getString(R.string.dialog_signup), dialogMessage());
        ok();
        assertEquals(email, UtilsStorage.getloginEmail(s));
        assertTrue(s.isFinishing());
        // Robolectric does not deliver results by itself. The sign-up screen's result code is
        // handed to the login screen here, and the login screen then finishes.
        shadowOf(login).receiveResult(next, shadowOf(s).getResultCode(), null);
        assertTrue(login.isFinishing());
        return email;
    }

    @Test
    public void newUserSignsUpFromLogin() throws Exception {
        newMember("secret123");
    }

    @Test
    public void myInfoShowsTheEmailAndLogsOut() throws Exception {
        String email = newMember("secret123");
        M_MyinfoActivity info = start(M_MyinfoActivity.class);
        assertEquals(email, info.tx_email.getText().toString());
        // The first logout is answered with the negative button, so the email stays stored; only
        // the second one, confirmed with OK, clears it to "empty".
        tap(info, "onclick_logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(email, UtilsStorage.getloginEmail(info));
        tap(info, "onclick_logout");
        ok();
        assertEquals("empty", UtilsStorage.getloginEmail(info));
        assertTrue(info.isFinishing());
    }

    @Test
    public void memberLogsInAgainFromMyInfo() throws Exception {
        String email = newMember("secret123");
        M_MyinfoActivity info = start(M_MyinfoActivity.class);
        // Logs out first, so the next my-info screen's logout handler leads to the login screen.
        tap(info, "onclick_logout");
        ok();
        info = start(M_MyinfoActivity.class);
        tap(info, "onclick_myinfo_logout");
        ok();
        B_LoginActivity login = start(B_LoginActivity.class, nextStarted(info));
        login.et_email.setText(email);
        login.et_pw.setText("secret123");
        tap(login, "onclick_login");
        // Login answers from a network thread, so the test polls until the screen finishes, then
        // checks the stored email.
        waitFor(login::isFinishing);
        assertEquals(email, UtilsStorage.getloginEmail(login));

        M_PointAttendActivity attend = start(M_PointAttendActivity.class);
        tap(attend, "onclick_login");
        assertEquals(B_LoginActivity.class.getName(), nextStarted(attend).getComponent().getClassName());
    }

    @Test
    public void memberFindsPasswordFromMyInfo() throws Exception {
        String email = newMember("secret123");
        M_MyinfoActivity info = start(M_MyinfoActivity.class);
        tap(info, "onclick_myinfo_pw_change");
        M_FindPasswordActivity find = start(M_FindPasswordActivity.class, nextStarted(info));
        find.et_email.setText(email);
        tap(find, "onclick_findpassword");
        assertEquals(find.getString(R.string.findpassword_success), dialogMessage());
        // The mail must carry the exact password given at sign-up in its body, and must be
        // addressed to this member.
        assertTrue(outbox().contains("\"to\":\"" + email + "\",\"subject\":\"SlowPostBox password\",\"body\":\"Your password: secret123\""));
        ok();
        assertTrue(find.isFinishing());
    }

    @Test
    public void findPasswordRefusesAnUnknownEmail() {
        // newEmail gives an address no member has, so recovery fails and the screen stays open.
        M_FindPasswordActivity find = start(M_FindPasswordActivity.class);
        find.et_email.setText(newEmail());
        tap(find, "onclick_findpassword");
        assertEquals(find.getString(R.string.bpage03_findpw_failure), dialogMessage());
        ok();
        assertFalse(find.isFinishing());
    }

    @Test
    public void consentsToggleAndLinksFollowTheLocale() {
        B_SingupActivity s = start(B_SingupActivity.class);
        TextView[] views = {s.tx_terms, s.tx_consent, s.tx_third, s.tx_marketing};
        String[] names = {"terms", "consent", "third", "marketing"};
        for (int i = 0; i < 4; i++) {
            tap(s, "onclick_singup_" + names[i]);
            // 0xFF00ACEE is the fully opaque color a consent shows once it is on.
            assertEquals(0xFF00ACEE, ((ColorDrawable) views[i].getBackground()).getColor());
        }
        tap(s, "onclick_singup_third");
        // A second tap turns a consent back off, and the background becomes 0, fully transparent.
        // With one consent off, sign-up stops at the consent toast.
        assertEquals(0, ((ColorDrawable) s.tx_third.getBackground()).getColor());
        tap(s, "onclick_singup");
        assertEquals(s.getString(R.string.toast_consent_check), ShadowToast.getTextOfLatestToast());

        String[] links = {"terms", "consent", "third", "marking"};
        for (String lang : new String[]{"en", "ko"}) {
            // Setting qualifiers before each start makes the new screen read its resources in that
            // locale. Only "ko" gets a different agreement address.
            RuntimeEnvironment.setQualifiers(lang);
            B_SingupActivity l = start(B_SingupActivity.class);
            for (String h : links) {
                tap(l, "onclick_singup_website" + h);
                Intent view = nextStarted(l);
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(lang.equals("ko") ? "http://m.shop.example/member/agreement/agreement.html"
                        : "http://m.shop-intl.example/member/agreement/agreement.html", view.getDataString());
            }
        }
    }

    @Test
    public void verifyRefusesAMemberAndABadEmail() {
        B_SingupActivity s = start(B_SingupActivity.class);
        // The backend already has this address as a member, so verification is refused with a
        // dialog, not a toast.
        s.et_email.setText("user1@test.example");
        tap(s, "onclick_singup_verify");
        assertEquals(s.getString(R.string.duplicate_email), dialogMessage());
        // This address lacks a dot and a top-level name after the @ part, so EMAIL in
        // UtilsEmailFormat rejects it before any network call.
        s.et_email.setText("user1@test");
        tap(s, "onclick_singup_verify");
        assertEquals(s.getString(R.string.toast_email_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpChecksRunInTheCodesOrder() {
        B_SingupActivity s = start(B_SingupActivity.class);
        for (String h : new String[]{"terms", "consent", "third", "marketing"}) tap(s, "onclick_singup_" + h);
        // Each row leaves one check failing, and the fifth column names the toast expected. Row
        // one has every field filled, but its password has no digit, so the format check answers.
        // Row four, "abc1", passes the format check but is shorter than 8.
        String[][] cases = {
                // email, number, password, repeated password, toast
                {"a@b.example", "1", "abcdefgh", "abcdefgh", "toast_password_format"},
                {"", "1", "abcdefg1", "abcdefg1", "toast_email"},
                {"a@b.example", "", "abcdefg1", "abcdefg1", "toast_emailverify"},
                {"a@b.example", "1", "abc1", "abc1", "toast_password"},
                {"a@b.example", "1", "abcdefg1", "abc1", "toast_repassword"},
                {"a@b.example", "1", "abcdefg1", "abcdefg2", "toast_notsame_password"}};
        for (String[] c : cases) {
            s.et_email.setText(c[0]);
            s.et_reemailverify.setText(c[1]);
            s.et_pw.setText(c[2]);
            s.et_repw.setText(c[3]);
            tap(s, "onclick_singup");
            // The resource is found by its name from the table, and that name also serves as the
            // assertion message.
            int id = s.getResources().getIdentifier(c[4], "string", s.getPackageName());
            assertEquals(c[4], s.getString(id), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wrongNumberIsRefused() throws Exception {
        B_SingupActivity s = start(B_SingupActivity.class);
        verify(s, newEmail());
        // Any number other than the mailed one fails. The screen stays open and nothing is stored
        // as logged in.
        signUp(s, "000000", "secret123");
        assertEquals(s.getString(R.string.dialog_verify_failure), dialogMessage());
        ok();
        assertFalse(s.isFinishing());
        assertEquals("empty", UtilsStorage.getloginEmail(s));
    }

    @Test
    public void loginFailsOnAWrongPasswordAndStaysAfterSignUpBack() {
        B_LoginActivity login = start(B_LoginActivity.class);
        login.et_email.setText("user1@test.example");
        login.et_pw.setText("password2");
        tap(login, "onclick_login");
        assertEquals(login.getString(R.string.login_failure), dialogMessage());
        assertEquals("empty", UtilsStorage.getloginEmail(login));
        tap(login, "onclick_signup");
        // A canceled sign-up must leave the login screen open, unlike the member's success path in
        // newMember.
        shadowOf(login).receiveResult(nextStarted(login), Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myInfoMenuOpensEachScreen() {
        // The main screen is started first, so whatever it sets up is there for the screens opened
        // from the menu.
        start(A_MainActivity.class);
        M_MyinfoActivity info = start(M_MyinfoActivity.class);
        Object[][] menu = {
                {"onclick_myinfo_register", M_ModifyRegisterListViewActivity.class},
                {"onclick_myinfo_shopping", B_ShoppingAppActivity.class},
                {"onclick_myinfo_event", M_EventActivity.class},
                {"onclick_myinfo_attendpoint", M_PointAttendActivity.class},
                {"onclick_myinfo_itempoint", M_PointItemActivity.class},
                {"onclick_myinfo_watchingpoint", B_WatchingVideoToPointActivity.class},
                {"onclick_myinfo_gamescore", M_GameScoreActivity.class},
                {"onclick_myinfo_shopcoupon", M_ShopCouponActivity.class},
                {"onclick_myinfo_invitationtiecket", M_InvitationTicketActivity.class},
                {"onclick_myinfo_customercenter", M_CustomerCenterActivity.class},
                {"onclick_myinfo_howtoplay", M_Myinfo_HowtoPlayActivity.class},
                {"onclick_myinfo_pw_change", M_FindPasswordActivity.class},
                {"onclick_register", B_RegisterActivity.class},
                {"onclick_purchase_item", D_PurchaseItemActivity.class},
                {"onclick_purchase_all", D_Purchase_All_Activity.class}};
        for (Object[] m : menu) {
            tap(info, (String) m[0]);
            Intent next = nextStarted(info);
            assertEquals((String) m[0], ((Class<?>) m[1]).getName(), next.getComponent().getClassName());
            // Each target is also built with its intent, so a screen that crashes while starting
            // fails the test under its handler's name.
            Robolectric.buildActivity((Class<? extends Activity>) m[1], next).setup();
        }
        tap(info, "onclick_back");
        assertTrue(info.isFinishing());
    }

    @Test
    public void formatRules() {
        // Dots, hyphens, underscores and plus signs in the local part, and a two-level domain, are
        // all accepted.
        for (String good : new String[]{"name@example.com", "a.b-c_d+e@mail.co.kr"})
            assertTrue(good, UtilsEmailFormat.isEmailFormat(good));
        for (String bad : new String[]{"", "name", "name@example", "@example.com", "na me@example.com", "a@@b.com"})
            assertFalse(bad, UtilsEmailFormat.isEmailFormat(bad));
        // "1a" passes because only characters are checked here; the length of 8 is left to the
        // caller.
        for (String good : new String[]{"abcdefg1", "A1!@#$%^", "1a"})
            assertTrue(good, UtilsEmailFormat.isPasswordFormat(good));
        // Passwords made only of letters, or only of digits, fail the lookaheads. A space or
        // non-ASCII letters fail the character class.
        for (String bad : new String[]{"", "abcdefgh", "12345678", "abcd 1234", "비밀번호1234"})
            assertFalse(bad, UtilsEmailFormat.isPasswordFormat(bad));
    }
}
