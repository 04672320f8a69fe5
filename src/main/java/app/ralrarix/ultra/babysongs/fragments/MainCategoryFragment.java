/*
 * Shows one list that switches between artists, one artist's songs, all songs and favorites, read
 * from a DatabaseHandler, and lets the user narrow it with a search box and A to Z filter buttons.
 * Much of the state is static: the list view, the database handler, the current rows and the mode
 * flags isArtist, favorite and favoriteValForBundle. Static helpers such as loadSongsGrid and
 * onBackPressed therefore act on whichever view onCreateView built last. Every load path ends in
 * loadMainList, which wraps mainListItems in a new ListViewAdapter and publishes it as
 * CommonUtil.playList. Tapping an artist row loads that artist's songs, and tapping a song row
 * starts playback through Player and swaps in PlayAreaFragment. onCreateView must run before any
 * static loader, since it sets the handler, the list view and the contexts those loaders use.
 */
package app.ralrarix.ultra.babysongs.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.adapters.ListViewAdapter;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ArtistDTO;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.services.PlayService;
import app.ralrarix.ultra.babysongs.util.CommonUtil;
import app.ralrarix.ultra.babysongs.util.Constants;
import app.ralrarix.ultra.babysongs.util.Player;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainCategoryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Favorite artists last read by loadArtists(true); loadArtistGrid turns them into list rows.
     */
    static List<ArtistDTO> artistDTOList;
    /**
     * Artist whose songs are shown or searched. It is set from a tapped artist row or the artID
     * argument, and replaced by -3 before song searches and letter filters while allSongs is set.
     */
    long artistID = 0;
    /**
     * Set from the allSongs argument, or forced true when the fragment has no arguments. While it
     * is set, tapping a song leaves isArtist unchanged instead of setting it to true.
     */
    boolean allSongs = false;
    /**
     * Rows currently on screen. Each loader replaces this list rather than editing it, and
     * loadMainList hands that same list to both the adapter and CommonUtil.playList.
     */
    static ArrayList<ListDTO> mainListItems = new ArrayList<ListDTO>();
    static ListView lvArtist;
    /**
     * Kind of favorites being browsed, compared with Constants.listArtistType and
     * Constants.listSongType; null when the fragment is not showing favorites.
     */
    public static String favorite = null;
    /**
     * Set only to the empty literal or "FavoriteArtistSongs", the latter while a favorite artist's
     * songs are on screen. It stays null until onCreateView first assigns it.
     */
    static String favoriteValForBundle = null;
    /**
     * True while the list shows, or should search, artists rather than songs. The search and
     * filter handlers first recompute it from favorite when browsing favorites outside a favorite
     * artist's songs.
     */
    public static Boolean isArtist = true;
    static DatabaseHandler databaseHandler;
    /**
     * Context captured near the end of onCreateView; the player notification and finish both use
     * it.
     */
    static Context mainContext;
    /**
     * lapDuration is a third of the artist count using integer division, and startLimit and
     * endLimit are the bounds passed to getArtists. endLimit starts at 0 because lapDuration is
     * still 0 when the class initialises; resetListViewScrollParameters copies lapDuration into
     * it.
     */
    static int lapDuration = 0;
    static int startLimit = 0;
    static int endLimit = lapDuration;
    AdView adView;
    private static ListViewAdapter adapter;
    /**
     * Context captured at the start of onCreateView and handed to each new ListViewAdapter;
     * onBackPressed does nothing while it is null.
     */
    static Context fragmentContext = null;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    Button btnSearchALL, btnSearchA, btnSearchB, btnSearchC, btnSearchD, btnSearchE, btnSearchF, btnSearchG, btnSearchH,
            btnSearchI, btnSearchJ, btnSearchK, btnSearchL, btnSearchM, btnSearchN, btnSearchO, btnSearchP, btnSearchQ,
            btnSearchR, btnSearchS, btnSearchT, btnSearchU, btnSearchV, btnSearchW, btnSearchX, btnSearchY, btnSearchZ;
    ImageButton btnBack = null;
    /**
     * Text of the last pressed filter button. It is empty until one is pressed, and the search
     * handlers treat empty, or "all" in any case, as no letter filter.
     */
    String clickedButtonName = "";
    /**
     * The filter button last pressed, kept disabled to mark the active filter. A row tap and both
     * back actions re-enable it.
     */
    static View oldClickedButton = null;
    ActionBar ab;
    RelativeLayout relativeLayout;
    boolean flag_loading = false;
    /**
     * Artist count read once in onCreateView to size lapDuration.
     */
    int artistCount = 0;
    /**
     * Built at the end of onCreateView and used by the row click listener, which can only fire
     * after that.
     */
    private PublisherInterstitialAd mPublisherInterstitialAd;

    public MainCategoryFragment() {
    }

    /**
     * Stores the two strings under param1 and param2, which only onCreate reads. onCreateView
     * reads artID, allSongs and favorite instead, so a fragment made here takes the arguments
     * branch with artID 0 from Bundle's default and allSongs false.
     */
    public static MainCategoryFragment newInstance(String param1, String param2) {
        MainCategoryFragment fragment = new MainCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Wires the search box in the action bar; setHasOptionsMenu(true) in onCreateView is what
     * makes this callback run. The menu must already hold a menu_search item whose action view is
     * the support SearchView, because that view is cast without a check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView)item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                List<SongDTO> songDTO;
                boolean favoriteVal = false;

                // When browsing favorites outside a favorite artist's songs, the query searches
                // favorites only, and isArtist is recomputed from favorite: artist favorites
                // search artists, any other kind searches songs.
                if (favorite != null && favoriteValForBundle == "") {
                    favoriteVal = true;
                    if (favorite.equals(Constants.listArtistType)) {
                        isArtist = true;
                    }
                    else {
                        isArtist = false;
                    }
                }

                // Artist search applies only outside a favorite artist's song list. The letter in
                // clickedButtonName is passed along so the query stays inside the active filter.
                if (isArtist && favoriteValForBundle == "") {

                    ArrayList<ListDTO> arr = databaseHandler.searchArtists(query, favoriteVal, clickedButtonName);

                    // A null or empty result leaves the current list on screen instead of clearing
                    // it.
                    if (arr != null && arr.size() > 0) {
                        mainListItems = arr;

                        loadMainList();
                    }
                }
                else{

                    if (allSongs) {
                        artistID = -3;
                    }

                    songDTO = databaseHandler.searchSongs(query, artistID, favoriteVal, clickedButtonName);

                    // Same rule for songs: no matches keeps the previous rows.
                    if (songDTO != null && songDTO.size() > 0) {
                        loadSongsGrid(songDTO);
                    }
                }

                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                List<SongDTO> songDTO;
                boolean favoriteVal = false;

                // Only a cleared query does any work here, so typing changes the list only on
                // submit. Clearing the box restores the list for the current mode. With a letter
                // filter active it reruns an empty search within that letter; otherwise, with the
                // filter empty or "All", it reloads the whole list.
                if (newText.equals("")) {

                    if (favorite != null && favoriteValForBundle == "") {
                        favoriteVal = true;
                        if (favorite.equals(Constants.listArtistType)) {
                            isArtist = true;
                        }
                        else {
                            isArtist = false;
                        }
                    }

                    if (favorite != null) {
                        // Inside a favorite artist's songs: with a letter filter, search that
                        // artist's songs for it; otherwise reload all of artistID's songs.
                        if (favoriteValForBundle == "FavoriteArtistSongs") {

                            if (!clickedButtonName.toLowerCase().equals("all") && !clickedButtonName.equals("")) {
                                songDTO = databaseHandler.searchSongs(newText, artistID, favoriteVal, clickedButtonName);
                                loadSongsGrid(songDTO);
                            }
                            else {
                                loadSongs(-1, artistID, false);
                            }
                        }
                        else {

                            if (!clickedButtonName.toLowerCase().equals("all") && !clickedButtonName.equals("")) {

                                if (favorite.equals(Constants.listArtistType)) {
                                    mainListItems = databaseHandler.searchArtists(newText, favoriteVal, clickedButtonName);

                                    loadMainList();
                                }
                                else {
                                    songDTO = databaseHandler.searchSongs(newText, artistID, favoriteVal, clickedButtonName);
                                    loadSongsGrid(songDTO);
                                }
                            }
                            else {
                                // No letter filter: rebuild the favorites list, which also resets
                                // isArtist through loadFavorites.
                                loadFavorites(favorite);
                            }
                        }
                    }
                    else {

                        if (isArtist) {

                            if (!clickedButtonName.toLowerCase().equals("all") && !clickedButtonName.equals("")) {

                                mainListItems = databaseHandler.searchArtists(newText, favoriteVal, clickedButtonName);
                            }
                            else {
                                // The full artist list uses the current startLimit and endLimit,
                                // the same bounds loadArtists passes.
                                mainListItems = databaseHandler.getArtists(-1, startLimit, endLimit);
                            }

                            loadMainList();
                        }
                        else {
                            if (!clickedButtonName.toLowerCase().equals("all") && !clickedButtonName.equals("")) {
                                songDTO = databaseHandler.searchSongs(newText, artistID, favoriteVal, clickedButtonName);
                            }
                            else {
                                // Unfiltered song reload, the same call that loadSongs(-1, -1,
                                // false) makes.
                                songDTO = databaseHandler.getSongs(-1, -1);
                            }

                            loadSongsGrid(songDTO);
                        }
                    }
                }

                // Returning false lets the SearchView carry on with its default handling of the
                // change.
                return false;
            }
        });
    }

    /**
     * Shared by all 27 letter buttons, with the button text, such as "All" or "B", choosing the
     * filter. The scroll bounds are reset first so that a later artist reload starts from the
     * first page.
     */
    private View.OnClickListener btnFilterButtonsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetListViewScrollParameters();
            if (oldClickedButton != null) {
                oldClickedButton.setEnabled(true);
            }

            // Swap the disabled marker by re-enabling the previous button and disabling this one,
            // so at most one filter button is greyed at a time.
            oldClickedButton = v;
            oldClickedButton.setEnabled(false);

            // The click source is cast to Button, so this listener must be set only on Buttons.
            String btnName = ((Button)oldClickedButton).getText().toString();
            clickedButtonName = btnName;
            boolean favoriteVal = false;

            if (favorite != null && favoriteValForBundle == "") {
                favoriteVal = true;
                if (favorite.equals(Constants.listArtistType)) {
                    isArtist = true;
                } else {
                    isArtist = false;
                }
            }

            // The "All" text is compared case-sensitively here, while the search handlers
            // lower-case the text before comparing.
            if (btnName.equals("All")) {

                // Browsing favorites: "All" reloads either the favorite artist's songs or the
                // whole favorites list instead of querying by letter.
                if (favorite != null) {
                    if (favoriteValForBundle == "FavoriteArtistSongs") {
                        loadSongs(-1, artistID, false);
                    }
                    else {
                        loadFavorites(favorite);
                    }
                }
                else {

                    if (isArtist) {
                        // An empty query with the "All" filter asks searchArtists for every artist
                        // that fits favoriteVal.
                        mainListItems = databaseHandler.searchArtists("", favoriteVal, clickedButtonName);

                        loadMainList();
                    } else {
                        if (allSongs) {
                            artistID = -3;
                        }

                        List<SongDTO> songDTO = databaseHandler.searchSongs("", artistID, favoriteVal, clickedButtonName);
                        loadSongsGrid(songDTO);
                    }
                }
            }
            else {
                List<SongDTO> songDTO;

                // A letter filter matches names by their first character; as with search, an empty
                // result keeps the old rows.
                if (isArtist && favoriteValForBundle == "") {

                    ArrayList<ListDTO> arr = databaseHandler.searchArtistsFromFirstChar(clickedButtonName, favoriteVal);
                    if (arr != null && arr.size() > 0) {

                        mainListItems = arr;

                        loadMainList();
                    }
                } else {

                    if (allSongs) {
                        artistID = -3;
                    }

                    songDTO = databaseHandler.searchSongsFromFirstChar(clickedButtonName, artistID, favoriteVal);
                    if (songDTO != null && songDTO.size() > 0) {
                        loadSongsGrid(songDTO);
                    }
                }
            }
        }
    };

    /**
     * Builds the view and then sets state in the order the static helpers need. fragmentContext,
     * the list view and the database handler come first, then the paging bounds and the back
     * button. Next comes the initial list chosen from the arguments, and last the interstitial ad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Set before any loader runs, because loadMainList gives it to the adapter.
        fragmentContext = this.getContext();

        View view = inflater.inflate(R.layout.activity_artist, container, false);

        ab = ((AppCompatActivity)getActivity()).getSupportActionBar();

        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        btnSearchALL = view.findViewById(R.id.btnSearchALL);
        btnSearchALL.setOnClickListener(btnFilterButtonsListener);

        btnSearchA = view.findViewById(R.id.btnSearchA);
        btnSearchA.setOnClickListener(btnFilterButtonsListener);

        btnSearchB = view.findViewById(R.id.btnSearchB);
        btnSearchB.setOnClickListener(btnFilterButtonsListener);

        btnSearchC = view.findViewById(R.id.btnSearchC);
        btnSearchC.setOnClickListener(btnFilterButtonsListener);

        btnSearchD = view.findViewById(R.id.btnSearchD);
        btnSearchD.setOnClickListener(btnFilterButtonsListener);

        btnSearchE = view.findViewById(R.id.btnSearchE);
        btnSearchE.setOnClickListener(btnFilterButtonsListener);

        btnSearchF = view.findViewById(R.id.btnSearchF);
        btnSearchF.setOnClickListener(btnFilterButtonsListener);

        btnSearchG = view.findViewById(R.id.btnSearchG);
        btnSearchG.setOnClickListener(btnFilterButtonsListener);

        btnSearchH = view.findViewById(R.id.btnSearchH);
        btnSearchH.setOnClickListener(btnFilterButtonsListener);

        btnSearchI = view.findViewById(R.id.btnSearchI);
        btnSearchI.setOnClickListener(btnFilterButtonsListener);

        btnSearchJ = view.findViewById(R.id.btnSearchJ);
        btnSearchJ.setOnClickListener(btnFilterButtonsListener);

        btnSearchK = view.findViewById(R.id.btnSearchK);
        btnSearchK.setOnClickListener(btnFilterButtonsListener);

        btnSearchL = view.findViewById(R.id.btnSearchL);
        btnSearchL.setOnClickListener(btnFilterButtonsListener);

        btnSearchM = view.findViewById(R.id.btnSearchM);
        btnSearchM.setOnClickListener(btnFilterButtonsListener);

        btnSearchN = view.findViewById(R.id.btnSearchN);
        btnSearchN.setOnClickListener(btnFilterButtonsListener);

        btnSearchO = view.findViewById(R.id.btnSearchO);
        btnSearchO.setOnClickListener(btnFilterButtonsListener);

        btnSearchP = view.findViewById(R.id.btnSearchP);
        btnSearchP.setOnClickListener(btnFilterButtonsListener);

        btnSearchQ = view.findViewById(R.id.btnSearchQ);
        btnSearchQ.setOnClickListener(btnFilterButtonsListener);

        btnSearchR = view.findViewById(R.id.btnSearchR);
        btnSearchR.setOnClickListener(btnFilterButtonsListener);

        btnSearchS = view.findViewById(R.id.btnSearchS);
        btnSearchS.setOnClickListener(btnFilterButtonsListener);

        btnSearchT = view.findViewById(R.id.btnSearchT);
        btnSearchT.setOnClickListener(btnFilterButtonsListener);

        btnSearchU = view.findViewById(R.id.btnSearchU);
        btnSearchU.setOnClickListener(btnFilterButtonsListener);

        btnSearchV = view.findViewById(R.id.btnSearchV);
        btnSearchV.setOnClickListener(btnFilterButtonsListener);

        btnSearchW = view.findViewById(R.id.btnSearchW);
        btnSearchW.setOnClickListener(btnFilterButtonsListener);

        btnSearchX = view.findViewById(R.id.btnSearchX);
        btnSearchX.setOnClickListener(btnFilterButtonsListener);

        btnSearchY = view.findViewById(R.id.btnSearchY);
        btnSearchY.setOnClickListener(btnFilterButtonsListener);

        btnSearchZ = view.findViewById(R.id.btnSearchZ);
        btnSearchZ.setOnClickListener(btnFilterButtonsListener);

        // Held statically, so later static loads target this view.
        lvArtist = view.findViewById(R.id.list);

        lvArtist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Cleared so rows from an earlier instance are not carried into this view.
        mainListItems = new ArrayList<ListDTO>();
        databaseHandler = new DatabaseHandler(getContext());

        // createDataBase must run before any query; an IOException is only printed, and setup
        // continues.
        try {
            databaseHandler.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A row tap reads the row's hidden id and type views, then either drills into an artist or
        // starts a song.
        lvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                //------------display interstitial AD on screen
                if (Constants.interstitialClickCount == 0 || Constants.interstitialClickCount == 10) {
                    // show runs only when an earlier loadAd has finished. A new load is requested
                    // every time, so the next qualifying tap may have an ad ready.
                    if (mPublisherInterstitialAd.isLoaded()) {
                        mPublisherInterstitialAd.show();
                    }

                    mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

                    if (Constants.interstitialClickCount == 10) {
                        Constants.interstitialClickCount = 0;
                    }
                }

                // Counter trace starting from 0: tap 1 sees 0 and tries the ad, and taps 2 to 10
                // skip it. Tap 11 sees 10, tries the ad and resets to 0, and this line moves it to
                // 1. Ads are therefore tried on taps 1, 11, 21 and so on.
                Constants.interstitialClickCount = Constants.interstitialClickCount + 1;

                //------------play the clicked song
                Constants.isPlay = true;

                if (oldClickedButton != null) {
                    oldClickedButton.setEnabled(true);
                }

                // tvItemID and tvItemType hold the row's id and row kind. parseLong throws
                // NumberFormatException if the id text is not a whole number.
                TextView tvID = view.findViewById(R.id.tvItemID);
                TextView tvItemType = view.findViewById(R.id.tvItemType);

                long id = Long.parseLong(tvID.getText().toString());
                artistID = id;

                // Artist row: show its songs with the back button visible and switch searches to
                // songs. Inside artist favorites, favoriteValForBundle marks the favorite artist's
                // song screen so that back returns to the favorites list.
                if (tvItemType.getText().toString().equals(Constants.listArtistType)) {
                    btnBack.setVisibility(View.VISIBLE);
                    loadSongs(-1, id, false);

                    if (favorite != null) {
                        if (favorite.equals(Constants.listArtistType)) {
                            favoriteValForBundle = "FavoriteArtistSongs";
                        }
                    }

                    isArtist = false;
                }
                else if (tvItemType.getText().toString().equals(Constants.listSongType)) {

                    // Outside the all-songs mode, a song tap puts searches back on artists.
                    if (!allSongs) {
                        isArtist = true;
                    }

                    btnBack.setVisibility(View.GONE);

                    // The tapped row's index in mainListItems, which loadMainList also published
                    // as CommonUtil.playList.
                    CommonUtil.playPosition = position;

                    // Looks the song up by id and uses only the first match; nothing happens if
                    // there is none.
                    List<SongDTO> songDTO = databaseHandler.getSongs(id, -1);

                    if (songDTO.size() > 0) {

                        SongDTO sDTO = songDTO.get(0);

                        String artistName = "";

                        Player.txtMPSongName.setText(sDTO.getSNG_NAME());

                        // The artist name comes from a second query by the song's artist id; the
                        // label keeps its old text when no artist is found.
                        List<ListDTO> artList = databaseHandler.getArtists(sDTO.getSNG_ART_ID(), -1, -1);
                        if (artList != null && artList.size() > 0) {
                            artistName = artList.get(0).getHeaderText();
                            Player.txtMPArtistName.setText(artistName);
                        }

                        Player.showNotification(mainContext);

                        Constants.songTitle = sDTO.getSNG_NAME();

                        // Stops any current playback before preparing the new Uri, which is parsed
                        // from the song's SNG_CHORDS value.
                        if (Player.exoPlayer != null) {
                            Player.exoPlayer.stop();
                        }
                        Player.prepareExoPlayerFromURL(Uri.parse(sDTO.getSNG_CHORDS()), getContext());
                        Player.setPlayPause(true);

                        // Lyrics for the play screen are handed over through
                        // CommonUtil.lyricsValue.
                        CommonUtil.lyricsValue = sDTO.getSNG_TEMP1();

                        //--------------Code for moving to the play area screen
                        Fragment fr = new PlayAreaFragment();
                        // Switches to PlayAreaFragment in the container that holds this fragment's
                        // view, tagged findThisFragment and added to the back stack so that back
                        // returns here.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.remove(MainCategoryFragment.this);
                        ft.replace(((ViewGroup) getView().getParent()).getId(), fr, "findThisFragment").addToBackStack(null).commit();
                    }
                }
            }
        });

        //--------Code for set data to the app for default load
        artistCount = databaseHandler.getArtistsSize();
        // Worked example: 10 artists give lapDuration 3, so the first artist load passes bounds 0
        // and 3; 2 artists give 0. This runs before the initial load below so that the bounds are
        // already set.
        lapDuration = artistCount / 3;
        endLimit = lapDuration;

        relativeLayout = view.findViewById(R.id.activity_footer_default);
        // Found before the initial load, which may make it visible.
        btnBack = relativeLayout.findViewById(R.id.btnBack);

        // Back from an artist's songs: reset paging, then either return to the favorites list or
        // reload artists with the button hidden.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListViewScrollParameters();
                if (favorite != null) {
                    favoriteValForBundle = "";    //---------leaving the favorite artist songs screen
                    loadFavorites(favorite);
                }
                else {
                    isArtist = true;
                    btnBack.setVisibility(View.GONE);
                    loadArtists(false);
                }

                if (oldClickedButton != null) {
                    oldClickedButton.setEnabled(true);
                }
            }
        });

        //--------------Initial list depends on the fragment arguments
        favoriteValForBundle = "";
        // Picks the initial list from the arguments. artID -1 shows artists, and allSongs shows
        // every song. An artist-type favorite with a positive artID shows that artist's songs, and
        // any other favorite value shows favorites. Any other artID shows that artist's songs. A
        // missing artID reads as 0, and a missing allSongs reads as false.
        if (getArguments() != null) {
            long artID = getArguments().getLong("artID");
            allSongs = getArguments().getBoolean("allSongs");
            favorite = getArguments().getString("favorite");

            if (artID == -1) {
                loadArtists(false);
                isArtist = true;
            }
            else {

                if (allSongs) {
                    loadSongs(-1, -1, false);
                    isArtist = false;
                }
                else {

                    if (favorite != null) {

                        if (favorite.equals(Constants.listArtistType) && artID > 0) {
                            favoriteValForBundle = "FavoriteArtistSongs";
                            artistID = artID;
                            loadSongs(-1, artID, false);
                            isArtist = false;
                            btnBack.setVisibility(View.VISIBLE);
                        }
                        else {
                            loadFavorites(favorite);
                        }
                    }
                    else {
                        btnBack.setVisibility(View.VISIBLE);
                        artistID = artID;
                        loadSongs(-1, artID, false);
                        isArtist = false;
                    }
                }
            }
        }
        else {

            // With no arguments the fragment always opens on all songs, since allSongs is set to
            // true just before the test.
            allSongs = true;
            if (allSongs) {
                loadSongs(-1, -1, false);
                isArtist = false;
            }
            else {
                if (favorite != null) {

                    loadFavorites(favorite);
                }
                else {

                    btnBack.setVisibility(View.VISIBLE);
                    loadSongs(-1, -2, false);
                    isArtist = false;
                }
            }
        }

        // Called once the initial list is loaded.
        CommonUtil.stopProgressBar();

        // mainContext is set only here; finish and the player notification depend on it.
        mainContext = this.getContext();

        //-------------------This is the AD id for the interstitial ad ----------
        mPublisherInterstitialAd = new PublisherInterstitialAd(getContext());
        // Loading starts now so that an ad may be ready by the first row tap.
        mPublisherInterstitialAd.setAdUnitId(Constants.interstitialADKey);
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });

        // With a favorites list shown, runs the back reset once the view is built: it clears
        // favoriteValForBundle and loads the favorites list again. A favorite artist's songs stay
        // on screen, and otherwise isArtist stays as the branch above set it for the list shown.
        if (favorite != null && favoriteValForBundle.equals("")) {
            onBackPressed();
        }
        return view;
    }

    /**
     * Does nothing while mListener is null, which is the state onDetach restores.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Maps the favorite kind to a loader: artist favorites go through loadArtists(true), and song
     * favorites through loadSongs with isFavorite set. isArtist becomes false for artist favorites
     * and true for song favorites, and any other value changes nothing.
     */
    private static void loadFavorites(String favoriteVal) {

        if (favoriteVal.equals(Constants.listArtistType)) {
            isArtist = false;
            loadArtists(true);
        }
        else if (favoriteVal.equals(Constants.listSongType)) {
            isArtist = true;
            loadSongs(-1, -1, true);
        }
    }

    /**
     * With isFavorite set, getFavoriteSongs is used and both ids are ignored; otherwise both ids
     * go to getSongs unchanged.
     */
    private static void loadSongs(long songID, long artistID, boolean isFavorite) {
        List<SongDTO> songDTOS;

        if (!isFavorite) {
            songDTOS = databaseHandler.getSongs(songID, artistID);
        }
        else {
            songDTOS = databaseHandler.getFavoriteSongs();
        }

        loadSongsGrid(songDTOS);
    }

    /**
     * Turns songs into song-type rows with an empty sub-text, carrying each song's id and favorite
     * flag. The list must not be null, since the for-each would throw.
     */
    public static void loadSongsGrid(List<SongDTO> songDTOS) {

        mainListItems = new ArrayList<ListDTO>();

        for (SongDTO sDTO: songDTOS) {
            mainListItems.add(new ListDTO(sDTO.getSNG_NAME(), "", sDTO.getSNG_ID(), Constants.listSongType, null, null, sDTO.getSNG_FAVORITE()));
        }

        loadMainList();
    }

    /**
     * Normal artists use the current paging bounds and get ready-made rows from getArtists.
     * Favorites come back as ArtistDTOs and go through loadArtistGrid.
     */
    public static void loadArtists(boolean isFavorite) {
        if (!isFavorite) {
            mainListItems = databaseHandler.getArtists(-1, startLimit, endLimit);
            loadMainList();
        }
        else {
            artistDTOList = databaseHandler.getFavoriteArtists();
            loadArtistGrid(artistDTOList);
        }
    }

    private static void loadArtistGrid(List<ArtistDTO> artistDTOList) {
        mainListItems = new ArrayList<ListDTO>();
        List<SongDTO> songDTOList;

        // Runs one getSongs query per artist only to count its songs for the sub-text, for example
        // "Songs -: 4" for an artist with four songs.
        for (ArtistDTO artDTO: artistDTOList) {

            songDTOList = databaseHandler.getSongs(-1, artDTO.getART_ID());
            mainListItems.add(new ListDTO(artDTO.getART_NAME(), "Songs -: " + songDTOList.size(),
                    artDTO.getART_ID(), Constants.listArtistType, artDTO.getART_IMAGE(), artDTO.getART_IMAGE_STRING(), artDTO.getART_FAVORITE()));
        }

        loadMainList();
    }

    /**
     * The only place rows reach the screen: a fresh adapter over mainListItems, also published as
     * the play list. It needs lvArtist, fragmentContext and databaseHandler, all set in
     * onCreateView.
     */
    private static void loadMainList(){
        adapter = new ListViewAdapter(mainListItems, fragmentContext, databaseHandler);
        CommonUtil.playList = mainListItems;
        lvArtist.setAdapter(adapter);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Back to the first page: startLimit 0 and endLimit lapDuration, for example 0 and 3 for ten
     * artists.
     */
    private static void resetListViewScrollParameters(){
        startLimit = 0;
        endLimit = lapDuration;
    }

    /**
     * Static back handler that resets paging and, when browsing favorites, leaves a favorite
     * artist's songs for the favorites list. Outside favorites it only sets isArtist and leaves
     * the rows as they are. It is skipped until onCreateView has set fragmentContext.
     */
    public static void onBackPressed(){
        if (fragmentContext != null)  {
            resetListViewScrollParameters();
            if (favorite != null) {
                favoriteValForBundle = "";    //---------leaving the favorite artist songs screen
                loadFavorites(favorite);
            }
            else {
                isArtist = true;
            }

            if (oldClickedButton != null) {
                oldClickedButton.setEnabled(true);
            }
        }
    }


    /**
     * Stops playback and then PlayService. The argument is overwritten with mainContext before
     * use, so onCreateView must have run first.
     */
    public static void finish(Context context) {


        if (Player.exoPlayer != null) {
            Player.exoPlayer.stop();
        }

        context = mainContext;
        stopService(context);
    }

    /**
     * Sends stopService with an explicit Intent for PlayService; asking to stop a service that is
     * not running is allowed and returns false.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, PlayService.class));
    }
}
