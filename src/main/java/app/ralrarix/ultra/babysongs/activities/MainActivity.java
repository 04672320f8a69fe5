/*
 * Shows one song's chords, or a web page, in a web view and scrolls it automatically at a chosen
 * speed. onCreate reads the song ID and navigation extras from the launching intent, loads the
 * song row from DatabaseHandler, wraps its chord text in an HTML page that runs a transposer
 * script, and wires the play, pause, stop, back and save buttons. play, pause and stop share
 * countDownTimer and targetScrollY. isPlay is flipped by the play button, and is also set by the
 * web view's own touch handler, which then calls pause. Saving shows a rewarded ad first when one
 * is loaded, then either stores the URL with a title or writes a PNG of the rendered page.
 */
package app.ralrarix.ultra.babysongs.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.ralrarix.ultra.babysongs.MyWebView;
import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.dto.WebDTO;
import app.ralrarix.ultra.babysongs.util.CommonUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    LinearLayout LinContent;
    public ImageButton btnPlay;
    ImageButton btnPause;
    ImageButton btnStop;
    ImageButton btnFitScreen;
    Spinner spPlaySpeed;
    ImageButton btnBack;
    ImageButton btnSaveWeb;
    private static Context appContext;
    MyWebView tvContent;
    CountDownTimer countDownTimer;
    /**
     * Next vertical scroll position the timer asks for; it grows by one pixel per tick and goes
     * back to 0 on stop or when the end of the page is reached.
     */
    int targetScrollY = 0;
    int webViewHeight = 0;
    /**
     * True means the next press of the play button starts scrolling, so it is true whenever the
     * page is not scrolling.
     */
    public boolean isPlay = true;
    List<SongDTO> songDTOList;
    String songHtml = "";
    String songFullViewHtml = "";
    DatabaseHandler databaseHandler;
    long artID = 0;
    String webUrl = null;
    String backNavigation = null;
    /**
     * Written into the pre element's data-key attribute for the transposer script; stays "C"
     * unless a song row supplies a value.
     */
    String key = "C";
    Bitmap bitmapScreenShot;
    boolean isAllSongs = false;
    String favorite = "";
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Becomes true on the first user interaction, so a spinner selection made from code during
     * onCreate is not written back to the database.
     */
    private boolean userIsInteracting;
    /**
     * Set when a page finishes loading; saveChordsToPhone does nothing while this is still null.
     */
    WebView selectedWebView = null;
    boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets capturePicture draw the whole page rather than only the visible part, which the PNG
        // save needs; it must run before any WebView exists, so before setContentView inflates the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        // The custom action bar view is configured and then hidden, so no action bar shows on this
        // screen.
        getSupportActionBar().hide();

        LinContent = findViewById(R.id.LinContent);
        btnPlay = findViewById(R.id.btnPlay);


        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle: when isPlay is true, start scrolling and show the pause icon; otherwise
                // stop the timer and show the play icon.
                if (isPlay) {
                    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    play();
                    isPlay = false;
                } else {
                    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    pause();
                    isPlay = true;
                }

            }
        });

        btnPause = findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                                            isPlay = true;
                                            pause();
                                        }
                                    }
        );

        btnStop = findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                                           isPlay = true;
                                           stop();
                                       }
                                   }
        );

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The checks run in order, so a launch flagged as
                                           // all-songs returns there even if favorite is also set.
                                           // onBackPressed repeats the same chain, so the two must
                                           // be changed together.
                                           Intent i = new Intent(getBaseContext(), MainSelectorActivity.class);
                                           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                           if (isAllSongs) {
                                               i.putExtra("artID", -2);
                                               i.putExtra("backNavigationVal", "allSongs");
                                           } else if (favorite != null && !favorite.equals("")) {
                                               i.putExtra("backNavigationVal", "favorite");
                                               i.putExtra("favorite", favorite);
                                               i.putExtra("artID", artID);
                                           } else if (backNavigation != null && backNavigation.equals("savedWeb")) {
                                               i.putExtra("artID", -1);
                                               i.putExtra("backNavigationVal", "savedWeb");
                                           } else if (webUrl == null) {
                                               i.putExtra("artID", artID);
                                               i.putExtra("backNavigationVal", "subCategory");
                                           } else {
                                               i.putExtra("artID", -1);
                                               i.putExtra("backNavigationVal", "");
                                           }
                                           startActivity(i);
                                           finish();
                                       }
                                   }
        );

        btnSaveWeb = findViewById(R.id.btnSaveWeb);

        btnSaveWeb.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // With a loaded ad, the save runs only from
                                              // onRewardedVideoCompleted after the video plays;
                                              // without one it runs at once.
                                              if (mRewardedVideoAd.isLoaded()) {

                                                  Toast.makeText(MainActivity.this, "After the Ad your chords file will be downloaded", Toast.LENGTH_LONG).show();
                                                  mRewardedVideoAd.show();
                                              } else {

                                                  saveChords();
                                              }
                                          }
                                      }
        );

        spPlaySpeed = findViewById(R.id.spPlaySpeed);

        // -1 is the default when the intent carries no song ID.
        long songID = getIntent().getLongExtra("sngID", -1);
        isAllSongs = getIntent().getBooleanExtra("allSongs", false);
        favorite = getIntent().getStringExtra("favorite");
        webUrl = getIntent().getStringExtra("webUrl");
        backNavigation = getIntent().getStringExtra("backNavigation");
        databaseHandler = new DatabaseHandler(this);
        // Only the first element of the returned list is used anywhere in this class.
        songDTOList = databaseHandler.getSongs(songID, -1);
        spPlaySpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (MainActivity.this.userIsInteracting) {
                    int selectedSpeed = spPlaySpeed.getSelectedItemPosition();
                    if (songDTOList != null && songDTOList.size() > 0) {
                        // Stores the spinner position, not its label. The load below feeds the stored
                        // value back to setSelection, so the spinner's item order must not change.
                        databaseHandler.updatePlayBackTime(songDTOList.get(0).getSNG_ID(), selectedSpeed);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //load song html from the database
        if (songDTOList != null && songDTOList.size() > 0) {
            // getSNG_TIME_GAP holds a spinner position, so it goes straight into setSelection; an
            // out-of-range stored value would not match any item.
            songHtml = songDTOList.get(0).getSNG_CHORDS();
            artID = songDTOList.get(0).getSNG_ART_ID();
            key = songDTOList.get(0).getSNG_TEMP1();
            spPlaySpeed.setSelection(songDTOList.get(0).getSNG_TIME_GAP());
        }
        //load html content into webView
        tvContent = findViewById(R.id.web_view);

        // With a URL, the page is loaded as it is and the save button shows at once; otherwise the
        // song's chord text is built into a local HTML page.
        if (webUrl != null) {
            btnSaveWeb.setVisibility(View.VISIBLE);
            tvContent.getSettings().setLoadWithOverviewMode(true);
            tvContent.getSettings().setUseWideViewPort(true);
            tvContent.getSettings().setBuiltInZoomControls(true);
            tvContent.loadUrl(webUrl);
            if (btnFitScreen != null) {
                btnFitScreen.setVisibility(View.GONE);
            }
        } else {
            //min font size for web view
            WebSettings setting = tvContent.getSettings();
            setting.setMinimumFontSize(17);
            setting.setLoadWithOverviewMode(true);
            setting.setUseWideViewPort(true);
            setting.setBuiltInZoomControls(true);
            setting.setDisplayZoomControls(false);

            tvContent.getSettings().setJavaScriptEnabled(true);
            String webTable = "";
            // Cuts out the first table: from the start of "<table" to the end of the first
            // "</table>" (8 characters). For "<p>a</p><table>x</table>lyrics", webTable becomes
            // "<table>x</table>" and songHtml becomes "lyrics", so any text before the table is
            // dropped.
            if (songHtml.contains("<table") && songHtml.contains("</table>")) {
                int sTagIndex = songHtml.indexOf("<table");
                int eTagIndex = songHtml.indexOf("</table>");
                webTable = songHtml.substring(sTagIndex, eTagIndex + 8);
                // Only a bare "<table>" tag gets the inline style; a tag with its own attributes
                // is left unchanged.
                String fillTable = webTable.replace("<table>", "<table style = \"font-family:Sans-serif;font-size:16px;font-weight:bold;\">");
                webTable = fillTable;
                songHtml = songHtml.substring(eTagIndex + 8, songHtml.length());

            }
            // Each parenthesis becomes one space, so "(Am)" turns into " Am " and the text keeps
            // its column width inside the pre block.
            if (songHtml.contains("(") || songHtml.contains(")")) {
                songHtml = songHtml.replace("(", " ");
                songHtml = songHtml.replace(")", " ");
            }

            // META_DATA_VAL is a placeholder filled in below: one version gets a viewport meta tag
            // and the other gets nothing.
            songHtml = "\n<html>\n<head>\n META_DATA_VAL  <link rel=\"stylesheet\" " +
                    "type=\"text/css\" " +
                    "href=\"jquery" +
                    ".transposer.css" +
                    "\" />\n  <style>\n  pre {\n    font-family: \"Courier New\", Courier, monospace" +
                    "\n}\n}\n</style></head>\n<body>\n" + webTable +

                    "  <pre  style = \"font-family:Courier New;font-size:16px;font-weight:bold;\" data-key=\"" + key + "\">\n" + songHtml.replace("&nbsp;", " ") +
                    " </pre>\n" +
                    "  \n  <script type=\"text/javascript\" src=\"jquery.min.js\"></script>\n" +
                    "  <script type=\"text/javascript\" src=\"jquery.transposer.js\"></script>\n" +
                    "  <script type=\"text/javascript\">\n" +
                    "    $(function() {\n" +
                    "    \t$(\"pre\").transpose();\n" +
                    "    });\n" +
                    "  </script>\n" +
                    "</body>\n" +
                    "</html>";

            songFullViewHtml = songHtml;

            songFullViewHtml = songFullViewHtml.replace("META_DATA_VAL", "");

            songHtml = songHtml.replace("META_DATA_VAL", "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />");

            // The relative css and script names resolve against the base URL, so they load from
            // the app's assets js folder.
            tvContent.loadDataWithBaseURL("file:///android_asset/js/", songHtml, "text/html", "utf-8", null);
        }

        //Check and give permission
        if (shouldAskPermissions()) {
            askPermissions();
        }


        // Registered after loading has already begun; onPageFinished records the view that
        // saveChordsToPhone later captures.
        tvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                selectedWebView = view;
            }
        });

        // The ad listener's only effects are to show the save button once an ad loads and to save
        // after the video completes.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The save button appears once an ad is ready, or at once with no network (below).
                // In web URL mode it is already visible.
                btnSaveWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                saveChords();
            }
        });
        mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                new AdRequest.Builder().build());
        // With no network the save button shows at once; since no ad will be loaded, a press then
        // saves directly.
        if (!CommonUtil.isNetworkAvailable(this)) {
            btnSaveWeb.setVisibility(View.VISIBLE);
        }

        CommonUtil.stopOtherProgressBar();
    }

    private void loadRewardedVideoAd() {
    }

    /**
     * In web URL mode, saving stores the URL and a title in the database; in song mode it writes a
     * PNG of the rendered page.
     */
    private void saveChords() {
        if (webUrl != null) {
            showDialog();
        } else {
            saveChordsToPhone();
        }
    }

    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > 22);
    }

    @TargetApi(23)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    public static Context getContext() {
        return appContext;
    }


    /**
     * Screen width in pixels divided by target, times 100, truncated; a 1080-pixel-wide screen
     * with target 540.0 gives 200.
     */
    protected int getScale(Double target) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double width = metrics.widthPixels;
        return Double.valueOf((width / target) * 100).intValue();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        this.userIsInteracting = true;
    }

    /**
     * The dialog cannot be cancelled from outside, so only Cancel or Save closes it; Save stores
     * the title exactly as typed, including an empty one.
     */
    private void showDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_web_url_save);

        Button btnCancel = dialog.findViewById(R.id.btnDgCancel);
        Button btnDgSave = dialog.findViewById(R.id.btnDgSave);
        final EditText etDgTitle = dialog.findViewById(R.id.etDgTitle);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnDgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<WebDTO> webDTOList = new ArrayList<>();
                WebDTO webDTO = new WebDTO();
                webDTO.setWEB_URL(webUrl);
                webDTO.setWEB_TITLE(etDgTitle.getText().toString());

                webDTOList.add(webDTO);
                databaseHandler.saveWeb(webDTOList);

                Toast.makeText(MainActivity.this, "Added to Web Saved list", Toast.LENGTH_LONG).show();
                dialog.dismiss();


            }
        });


        dialog.show();
    }

    /**
     * Any running timer is cancelled first, so repeated presses never stack timers; scrolling
     * resumes from the current position rather than the top.
     */
    private void play() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        targetScrollY = tvContent.getScrollY();
        // A total of 102,000,000 ms (about 28 hours) makes the timer run until it is cancelled.
        // The tick interval in ms comes from the speed spinner, and each tick moves one pixel.
        countDownTimer = new CountDownTimer(102000000, getPlayTimeSpeed()) {
            public void onTick(long millisUntilFinished) {

                tvContent.computeScroll();
                // Asks for targetScrollY, then increments it. At the end of the page, say scrollY
                // stays at 900: after asking for 901, targetScrollY is 902, and 901 > 900 cancels
                // the timer. On a page too short to scroll, scrollY stays 0, so the check never
                // fires.
                tvContent.scrollTo(tvContent.getScrollX(), targetScrollY++);
                // stop once the view no longer scrolls further: targetScrollY is one past the position asked
                if ((targetScrollY - 1 > tvContent.getScrollY()) && tvContent.getScrollY() != 0) {
                    cancel();
                    targetScrollY = 0;
                }

            }

            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Public because the web view's touch handler calls it; it keeps the scroll position, so the
     * next play continues from there.
     */
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Unlike pause, stop returns to the top and clears targetScrollY.
     */
    private void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvContent.scrollTo(0, 0);
        targetScrollY = 0;
    }

    /**
     * Maps the selected label to a tick interval in ms. A larger multiplier gives a longer
     * interval and so a slower scroll: "1x" is 10 ms per pixel (100 px/s) and "5x" is 50 ms (20
     * px/s). Any other label gives 110.
     */
    private int getPlayTimeSpeed() {
        String speed = spPlaySpeed.getSelectedItem().toString();
        if (speed.equals("1x")) {
            return 10;
        } else if (speed.equals("2x")) {
            return 20;
        } else if (speed.equals("3x")) {
            return 30;
        } else if (speed.equals("4x")) {
            return 40;
        } else if (speed.equals("5x")) {
            return 50;
        } else if (speed.equals("6x")) {
            return 60;
        } else if (speed.equals("7x")) {
            return 70;
        } else if (speed.equals("8x")) {
            return 80;
        } else if (speed.equals("9x")) {
            return 90;
        } else if (speed.equals("10x")) {
            return 100;
        }
        return 110;
    }

    /**
     * Draws the whole captured page into an ARGB bitmap of the page's full size and writes it as a
     * PNG to the GChord folder on external storage.
     */
    private void saveChordsToPhone() {
        if (selectedWebView != null) {

            Picture picture = selectedWebView.capturePicture();

            Bitmap b = Bitmap.createBitmap(picture.getWidth(),

                    picture.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b);

            picture.draw(c);

            try {
                // The song name is cut to 14 characters before ".png" is added, so "Twinkle
                // Twinkle Little Star" becomes "Twinkle Twinkl.png"; "unknown.png" is used when no
                // song is loaded.
                String chordTitle = "unknown.png";
                if (songDTOList != null && songDTOList.size() > 0) {
                    chordTitle = songDTOList.get(0).getSNG_NAME();
                    if (chordTitle.length() > 14) {
                        chordTitle = chordTitle.substring(0, 14);
                    }
                    chordTitle = chordTitle + ".png";
                }

                File file = new File(Environment.getExternalStorageDirectory(),
                        "GChord");

                if (!file.exists()) {
                    file.mkdirs();
                }
                File myFile = new File(file, chordTitle);

                // FileOutputStream replaces any existing file with the same name. A folder that
                // mkdirs could not create shows up here as an exception, which is reported in the
                // toast.
                FileOutputStream fOut = new FileOutputStream(myFile);
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();

                Toast.makeText(MainActivity.this, "Chords downloaded to GChord folder in File Manager", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "Something went wrong !\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Same capture-and-draw steps as saveChordsToPhone, but the bitmap is returned instead of
     * written to a file.
     */
    private Bitmap getBitmapOfWebView(WebView view) {
        Picture picture = view.capturePicture();

        Bitmap returnedBitmap = Bitmap.createBitmap(picture.getWidth(),
                picture.getHeight(), Bitmap.Config.ARGB_8888);


        final Canvas canvas = new Canvas(returnedBitmap);

        picture.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Uses the same navigation chain as the back button, so both routes return to the same
     * selector screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(getBaseContext(), MainSelectorActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isAllSongs) {
            i.putExtra("artID", -2);
            i.putExtra("backNavigationVal", "allSongs");
        } else if (favorite != null && !favorite.equals("")) {
            i.putExtra("backNavigationVal", "favorite");
            i.putExtra("favorite", favorite);
            i.putExtra("artID", artID);
        } else if (backNavigation != null && backNavigation.equals("savedWeb")) {
            i.putExtra("artID", -1);
            i.putExtra("backNavigationVal", "savedWeb");
        } else if (webUrl == null) {
            i.putExtra("artID", artID);
            i.putExtra("backNavigationVal", "subCategory");
        } else {
            i.putExtra("artID", -1);
            i.putExtra("backNavigationVal", "");
        }
        startActivity(i);
        finish();

    }
}
