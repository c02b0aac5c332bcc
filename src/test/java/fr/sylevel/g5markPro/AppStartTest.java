/*
 * Checks, under Robolectric with native graphics, that the single launcher activity opens on the
 * sign-in form, then draws its window into a PNG file.
 */
package fr.sylevel.g5markPro;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import melnenix.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's launcher activity, with the backend stand-in
 * behind QOSI's base-URL setting; writes what it shows to target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStartTest extends SdkTest {

    @Test
    public void launcherShowsTheSignInForm() throws Exception {
        // Limiting the query to the app's package keeps the launcher activities of other packages
        // out of the result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // The class comes from the resolved entry rather than being named here, so the test
        // follows whichever activity the manifest declares.
        Class<?> activityClass = Class.forName(found.get(0).activityInfo.name);
        // setClassName makes the launcher intent explicit; setup takes the activity through
        // create, start and resume, so its views are laid out before being checked and drawn.
        android.app.Activity activity = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class),
                launcher.setClassName(app, activityClass.getName())).setup().get();
        assertTrue(activity.findViewById(R.id.login_sign_in).isShown());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // compress returns false if the image cannot be written; PNG is lossless, so the
            // quality of 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
