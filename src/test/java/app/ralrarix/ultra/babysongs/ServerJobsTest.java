/*
 * Exercises the song-request form and the new-songs update flow against a local MusicServer
 * reached over HTTP. Each test starts the main screen, opens a drawer entry, fills or taps views,
 * and reads the outcome from the latest alert dialog or toast, the stored update sequence, the
 * database or the requests file the server writes. Failure paths set a Constants URL to deadUrl(),
 * a port on which nothing listens, so the app's HTTP call fails without a real outage.
 */
package app.ralrarix.ultra.babysongs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.util.CommonUtil;
import app.ralrarix.ultra.babysongs.util.Constants;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import musicserver.MusicServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Song requests (job 16) and new songs (job 17) against the stand-in music server. */
public class ServerJobsTest extends AppTest {

    /**
     * Port 0 lets the system choose a free port, and try-with-resources closes the socket before
     * the URL is used, so connections to it are refused.
     */
    static String deadUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/LKMusic/services/x.php";
        }
    }

    /**
     * The EditText is returned so callers can later read its text or error.
     */
    static EditText field(MainSelectorActivity main, int id, String text) {
        EditText editText = main.findViewById(id);
        editText.setText(text);
        return editText;
    }

    /**
     * Reads the newest AlertDialog only; if none was shown, getLatestAlertDialog gives null and
     * this throws.
     */
    static String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void songRequestReachesTheServerAndClearsTheForm() throws IOException {
        MainSelectorActivity main = startMain();
        // Drawer entry 5 shows the request form whose fields are filled below.
        drawer(main, 5);
        // The quotes check JSON escaping, and the stored text must read \"Bus\".
        EditText title = field(main, R.id.etSngRequestTitle, "Wheels on the \"Bus\"");
        field(main, R.id.etSngRequestEmail, "mum@example.com");
        field(main, R.id.etSngRequestDescription, "Please\nadd it");
        click(main, R.id.btnSendRequest);

        assertEquals("Details successfully submitted", lastDialogMessage());
        assertEquals("", title.getText().toString());
        String stored = new String(Files.readAllBytes(requests), "UTF-8");
        // The newline in the description is dropped on the way, so "Please\nadd it" arrives as
        // "Pleaseadd it".
        assertTrue(stored, stored.contains("\"MC_REQ_EMAIL\" : \"mum@example.com\", \"MC_REQ_TITLE\" : \"Wheels on the \\\"Bus\\\"\", "
                + "\"MC_REQ_DESCRIPTION\" : \"Pleaseadd it\""));
    }

    @Test
    public void requestNeedsTitleAndDescriptionAndSaysWhenTheServerIsDown() throws IOException {
        MainSelectorActivity main = startMain();
        drawer(main, 5);
        // The file size before the click proves that a form with an empty title sends nothing.
        long stored = Files.size(requests);
        EditText title = field(main, R.id.etSngRequestTitle, "");
        EditText description = field(main, R.id.etSngRequestDescription, "A song about boats");
        click(main, R.id.btnSendRequest);
        assertNotNull(title.getError());
        assertNull(description.getError());
        assertEquals(stored, Files.size(requests));

        title.setText("Row Your Boat");
        Constants.SEND_SONG_REQUEST = deadUrl();
        // With the request URL dead, the failure dialog appears and the form keeps its text.
        click(main, R.id.btnSendRequest);
        assertEquals("Server not responding, Please try again later", lastDialogMessage());
        assertEquals("Row Your Boat", title.getText().toString());

        click(main, R.id.btnClearRequest);
        assertEquals("", title.getText().toString() + description.getText());
    }

    @Test
    public void newSongsArePromptedThenReplaceTheCatalogueKeepingFavourites() {
        MainSelectorActivity main = startMain();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Launching with an older stored sequence raises this prompt at once, with "Later" as the
        // negative button.
        assertEquals("New songs available", lastDialogMessage());
        assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Accepting downloads the catalogue, stores sequence 2 and finishes the activity so that
        // it can start afresh.
        assertTrue(main.isFinishing());
        assertEquals(2, CommonUtil.getUpdateSeqSharedPref(main));
        DatabaseHandler databaseHandler = new DatabaseHandler(main);
        assertEquals(asList("Mother Goose Choir"), asList(databaseHandler.getFavoriteArtists().get(0).getART_NAME()));
        assertEquals("Twinkle Twinkle Little Star", databaseHandler.getFavoriteSongs().get(0).getSNG_NAME());
        // The activity is rebuilt from the intent that the finishing one started.
        MainSelectorActivity reopened = Robolectric.buildActivity(MainSelectorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(asList("Baby Bard", "Lullaby Lane", "Mother Goose Choir", "Sunny Singers"), headers(reopened));

        drawer(reopened, 6);
        // Drawer entry 6 checks again, and with the stored sequence current it only shows a toast.
        assertEquals("New songs not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstSequenceDownloadsAtOnceAndAFailedCheckIsSaid() throws IOException {
        Path data = Files.createTempDirectory("music");
        // The server's data folder gets sequence 1 and a copy of the catalogue, and pointAt sends
        // the app's requests to this server.
        Files.write(data.resolve("update_seq.json"), "{\"UPDATE_SEQ\": 1}".getBytes("UTF-8"));
        Files.copy(Paths.get("stubs/server/musicserver/catalogue.json"), data.resolve("catalogue.json"));
        MusicServer first = new MusicServer(0, data, requests);
        pointAt(first);
        try {
            MainSelectorActivity main = startMain();
            // With no sequence stored yet, the first check downloads without a prompt and restarts
            // the screen.
            assertTrue(main.isFinishing());
            assertEquals(1, CommonUtil.getUpdateSeqSharedPref(main));
            assertEquals(4, new DatabaseHandler(main).getArtistsSize());

            // The server now offers sequence 3 while the download URL is dead, so the check fails
            // with one toast and the stored sequence stays 1.
            Files.write(data.resolve("update_seq.json"), "{\"UPDATE_SEQ\": 3}".getBytes("UTF-8"));
            Constants.MAIN_SERVICE_URL = deadUrl();
            drawer(main, 6);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(1, CommonUtil.getUpdateSeqSharedPref(main));

            // With the check URL dead as well, a second toast reports the service as unavailable.
            Constants.CHECK_UPDATE_SEQ = deadUrl();
            drawer(main, 6);
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("Service not available at the moment, please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping the server in finally releases its port even when an assertion fails.
            first.stop();
        }
    }
}
