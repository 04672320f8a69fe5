/*
 * Runs a foreground service whose custom notification both shows and drives playback through the
 * shared Constants.isPlay flag and the static Player controls. Each notification button sends a
 * PendingIntent back to this service with an action string. onStartCommand matches that action and
 * updates Player, the equalizer bars, the in-app play button and the flag together.
 * EventBusSongDetails posts redraw the notification with the posted title and status, between the
 * register call in onCreate and the unregister call in onDestroy. Every notify, startForeground
 * and cancel call uses id 1337, so each redraw replaces the same notification.
 */
package app.ralrarix.ultra.babysongs.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.dto.EventBusSongDetails;
import app.ralrarix.ultra.babysongs.fragments.MainCategoryFragment;
import app.ralrarix.ultra.babysongs.util.Constants;
import app.ralrarix.ultra.babysongs.util.Player;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here so onEvent receives song updates for the whole life of the service;
        // onDestroy must unregister this same instance.
        EventBus.getDefault().register(PlayService.this);
        // The button shows the action it would take next. When not playing it shows the play icon
        // with status "Pause", and when playing the pause icon with "Playing". onStartCommand and
        // onEvent keep the same pairing.
        if (!Constants.isPlay) {
            showNotification(R.drawable.exo_controls_play, "Pause", Constants.songTitle);
        } else {
            showNotification(R.drawable.exo_controls_pause, "Playing", Constants.songTitle);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each action block checks for a null intent and action because, with START_STICKY, the
        // system may restart the service and call this method with a null intent.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Constants.ACTION_PLAY)) {
            // ACTION_PLAY toggles: a true isPlay takes the pause path and a false one the play
            // path, so one notification button serves both.
            if (Constants.isPlay) {
                showNotification(R.drawable.exo_controls_play, "Pause", Constants.songTitle);
                Player.btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_play));
                Player.evMPEqualizer.stopBars();
                Player.evMPEqualizerLeft.stopBars();
                Player.setPlayPause(false);
                Constants.isPlay = false;
            } else {
                Player.evMPEqualizer.animateBars();
                Player.evMPEqualizerLeft.animateBars();
                showNotification(R.drawable.exo_controls_pause, "Playing", Constants.songTitle);
                Player.btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_pause));
                Constants.isPlay = true;
                Player.setPlayPause(true);
            }

        }
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Constants.ACTION_STOP)) {
            // Cancelling first and then posting again leaves a fresh notification with the play
            // icon and "Pause" after a stop.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(1337);
            showNotification(R.drawable.exo_controls_play, "Pause", Constants.songTitle);
            Player.btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_play));
            Player.evMPEqualizer.stopBars();
            Player.evMPEqualizerLeft.stopBars();
            Player.setPlayPause(false);

            Constants.isPlay = false;
            MainCategoryFragment.finish(getApplicationContext());
        }
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Constants.ACTION_NEXT)) {
            // Next and back only move Player; the notification is not redrawn here.
            Player.nextSong();
        }
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Constants.ACTION_BACK)) {
            Player.backSong();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the null checks above are needed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance registered in onCreate so EventBus keeps no reference to the
        // destroyed service.
        EventBus.getDefault().unregister(PlayService.this);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1337);
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started with intents.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        //stop service
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1337);
        stopSelf();
    }

    /**
     * Returns the backing bitmap of a BitmapDrawable when it has one. Otherwise it draws the
     * drawable into a new ARGB_8888 bitmap of its intrinsic size. A drawable reporting no
     * intrinsic size, such as -1, is drawn into a 1x1 bitmap, and a null drawable gives null. For
     * example, a 48x48 non-bitmap drawable yields a 48x48 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Builds the notification from notification_layout with the given button icon, status text and
     * title, wires the four buttons back to this service, and posts the result as the foreground
     * notification.
     */
    private void showNotification(int btnImg, String playingStatus, String songTitle) {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);

        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.tvHeader, songTitle);
        remoteViews.setTextViewText(R.id.tvSubHeader, playingStatus);
        remoteViews.setImageViewResource(R.id.btnPlayPause, btnImg);

        Intent notificationIntent = new Intent(this, MainSelectorActivity.class);
        // RemoteViews is Parcelable, so the whole layout can travel as an extra to
        // MainSelectorActivity.
        notificationIntent.putExtra("expandedView", remoteViews);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainSelectorActivity forward instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        // The four service PendingIntents share request code 0 but differ by action, so the system
        // keeps them distinct. If two of them had the same action, they would become one
        // PendingIntent.
        Intent btnPlayPauseIntent = new Intent(this, PlayService.class);
        btnPlayPauseIntent.setAction(Constants.ACTION_PLAY);
        PendingIntent btnPlayPause = PendingIntent.getService(this, 0, btnPlayPauseIntent, 0);

        Intent btnStopIntent = new Intent(this, PlayService.class);
        btnStopIntent.setAction(Constants.ACTION_STOP);
        PendingIntent btnStop = PendingIntent.getService(this, 0, btnStopIntent, 0);

        Intent btnPlayNextIntent = new Intent(this, PlayService.class);
        btnPlayNextIntent.setAction(Constants.ACTION_NEXT);
        PendingIntent btnPlayNext = PendingIntent.getService(this, 0, btnPlayNextIntent, 0);

        Intent btnPlayBackIntent = new Intent(this, PlayService.class);
        btnPlayBackIntent.setAction(Constants.ACTION_BACK);
        PendingIntent btnPlayBack = PendingIntent.getService(this, 0, btnPlayBackIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.btnPlayPause,
                btnPlayPause);
        remoteViews.setOnClickPendingIntent(R.id.btnStop,
                btnStop);
        remoteViews.setOnClickPendingIntent(R.id.btnPlayNext,
                btnPlayNext);
        remoteViews.setOnClickPendingIntent(R.id.btnPlayBack,
                btnPlayBack);

        Notification.Builder builder=null;
        NotificationChannel channel=null;
        // From Android O a notification needs a channel, so the builder takes the channel id
        // there; older versions use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "default";

            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("no sound");
            // Sound, lights and vibration are turned off so that each redraw on a play/pause
            // change is silent.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);

            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            builder=new Notification.Builder(this);
        }

        // setOngoing keeps the user from swiping the notification away while the service runs.
        Notification notification = builder
                .setSmallIcon(R.drawable.lc_main_logo)
                .setContent(remoteViews)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();


        NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its existing sound and importance, so
            // this call can repeat on every redraw.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(1337,notification);
        // notify and startForeground use the same id. The first call promotes the service to the
        // foreground, and later calls update that same notification.
        startForeground(1337, notification);


    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the notification is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusSongDetails eventBusSongDetails) {
        if (!eventBusSongDetails.isPlaying()) {
            showNotification(R.drawable.exo_controls_play, eventBusSongDetails.getPlayingStatus(), eventBusSongDetails.getSongTitle());
        } else {
            showNotification(R.drawable.exo_controls_pause, eventBusSongDetails.getPlayingStatus(), eventBusSongDetails.getSongTitle());
        }
    }
}
