/*
 * Robolectric tests that drive the app through its buttons and check views, preferences, toasts,
 * broadcasts and started activities. Every test starts from a fresh Act_Main launched through the
 * package's launcher intent, with external storage mounted and AsyncTask work run inline. Helpers
 * build a small red and blue PNG, feed it back as a picked photo and run a save from end to end,
 * so the mirror and share tests reuse the same steps. Saves go to the shadowed external storage
 * and are read back through the "path" preference.
 */
package com.lib.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.lib.act.Activity_SharePic;
import com.lib.crazymirror.EchoMirrorAct;
import com.lib.saveimage.SavePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import solitude.waterfallphotobackgroundchanger.R;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class AppTest {
    private Act_Main main;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        // AsyncTask background work runs on the calling thread, so a save finishes at once and
        // only its main-thread callbacks wait until the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Pick starts nothing while storage is unmounted, so every test begins with it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry is not Act_Main.
        assertEquals(Act_Main.class.getName(), launcher.getComponent().getClassName());
        main = Robolectric.buildActivity(Act_Main.class, launcher).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs everything the click posted, such as dialogs and task
        // callbacks, before the test inspects the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG file whose left half is red and right half blue. */
    private File png() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, x < 5 ? Color.RED : Color.BLUE);
            }
        }
        // Written to the app cache so that a file Uri can point at it the way a gallery pick
        // would.
        File file = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the PNG through Pick and the result of request code 3. */
    private Uri pickPhoto() throws Exception {
        Uri photo = Uri.fromFile(png());
        click(main, R.id.pick);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Act_Main.onActivityResult accepts only request code 3, so this ties the pick button to
        // that handler.
        assertEquals(3, pick.requestCode);
        // Delivers the photo as the result's data Uri, the shape that onActivityResult reads.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return photo;
    }

    private ImageView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Runs the save that the click starts and returns the PNG stored under "path". */
    private Bitmap save(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be up right after the click and gone once the looper runs,
        // which shows the save ends through posted callbacks.
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("Saving photo in your Creations", ShadowToast.getTextOfLatestToast());
        // A successful save also leaves 2 under "sharecollage" and opens the share screen, which
        // reads the saved file from "path".
        assertEquals(2, prefs.getInt("sharecollage", 0));
        assertEquals(Activity_SharePic.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        return BitmapFactory.decodeFile(prefs.getString("path", null));
    }

    @Test
    public void backgroundButtonsShowTheirImage() {
        for (int i = 1; i <= 10; i++) {
            // Cleared before each click so that the assertion proves this very button set it to 1.
            main.backgroundSource = 0;
            // Buttons blender1..blender10 are looked up by name and must match drawables
            // blender_big_1..blender_big_10 in the same order.
            click(main, main.getResources().getIdentifier("blender" + i, "id", main.getPackageName()));
            assertEquals(1, main.backgroundSource);
            assertEquals(main.getResources().getIdentifier("blender_big_" + i, "drawable", main.getPackageName()),
                    shadowOf(view(main, R.id.background).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void pickClearsTempFilesAndShowsThePhoto() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File[] temps = {new File(storage, SavePaths.tempFilePath), new File(storage, SavePaths.extraTempFilePath),
                new File(Uri.parse(SavePaths.tempFileUri).getPath())};
        for (File temp : temps) {
            temp.getParentFile().mkdirs();
            assertTrue(temp.createNewFile());
        }
        Uri photo = pickPhoto();
        for (File temp : temps) {
            assertFalse(temp.exists());
        }
        // Exactly three broadcasts, matching the three deleted temp files.
        assertEquals(3, shadowOf(main.getApplication()).getBroadcastIntents().size());
        assertEquals(photo, main.photoUri);
        assertNotNull(view(main, R.id.photo).getDrawable());
    }

    @Test
    public void pickDoesNothingMoreWithoutStorageOrPhoto() {
        // Set after launch, so only the pick click sees unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(main, R.id.pick);
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent photo = new Intent().setData(Uri.parse("file:///x.png"));
        // A wrong request code and a cancelled result must both be ignored, leaving no photo.
        main.onActivityResult(2, Activity.RESULT_OK, photo);
        main.onActivityResult(3, Activity.RESULT_CANCELED, photo);
        assertNull(main.photoUri);
        assertNull(view(main, R.id.photo).getDrawable());
    }

    @Test
    public void resetAsksThenClearsOnYesOnly() throws Exception {
        click(main, R.id.blender3);
        pickPhoto();
        click(main, R.id.reset);
        // The negative button must keep both the background and the photo.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.backgroundSource);
        assertNotNull(view(main, R.id.photo).getDrawable());
        click(main, R.id.reset);
        // Only the positive button runs reset, which clears the photo, its Uri and the background.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.backgroundSource);
        assertNull(main.photoUri);
        assertNull(view(main, R.id.photo).getDrawable());
        assertNull(view(main, R.id.background).getDrawable());
    }

    @Test
    public void saveStoresTheBlendAndOpensSharing() throws Exception {
        click(main, R.id.blender5);
        pickPhoto();
        Bitmap saved = save(main, R.id.save);
        // The test expects the photo's red in the top-left corner and a fixed colour at (40, 40)
        // of the layered picture.
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(0xff8e24aa, saved.getPixel(40, 40));
    }

    @Test
    public void saveThatCannotWriteFails() throws Exception {
        // A plain file named dcim blocks the save folder, so writing fails and the failure toast
        // appears instead of the share screen.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dcim").createNewFile());
        click(main, R.id.save);
        assertEquals("Saving Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void saveCropsTheTransparentBorderOnly() throws Exception {
        Bitmap bordered = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // Green fills x 10..49 and y 5..24, a 40 by 20 block inside a 60 by 30 transparent frame.
        for (int x = 10; x <= 49; x++) {
            for (int y = 5; y <= 24; y++) {
                bordered.setPixel(x, y, Color.GREEN);
            }
        }
        // get waits for the task's result, and the idle then runs its main-thread callback before
        // the file is read.
        new SaveBlendTask(main, main, bordered).execute(new Void[0]).get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = BitmapFactory.decodeFile(prefs.getString("path", null));
        // Only the transparent border is cut: 60-20 leaves 40 wide, 30-10 leaves 20 high, and
        // green reaches the last pixel at (39, 19).
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(39, 19));
        // A fully transparent bitmap has nothing to crop to and is expected back at its full 8 by
        // 6.
        new SaveBlendTask(main, main, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)).execute(new Void[0]).get();
        shadowOf(Looper.getMainLooper()).idle();
        saved = BitmapFactory.decodeFile(prefs.getString("path", null));
        assertEquals(8, saved.getWidth());
        assertEquals(6, saved.getHeight());
    }

    @Test
    public void shareScreenShowsTheSavedPictureAndSharesIt() throws Exception {
        String path = png().getPath();
        // commit writes synchronously, so the share screen built next reads this path.
        prefs.edit().putString("path", path).commit();
        Activity share = Robolectric.buildActivity(Activity_SharePic.class).setup().get();
        assertNotNull(view(share, R.id.picture).getDrawable());
        click(share, R.id.button);
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mirrorShowsAndSavesTheEchoOfThePhoto() throws Exception {
        // Before any pick, the mirror button must start nothing.
        click(main, R.id.mirror);
        assertNull(shadowOf(main).getNextStartedActivity());
        Uri photo = pickPhoto();
        click(main, R.id.mirror);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(photo, open.getData());
        Activity mirror = Robolectric.buildActivity(EchoMirrorAct.class, open).setup().get();
        assertNotNull(view(mirror, R.id.picture).getDrawable());
        Bitmap saved = save(mirror, R.id.button);
        assertEquals(10, saved.getWidth());
        for (int x = 0; x < 10; x++) {
            // Row 3 is all red because echoMirror copies the red left half over the blue right
            // half.
            assertEquals(Color.RED, saved.getPixel(x, 3));
        }
    }
}
