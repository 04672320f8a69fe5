/*
 * Launches SplashActivity as the launcher would, while no database file exists, and checks that it
 * copies the bundled mchorddb.db asset byte for byte to the app's database path, starts
 * MainSelectorActivity and finishes. The opening check that the file is absent proves that the
 * copy comes from this launch.
 */
package app.ralrarix.ultra.babysongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.activities.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesTheBundledDatabaseOpensTheMainScreenAndFinishes() throws Exception {
        File database = RuntimeEnvironment.getApplication().getDatabasePath("mchorddb");
        assertFalse(database.exists());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // The path is relative to the working directory, so the test must run from the module
        // folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/mchorddb.db")), Files.readAllBytes(database.toPath()));
        assertEquals(MainSelectorActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
