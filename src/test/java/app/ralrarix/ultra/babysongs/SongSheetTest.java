/*
 * Tests the chord-sheet screen of MainActivity and where its back press leads. Before each test
 * songWithChords adds song 100, whose text holds a table and a chord line, to the bundled
 * database. open() builds the activity from an intent and idles. RenderingWebView lets the sheet
 * be saved as an image. backFrom presses back and returns the intent started next, which the
 * second test passes to MainSelectorActivity to see which list it shows.
 */
package app.ralrarix.ultra.babysongs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Spinner;

import app.ralrarix.ultra.babysongs.activities.MainActivity;
import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.SongDTO;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

public class SongSheetTest extends AppTest {
    /**
     * Kept from setup so the tests can read back what the activity stored.
     */
    DatabaseHandler databaseHandler;

    @Before
    public void songWithChords() throws Exception {
        databaseHandler = bundledDatabase();
        databaseHandler.saveSongs(Collections.singletonList(new SongDTO(100, "Chord Song Of Twinkle", 1, "", 1, "G", "", 3,
                "<table><tr><td>Capo 2</td></tr></table>G   (C)  D\nTwinkle twinkle", 0)));
    }

    /**
     * idle() runs the work the activity posted during setup before callers inspect it.
     */
    static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The renderer's part, which Robolectric's WebView leaves out: a picture of the page. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * Records a blank white 360 by 640 page, so code that draws the captured picture gets
         * fixed, non-zero dimensions.
         */
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(360, 640).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    @Test
    @Config(shadows = RenderingWebView.class)
    public void songSheetBuildsThePageKeepsItsSpeedScrollsAndSaves() {
        // offline the save button shows at once; online it waits for an ad, which never loads
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity sheet = open(new Intent().putExtra("sngID", 100L));
        MyWebView web = sheet.findViewById(R.id.web_view);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The base URL lets the page's relative script sources load from the assets js folder.
        assertEquals("file:///android_asset/js/", page.baseUrl);
        assertTrue(page.data.indexOf("<table style = \"font-family") < page.data.indexOf("<pre"));
        // Each bracket in "G   (C)  D" becomes a space, so the chords stay in their columns as "G
        // C   D", and the song's key G goes into data-key.
        assertTrue(page.data.contains("data-key=\"G\">\nG    C   D\nTwinkle twinkle </pre>"));
        assertTrue(page.data.contains("src=\"jquery.min.js\"") && page.data.contains("src=\"jquery.transposer.js\""));

        Spinner speed = sheet.findViewById(R.id.spPlaySpeed);
        // The stored time gap shows as "4x"; choosing item 0 stores a time gap of 0 for song 100.
        assertEquals("4x", speed.getSelectedItem());
        sheet.onUserInteraction();
        speed.setSelection(0);
        idle();
        assertEquals(0, databaseHandler.getSongs(100, -1).get(0).getSNG_TIME_GAP());

        click(sheet, R.id.btnPlay);
        idleFor(500);
        int scrolled = web.getScrollY();
        // Play scrolls the sheet, and after 500 ms it has moved more than 20 px.
        assertTrue(scrolled > 20);
        long now = SystemClock.uptimeMillis();
        // A touch down holds the scroll still while isPlay stays true.
        web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(sheet.isPlay);
        idleFor(500);
        assertEquals(scrolled, web.getScrollY());
        click(sheet, R.id.btnPlay);
        idleFor(200);
        click(sheet, R.id.btnStop);
        idleFor(200);
        // Stop returns the sheet to the top.
        assertEquals(0, web.getScrollY());

        // The page is reported as loaded, as a real WebView would report it, before Save is
        // pressed.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
        click(sheet, R.id.btnSaveWeb);
        // The image is named after the first 14 characters of the song name, "Chord Song Of ", in
        // a GChord folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GChord/Chord Song Of .png").isFile());
    }

    @Test
    public void backGoesWhereItsModeSays() {
        Intent back = backFrom(new Intent().putExtra("sngID", 100L));
        assertEquals("subCategory", back.getStringExtra("backNavigationVal"));
        MainSelectorActivity main = Robolectric.buildActivity(MainSelectorActivity.class, back).setup().get();
        idle();
        // Back from a song opened by id leads to its song list; the search button then narrows
        // that list to one song.
        assertEquals(asList("Twinkle Twinkle Little Star", "Baa Baa Black Sheep", "Chord Song Of Twinkle"), headers(main));
        click(main, R.id.btnSearchT);
        assertEquals(asList("Twinkle Twinkle Little Star"), headers(main));

        back = backFrom(new Intent().putExtra("sngID", 100L).putExtra("allSongs", true));
        assertEquals("allSongs", back.getStringExtra("backNavigationVal"));
        // allSongs mode sends artID -2, and the list shows 8 songs.
        assertEquals(-2, back.getIntExtra("artID", 0));
        main = Robolectric.buildActivity(MainSelectorActivity.class, back).setup().get();
        idle();
        assertEquals(8, headers(main).size());

        back = backFrom(new Intent().putExtra("sngID", 100L).putExtra("favorite", "Song"));
        assertEquals("favorite", back.getStringExtra("backNavigationVal"));
        assertEquals("Song", back.getStringExtra("favorite"));

        back = backFrom(new Intent().putExtra("sngID", 100L).putExtra("favorite", "Artist"));
        main = Robolectric.buildActivity(MainSelectorActivity.class, back).setup().get();
        idle();
        // An artist favourite leads to a list of 3 headers.
        assertEquals(3, headers(main).size());

        back = backFrom(new Intent().putExtra("webUrl", "https://songs.example/"));
        assertEquals("", back.getStringExtra("backNavigationVal"));
        // A web page opened without backNavigation sends an empty value and artID -1.
        assertEquals(-1, back.getIntExtra("artID", 0));
    }

    static Intent backFrom(Intent intent) {
        MainActivity activity = open(intent);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The result is null if back started nothing, so the callers' getStringExtra would throw.
        return shadowOf(activity).getNextStartedActivity();
    }
}
