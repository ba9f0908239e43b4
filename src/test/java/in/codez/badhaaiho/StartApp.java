package in.codez.badhaaiho;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import in.codez.badhaaiho.activities.Login;
import in.codez.badhaaiho.activities.SplashScreen;
import in.codez.badhaaiho.marshmellowPermission.ActivityCheckPermission;
import in.codez.badhaaiho.marshmellowPermission.PermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start command (README): launches the app from its launcher activity against the backend
 * stand-in, with permissions granted, until its first screen; prints that screen's texts and saves
 * a screenshot to target/first-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Activity screen = launchToFirstScreen();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        FileOutputStream png = new FileOutputStream("target/first-screen.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        String shown = texts(root);
        System.out.println("First screen: " + screen.getClass().getSimpleName() + "\n" + shown);
        assertTrue(screen instanceof Login);
    }

    /** Splash, then the permission screen, whose result goes back to the splash. */
    static Activity launchToFirstScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ActivityCheckPermission check = nextForResult(splash, ActivityCheckPermission.class);
        deliver(splash, PermissionManager.REQUEST_ALL_PERMISSION, check);
        return next(splash, Login.class);
    }
}
