/*
 * Drives the registration screens end to end under Robolectric: the apply-by-email form, the paid
 * registration form, the modify form, the date pickers and the visit-date screen. The forms are
 * checked against rows read back from the backend by posting JSON to its pages. The helpers fill
 * the form field by field through IDS and check each step's validation toast through TOASTS. They
 * also put an image into the media store and pick it. Rows get titles made unique with
 * System.nanoTime, so a search by title finds only this round's row. Failures are forced by adding
 * a context to the backend's https server, which a finally block removes.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import org.json.*;
import org.junit.Test;
import org.robolectric.shadows.*;
import org.solvano.basic.slowpostbox.utils.*;

import com.sun.net.httpserver.HttpContext;

import java.io.File;
import java.lang.reflect.Field;

import backend.BackendStub;

public class RegistrationTest extends AppTestBase {

    // the form's fields and their toasts, in the order the code checks them
    static final String[] IDS = ("et_country et_country et_title tx_startday tx_endday et_time et_place et_placeaddress et_price"
            + " et_phone spinner_gerne et_contents spinner_inviticket et_website spinner_levelclass spinner_gametype").split(" ");
    /**
     * TOASTS has one more entry than IDS. et_country comes twice in IDS, once for the "nation"
     * check and once for "nation_num", and the last toast, "image", has no field at all.
     */
    static final String[] TOASTS = ("nation nation_num title startday endday time place placeaddress price phone gerne context"
            + " invitation website level game image").split(" ");
    /**
     * Plain-http base for the reads made by post. insert writes to the https host instead, and the
     * modify test expects an uploaded image to be served back under this base.
     */
    static final String HOST = "http://app-server.example/";

    /**
     * Runs the main looper's queued work, so whatever a selection or text change posted has run
     * before the next step reads the screen.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Looks a resource up by name at run time, so helpers can build names such as
     * "dialog_register_" + TOASTS[i]; an unknown name gives 0.
     */
    static int id(Activity a, String type, String name) { return a.getResources().getIdentifier(name, type, a.getPackageName()); }

    // taps send expecting the toast of check i, then fills field i so that it passes
    static void check(Activity a, String send, int i) {
        // Each call expects the form to stop at check i. That only holds if the earlier calls
        // filled fields 0 to i-1. For example, check(a, send, 1) runs with the country already set
        // to "x" and must get the "nation_num" toast.
        tap(a, send);
        assertEquals(a.getString(id(a, "string", "dialog_register_" + TOASTS[i])), ShadowToast.getTextOfLatestToast());
        // For i = 16, the "image" toast, there is no field to fill.
        if (i < IDS.length) fill(a, i, "t", 1);
    }

    static void fill(Activity a, int i, String title, int genre) {
        View v = a.findViewById(id(a, "id", "id_" + IDS[i]));
        // Only index 10, the genre spinner, takes the caller's genre; every other spinner is set
        // to position 1.
        if (v instanceof Spinner) ((Spinner) v).setSelection(i == 10 ? genre : 1);
        else ((TextView) v).setText(i == 0 ? "x" : i == 1 ? "82" : i == 2 ? title : i < 5 ? "3/6/2030" : "v");
        idle();
    }

    // the user picks a PNG that the test put in the media store
    static void pickImage(Activity a) throws Exception {
        // The new row's "_data" column gives the file path the picker result will point at; the
        // test creates its folders and writes the bytes there.
        Uri uri = a.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        android.database.Cursor row = a.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        // Granting storage first lets the image tap go to the picker.
        // formsCheckFieldsInOrderAndGameTypes2To4GoBackTo1 leaves these ungranted and gets a
        // permission request instead.
        shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        tap(a, "onclick_register_image");
        // Answers the intent the tap started with -1, which is Activity.RESULT_OK, and the row's
        // uri.
        shadowOf(a).receiveResult(nextStarted(a), -1, new Intent().setData(uri));
        assertEquals("File Selected", ((TextView) a.findViewById(R.id.id_tv_imagebox_name)).getText().toString());
    }

    static JSONObject post(String page, String key, String value) throws Exception {
        // The answer is parsed as a JSON array. An empty array gives null, so callers can assert
        // that nothing matched; otherwise the first row is returned.
        JSONArray rows = new JSONArray(UtilsNetwork.network(HOST + page, new JSONObject().put(key, value).toString()));
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /**
     * Writes a performance straight to the backend, skipping the form and the payment. Every field
     * except email, title, genre and inviticket is "1", and no image is sent. The idx is then
     * found by a title search that takes the first match, so the title must be unique.
     */
    static String insert(String email, String title, String genre) throws Exception {
        JSONObject o = new JSONObject().put("email", email).put("title", title).put("genre", genre).put("inviticket", "2");
        for (String f : "nationfk startday endday time place placeaddress price phone contents website levelclass gametype".split(" "))
            o.put(f, "1");
        UtilsNetwork.network("https://app-server.example/insert_opera_registration.php", o.toString());
        return post("silsiganplay_select_search_opera.php", "title", title).getString("idx");
    }

    static boolean lists(ListView list, String title) {
        // The adapter is read on every pass because it is null until the list has loaded. Callers
        // poll this until a row with exactly this title appears.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (((JSONObject) list.getAdapter().getItem(i)).optString("title").equals(title)) return true;
        return false;
    }

    static Object field(Object o, Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the class it is called on, not its superclasses, so
        // callers pass the declaring class explicitly.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // a tap on day d, as the CalendarView hands it on
    static void pickDay(Activity a, String view, int[] d) throws Exception {
        CalendarView cv = a.findViewById(id(a, "id", "id_cv_calendarview_" + view));
        // The listener sits on the CalendarView's private delegate. Reading mDelegate and then its
        // mOnDateChangeListener lets the test fire it directly. The month in d is zero-based, as
        // CalendarView passes it: {2021, 2, 6} is 6 March 2021.
        Object delegate = field(cv, CalendarView.class, "mDelegate");
        ((CalendarView.OnDateChangeListener) field(delegate, delegate.getClass(), "mOnDateChangeListener"))
                .onSelectedDayChange(cv, d[0], d[1], d[2]);
    }

    @Test
    public void applyByEmailSendsAndOkCloses() {
        // Runs two rounds, each with a fresh sender and a body ending in n, so round 0's mail
        // cannot satisfy round 1's outbox match.
        for (int n = 0; n < 2; n++) {
            var main = start(A_MainActivity.class);
            tap(main, "onclick_main_apply");
            // The apply screen is started from the intent that main's tap started, so it gets
            // whatever main passes.
            var apply = start(B_RegisterActivity.class, nextStarted(main));
            String from = newEmail();
            apply.et_email.setText(from);
            apply.et_contents.setText("I apply " + n);
            tap(apply, "click_send_email");
            View bar = apply.findViewById(R.id.id_pgb_progressbar);
            // The bar is read before and after dialogMessage. It must be shown while the mail is
            // on its way and hidden once the result dialog is up.
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(apply.getString(R.string.dialog_regist_success), dialogMessage());
            assertEquals(View.GONE, bar.getVisibility());
            // The outbox entry must carry the sender's address as the subject and the typed text
            // as the body.
            assertTrue(outbox().contains("\"subject\":\"" + from + "\",\"body\":\"I apply " + n + "\""));
            ok();
            assertTrue(apply.isFinishing());
        }
    }

    @Test
    public void applyByEmailShowsAFailedSendAndNothingOnceClosed() {
        var apply = start(B_RegisterActivity.class);
        // Makes the send page answer 500 on the https server. The finally below removes this, so
        // later requests get normal answers.
        HttpContext down = failing(BackendStub.servers[1], "slowpostbox_send_email.php", 500, "error");
        try {
            tap(apply, "click_send_email");
            assertEquals(apply.getString(R.string.dialog_regist_fail), dialogMessage());
        } finally {
            BackendStub.servers[1].removeContext(down);
        }
        ok();
        assertFalse(apply.isFinishing()); // stays to send again
        // Kept so the test can show later that the request sent below raises no new dialog.
        Dialog failed = ShadowDialog.getLatestDialog();
        synchronized (BackendStub.class) { // holds the backend's answer until the screen is closed
            // BackendStub.handle is static synchronized, so while this block holds the class's
            // lock no request is answered. The send's answer can only arrive after back has been
            // tapped.
            tap(apply, "click_send_email");
            tap(apply, "onclick_back");
        }
        finished(B_RegisterActivity.Net.class);
        // Compared only once the Net class is reported finished, so a dialog raised by the late
        // answer would already be the latest.
        assertSame(failed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidRegistrationWhoseUploadAnswersNoJsonShowsTheFailure() throws Exception {
        start(A_MainActivity.class);
        var reg = start(B_RegisterActivity_20210517.class);
        // Every field is filled so all form checks pass, and the title is unique by nanoTime.
        for (int i = 0; i < IDS.length; i++) fill(reg, i, "No JSON " + System.nanoTime(), 1);
        pickImage(reg);
        tap(reg, "onclick_payement_after_registration");
        // This answer is added after the payment tap, so only requests made from pay onward meet
        // it: a 200 whose body is not JSON.
        HttpContext broken = failing(BackendStub.servers[1], "insert_opera_registration_volley.php", 200, "<b>Warning</b>: upload failed");
        try {
            pay(reg, "mPurchasesUpdatedListener");
            assertEquals(reg.getString(R.string.dialog_regist_fail), dialogMessage());
        } finally {
            BackendStub.servers[1].removeContext(broken);
        }
        // Even after the failure, the progress bar must end hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.id_pgb_progressbar).getVisibility());
    }

    @Test
    public void anImageWithNoMediaRowIsNotSelected() {
        start(A_MainActivity.class);
        for (Class<? extends Activity> type : java.util.List.of(B_RegisterActivity_20210517.class, M_ModifyRegisterActivity.class)) {
            // Reset each round, so the second screen cannot pass on the first screen's toast.
            ShadowToast.reset();
            Activity a = start(type);
            shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            tap(a, "onclick_register_image");
            // The pick points at a media uri that this test never inserted. The screen must answer
            // with the "no image selected" toast.
            shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/987654")));
            assertEquals("no image selected", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unpaidRegistersNothingPaidUploadsImageThenFormFoundBySearchAndGenre() throws Exception {
        var main = start(A_MainActivity.class);
        // The same "82" that fill types into the country field.
        UtilsStorage.saveNation(main, "82");
        for (int n = 0; n < 2; n++) {
            String title = "Paid show " + System.nanoTime();
            var reg = start(B_RegisterActivity_20210517.class);
            // Genre is n + 1, so 1 in round 0 and 2 in round 1. At the end these are matched by
            // main's opera and concert buttons.
            for (int i = 0; i < IDS.length; i++) fill(reg, i, title, n + 1);
            ((Spinner) reg.findViewById(R.id.id_spinner_gernedetail)).setSelection(n == 0 ? 3 : 0);
            idle();
            pickImage(reg);
            tap(reg, "onclick_payement_after_registration"); // the billing stand-in answers unpaid
            idle();
            // Before payment, nothing with this title may exist on the backend.
            assertNull(post("silsiganplay_select_search_opera.php", "title", title));
            pay(reg, "mPurchasesUpdatedListener");
            assertEquals(reg.getString(R.string.dialog_regist_success), dialogMessage());
            ok();
            var found = start(A_SearchResultActivity.class, new Intent().putExtra("search", title));
            // The result list fills only after a network answer, so it is polled. Because the
            // title is unique, the only match is read as item 0.
            waitFor(() -> lists(found.mListviewsearchResult, title));
            JSONObject row = (JSONObject) found.mListviewsearchResult.getAdapter().getItem(0);
            assertEquals(n == 0 ? "3" : "0", row.getString("genredetail"));
            assertTrue(row.getString("image").matches("http://registration-server.example/img_opera/.+\\.png"));
            // The genre list reached from main's button must also show the new row.
            tap(main, n == 0 ? "onclick_main_opera" : "onclick_main_concert");
            var genre = start(B_ListViewActivity.class, nextStarted(main));
            waitFor(() -> lists(genre.mListview, title));
        }
    }

    @Test
    public void formsCheckFieldsInOrderAndGameTypes2To4GoBackTo1() {
        start(A_MainActivity.class);
        var reg = start(B_RegisterActivity_20210517.class);
        assertEquals(View.GONE, reg.findViewById(R.id.id_btn_send_email).getVisibility()); // it has no click_send_email
        // Runs all 17 checks on the payment button, filling each field only after its toast. The
        // last tap therefore stops at "image" with every field filled.
        for (int i = 0; i < TOASTS.length; i++) check(reg, "onclick_payement_after_registration", i);
        // Storage was never granted in this test, so the tap asks for it with request code 100.
        tap(reg, "onclick_register_image");
        ShadowActivity.PermissionsRequest refused = shadowOf(reg).getLastRequestedPermission();
        assertEquals(100, refused.requestCode);
        // Marking each permission as needing a rationale, as after a refusal, makes the next tap a
        // second request.
        for (String p : refused.requestedPermissions) shadowOf(reg.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        tap(reg, "onclick_register_image"); // once refused: asked again
        assertNotSame(refused, shadowOf(reg).getLastRequestedPermission());
        var m = start(M_ModifyRegisterActivity.class); // no idx: an empty form, whose update fails
        for (int i = 0; i < IDS.length; i++) if (i != 12) check(m, "onclick_modify_registration", i); // no ticket count
        // With every checked field filled, this tap passes the form checks and reaches the update
        // itself.
        tap(m, "onclick_modify_registration");
        assertEquals(m.getString(R.string.dialog_regist_fail), dialogMessage());
        ok();
        Spinner games = m.findViewById(R.id.id_spinner_gametype);
        // Positions 2 to 4 each raise the game_context dialog. After ok the spinner is back on
        // position 1, the one fill chose.
        for (int p = 2; p <= 4; p++) {
            games.setSelection(p);
            assertEquals(m.getString(R.string.game_context), dialogMessage());
            ok();
            assertEquals(1, games.getSelectedItemPosition());
        }
    }

    @Test
    public void modifyOwnPerformancesWithoutAndWithNewImage() throws Exception {
        // A fresh email owns just these two rows, so its list must reach exactly two items.
        String email = newEmail(), t = "Mine " + System.nanoTime();
        insert(email, t + " a", "11");
        insert(email, t + " b", "2");
        start(A_MainActivity.class);
        var my = start(M_MyinfoActivity.class);
        UtilsStorage.saveloginEmail(my, email);
        tap(my, "onclick_myinfo_register");
        var list = start(M_ModifyRegisterListViewActivity.class, nextStarted(my));
        waitFor(() -> list.mListview.getAdapter() != null && list.mListview.getAdapter().getCount() == 2);
        for (int n = 0; n < 2; n++) {
            // Row n is expected to be the nth insert: row 0 has genre "11" and row 1 has genre
            // "2".
            list.mListview.performItemClick(null, n, n);
            Intent open = nextStarted(list);
            var m = start(M_ModifyRegisterActivity.class, open);
            waitFor(() -> m.et_title.length() > 0);
            // The genre spinner's position equals the stored genre number, 11 or 2.
            assertEquals(n == 0 ? 11 : 2, m.spinner_gerne.getSelectedItemPosition());
            // The genre detail spinner is shown for the genre-11 row and hidden for the genre-2
            // row.
            assertEquals(n == 0 ? View.VISIBLE : View.GONE, m.spinner_genredetail.getVisibility());
            assertEquals(m.getString(R.string.inviticket_20), m.tx_inviticket.getText().toString());
            assertEquals(m.getColor(R.color.blue00ACEE), m.tx_startday_event.getCurrentTextColor());
            String changed = t + " changed " + n;
            m.et_title.setText(changed);
            // Only round 1 picks a new image, so only its stored image moves under HOST +
            // "img_opera/". Round 0 keeps the image that insert never set.
            if (n == 1) pickImage(m);
            tap(m, "onclick_modify_registration");
            assertEquals(m.getString(R.string.dialog_regist_success), dialogMessage());
            ok();
            assertTrue(m.isFinishing());
            // The detail screen is opened with the same intent as the modify form and must show
            // the changed title.
            var detail = start(B_ListViewDetailActivity.class, open);
            waitFor(() -> detail.tx_title.getText().toString().equals(changed));
            String image = post("select_opera_listview_detail.php", "idx", open.getStringExtra("idx")).getString("image");
            assertEquals(n == 1, image.startsWith(HOST + "img_opera/"));
        }
    }

    @Test
    public void datePickersReturnThePickedDay() throws Exception {
        // Months are zero-based, as CalendarView and DatePicker use them: {2030, 11, 25} is 25
        // December 2030 and comes back as "12/25/2030".
        int[][] days = {{2021, 2, 6}, {2030, 11, 25}, {2024, 0, 31}};
        Class<?>[] types = {CalendarActivity.class, CalendarEndActivity.class, CalendarAttendActivity.class};
        for (int k = 0; k < 3; k++) {
            int[] d = days[k];
            var a = start((Class<Activity>) types[k]);
            // CalendarAttendActivity's view id ends in "attend"; the other two end in "date".
            pickDay(a, k == 2 ? "attend" : "date", d);
            // The end-date screen answers code 2 with "date_end"; the start and attend screens
            // answer code 1 with "date_start".
            assertEquals(k == 1 ? 2 : 1, shadowOf(a).getResultCode());
            assertEquals((d[1] + 1) + "/" + d[2] + "/" + d[0],
                    shadowOf(a).getResultIntent().getStringExtra(k == 1 ? "date_end" : "date_start"));
        }
        var reg = start(B_RegisterActivity_20210517.class);
        // The register form's start picker gets days[1] and its end picker gets days[2].
        for (int k = 0; k < 2; k++) {
            String which = k == 0 ? "start" : "end";
            int[] d = days[k + 1];
            reg.findViewById(k == 0 ? R.id.id_iv_calendarView : R.id.id_iv_endday_calendarView).performClick();
            Intent open = nextStarted(reg);
            // The picker activity is started from the class named in the intent that the icon tap
            // launched.
            Activity picker = start((Class<Activity>) Class.forName(open.getComponent().getClassName()), open);
            var dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            assertEquals(reg.getString(id(reg, "string", "dialog_" + which + "day")), shadowOf(dialog).getMessage().toString());
            DatePicker at = dialog.getDatePicker();
            assertEquals("2021 2 6", at.getYear() + " " + at.getMonth() + " " + at.getDayOfMonth());
            dialog.updateDate(d[0], d[1], d[2]);
            // -1 is DialogInterface.BUTTON_POSITIVE, the dialog's OK button.
            dialog.getButton(-1).performClick();
            idle();
            // Both of the form's pickers answer code 1. Their result intent is passed back to the
            // form by hand.
            assertEquals(1, shadowOf(picker).getResultCode());
            shadowOf(reg).receiveResult(open, 1, shadowOf(picker).getResultIntent());
            TextView shown = reg.findViewById(id(reg, "id", "id_tx_" + which + "day"));
            // For the end day, {2024, 0, 31} must show as "1/31/2024".
            assertEquals((d[1] + 1) + "/" + d[2] + "/" + d[0], shown.getText().toString());
        }
    }

    @Test
    public void visitDateIsSentForItsIdxAndFailsForAnUnknownOne() throws Exception {
        String t = "Visit " + System.nanoTime();
        // Three rows with an empty email and genre "1", plus "0" as the unknown idx of the last
        // round.
        String[] idx = {insert("", t + " a", "1"), insert("", t + " b", "1"), insert("", t + " c", "1"), "0"};
        for (int n = 0; n < 4; n++) {
            var v = start(M_CalendarVisitedWinnerActivity.class, new Intent().putExtra("idx", idx[n]));
            var shown = java.time.Instant.ofEpochMilli(((CalendarView) v.findViewById(R.id.id_cv_calendarview_visite_date)).getDate())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate(); // the calendar's own day, when none is tapped
            // What rounds 0 to 2 must store: the tapped day, the not-visited mark, or the
            // calendar's initial day in M/D/YYYY form.
            String[] sent = {"3/6/2021", "not_visited", shown.getMonthValue() + "/" + shown.getDayOfMonth() + "/" + shown.getYear()};
            // Round 0 taps 6 March 2021 (month 2, zero-based). Rounds 1 and 3 tap not visited, and
            // round 2 taps nothing.
            if (n == 0) pickDay(v, "visite_date", new int[]{2021, 2, 6});
            else if (n != 2) tap(v, "onclick_not_visitday");
            tap(v, "onclick_calendarvisiter");
            // Polls until the screen closes or shows a toast. Rounds 0 to 2 raise no toast, so it
            // is still null there, and the "fail" read in round 3 can only be new.
            waitFor(() -> v.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            assertEquals(n == 3 ? "fail" : null, ShadowToast.getTextOfLatestToast());
            assertEquals(n < 3, v.isFinishing());
            // Only the three known rows are read back to check the stored datevisitetheater.
            if (n < 3) assertEquals(sent[n], post("select_opera_listview_detail.php", "idx", idx[n]).getString("datevisitetheater"));
        }
    }
}
