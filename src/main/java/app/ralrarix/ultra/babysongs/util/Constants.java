/*
 * Holds app-wide mutable static values: notification action strings matched by PlayService, shared
 * playback state, list type labels, service endpoints, the database name and ad keys picked at
 * class load.
 */
package app.ralrarix.ultra.babysongs.util;

public class Constants {
    public static boolean isDevelopment = false;

    public static String ACTION_PLAY = "PLAY";
    public static String ACTION_STOP = "STOP";
    public static String ACTION_NEXT = "NEXT";
    public static String ACTION_BACK = "BACK";

    /**
     * Starts true, so PlayService.onCreate shows the pause icon with "Playing" unless another
     * class sets it first.
     */
    public static  boolean isPlay =true;

    public static String songTitle ="";

    public static int interstitialClickCount =0;

    public static String listSongType = "Song";
    public static String listArtistType = "Artist";

    public static long defaultUpdateSeq = 0;
    public static String MAIN_SERVICE_URL = "http://music-api.example/LKMusic/services/MainServiceController.php";

    public static String SEND_SONG_REQUEST = "http://music-api.example/LKMusic/services/SongRequestServiceController.php";

    public static String CHECK_UPDATE_SEQ = "http://music-api.example/LKMusic/services/CheckDataUpdateController.php";

    public static String DB_NAME = "mchorddb";
    public static String interstitialADKey="";

    static {
        // isDevelopment is initialized before this block by textual order, so with false the
        // second string is chosen. Changing isDevelopment later does not recompute either key.
        interstitialADKey = isDevelopment ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    public static String appADKey="";

    static {
        appADKey = isDevelopment ? "ca-app-pub-3940256099942544~3347511713" : "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    }
}
