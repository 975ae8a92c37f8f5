package org.solvano.basic.slowpostbox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** What the tests share: the backend stand-in, waiting for the app's network threads, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final AtomicInteger USERS = new AtomicInteger();

    /** The pages that carry a user's data: the app sends them over https, and plain http refuses them here. */
    static final String[] HTTPS_ONLY = ("slowpostbox_select_attendpoint.php freequeen_select_attendpoint.php select_attendpoint.php"
            + " insert_point_purchase.php check_youtube_remaintime.php silsiganplay_insert_character_purchase.php"
            + " select_opera_listview_youtube.php insert_opera_listview_youtube.php select_game_score.php select_shop_coupon.php"
            + " select_invitation_ticket.php select_opera_listview_myregister.php insert_opera_registration.php"
            + " insert_opera_registration_volley.php update_opera_registration.php test_insert_member20200916.php").split(" ");
    private static boolean plainHttpRefused;

    @Before
    public void startBackend() {
        BackendStub.start();
        if (!plainHttpRefused) {
            for (String page : HTTPS_ONLY) failing(BackendStub.servers[0], page, 403, "refused");
            plainHttpRefused = true;
        }
    }

    /** Makes the server answer the page with this status and body, as a failing server would, until the context is removed. */
    static HttpContext failing(HttpServer server, String page, int status, String body) {
        return server.createContext("/" + page, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Waits until no thread of the type (one of the app's Net threads) runs, then runs what they posted. */
    static void finished(Class<? extends Thread> type) {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the screen a paid purchase through its listener field, as Play billing would (test code only: the stand-in never pays). */
    static void pay(Activity screen, String listener) throws Exception {
        Field field = screen.getClass().getDeclaredField(listener);
        field.setAccessible(true);
        ((PurchasesUpdatedListener) field.get(screen)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"t1\"}", "sig")));
    }

    /** A fresh email, so that what one test stores on the backend stand-in meets no other. */
    static String newEmail() {
        return "user" + System.nanoTime() + "_" + USERS.incrementAndGet() + "@test.example";
    }

    /** Runs the main looper until the condition holds (the app's Net threads post back to it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Taps the view that the screen's layout binds (android:onClick) to the given handler. */
    static void tap(Activity activity, String handler) {
        View view = boundView(activity.getWindow().getDecorView(), handler);
        if (view == null) fail("no view bound to " + handler);
        view.performClick();
    }

    private static View boundView(View view, String handler) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener != null) {
            try {
                Field name = listener.getClass().getDeclaredField("mMethodName");
                name.setAccessible(true);
                if (handler.equals(name.get(listener))) return view;
            } catch (ReflectiveOperationException e) {
                // a listener set in code, not from the layout
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = boundView(group.getChildAt(i), handler);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the activity to start another, and returns that intent. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Presses OK on the latest dialog and runs what it posts. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog showing and returns its message. */
    static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** All the mail that the backend stand-in kept (its outbox, a JSON array). */
    static String outbox() {
        try (InputStream in = new URL("http://localhost/outbox").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
