/*
 * The start command (mvn -B test -Dtest=StartApp; the name matches none of surefire's default
 * test patterns, so `mvn test` leaves it out). It brings the backend stand-in up, starts the
 * launcher A_LogoActivity under Robolectric, answers its storage permission request "allow" as the
 * system would deliver a user's tap, follows the app to the screen it lands on, prints that
 * screen's class and saves a picture of it as target/start.png. -Dnation=82 stores a nation first.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.solvano.basic.slowpostbox.A_LogoActivity;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        if (System.getProperty("nation") != null)
            UtilsStorage.saveNation(RuntimeEnvironment.getApplication(), System.getProperty("nation"));

        A_LogoActivity logo = Robolectric.buildActivity(A_LogoActivity.class).setup().get();
        Intent request = shadowOf(logo).getNextStartedActivity(); // the system's permission dialog
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] perms = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(logo).grantPermissions(perms);
        logo.onRequestPermissionsResult(1234, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) { // up to 15 s for the version check
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(logo).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("the app opened no screen", next);

        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
