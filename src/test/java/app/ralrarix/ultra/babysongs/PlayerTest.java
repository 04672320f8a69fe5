/*
 * Drives the song player through the main screen under Robolectric. playTwinkle opens the first
 * artist and its first song and waits for the song to prepare, and each test then checks the play
 * area, the media bar, error and end handling, the notification actions or back navigation. Shared
 * state comes from the AppTest fields mediaInfo and played and from the static Player.exoPlayer,
 * which every position check reads. status() finds the posted notification and inflates its remote
 * view, so the title and status line can be compared as plain text.
 */
package app.ralrarix.ultra.babysongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.fragments.MainCategoryFragment;
import app.ralrarix.ultra.babysongs.fragments.PlayAreaFragment;
import app.ralrarix.ultra.babysongs.services.PlayService;
import app.ralrarix.ultra.babysongs.util.Constants;
import app.ralrarix.ultra.babysongs.util.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTest {
    static final String TWINKLE = "Twinkle Twinkle Little Star";
    static final String BAA = "Baa Baa Black Sheep";

    /** Baby Bard's first song, tapped from the artists list, prepared and playing. */
    static MainSelectorActivity playTwinkle() {
        MainSelectorActivity main = startMain();
        tap(main, 0);
        tap(main, 0);
        // Lets virtual time pass so that the asynchronous prepare can finish before callers look
        // at the play area; 300 ms covers the 200 ms preparation delay that the first test sets.
        idleFor(300);
        return main;
    }

    /**
     * The view with the given id is cast to TextView, so a wrong id fails with a
     * NullPointerException or a ClassCastException rather than an assertion message.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void songTapOpensThePlayAreaAndPlaysTheSong() {
        // This must be set before playTwinkle so the prepared source reports it: 3725000 ms is
        // 3725 s, which is 1 h 2 min 5 s, shown below as "1:02:05", and 200 is the preparation
        // delay in ms.
        mediaInfo = new ShadowMediaPlayer.MediaInfo(3725000, 200);
        MainSelectorActivity main = playTwinkle();
        View screen = main.getWindow().getDecorView();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayAreaFragment);
        assertEquals("Twinkle, twinkle, little star,\nHow I wonder what you are!", text(screen, R.id.tvLyrics));
        assertNotNull(((ImageView) main.findViewById(R.id.imgPlayArea)).getDrawable());
        assertEquals(TWINKLE, text(screen, R.id.txtMPSongName));
        assertEquals("Baby Bard", text(screen, R.id.txtMPArtistName));
        assertEquals(DataSource.toDataSource("http://music-api.example/LKMusic/songs/1.mp3"), played.get(0));
        // getNextStartedService takes the entry off Robolectric's queue, so a second call would
        // not see this start again.
        assertEquals(PlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        assertEquals("1:02:05", text(screen, R.id.player_end_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.evMPEqualizer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pbMPBuffering).getVisibility());
        idleFor(3000);
        // Three seconds of idle time move the position at least 3000 ms, which shows that playback
        // runs on the scheduler's clock.
        assertTrue(Player.exoPlayer.getCurrentPosition() >= 3000);
    }

    @Test
    public void mediaBarPausesSeeksAndStepsThroughTheListWithWrapAround() {
        MainSelectorActivity main = playTwinkle();
        View screen = main.getWindow().getDecorView();

        // playTwinkle leaves the song playing, so this first press pauses it and the second press
        // resumes it.
        click(main, R.id.btnPlay);
        long pausedAt = Player.exoPlayer.getCurrentPosition();
        idleFor(2000);
        assertEquals(pausedAt, Player.exoPlayer.getCurrentPosition());
        click(main, R.id.btnPlay);
        idleFor(1000);
        assertTrue(Player.exoPlayer.getCurrentPosition() > pausedAt);

        SeekBar seekBar = main.findViewById(R.id.mediacontroller_progress);
        // The bar counts whole seconds: its max of 65 matches the end time "01:05" checked below
        // for the media length this test runs with.
        assertEquals(65, seekBar.getMax());
        // The listener is called directly with fromUser true, as a drag would call it; progress 60
        // means 60 s, so the position reaches at least 60000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60, true);
        idleFor(1000);
        assertTrue(Player.exoPlayer.getCurrentPosition() >= 60000);
        assertEquals("01:05", text(screen, R.id.player_end_time));
        // 60 s plus up to a second of playing shows as "01:00" or "01:01", so only the prefix is
        // fixed.
        assertTrue(text(screen, R.id.time_current).startsWith("01:0"));

        // With two songs in the list, Next from the last song wraps to the first, and Back from
        // the first wraps to the last.
        click(main, R.id.btnMPNext);
        assertEquals(BAA, text(screen, R.id.txtMPSongName));
        click(main, R.id.btnMPNext);
        assertEquals(TWINKLE, text(screen, R.id.txtMPSongName));
        click(main, R.id.btnMPBack);
        assertEquals(BAA, text(screen, R.id.txtMPSongName));
        assertEquals("Baa, baa, black sheep,\nHave you any wool?", text(screen, R.id.tvLyrics));

        click(main, R.id.btnPlay);
        // Next after a pause leaves the new song playing: the following Play press pauses it,
        // which the frozen position confirms.
        click(main, R.id.btnMPNext);
        idleFor(1000);
        click(main, R.id.btnPlay);
        pausedAt = Player.exoPlayer.getCurrentPosition();
        idleFor(1000);
        assertEquals(pausedAt, Player.exoPlayer.getCurrentPosition());
    }

    @Test
    public void errorShowsRetryAndTheEndMovesToTheNextSong() {
        // The default media info reports error what=1, extra=0 after 1000 ms of playback, and 1500
        // ms of idle time passes that point.
        mediaInfo.scheduleErrorAtOffset(1000, 1, 0);
        MainSelectorActivity main = playTwinkle();
        idleFor(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iBtnMPError).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.evMPEqualizer).getVisibility());

        // Sources prepared from here on are 5000 ms long with no scheduled error.
        mediaInfo = new ShadowMediaPlayer.MediaInfo(5000, 200);
        click(main, R.id.btnPlay);
        idleFor(300);
        assertEquals(View.GONE, main.findViewById(R.id.iBtnMPError).getVisibility());
        click(main, R.id.btnPlay);
        // 6000 ms is longer than the 5000 ms song, so its completion moves the player on to the
        // next song.
        idleFor(6000);
        assertEquals(BAA, text(main.getWindow().getDecorView(), R.id.txtMPSongName));
        // Three sources were prepared: the Twinkle that failed, the retried Twinkle and Baa.
        assertEquals(3, played.size());
    }

    @Test
    public void notificationActionsActOnThePlayerAndItsStatusFollows() {
        MainSelectorActivity main = playTwinkle();
        // A separate service instance is created and onStartCommand is called on it directly, so
        // each action runs at once without going through startService.
        ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class).create();
        PlayService service = controller.get();
        assertEquals("Playing", status()[1]);

        service.onStartCommand(new Intent(Constants.ACTION_PLAY), 0, 1);
        idle();
        assertEquals("Pause", status()[1]);
        long pausedAt = Player.exoPlayer.getCurrentPosition();
        idleFor(1000);
        assertEquals(pausedAt, Player.exoPlayer.getCurrentPosition());
        service.onStartCommand(new Intent(Constants.ACTION_PLAY), 0, 2);
        idle();
        assertEquals("Playing", status()[1]);

        service.onStartCommand(new Intent(Constants.ACTION_NEXT), 0, 3);
        // This is read before any idle time: the next source is still preparing, so the status
        // line says Buffering until the 300 ms wait.
        assertEquals("Buffering", status()[1]);
        idleFor(300);
        assertEquals(BAA, status()[0]);
        assertEquals("Playing", status()[1]);
        service.onStartCommand(new Intent(Constants.ACTION_BACK), 0, 4);
        idleFor(300);
        assertEquals(TWINKLE, status()[0]);

        service.onStartCommand(new Intent(Constants.ACTION_STOP), 0, 5);
        idle();
        assertEquals("Pause", status()[1]);
        // SimpleExoPlayer.getDuration gives 0 outside the ready and ended states, so 0 here shows
        // that the player left them.
        assertEquals(0, Player.exoPlayer.getDuration());
        assertEquals(PlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Runs the service's onDestroy so it does not outlive the test.
        controller.destroy();
    }

    @Test
    public void backFromThePlayAreaReturnsToASongList() {
        MainSelectorActivity main = playTwinkle();
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainCategoryFragment);
        // The content frame holds a MainCategoryFragment again, listing 7 headers.
        assertEquals(7, headers(main).size());
    }

    /** The notification's song title and status line. */
    static String[] status() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1337 is the notification id this lookup expects the player notification to be posted
        // under; getNotification gives null for any other id.
        Notification notification = shadowOf(manager).getNotification(1337);
        // apply inflates the RemoteViews into a new view, and the FrameLayout serves only as the
        // parent for layout parameters.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return new String[] {text(view, R.id.tvHeader), text(view, R.id.tvSubHeader)};
    }
}
