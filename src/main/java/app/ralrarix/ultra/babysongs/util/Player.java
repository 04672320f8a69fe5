/*
 * Drives the app's single audio player and its on-screen controls through static state shared by
 * the whole process. initMediaControls must run first: it binds the views, the activity and the
 * database handler that every other method relies on. Song changes read the next item from
 * CommonUtil.playList at CommonUtil.playPosition, look it up in the database, and rebuild the
 * ExoPlayer from the song's URI. The shared event listener reacts to player state by updating the
 * buttons, the equalizer and the buffering views and by posting status events on the EventBus.
 * setProgress runs a one-second refresh of the seek bar, and showNotification restarts PlayService
 * after play and pause toggles.
 */
package app.ralrarix.ultra.babysongs.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.EventBusSongDetails;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.fragments.PlayAreaFragment;
import app.ralrarix.ultra.babysongs.services.PlayService;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Every field is static, so there is one player and one set of controls per process, bound to the
 * activity that last called initMediaControls.
 */
public class Player {
    private static final String TAG = "MainActivity";
    /**
     * Null until the first prepare call, and replaced by a new instance each time a song is
     * prepared.
     */
    public static SimpleExoPlayer exoPlayer;
    private static ImageButton btnMPNext;
    private static ImageButton btnMPBack;
    private static ProgressBar pbMPBuffering;
    public static ImageButton btnPlay;
    private static ImageButton iBtnMPError;
    private static TextView txtCurrentTime;
    private static TextView txtEndTime;
    public static TextView txtMPSongName;
    public static TextView txtMPArtistName;
    public static EqualizerView evMPEqualizer;
    public static EqualizerView evMPEqualizerLeft;
    /**
     * Non-empty only after onPlayerError; setPlayPause reads it as the signal to reload the
     * current song, and the READY and BUFFERING states reset it to empty.
     */
    private static String errorMessage;
    /**
     * Created on the first setProgress call and reused afterwards; it is bound to the looper of
     * the thread that made that call.
     */
    private static Handler handler = null;
    private static SeekBar seekPlayerProgress;
    private static DatabaseHandler databaseHandler;
    private static MainSelectorActivity mainSelectorActivity;
    /**
     * The requested play state, toggled by the play button; the progress loop in setProgress keeps
     * rescheduling itself only while this is true.
     */
    private static boolean isPlaying=false;

