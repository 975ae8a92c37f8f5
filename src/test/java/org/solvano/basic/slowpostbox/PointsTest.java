/*
 * Exercises the point features against the backend stub in two ways: through its endpoints called
 * directly with UtilsNetwork, and through the screens that show the same data. The helpers create
 * a fresh member through the sign-up endpoint, post point rows, and read back icons, started
 * screens and dialog messages. That lets each test set up backend state and then compare what a
 * screen shows with what the backend returns. Attendance is stamped when the main screen starts
 * for a signed-in user, and only once a day. Item points track total, remaining and used-in-game
 * amounts, and the video points path answers a repeat tap with a wait message.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class PointsTest extends AppTestBase {

    /**
     * Posts to a page under the stub's base address and parses the reply as a JSON object. Callers
     * build the body by string concatenation, so it must already be valid JSON.
     */
    static JSONObject post(String page, String json) throws Exception {
        return new JSONObject(UtilsNetwork.network("https://app-server.example/" + page, json));
    }

    static void signIn(String email) {
        UtilsStorage.saveloginEmail(RuntimeEnvironment.getApplication(), email);
    }

    /** A new member, made by the backend's sign-up path, signed in. */
    static String newMember() throws Exception {
        String email = newEmail();
        // Fails the test at sign-up if the status is not ok, before any screen depends on the
        // member existing.
        assertEquals("ok", post("test_insert_member20200916.php",
                "{\"email\":\"" + email + "\",\"password\":\"password9\"}").getString("status"));
        signIn(email);
        return email;
    }

    /**
     * kind is sent as pointsubtrace: the tests use p to add points and m for points used in game.
     * Posting 0 serves as a read, returning the totals and history that a screen should match.
     */
    static String points(String email, String kind, int point) throws Exception {
        return post("insert_point_purchase.php", "{\"email\":\"" + email + "\",\"point\":" + point
                + ",\"pointsubtrace\":\"" + kind + "\"}").toString();
    }

    static int icon(Activity a, int id) {
        // The drawable's source resource id tells which icon a stamp view is showing.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String opened(Activity a, String handler) {
        tap(a, handler);
        return nextStarted(a).getComponent().getClassName();
    }

    static String dismissedDialog() {
        String message = dialogMessage();
        // Dismissing leaves nothing showing, so later waits for a showing dialog can only match a
        // new one.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void attendanceStampsTheDayAndTheAttendScreenShowsEachUsersStamps() throws Exception {
        newMember();
        A_MainActivity main = start(A_MainActivity.class);
        // A new member's first main launch stamps today and shows the success dialog; its OK opens
        // the attendance screen.
        assertEquals(main.getString(R.string.attendpoint_success), dialogMessage());
        ok();
        assertEquals(M_PointAttendActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        M_PointAttendActivity attend = start(M_PointAttendActivity.class);
        // The total arrives asynchronously. A member whose only stamp is today's shows 500, so one
        // stamp is worth 500.
        waitFor(() -> text(attend, R.id.id_tv_attentpoint).equals("500"));
        // Day 1 is filled with today's stamp, while day 2 is still a placeholder.
        assertEquals(R.drawable.ic_mail_black, icon(attend, R.id.id_iv_01));
        assertEquals(R.drawable.placeholder_image, icon(attend, R.id.id_iv_02));
        assertEquals(M_PointItemActivity.class.getName(), opened(attend, "onclick_point_item"));
        assertEquals(B_WatchingVideoToPointActivity.class.getName(), opened(attend, "onclick_myinfo_youtubeseepoint"));
        assertEquals(D_Purchase_All_Activity.class.getName(), opened(attend, "onclick_purchase_all"));

        // user1: seeded days 1 (used), 2 and 3, and today's stamp as day 4
        post("slowpostbox_select_attendpoint.php", "{\"email\":\"user1@test.example\"}");
        signIn("user1@test.example");
        M_PointAttendActivity attend1 = start(M_PointAttendActivity.class);
        // 1500 is user1's three unused stamps at 500 each, since day 1 is used.
        waitFor(() -> text(attend1, R.id.id_tv_attentpoint).equals("1500"));
        // The used day 1 shows the empty outline icon, while today's day 4 shows the filled one.
        assertEquals(R.drawable.ic_mail_outline_empty_000000, icon(attend1, R.id.id_iv_01));
        assertEquals(R.drawable.ic_mail_black, icon(attend1, R.id.id_iv_04));
    }

    @Test
    public void attendanceAsksOnceADayAndNotWhenSignedOut() throws Exception {
        start(A_MainActivity.class);
        // Waiting for NetAttend to finish means the check for no dialog happens after one could
        // have appeared, not before.
        finished(A_MainActivity.NetAttend.class);
        assertNull(ShadowDialog.getLatestDialog());
        // The backend also holds no stamps for the email it falls back to when signed out.
        assertEquals(0, post("select_attendpoint.php", "{\"email\":\"empty\"}").getJSONArray("pointday").length());

        String email = newMember();
        start(A_MainActivity.class);
        dismissedDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        start(A_MainActivity.class);
        finished(A_MainActivity.NetAttend.class);
        // A second launch on the same day shows nothing new: the latest dialog is still the first,
        // dismissed one, and the backend holds exactly one stamp.
        assertTrue(first == ShadowDialog.getLatestDialog() && !first.isShowing());
        assertEquals(1, post("select_attendpoint.php", "{\"email\":\"" + email + "\"}").getJSONArray("pointday").length());
    }

    @Test
    public void itemPointsShowEachUsersTotalsAndHistory() throws Exception {
        // Keeps each user's figures so the final check proves the screen changed along with the
        // signed-in user.
        String[] seen = new String[2];
        for (int u = 1; u <= 2; u++) {
            String email = "user" + u + "@test.example";
            JSONObject backend = new JSONObject(points(email, "p", 0));
            signIn(email);
            M_PointItemActivity screen = start(M_PointItemActivity.class);
            ListView history = screen.findViewById(R.id.id_iv_itempoint);
            // Both the history list and the total are filled asynchronously, so the wait covers
            // both to avoid comparing a half-loaded screen.
            waitFor(() -> history.getAdapter() != null && !text(screen, R.id.id_item_point_all).isEmpty());
            seen[u - 1] = text(screen, R.id.id_item_point_all) + "/" + text(screen, R.id.id_item_point_remainer)
                    + "/" + text(screen, R.id.id_item_point_usedingame);
            assertEquals(backend.getString("totalpoint") + "/" + backend.getString("remainpoint") + "/"
                    + backend.getString("gameusingpoint"), seen[u - 1]);
            assertEquals(backend.getJSONArray("history").length(), history.getAdapter().getCount());
        }
        assertNotEquals(seen[0], seen[1]);
    }

    @Test
    public void subtractingPointsChecksTheAmountAgainstWhatRemains() throws Exception {
        String email = newMember();
        points(email, "p", 5000);
        M_PointItemActivity screen = start(M_PointItemActivity.class);
        EditText field = screen.findViewById(R.id.id_item_point_subtract);
        ListView history = screen.findViewById(R.id.id_iv_itempoint);
        waitFor(() -> text(screen, R.id.id_item_point_remainer).equals("5000") && history.getAdapter() != null);

        // An empty field and an explicit zero are both refused with a toast.
        for (String zero : new String[]{"", "0"}) {
            ShadowToast.reset();
            field.setText(zero);
            tap(screen, "onclick_item_point_subtract_used");
            assertEquals(screen.getString(R.string.point_zero), ShadowToast.getTextOfLatestToast());
        }

        // 6000 exceeds the 5000 remaining, so a dialog refuses it and the remaining amount stays
        // at 5000.
        field.setText("6000");
        tap(screen, "onclick_item_point_subtract_used");
        assertEquals(screen.getString(R.string.point_exceed), dismissedDialog());
        assertEquals("5000", text(screen, R.id.id_item_point_remainer));

        field.setText("2000");
        tap(screen, "onclick_item_point_subtract_used");
        assertEquals(screen.getString(R.string.itempoint_success), dismissedDialog());
        // Using 2000 of 5000 leaves the total at 5000, drops the remainder to 3000 and puts 2000
        // under used in game. History gains a row and the field resets to 0.
        assertEquals("5000/3000/2000", text(screen, R.id.id_item_point_all) + "/"
                + text(screen, R.id.id_item_point_remainer) + "/" + text(screen, R.id.id_item_point_usedingame));
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("0", field.getText().toString());

        points(email, "m", 500); // used in game elsewhere: the used-in-game view reads it back
        tap(screen, "onclick_item_point_usedingame");
        assertEquals(screen.getString(R.string.itempoint_success), dismissedDialog());
        // Used in game now reads the 2000 from the screen plus the 500 posted directly, 2500, and
        // history holds three rows.
        assertEquals("2500", text(screen, R.id.id_item_point_usedingame));
        assertEquals(3, history.getAdapter().getCount());
    }

    @Test
    public void videoPointsOpenTheVideoScreenThenGiveTheMinutesLeft() throws Exception {
        // Runs for two fresh members in turn. For each, the first tap opens the video screen and
        // an immediate second tap shows the wait message, which begins with 30.
        for (int u = 0; u < 2; u++) {
            newMember();
            D_Purchase_All_Activity all = start(D_Purchase_All_Activity.class);
            assertEquals(B_WatchingVideoToPointActivity.class.getName(), opened(all, "onclick_myinfo_youtubeseepoint"));
            tap(all, "onclick_myinfo_youtubeseepoint");
            assertTrue(dismissedDialog().startsWith("30 "));
        }
        M_MyinfoActivity myinfo = start(M_MyinfoActivity.class);
        // The last member is still signed in. My info's watching handler reaches the same video
        // screen, and that screen opens without finishing itself.
        assertEquals(B_WatchingVideoToPointActivity.class.getName(), opened(myinfo, "onclick_myinfo_watchingpoint"));
        assertFalse(start(B_WatchingVideoToPointActivity.class).isFinishing());
    }
}
