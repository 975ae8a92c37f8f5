/*
 * Checks the lists and screens reached from My info against the backend stub's seeded data. Each
 * test signs in a seeded user, stores a nation, opens the screen through its tap handler and
 * flattens the resulting list into strings. rows waits for the adapter, because these screens fill
 * their lists from asynchronous backend calls. It then renders each row with texts, which walks
 * the view tree depth first. Comparing whole row strings checks both which records the backend
 * returned and how the adapter laid them out. The participation tests instead read the alert
 * dialog that the login handler shows.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.util.ArrayList;
import java.util.List;

public class MyinfoListsTest extends AppTestBase {

    /**
     * Seeded users whose tickets, scores and coupons the stub already holds.
     */
    static final String USER1 = "user1@test.example", USER2 = "user2@test.example";
    /**
     * Common prefixes of the seeded image and video addresses; tests append the nation and an
     * index.
     */
    static final String EVENT = "http://backend.example/img_event/event_", HOWTO = "https://youtube.example/watch?v=howto";

    /** Taps the handler and builds the screen that it starts. */
    private static <T extends Activity> T open(Activity from, String handler, Class<T> type) {
        tap(from, handler);
        // Starting from the intent the handler actually fired keeps any extras it attached, so the
        // new screen gets what the app would pass it.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Signs in as the user in the nation, then opens the screen that My info's onclick_myinfo_<handler> starts. */
    private static <T extends Activity> T fromMyinfo(String email, String nation, String handler, Class<T> type) {
        // Both values must be stored before any screen starts, since the screens read them from
        // storage.
        UtilsStorage.saveloginEmail(RuntimeEnvironment.getApplication(), email);
        UtilsStorage.saveNation(RuntimeEnvironment.getApplication(), nation);
        start(A_MainActivity.class); // initialises ImageLoader, as the app does
        return open(start(M_MyinfoActivity.class), "onclick_myinfo_" + handler, type);
    }

    /** The list's rows once the backend has answered, each as the texts of its views with an id. */
    private static List<String> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // The adapter is only set once the backend answers, so reading any earlier would find no
        // rows.
        waitFor(() -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        // Passing a null convertView makes getView build a fresh row per position, so earlier rows
        // cannot leak into later ones.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static String texts(View view) {
        if (view instanceof ImageView) // the address ImageLoader loads into it (its key adds "_<w>x<h>")
            return ImageLoader.getInstance().getLoadingUriForView((ImageView) view).replaceAll("_\\d+x\\d+$", "");
        // A TextView without an id is a fixed label and contributes an empty string; only text
        // views with an id carry data.
        if (view instanceof TextView) return view.getId() == View.NO_ID ? "" : ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        // The loop condition doubles as the type check, so a view that is neither an image, text
        // nor group yields an empty string. Empty children are skipped, so a row with a title and
        // an image gives "title|address" with no stray bars.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) out.append(out.length() > 0 ? "|" : "").append(text);
        }
        return out.toString();
    }

    @Test
    public void eventsShowTheImagesOfTheStoredNation() {
        // Nation 82 has two event images and nation 1 has one. Each address ends in the nation and
        // then the image index.
        assertEquals(List.of(EVENT + "82_1.png", EVENT + "82_2.png"),
                rows(fromMyinfo(USER1, "82", "event", M_EventActivity.class), R.id.id_iv_event));
        assertEquals(List.of(EVENT + "1_1.png"),
                rows(fromMyinfo(USER1, "1", "event", M_EventActivity.class), R.id.id_iv_event));
    }

    @Test
    public void howToPlayShowsKoreasRowsForKoreaAndTheUsRowsForAnyOtherNation() {
        // Nation 82 gets its own rows. Nation 44, as the expected strings show, gets nation 1's
        // rows.
        assertEquals(List.of("게임 방법|" + HOWTO + "82a", "초대권 받기|" + HOWTO + "82b"),
                rows(fromMyinfo(USER1, "82", "howtoplay", M_Myinfo_HowtoPlayActivity.class), R.id.id_iv_event));
        assertEquals(List.of("How to play|" + HOWTO + "1a", "Win a ticket|" + HOWTO + "1b"),
                rows(fromMyinfo(USER1, "44", "howtoplay", M_Myinfo_HowtoPlayActivity.class), R.id.id_iv_event));
    }

    @Test
    public void customerCenterShowsItsTextAndBackCloses() {
        M_CustomerCenterActivity screen = fromMyinfo(USER1, "82", "customercenter", M_CustomerCenterActivity.class);
        // Takes the third child of the content root. This is tied to the layout's child order, so
        // reordering the layout breaks the check.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.customercenter_text), ((TextView) root.getChildAt(2)).getText().toString());
        tap(screen, "onclick_back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invitationTicketsAreTheSignedInUsers() {
        // Only tickets involving the signed-in user are listed, and in every row that user's email
        // comes before the other user's.
        assertEquals(List.of("Broadway Spring Musical|2025-02-03 18:40:00|980|" + USER1 + "|" + USER2 + "|212-239-6200",
                "New York Opera Night|2025-03-15 21:05:00|1210|" + USER1 + "|" + USER2 + "|212-362-6000"),
                rows(fromMyinfo(USER1, "82", "invitationtiecket", M_InvitationTicketActivity.class), R.id.id_lv_invitation_ticket));
        assertEquals(List.of("Moonlight Opera Gala|2025-01-10 20:15:00|1520|" + USER2 + "|" + USER1 + "|02-580-1300"),
                rows(fromMyinfo(USER2, "82", "invitationtiecket", M_InvitationTicketActivity.class), R.id.id_lv_invitation_ticket));
    }

    @Test
    public void gameScoresAreTheUsersPerPerformanceFromMyinfoAndFromTheShop() {
        assertEquals(List.of("Broadway Spring Musical|980|2025-02-03 18:30:00", "New York Opera Night|1210|2025-03-15 21:00:00"),
                rows(fromMyinfo(USER1, "82", "gamescore", M_GameScoreActivity.class), R.id.id_lv_game_score));
        // Switching the stored email before opening the shop makes the score list belong to the
        // second user.
        UtilsStorage.saveloginEmail(RuntimeEnvironment.getApplication(), USER2);
        assertEquals(List.of("Moonlight Opera Gala|1520|2025-01-10 20:10:00"),
                rows(open(start(D_Purchase_All_Activity.class), "onclick_buy_game", M_GameScoreActivity.class), R.id.id_lv_game_score));
    }

    @Test
    public void shopCouponsAreTheUsers() {
        // Each user sees only their own coupons: one for the first user, two for the second.
        assertEquals(List.of("Opera glasses|10%|2025-02-04 10:00:00"),
                rows(fromMyinfo(USER1, "82", "shopcoupon", M_ShopCouponActivity.class), R.id.id_lv_shop_coupon));
        assertEquals(List.of("Program book|2000|2025-01-11 09:00:00", "Theater cafe|1+1|2025-01-12 09:00:00"),
                rows(fromMyinfo(USER2, "82", "shopcoupon", M_ShopCouponActivity.class), R.id.id_lv_shop_coupon));
    }

    /** Sends the email and password; returns the dialog's "title: message". */
    private static String participate(String email, String password) {
        // Clears earlier dialogs so that getLatestDialog below can only be the one this login
        // shows.
        ShadowDialog.reset();
        M_ParticipationGameActivity screen = start(M_ParticipationGameActivity.class);
        ((TextView) screen.findViewById(R.id.id_editText)).setText(email);
        ((TextView) screen.findViewById(R.id.id_editText2)).setText(password);
        tap(screen, "onclick_login");
        String message = dialogMessage();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText() + ": " + message;
    }

    @Test
    public void participationSaysSuccessForANewMemberAndFailOtherwise() {
        // A fresh address is unknown to the backend, so the first attempt succeeds and the repeat
        // with the same address fails.
        String email = newEmail();
        assertEquals("Result: Success", participate(email, "secret1"));
        assertEquals("Result: Fail", participate(email, "secret1")); // already a member
    }

    @Test
    public void participationBackAndCancelClose() {
        // Each handler gets its own new screen, and the handler's name labels any failed
        // assertion.
        for (String handler : new String[]{"onclick_back", "onclick_cancel"}) {
            M_ParticipationGameActivity screen = start(M_ParticipationGameActivity.class);
            tap(screen, handler);
            assertTrue(handler, screen.isFinishing());
        }
    }
}
