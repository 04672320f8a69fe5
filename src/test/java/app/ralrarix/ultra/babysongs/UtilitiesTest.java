/*
 * Calls CommonUtil helpers directly. copyFile writes a dated copy of a file into a folder and
 * reports through a toast. getImage decodes an artist's stored image string into a bitmap.
 * showWaitingAlert opens a dialog that dismissWaitingAlert later closes without being handed it,
 * so CommonUtil holds the shown dialog between the two calls.
 */
package app.ralrarix.ultra.babysongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import app.ralrarix.ultra.babysongs.util.CommonUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UtilitiesTest extends AppTest {

    @Test
    public void copyFileMakesATimestampedCopyAndSaysSo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("copy").toFile();
        byte[] bytes = "songs".getBytes("UTF-8");
        Files.write(new File(dir, "song.db").toPath(), bytes);
        String backups = dir + "/backups/";
        // The backups folder does not exist yet, so the single file found afterwards shows that
        // copyFile creates it.
        CommonUtil.copyFile(dir + "/", "song.db", backups, context);

        File[] copies = new File(backups).listFiles();
        assertEquals(1, copies.length);
        // The name is "DB_BACKUP", the date as yyyy-MM-dd, the time as HH-mm, and then further
        // characters with no spaces.
        assertTrue(copies[0].getName(), copies[0].getName().matches("DB_BACKUP \\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d \\S+"));
        assertArrayEquals(bytes, Files.readAllBytes(copies[0].toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Back up saved"));

        // A missing source gives the failure toast rather than an exception.
        CommonUtil.copyFile(dir + "/", "missing.db", backups, context);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong !"));
    }

    @Test
    public void rowImageDecodesAndTheWaitingDialogShowsAndCloses() throws Exception {
        Bitmap image = CommonUtil.getImage(bundledDatabase().getArtists(1, -1, -1).get(0).getImageString());
        // The first bundled artist's image decodes to a 24 px wide bitmap.
        assertEquals(24, image.getWidth());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.showWaitingAlert(activity, "Please Wait..", "Saving");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CommonUtil.dismissWaitingAlert();
        assertFalse(dialog.isShowing());
    }
}
