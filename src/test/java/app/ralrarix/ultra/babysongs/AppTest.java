/*
 * Base class for the Robolectric tests that extend it: one music server per test class is started
 * before its tests and stopped after them. Before each test Constants is pointed at that server,
 * AsyncTask work is run inline on the calling thread, and the media player's info is reset with
 * every data source recorded. The static helpers then drive the real activities: start from the
 * splash, run the main looper, read the list's ListDTO rows and click rows, drawer entries and
 * buttons, idling after each so posted work completes first.
 */
package app.ralrarix.ultra.babysongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.activities.SplashActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.util.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import musicserver.MusicServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for every test: the stand-in music server behind Constants' URLs, background
 * work run in turn, and the device's media player told what a song holds (mediaInfo).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static MusicServer server;
    /**
     * A new temporary file per class, handed to the server for the song requests it receives.
     */
    static Path requests;
    /**
     * Read by the provider each time a source is prepared, so a test may replace it after host()
     * and before a song loads; reset to a 65 s duration and a 200 ms preparation delay before each
     * test.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo;
    /**
     * Every data source the player was given, in order; cleared before each test since the static
     * list would otherwise keep earlier tests' entries.
     */
    static final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        requests = Files.createTempFile("song-requests", ".jsonl");
        // The URLs later come from baseUrl(), not from the port number passed here.
        server = new MusicServer(0, Paths.get("stubs/server/musicserver"), requests);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void host() {
        // Constants' URLs are static fields, so they are set again before each test.
        pointAt(server);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mediaInfo = new ShadowMediaPlayer.MediaInfo(65000, 200);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return mediaInfo;
        });
    }

    /**
     * Takes any server, so a test can point the app at a different one.
     */
    static void pointAt(MusicServer musicServer) {
        Constants.CHECK_UPDATE_SEQ = musicServer.baseUrl() + "CheckDataUpdateController.php";
        Constants.MAIN_SERVICE_URL = musicServer.baseUrl() + "MainServiceController.php";
        Constants.SEND_SONG_REQUEST = musicServer.baseUrl() + "SongRequestServiceController.php";
    }

    /** Launched as the launcher would, following the activity the splash starts. */
    static MainSelectorActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash started is fed straight to the main activity, as the launcher flow
        // would deliver it.
        MainSelectorActivity main = Robolectric.buildActivity(MainSelectorActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs what setup posted to the main looper, without moving the clock.
        idle();
        return main;
    }

    /** The bundled database, copied as the start copies it. */
    static DatabaseHandler bundledDatabase() throws IOException {
        DatabaseHandler databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        databaseHandler.createDataBase();
        return databaseHandler;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due, for delays and
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    static List<String> headers(Activity activity) {
        List<String> headers = new ArrayList<>();
        ListView listView = list(activity);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Every adapter item must be a ListDTO, or the cast fails.
            headers.add(((ListDTO) listView.getAdapter().getItem(i)).getHeaderText());
        }
        return headers;
    }

    static View row(Activity activity, int position) {
        ListView listView = list(activity);
        // A null convertView makes the adapter build a new row on each call, so two calls give two
        // separate views for one item.
        return listView.getAdapter().getView(position, null, listView);
    }

    static void tap(Activity activity, int position) {
        // The position doubles as the row id.
        list(activity).performItemClick(row(activity, position), position, position);
        idle();
    }

    /**
     * The drawer's listener uses only the position, so no view is passed.
     */
    static void drawer(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        idle();
    }

    static void click(Activity activity, int id) {
        // The idle after the click lets posted work finish before the caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }
}
