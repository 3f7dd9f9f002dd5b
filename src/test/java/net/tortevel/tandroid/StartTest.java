/*
 * Starts the app under Robolectric the way a device launcher would and records what its first
 * screen shows. The test gets the shared server replacement, sets a device id, resolves the
 * launcher activity through the package manager and drives it through setup. It then waits until
 * the activity's coroutine job has no children left. Next it walks the decor view, plus any dialog
 * that is showing, to collect visible texts and empty-field hints, and draws the decor view into a
 * PNG. It prints the results and checks the file, the texts and that the server answered exactly
 * one version check.
 */
package net.tortevel.tandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import companyserver.CompanyServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import net.tortevel.tandroid.shell.Shell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the company server replacement on loopback, then the app as Android starts it (its Application, then
 * the launcher activity that the manifest names). Prints what the first screen shows and writes its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void appStartsOnItsLauncherScreen() throws Exception {
        // This runs before the activity is built, so the server data is already reset when the app
        // sends its first request.
        CompanyServer companyServer = TestServer.get();
        String server = companyServer.url();
        // the host's part: a device has an ANDROID_ID, which the app sends as its device-id header
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "R58M41ZXK2P");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // the first screen's own requests (the version check) end before it is shown
        Job requests = ((CoroutineScope) activity).getCoroutineContext().get(Job.Key);
        // Polls for up to 15000 ms until no child job remains.
        Shell.INSTANCE.waitFor(15000, () -> !SequencesKt.any(requests.getChildren()));

        View root = activity.getWindow().getDecorView();
        // The latest dialog may be a stale one, so its texts are read only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        File png = new File("target/start-screen.png");
        // createBitmap needs a positive width and height, which the laid-out decor view provides.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== company server replacement: " + server);
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== first screen: " + type.getName());
        System.out.println("== version checks answered by the server: " + companyServer.versionChecks());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
        assertTrue(!texts.isEmpty());
        // Exactly one check passes. None, or a second check during start, fails the test.
        assertEquals(1, companyServer.versionChecks());
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // EditText extends TextView, so an empty field is handled first. A hint "Name" is stored
        // as "[Name]" and a null hint as "[]". A field with text falls to the next branch and
        // stores that text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            CharSequence hint = ((EditText) view).getHint();
            texts.add("[" + (hint == null ? "" : hint) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
