/*
 * Drives the app's launch path under Robolectric. The logo screen asks for permissions, and
 * answerPermissions replies as the system would. The app then runs its version check against the
 * backend stub's versions table, which decides whether the next screen is the flag picker, the
 * main screen, the store page or nothing at all. The flag picker tests check that each nation
 * choice is persisted through UtilsStorage and shown as a flag. They also check that leaving
 * without a nation raises a dialog instead of opening main. The stub's data is shared between
 * tests, so any changed row is restored in a finally block.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.util.Arrays;

import backend.BackendStub;

public class LaunchAndNationTest extends AppTestBase {

    /** Answers the storage permissions that the logo screen asked for, as the system does. */
    private static void answerPermissions(A_LogoActivity logo, int grant) {
        // The permission request itself shows up as a started activity. Consuming it here means a
        // later nextStarted call returns the screen the app opens after the answer, not this one.
        shadowOf(logo).getNextStartedActivity(); // the system's permission screen
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        // Gives one result per requested permission, all with the same value, so DENIED refuses
        // every permission at once.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void launchWithPermissionsPassesTheVersionCheckToFlagWithoutNationAndToMainWithOne() {
        // With no nation stored, a granted launch goes to the flag picker and the logo screen
        // finishes itself.
        A_LogoActivity logo = start(A_LogoActivity.class);
        answerPermissions(logo, PackageManager.PERMISSION_GRANTED);
        assertEquals(A_FlagActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
        assertTrue(logo.isFinishing());

        // Storing a nation before the second launch is enough to switch its destination to the
        // main screen.
        UtilsStorage.saveNation(logo, UtilsNations.KOREA);
        A_LogoActivity again = start(A_LogoActivity.class);
        answerPermissions(again, PackageManager.PERMISSION_GRANTED);
        assertEquals(A_MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** A newer version on the server sends the user to the store; no version row for the app closes. */
    @Test
    public void launchWithAnotherVersionOpensTheStoreAndWithoutAnAnswerCloses() throws Exception {
        // The stub's row is changed in place, so the next launch sees a different backend answer
        // without any restart.
        JSONObject row = BackendStub.db.getJSONArray("versions").getJSONObject(0);
        try {
            // With a versioncode of 2, the launch opens the store page for the app's own package.
            row.put("versioncode", 2);
            A_LogoActivity logo = start(A_LogoActivity.class);
            answerPermissions(logo, PackageManager.PERMISSION_GRANTED);
            Intent store = nextStarted(logo);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=org.solvano.basic.slowpostbox", store.getDataString());
            assertTrue(logo.isFinishing());

            // Once the package name no longer matches, no row answers for the app and the logo
            // screen closes without starting anything. That outcome arrives asynchronously, hence
            // the waitFor.
            row.put("packagename", "another.package");
            A_LogoActivity again = start(A_LogoActivity.class);
            answerPermissions(again, PackageManager.PERMISSION_GRANTED);
            waitFor(again::isFinishing);
            assertNull(shadowOf(again).getNextStartedActivity());
        } finally {
            // Puts versioncode 1 and the app's package back so later tests read the seeded row.
            row.put("versioncode", 1).put("packagename", "org.solvano.basic.slowpostbox");
        }
    }

    @Test
    public void launchWithPermissionRefusedCloses() {
        A_LogoActivity logo = start(A_LogoActivity.class);
        answerPermissions(logo, PackageManager.PERMISSION_DENIED);
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(logo).getNextStartedActivity());

        A_LogoActivity cancelled = start(A_LogoActivity.class);
        // A cancelled request delivers empty arrays. The screen finishes even with an unrelated
        // request code.
        cancelled.onRequestPermissionsResult(1234, new String[0], new int[0]); // the dialog cancelled: no results
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void flagScreenStoresTheChosenNationShowsItsFlagAndBackOpensMain() {
        A_FlagActivity flag = start(A_FlagActivity.class);
        ImageView shown = flag.findViewById(R.id.id_flag);
        // Each selection overwrites the stored nation and swaps the flag. Checking the drawable's
        // source resource id proves which flag image was loaded.
        tap(flag, "selectJapan");
        assertEquals("81", UtilsStorage.getNation(flag));
        assertEquals(R.drawable.flag_japan, shadowOf(shown.getDrawable()).getCreatedFromResId());
        tap(flag, "selectccCzech");
        assertEquals("420", UtilsStorage.getNation(flag));
        assertEquals(R.drawable.flag_czech, shadowOf(shown.getDrawable()).getCreatedFromResId());

        tap(flag, "onclick_back");
        Intent next = nextStarted(flag);
        assertEquals(A_MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void flagScreenBackWithNoNationAsksForOne() {
        A_FlagActivity flag = start(A_FlagActivity.class);
        // With no nation stored, back shows the nation dialog and starts nothing.
        tap(flag, "onclick_back");
        assertEquals(flag.getString(R.string.dialog_nation), dialogMessage());
        assertNull(shadowOf(flag).getNextStartedActivity());
    }
}