    /**
     * A single listener instance is attached to every player built here, so the UI follows
     * whichever player is current.
     */
    private static ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Log.i(TAG, "onTimelineChanged");
        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + playWhenReady
                    + " playbackState = " + playbackState);
            switch (playbackState) {
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    // nextSong normally swaps in a freshly prepared player, so the seekTo below
                    // then acts on that new player; if nextSong changes nothing, the finished song
                    // is rewound instead.
                    nextSong();
                    exoPlayer.seekTo(0);
                    break;

                case ExoPlayer.STATE_READY:

                    // Re-enables the button that the BUFFERING state disables.
                    btnPlay.setEnabled(true);
                    // The posted status comes from playWhenReady, so a ready but paused player
                    // reports "Pause" while a ready and playing one reports "Playing".
                    if (!playWhenReady) {
                        EventBus.getDefault().post(new EventBusSongDetails(Constants.songTitle,"Pause",false));
                    } else {
                        EventBus.getDefault().post(new EventBusSongDetails(Constants.songTitle,"Playing",true));
                    }
                    pbMPBuffering.setVisibility(View.GONE);
                    evMPEqualizer.animateBars();
                    evMPEqualizer.setVisibility(View.VISIBLE);
                    evMPEqualizerLeft.animateBars();
                    evMPEqualizerLeft.setVisibility(View.VISIBLE);
                    // Clearing the message stops a later play press from reloading the song again.
                    errorMessage = "";
                    iBtnMPError.setVisibility(View.GONE);
                    Log.i(TAG,"ExoPlayer ready! pos: "
                            + exoPlayer.getCurrentPosition()
                            + " max: "  + stringForTime(
                            (int)exoPlayer.getDuration()));

                    // Refreshes the time labels and the seek bar maximum now that the duration is
                    // known, and starts the per-second update loop.
                    setProgress();

                    break;

                case ExoPlayer.STATE_BUFFERING:
                    // The control is locked and shows the pause icon while data loads, because
                    // playback resumes on its own once the player reaches READY.
                    btnPlay.setEnabled(false);
                    btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                    EventBus.getDefault().post(new EventBusSongDetails(Constants.songTitle,"Buffering",true));
                    pbMPBuffering.setVisibility(View.VISIBLE);
                    evMPEqualizer.stopBars();
                    evMPEqualizer.setVisibility(View.GONE);
                    evMPEqualizerLeft.stopBars();
                    evMPEqualizerLeft.setVisibility(View.GONE);
                    errorMessage = "";
                    iBtnMPError.setVisibility(View.GONE);
                    Log.i(TAG, "Playback buffering!");

                    break;

                case ExoPlayer.STATE_IDLE:

                    Log.i(TAG, "ExoPlayer idle!");
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Puts the controls back into a stopped look and sets errorMessage, so the next play
            // press rebuilds the player for the same song.
            Log.i(TAG, "onPlaybackError: " + error.getMessage());
            btnPlay.setEnabled(true);
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
            evMPEqualizer.stopBars();
            evMPEqualizer.setVisibility(View.GONE);
            evMPEqualizerLeft.stopBars();
            evMPEqualizerLeft.setVisibility(View.GONE);
            pbMPBuffering.setVisibility(View.GONE);
            iBtnMPError.setVisibility(View.VISIBLE);
            errorMessage = "Communication/Network Error occurred, check your internet connection and try again";
            EventBus.getDefault().post(new EventBusSongDetails(Constants.songTitle,"Error",false));
        }

        @Override
        public void onPositionDiscontinuity() {
            Log.i(TAG, "onPositionDiscontinuity");

        }
    };

    private  void prepareExoPlayerFromFileUri(Uri uri, Context context){
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context,  new DefaultTrackSelector(null), new DefaultLoadControl());
        exoPlayer.addListener(eventListener);
        DataSpec mp3DataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            // The source is opened here because getUri, used when the media source is built,
            // returns the URI that open recorded; an open failure is only printed.
            fileDataSource.open(mp3DataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        // The factory hands back the same already-opened instance on every request instead of
        // creating new sources.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        ExtractorMediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);

         exoPlayer.prepare(audioSource);
    }

    public static void prepareExoPlayerFromURL(Uri uri, Context context){
        // Each call releases the previous player, then builds a new one in the static field.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        // DefaultDataSourceFactory covers network URIs as well as local ones, so song URIs from
        // the database can be either.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "exoplayer2example"), null);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        exoPlayer.addListener(eventListener);
        ExtractorMediaSource audioSource = new ExtractorMediaSource(uri,
                dataSourceFactory, defaultExtractorsFactory, null, null);


        // Both flags reset position and state, so the new song starts from zero; playback only
        // begins once a caller sets playWhenReady.
        exoPlayer.prepare(audioSource,true,true);

    }

    /**
     * Follows the same steps as the file variant, but the URI has to name a raw resource in the
     * form RawResourceDataSource expects, since open resolves the resource from it.
     */
    public static void prepareExoPlayerFromRawResourceUri(Uri uri, Context context){
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context,  new DefaultTrackSelector(null), new DefaultLoadControl());
        exoPlayer.addListener(eventListener);
        DataSpec mp3DataSpec = new DataSpec(uri);
        final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
        try {
            rawResourceDataSource.open(mp3DataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return rawResourceDataSource;
            }
        };
        ExtractorMediaSource audioSource = new ExtractorMediaSource(rawResourceDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
        exoPlayer.prepare(audioSource);
    }

    /**
     * initPlayButton runs first because it creates databaseHandler, which the song navigation
     * methods need.
     */
    public static void initMediaControls(MainSelectorActivity mMainSelectorActivity) {
        mainSelectorActivity = mMainSelectorActivity;
        initPlayButton(mainSelectorActivity);

        initSeekBar(mainSelectorActivity);
        initTxtTime(mainSelectorActivity);
    }

    public static void initPlayButton(final MainSelectorActivity mainSelectorActivity) {
        databaseHandler = new DatabaseHandler(mainSelectorActivity);
        btnPlay = mainSelectorActivity.findViewById(R.id.btnPlay);
        btnMPNext = mainSelectorActivity.findViewById(R.id.btnMPNext);
        btnMPBack = mainSelectorActivity.findViewById(R.id.btnMPBack);
        iBtnMPError = mainSelectorActivity.findViewById(R.id.iBtnMPError);
        txtMPSongName = mainSelectorActivity.findViewById(R.id.txtMPSongName);
        txtMPArtistName = mainSelectorActivity.findViewById(R.id.txtMPArtistName);
        pbMPBuffering = mainSelectorActivity.findViewById(R.id.pbMPBuffering);
        // The buffering bar and both equalizers start hidden; the listener shows them again on
        // state changes.
        pbMPBuffering.setVisibility(View.GONE);
        evMPEqualizer = mainSelectorActivity.findViewById(R.id.evMPEqualizer);
        evMPEqualizer.stopBars();
        evMPEqualizer.setVisibility(View.GONE);
        evMPEqualizerLeft = mainSelectorActivity.findViewById(R.id.evMPEqualizerLeft);
        evMPEqualizerLeft.stopBars();
        evMPEqualizerLeft.setVisibility(View.GONE);
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles from the stored isPlaying flag rather than asking the player for its
                // state.
                setPlayPause(!isPlaying);
                // The notification service is restarted after each toggle, but only once a player
                // exists.
                if(exoPlayer!=null)
                        showNotification(mainSelectorActivity);
            }
        });
        btnMPNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextSong();

            }
        });

        btnMPBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backSong();
            }
        });

        iBtnMPError.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

    }

    /**
     * Advances with wraparound: on the last index, playPosition is set to -1 so the +1 lookup hits
     * index 0. With a 3-song list at position 2, it becomes -1, loads index 0, and ends at 0. A
     * player must already exist, because nothing happens while exoPlayer is null.
     */
    public static void nextSong() {

        if(CommonUtil.playList!=null) {
            if (CommonUtil.playPosition <= CommonUtil.playList.size() && exoPlayer != null) {
                PlayAreaFragment.changePlayAreaImage();
                if(CommonUtil.playPosition==CommonUtil.playList.size()-1){
                    CommonUtil.playPosition=-1;
                }
                // Only the first returned row is used; if none is returned, playPosition has still
                // moved but the current song keeps playing.
                List<SongDTO> songDTOS = databaseHandler.getSongs(CommonUtil.playList.get(CommonUtil.playPosition + 1).getItemID(), -1);
                // The increment comes after the lookup so the stored position matches the index
                // that was just read.
                CommonUtil.playPosition++;
                if (songDTOS.size() > 0) {
                    SongDTO songDTO = songDTOS.get(0);
                    setSongDescription(songDTO);
                    exoPlayer.stop();
                    // This call releases the stopped player and assigns a new one to exoPlayer, so
                    // setPlayWhenReady below targets the new song.
                    prepareExoPlayerFromURL(Uri.parse(songDTO.getSNG_CHORDS()), mainSelectorActivity);
                    PlayAreaFragment.tvLyrics.setText(songDTO.getSNG_TEMP1());
                    isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                }

            }
        }
    }

    /**
     * Mirrors nextSong going backwards: at position 0, playPosition becomes the list size so the
     * -1 lookup reaches the last item. With 3 songs at position 0, it becomes 3, loads index 2,
     * and ends at 2.
     */
    public static void backSong() {

        if(CommonUtil.playList!=null) {
            if (CommonUtil.playPosition >= 0 && exoPlayer != null) {
                PlayAreaFragment.changePlayAreaImage();
                if(CommonUtil.playPosition==0){
                    CommonUtil.playPosition=CommonUtil.playList.size();
                }
                List<SongDTO> songDTOS = databaseHandler.getSongs(CommonUtil.playList.get(CommonUtil.playPosition - 1).getItemID(), -1);
                CommonUtil.playPosition--;
                if (songDTOS.size() > 0) {
                    SongDTO songDTO = songDTOS.get(0);
                    setSongDescription(songDTO);
                    exoPlayer.stop();
                    prepareExoPlayerFromURL(Uri.parse(songDTO.getSNG_CHORDS()), mainSelectorActivity);
                    PlayAreaFragment.tvLyrics.setText(songDTO.getSNG_TEMP1());
                    isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                }

            }
        }
    }

    /**
     * Records the request in Constants.isPlay, reloads the current song if an error is pending,
     * then applies the flag to the player and updates the icon.
     */
    public static void setPlayPause(boolean play) {
        if(exoPlayer!=null) {

            if (play)
                Constants.isPlay = true;
            else {
                Constants.isPlay = false;
            }
            // After a playback error, the song at the unchanged playPosition is reloaded from the
            // database; errorMessage is cleared later by the listener once the new player buffers
            // or becomes ready.
            if (errorMessage != null && !"".equals(errorMessage)) {
                List<SongDTO> songDTOS = databaseHandler.getSongs(CommonUtil.playList.get(CommonUtil.playPosition).getItemID(), -1);
                if (songDTOS.size() > 0) {
                    SongDTO songDTO = songDTOS.get(0);
                    setSongDescription(songDTO);
                    // exoPlayer is replaced here, so the setPlayWhenReady call below applies to
                    // the rebuilt player.
                    prepareExoPlayerFromURL(Uri.parse(songDTO.getSNG_CHORDS()), mainSelectorActivity);
                    PlayAreaFragment.tvLyrics.setText(songDTO.getSNG_TEMP1());

                }
            }

            isPlaying = play;
            exoPlayer.setPlayWhenReady(isPlaying);


            if (!isPlaying) {
                btnPlay.setImageResource(android.R.drawable.ic_media_play);

            } else {

                // The refresh loop stops by itself once isPlaying goes false, so it has to be
                // restarted when playback resumes.
                setProgress();
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);
            }

            // The equalizers are only stopped here; the listener starts them again when the player
            // reports READY.
            if (!play) {

                evMPEqualizer.stopBars();
                evMPEqualizerLeft.stopBars();
            }
        }



    }

    private static void setSongDescription(SongDTO songDTO){
        txtMPSongName.setText(songDTO.getSNG_NAME());
        // The listener reads Constants.songTitle in every EventBus post, so it has to be updated
        // before the new player starts reporting states.
        Constants.songTitle = songDTO.getSNG_NAME();
        List<ListDTO> artistInfo = databaseHandler.getArtists(songDTO.getSNG_ART_ID(),-1,-1);
        // When no artist row is found, the artist label keeps whatever text it showed before.
        if(artistInfo!=null && artistInfo.size()>0){
            txtMPArtistName.setText(artistInfo.get(0).getHeaderText());
        }
    }

    private static void initTxtTime(MainSelectorActivity mainSelectorActivity) {
        txtCurrentTime =  mainSelectorActivity.findViewById(R.id.time_current);
        txtEndTime =  mainSelectorActivity.findViewById(R.id.player_end_time);
    }

    /**
     * Formats milliseconds as m:ss with two-digit minutes, or as h:mm:ss once an hour is reached,
     * dropping the leftover milliseconds. For example, 185000 gives 185 s and "03:05", while
     * 3725000 gives 3725 s and "1:02:05".
     */
    private static String stringForTime(int timeMs) {
        StringBuilder formatBuilder;
        Formatter formatter;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds =  timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The seek bar works in whole seconds, so durations and positions are divided by 1000. Each
     * call sets the labels once and then posts a runnable that repeats every 1000 ms while a
     * player exists and isPlaying is true.
     */
    public static void setProgress() {

        // The cast happens before the division, so a duration of 185000 ms gives a maximum of 185.
        int maxSeconds = (int)exoPlayer.getDuration()/1000;
        seekPlayerProgress.setMax(maxSeconds);
        txtCurrentTime.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int) exoPlayer.getDuration()));

        if(handler == null)handler = new Handler();
        // Refresh the seek bar and time labels every second while playing
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(exoPlayer != null && isPlaying){
                    seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
                    int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime((int) exoPlayer.getDuration()));
                    // The runnable reschedules itself; once isPlaying is false it returns without
                    // reposting, and the loop ends.
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Binds the seek bar so that a user drag seeks the player, converting the bar's seconds back
     * into milliseconds.
     */
    private static void initSeekBar(MainSelectorActivity mainSelectorActivity) {
        seekPlayerProgress = mainSelectorActivity.findViewById(R.id.mediacontroller_progress);
        seekPlayerProgress.requestFocus();
        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()  {
            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                // Progress is in seconds, so a drag to 42 seeks to 42000 ms.
                exoPlayer.seekTo(progress*1000);


            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The maximum stays 0 until a player exists; setProgress updates it once the duration is
        // known.
        seekPlayerProgress.setMax(0);
        if(exoPlayer!=null)
            seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
    }

    /**
     * A service that is already running is stopped and started again, so PlayService receives a
     * fresh start each time instead of keeping its old instance.
     */
    public static void showNotification(Context context){

        if(!isMyServiceRunning(PlayService.class,context)) {
            startService(context);
        }else {
            stopService(context);
            startService(context);
        }
    }

    public static void startService(Context context){
        Intent service = new Intent(context, PlayService.class);
        context.startService(service);
    }

    public static void stopService(Context context){
        Intent service = new Intent(context, PlayService.class);
        context.stopService(service);
    }

    /**
     * Matches by fully qualified class name against the services that ActivityManager reports as
     * running.
     */
    private static boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
