package app.ralrarix.ultra.babysongs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.activities.SplashActivity;
import app.ralrarix.ultra.babysongs.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (mvn -B test -Pstart): Android is the host, played here by Robolectric. This does the
 * host's part and no more: the stand-in music server on this machine behind Constants' service
 * URLs, the device's media player told what a song URL holds, SplashActivity launched as the
 * launcher would, the activity it starts followed, and a picture of that screen saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MusicServer server = new MusicServer(0, Paths.get("stubs/server/musicserver"), Paths.get("target/song-requests.jsonl"));
        Constants.CHECK_UPDATE_SEQ = server.baseUrl() + "CheckDataUpdateController.php";
        Constants.MAIN_SERVICE_URL = server.baseUrl() + "MainServiceController.php";
        Constants.SEND_SONG_REQUEST = server.baseUrl() + "SongRequestServiceController.php";
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150000, 300));
        // background work runs in turn on the calling thread, its results on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainSelectorActivity main = Robolectric.buildActivity(MainSelectorActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + picture);
        server.stop();
    }
}
