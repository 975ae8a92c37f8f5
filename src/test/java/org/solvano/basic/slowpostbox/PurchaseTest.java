/*
 * Covers the purchase hub and the screens it opens. Each test signs in a fresh user with a nation
 * and starts a screen. tapUnpaid taps a price and idles the main looper so the unpaid billing
 * answer is fully handled. tap followed by pay completes a purchase through the screen's
 * purchasesUpdatedListener, and the tests then check that only paid purchases reach the backend or
 * the screen's state. confirm waits for a dialog with a given message and presses its OK, which
 * some screens use to reload. Several tests read screen fields directly, so they depend on those
 * fields' names and types.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class PurchaseTest extends AppTestBase {

    /** A fresh user signed in, as B_LoginActivity stores one, and the nation chosen. */
    private static String signIn(String nation) {
        // A new email on each call keeps purchases from earlier tests out of this user's data.
        String email = newEmail();
        UtilsStorage.saveloginEmail(RuntimeEnvironment.getApplication(), email);
        UtilsStorage.saveNation(RuntimeEnvironment.getApplication(), nation);
        return email;
    }

    /** Taps a price view: billing answers unpaid (USER_CANCELED). */
    private static void tapUnpaid(Activity screen, String handler) {
        tap(screen, handler);
        // Idling runs the queued billing callback, so the unpaid result is handled before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing the message, and presses its OK. */
    private static void confirm(String message) {
        // Matching both the message and the showing state means an older dialog, or one already
        // dismissed, cannot satisfy the wait.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps each handler on a fresh screen and checks the screen that it opens. */
    private static void assertOpens(Class<? extends Activity> screen, Map<String, Class<?>> handlers) {
        for (Map.Entry<String, Class<?>> h : handlers.entrySet()) {
            // A fresh screen per handler means one handler's started intent is never read as
            // another's; the handler name labels any failure.
            Activity activity = start(screen);
            tap(activity, h.getKey());
            assertEquals(h.getKey(), h.getValue().getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    private static String text(Adapter adapter, int row, int id) {
        // Builds a row with no convertView and no parent, then reads a single text view by id.
        return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void hubHandlersEachOpenTheirScreen() {
        signIn("82");
        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("onclick_buy_item", D_PurchaseItemActivity.class);
        opens.put("onclick_buy_game", M_GameScoreActivity.class);
        opens.put("onclick_buy_charater", D_Purchase_CharaterActivity.class);
        opens.put("onclick_buy_youtube_ad", D_Purchase_YoutubeAddressActivity.class);
        opens.put("onclick_ourapp", D_Purchase_AppActivity.class);
        opens.put("onclick_shopping", B_ShoppingAppActivity.class);
        opens.put("onclick_register", B_RegisterActivity.class);
        opens.put("onclick_myinfo", M_MyinfoActivity.class);
        opens.put("onclick_myinfo_youtubeseepoint", B_WatchingVideoToPointActivity.class); // 30 minutes passed
        TreeSet<String> handlers = new TreeSet<>();
        // Collects every public method taking one View, which are the hub's click handlers. A
        // handler added without an entry in opens then fails the equality below, while back is
        // left out of the comparison.
        for (Method m : D_Purchase_All_Activity.class.getDeclaredMethods())
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == View.class)
                handlers.add(m.getName());
        handlers.remove("onclick_back");
        assertEquals(new TreeSet<>(opens.keySet()), handlers);
        assertOpens(D_Purchase_All_Activity.class, opens);

        D_Purchase_All_Activity hub = start(D_Purchase_All_Activity.class);
        tap(hub, "onclick_myinfo_youtubeseepoint"); // within 30 minutes of the last video: a wait
        // The wait message begins with 30, and no screen is opened.
        assertTrue(dialogMessage().startsWith("30 "));
        assertTrue(shadowOf(hub).getNextStartedActivity() == null);
    }

    @Test
    public void itemPointsShowNationAdsAndPricesAndAddOnlyPaidTiers() throws Exception {
        start(A_MainActivity.class); // initialises ImageLoader, as the app does
        signIn("82");
        D_PurchaseItemActivity item = start(D_PurchaseItemActivity.class);
        // The ad pager's adapter appears once the backend answers; for nation 82 it holds two ads.
        waitFor(() -> item.viewPage.getAdapter() != null);
        assertEquals(2, item.viewPage.getAdapter().getCount());
        assertTrue(item.mPageView_PurchaseItem_ad.jsonArray.toString().contains("ad_82_2"));
        // Prices come from the billing product details, so the 12000 tier shows $10.99.
        assertEquals("$10.99", item.tv_ko12000.getText().toString());
        assertEquals("$20.99", item.tv_ko23000.getText().toString());

        // The 15000 tier is tapped but left unpaid. Each of the two paid tiers then shows the
        // success dialog, which is confirmed.
        tapUnpaid(item, "onclick_purchase_15000");
        for (String tier : new String[]{"onclick_purchase_12000", "onclick_purchase_23000"}) {
            tap(item, tier);
            pay(item, "purchasesUpdatedListener");
            confirm(item.getString(R.string.itempoint_success));
        }
        M_PointItemActivity points = start(M_PointItemActivity.class);
        waitFor(() -> points.listView.getAdapter() != null && points.tv_total.length() > 0);
        assertEquals("500000", points.tv_total.getText().toString()); // 100000 + 400000, the unpaid 200000 not
        // One history row for each paid tier.
        assertEquals(2, points.listView.getAdapter().getCount());

        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("onclick_register", B_RegisterActivity.class);
        opens.put("onclick_attend", M_PointAttendActivity.class);
        opens.put("onclick_myinfo", M_MyinfoActivity.class);
        assertOpens(D_PurchaseItemActivity.class, opens);
    }

    @Test
    public void charactersAreBoughtOnlyWhenPaidAndOwnedOnesShowTimeLeft() throws Exception {
        String email = signIn("82");
        // Request body for the backend's character purchase list. Polling it shows what the
        // backend has recorded.
        String search = new JSONObject().put("email", email).put("character_id", "search").toString();
        String url = "https://purchase-server.example/silsiganplay_insert_character_purchase.php";
        D_Purchase_CharaterActivity shop = start(D_Purchase_CharaterActivity.class);
        // Prices and tags are set only after mSkuDetailsList arrives, so checking them earlier
        // would fail.
        waitFor(() -> shop.mSkuDetailsList != null);
        assertEquals("$1.50", shop.tv_charater2.getText().toString());
        assertEquals("us_912.50_ko_10.800", shop.tv_bomb4.getTag());

        tapUnpaid(shop, "onclick_purchase_1500");
        tap(shop, "onclick_purchase_1100");
        pay(shop, "purchasesUpdatedListener");
        // Each availability flag flips only after its paid purchase has been processed.
        waitFor(() -> shop.available_charater2);
        tap(shop, "onclick_purchase_10800");
        pay(shop, "purchasesUpdatedListener");
        waitFor(() -> shop.available_bomb4);
        tap(shop, "onclick_purchase_basic"); // the free character: no billing
        // The free character goes straight to the backend, so the list is polled until basic shows
        // up.
        waitFor(() -> UtilsNetwork.network(url, search).contains("\"basic\""));

        // A new screen instance reloads ownership from the backend. Owned characters then show an
        // h:m:s countdown in blue instead of a price.
        D_Purchase_CharaterActivity again = start(D_Purchase_CharaterActivity.class);
        waitFor(() -> again.available_charater2 && again.available_bomb4);
        assertTrue(again.tv_charater2.getText().toString().matches("\\d+:\\d+:\\d+"));
        assertEquals(again.getColor(R.color.blue00ACEE), again.tv_charater2.getCurrentTextColor());
        assertTrue(again.tv_bomb4.getText().toString().matches("\\d+:\\d+:\\d+"));
        assertEquals("$2.00", again.tv_charater3.getText().toString());
        // The third character was never bought and keeps its price, and the unpaid 1500 never
        // reached the backend.
        assertFalse(again.available_charater3 || UtilsNetwork.network(url, search).contains("1.500"));

        tap(again, "onclick_purchase_1100"); // still owned: the time-left notice, no billing
        assertEquals(again.getString(R.string.character_remain), dialogMessage());
    }

    @Test
    public void youtubeAddressIsSentOnlyWhenPaidAndListed() throws Exception {
        signIn("82");
        D_Purchase_YoutubeAddressActivity page = start(D_Purchase_YoutubeAddressActivity.class);
        String tip = page.getString(R.string.youtube_url_tip);
        // The tip dialog shows when the screen opens and again from the question handler; each
        // must be confirmed before going on.
        confirm(tip);
        tap(page, "onclick_question");
        confirm(tip);
        waitFor(() -> page.mSkuDetailsList != null && page.listView.getAdapter() != null);
        // A new user starts with no listed addresses.
        assertEquals(0, page.listView.getAdapter().getCount());

        page.et_youtube.setText("https://youtu.be/unpaid");
        // The unpaid address is never sent, so only the two paid ones appear in the list below.
        tapUnpaid(page, "onclick_youtube_ad_registration");
        for (String address : new String[]{"https://youtu.be/first", "https://youtu.be/second"}) {
            page.et_youtube.setText(address);
            tap(page, "onclick_youtube_ad_registration");
            pay(page, "purchasesUpdatedListener");
            // Capturing the adapter before OK lets the wait detect the reload by a new adapter
            // instance rather than by row count.
            Adapter before = page.listView.getAdapter();
            confirm(page.getString(R.string.dialog_regist_success)); // its OK reloads the list
            waitFor(() -> page.listView.getAdapter() != before);
        }
        Adapter list = page.listView.getAdapter();
        // The two paid addresses are listed in the order they were paid for.
        assertEquals(2, list.getCount());
        assertEquals("https://youtu.be/first", text(list, 0, R.id.id_tv_youtube));
        assertEquals("https://youtu.be/second", text(list, 1, R.id.id_tv_youtube));
    }

    @Test
    public void ourAppsAreTheStoredNationsOrElseNation1s() {
        start(A_MainActivity.class); // initialises ImageLoader, as the app does
        // Nation 82 lists two apps of its own. Nation 81 falls back to nation 1's single app, and
        // the title of the last row tells the two lists apart.
        for (String[] nation : new String[][]{{"82", "2", "스네이크 게임"}, {"81", "1", "SlowPostBox"}}) {
            signIn(nation[0]);
            D_Purchase_AppActivity apps = start(D_Purchase_AppActivity.class);
            waitFor(() -> apps.iv_listView.getAdapter() != null);
            Adapter list = apps.iv_listView.getAdapter();
            assertEquals(Integer.parseInt(nation[1]), list.getCount());
            assertEquals(nation[2], text(list, list.getCount() - 1, R.id.id_tv_title));
        }
    }

    @Test
    public void shoppingLoadsTheShopListAndHandsMailtoToAMailApp() {
        B_ShoppingAppActivity shop = start(B_ShoppingAppActivity.class);
        WebView web = shop.findViewById(R.id.id_web_view);
        // The web view loads the shop list page as soon as the screen is created.
        assertEquals("https://shop.example/product/list.html?cate_no=47", shadowOf(web).getLastLoadedUrl());

        // A mailto link is handed to a SENDTO intent and not loaded, whereas an ordinary link
        // returns false and loads in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@test.example"));
        Intent mail = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:shop@test.example", mail.getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/product/1.html"));

        // With checkActivities on, starting an intent that nothing resolves throws, as on a device
        // with no mail app. The client still returns true and the screen stays open, so the
        // failure is handled inside it.
        shadowOf(shop.getApplication()).checkActivities(true); // a device with no mail app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@test.example"));
        assertFalse(shop.isFinishing());
    }
}
