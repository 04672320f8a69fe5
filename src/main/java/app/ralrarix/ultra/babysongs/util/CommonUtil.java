/*
 * Holds app-wide static helpers and state: Base64 image decoding, the update sequence stored in
 * "APP_SESSION" preferences, a network check, spinner dialogs, content sync and a file backup.
 * executeServiceTask starts SongsUpdateAvailableService, which fetches the server's update
 * sequence and compares it with the stored one. On a difference it starts MainServiceTask at once
 * or asks the user first. MainServiceTask downloads all artists with songs, rebuilds the local
 * database while keeping favorite flags, may open MainSelectorActivity, and then stores the new
 * sequence. The static dialog and task fields keep only the latest instance.
 */
package app.ralrarix.ultra.babysongs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ArtistDTO;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.dto.UpdateSeqDTO;
import app.ralrarix.ultra.babysongs.exceptions.ServerSyncFailedException;
import app.ralrarix.ultra.babysongs.webservice.WSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtil {

    /**
     * Only the dialog from the latest showWaitingAlert call is kept, so dismissWaitingAlert closes
     * that one alone.
     */
    private static ProgressDialog progressDialog;

    public static int playPosition=0;
    public static ArrayList<ListDTO> playList;
    public static String lyricsValue;

    /**
     * Decodes the text with Base64 DEFAULT flags, then decodes the bytes as an image.
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a supported image.
     */
    public static Bitmap getImage(String imgString) {
        byte[] decodedBString = Base64.decode(imgString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBString, 0, decodedBString.length);
    }

    public static void setUpdateSeqSharedPref(Context context,long updateSq) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getUpdateSeqSharedPref at once.
        edit.putLong("updateSeq", updateSq);
        edit.apply();
    }

    public static long getUpdateSeqSharedPref(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
        // Returns 0 until a sequence has been stored; MainServiceTask treats 0 as the first sync.
        return sharedPref.getLong("updateSeq",0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and the null check turns that
        // into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showWaitingAlert(Activity activity, String title, String msg) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public static void dismissWaitingAlert() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Each start method overwrites these fields, so the matching stop method only reaches the most
     * recently started task.
     */
    static MainNavLoadingTask mainNavLoadingTask;
    static MainOtherLoadingTask mainOtherLoadingTask;

    public static void startMainNavProgressBar(Context context, Fragment fragment, AppCompatActivity appCompatActivity){
        // The task's constructor shows its dialog and builds its Handler on the calling thread, so
        // this must be called on a thread with a Looper, normally the main thread.
        mainNavLoadingTask =new MainNavLoadingTask(context, fragment, appCompatActivity);
        mainNavLoadingTask.execute();
    }

    public static void stopProgressBar(){
        // The isCancelled check keeps a second stop call from cancelling and dismissing again.
        if (mainNavLoadingTask !=null && !mainNavLoadingTask.isCancelled()){
           mainNavLoadingTask.cancel(true);
           // A task that has already finished is not cancelled and never reaches onCancelled.
           mainNavLoadingTask.progressDialog.dismiss();
        }
    }

    public static void startOtherProgressBar(Context context){
        mainOtherLoadingTask =new MainOtherLoadingTask(context);
        mainOtherLoadingTask.execute();
    }

    public static void stopOtherProgressBar(){
        if (mainOtherLoadingTask !=null && !mainOtherLoadingTask.isCancelled()){
            mainOtherLoadingTask.cancel(true);
            mainOtherLoadingTask.progressDialog.dismiss();
        }
    }

    /**
     * Shows a spinner, swaps the given fragment into content_frame of the activity and closes its
     * navigation drawer. The spinner is closed in onCancelled or by stopProgressBar.
     */
    private static class MainNavLoadingTask extends AsyncTask<Void, Void, String> {
        Context context;
        Fragment fragment;
        AppCompatActivity appCompatActivity;
        ProgressDialog progressDialog;

        public MainNavLoadingTask(Context context, Fragment fragment, AppCompatActivity appCompatActivity) {
            this.context = context;
            this.fragment = fragment;
            this.appCompatActivity = appCompatActivity;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        /**
         * A Handler built without a Looper binds to the thread that constructs the task, so the
         * runnable posted from doInBackground runs there rather than on the worker.
         */
        private Handler handler = new Handler();

        @Override
        protected String doInBackground(Void... params) {
            // With a null fragment, only the drawer is closed.
            if (fragment !=null) {
                FragmentTransaction fragmentTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }

            handler.post(new Runnable() {
                public void run() {
                    DrawerLayout drawer = appCompatActivity.findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                }
            });
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
        }

        @Override
        protected void onCancelled(String msg) {
            // Reached after cancel, including the cancel(true) call in stopProgressBar.
            progressDialog.dismiss();
            super.onCancelled(msg);
        }
    }

    /**
     * Only shows a spinner. doInBackground returns at once, and the dialog is closed by
     * stopOtherProgressBar or onCancelled.
     */
    private static class MainOtherLoadingTask extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public MainOtherLoadingTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        private Handler handler = new Handler();

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
        }

        @Override
        protected void onCancelled(String msg) {
            progressDialog.dismiss();
            super.onCancelled(msg);
        }
    }

    /// Check update sequence for song contents update
    public static void executeServiceTask(boolean isMessageDisplay, Context context, DatabaseHandler databaseHandler , Fragment fragment, TextView splashTextView) {
        // Without a network, nothing is started and no message is shown.
        if (CommonUtil.isNetworkAvailable(context)) {
            SongsUpdateAvailableService songsUpdateAvailableService = new SongsUpdateAvailableService(context, isMessageDisplay, databaseHandler ,fragment, splashTextView);
            songsUpdateAvailableService.execute();
        }
    }

    /**
     * Fetches the server's update sequence in the background, then decides on the main thread
     * whether to download new content.
     */
    private static class SongsUpdateAvailableService extends AsyncTask<Void, Void, UpdateSeqDTO> {

        Context context;
        DatabaseHandler databaseHandler;
        Fragment fragment;
        WSClient wsClient;
        boolean isMessageDisplay;
        TextView splashTextView;

        public SongsUpdateAvailableService(Context context, boolean isMessageDisplay, DatabaseHandler databaseHandler,Fragment fragment, TextView splashTextView) {
            this.context = context;
            this.isMessageDisplay = isMessageDisplay;
            this.databaseHandler = databaseHandler;
            this.fragment = fragment;
            this.splashTextView = splashTextView;
            wsClient = new WSClient(context);
        }

        @Override
        protected UpdateSeqDTO doInBackground(Void... params) {
            UpdateSeqDTO updateSeqDTO = null;
            try {
                // A ServerSyncFailedException leaves the result null, which onPostExecute reports
                // with the "Service not available" toast.
                updateSeqDTO = wsClient.getUpdateSeq();
            } catch (ServerSyncFailedException e) {
                e.printStackTrace();
            }

            return updateSeqDTO;
        }
        @Override
        protected void onPostExecute(final UpdateSeqDTO updateSeqDTO) {
            super.onPostExecute(updateSeqDTO);
            if (updateSeqDTO != null) {
                // Any difference from the stored value counts, higher or lower. For example,
                // stored 3 and server 4 with isMessageDisplay false shows the Download/Later
                // dialog, while a server value of 1 downloads at once.
                if (updateSeqDTO.getUPDATE_SEQ() != CommonUtil.getUpdateSeqSharedPref(context)) {
                    // A server sequence of 1 downloads without asking and passes isMessageDisplay
                    // on as the navigate flag.
                    if (updateSeqDTO.getUPDATE_SEQ() == 1) {
                        MainServiceTask mainServiceTask = new MainServiceTask(context, updateSeqDTO, databaseHandler, this.isMessageDisplay, splashTextView);
                        mainServiceTask.execute();
                    } else {
                        // When the caller asked for messages, the download starts directly and
                        // navigates to the main screen afterwards.
                        if (this.isMessageDisplay) {
                            MainServiceTask mainServiceTask = new MainServiceTask(context, updateSeqDTO , databaseHandler, true, splashTextView);
                            mainServiceTask.execute();
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("New songs available");
                            alert.setCancelable(true);

                            // Download starts the task with navigation on. Later only closes the
                            // dialog and leaves the stored sequence unchanged, so the next check
                            // asks again.
                            alert.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainServiceTask mainServiceTask = new MainServiceTask(context, updateSeqDTO, databaseHandler, true, splashTextView);
                                    mainServiceTask.execute();
                                }
                            });

                            alert.setNegativeButton("Later",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                            alert.create().show();
                        }
                    }
                } else if (this.isMessageDisplay) {
                    // Equal sequences give this toast only when messages were requested; otherwise
                    // the check ends silently.
                    Toast.makeText(context, "New songs not available", Toast.LENGTH_LONG).show();
                }
            } else {
                // The failure toast is shown whether or not isMessageDisplay is set.
                Toast.makeText(context, "Service not available at the moment, please try again later", Toast.LENGTH_LONG).show();
                if (this.isMessageDisplay) {

                }
            }
        }
    }

    /**
     * Downloads all artists with their songs and replaces the local database content with them,
     * keeping favorite flags matched by id.
     */
    private static class MainServiceTask extends AsyncTask<Void, Void, List<ArtistDTO>> {
        Context context;
        Fragment fragment;
        WSClient wsClient;
        UpdateSeqDTO updateSeqDTO;
        DatabaseHandler databaseHandler;
        boolean isNavigateToMain;
        ProgressDialog progressDialog;
        TextView splashTextView;

        public MainServiceTask(Context context, UpdateSeqDTO updateSeqDTO, DatabaseHandler databaseHandler, boolean isNavigateToMain, TextView splashTextView) {
            this.context = context;
            this.updateSeqDTO = updateSeqDTO;
            this.databaseHandler = databaseHandler;
            this.isNavigateToMain = isNavigateToMain;
            this.splashTextView = splashTextView;
            wsClient = new WSClient(context);
        }

        private Handler handler = new Handler();
        List<ArtistDTO> artistDTOList = new ArrayList<>();

        @Override
        protected List<ArtistDTO> doInBackground(Void... params) {

            // doInBackground runs on a worker thread, so the dialog or splash text is set through
            // the handler. progressDialog is assigned there, and it stays null when splashTextView
            // is set, hence the null check at the end.
            handler.post(new Runnable() {
                public void run() {
                    if (splashTextView == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar));
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle("Please Wait..");
                        progressDialog.setMessage("Downloading..");
                        progressDialog.show();
                    } else {
                        splashTextView.setText("Downloading latest albums and songs...");
                    }
                }
            });

            try {
                artistDTOList = wsClient.getAllDetails();
            } catch (ServerSyncFailedException e) {
                e.printStackTrace();
                // null marks a failed download, unlike an empty list. null shows the failure
                // toast, while an empty list changes nothing and shows no message.
                return null;
            }

            return artistDTOList;
        }

        @Override
        protected void onPostExecute(List<ArtistDTO> artistDTOs) {
            super.onPostExecute(artistDTOs);
            List<ArtistDTO> favoriteArtistDTOList = databaseHandler.getFavoriteArtists();
            if (artistDTOs != null && artistDTOs.size() > 0) {

                // Favorites must be read before deleteAllDetails runs so their flags can be copied
                // onto the downloaded records.
                List<ArtistDTO> storedDataFavArtistDTOList = databaseHandler.getFavoriteArtists();
                List<SongDTO> storedDataFavSongList = databaseHandler.getFavoriteSongs();

                databaseHandler.deleteAllDetails();

                for (ArtistDTO artistDTO : artistDTOs) {
                    // Matches by id and copies the stored favorite value. For example, a stored
                    // favorite artist with ART_ID 7 passes its flag to the downloaded artist 7.
                    for (ArtistDTO artistFavoriteDTO : storedDataFavArtistDTOList) {
                        if (artistFavoriteDTO.getART_ID() == artistDTO.getART_ID()) {
                            artistDTO.setART_FAVORITE(artistFavoriteDTO.getART_FAVORITE());
                        }
                    }
                    databaseHandler.saveArtist(artistDTO);
                    if (artistDTO.getART_SONGS() != null) {
                        List<SongDTO> songDTOList = artistDTO.getART_SONGS();

                        for (SongDTO songDTO : songDTOList) {
                            // Songs are matched the same way by SNG_ID before the artist's whole
                            // song list is saved in one call.
                            for (SongDTO songFavoriteDTO : storedDataFavSongList) {
                                if (songFavoriteDTO.getSNG_ID() == songDTO.getSNG_ID()) {
                                    songDTO.setSNG_FAVORITE(songFavoriteDTO.getSNG_FAVORITE());
                                }
                            }
                        }

                        databaseHandler.saveSongs(songDTOList);
                    }
                }
                // A stored sequence of 0 means the first sync, so the main screen opens then or
                // when navigation was requested. The context must be an Activity because it is
                // cast and finished. This runs before the new sequence is stored, so the 0 check
                // sees the old value.
                if (CommonUtil.getUpdateSeqSharedPref(context)==0 || isNavigateToMain) {
                    Intent i = new Intent(context, MainSelectorActivity.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
                // Stored only after a non-empty download. A failed or empty download keeps the old
                // value, so the next check finds the difference again.
                CommonUtil.setUpdateSeqSharedPref(context,updateSeqDTO.getUPDATE_SEQ());
            } else if (artistDTOs == null) {
                Toast.makeText(context, "Service not available at the moment, please try again later", Toast.LENGTH_LONG).show();
            }
            // Only the dialog path needs closing; in the splash path the text is left as set.
            if (splashTextView == null && progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Copies inputPath plus inputFile into outputPath under the name "DB_BACKUP " followed by a
     * timestamp, creating the directory first. Paths are joined by plain concatenation, so
     * inputPath and outputPath need a trailing separator.
     */
    public static void copyFile(String inputPath, String inputFile, String outputPath , Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The pattern uses a 12-hour clock with an AM/PM marker and minute precision. Two
            // backups made in the same minute get the same name, and the second overwrites the
            // first.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd hh-mm a").format(new Date());

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + "DB_BACKUP "+timeStamp);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file. Only read bytes are written because the last chunk
            // can be shorter than 1024.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;
            Toast.makeText(context, "Back up saved in * /Downloads/SFA_BACKUP/ * successfully !",Toast.LENGTH_LONG).show();

        }  catch (FileNotFoundException fnfe1) {
            // Both catch blocks log the exception message and show it in a toast.
            Log.e("tag", fnfe1.getMessage());
            Toast.makeText(context, "Something went wrong !\n"+fnfe1.getMessage(),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            Toast.makeText(context, "Something went wrong !\n"+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
