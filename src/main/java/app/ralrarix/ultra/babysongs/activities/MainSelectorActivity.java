/*
 * Builds the main screen and picks what content_frame shows first from the launching intent's
 * extras, then starts the service task; drawer taps later swap the content through the same two
 * routes. Category lists (artists, all songs, favourites) go through showCategory, which hands a
 * MainCategoryFragment and its argument bundle to CommonUtil.startMainNavProgressBar. Saved pages
 * and song requests go through showFragment's direct replace. Back is routed by state: an open
 * drawer closes first, then the fragment in content_frame gets its own static back handler.
 */
package app.ralrarix.ultra.babysongs.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.fragments.MainCategoryFragment;
import app.ralrarix.ultra.babysongs.fragments.PlayAreaFragment;
import app.ralrarix.ultra.babysongs.fragments.SavedWebFragment;
import app.ralrarix.ultra.babysongs.fragments.SongRequestFragment;
import app.ralrarix.ultra.babysongs.util.CommonUtil;
import app.ralrarix.ultra.babysongs.util.Constants;
import app.ralrarix.ultra.babysongs.util.Player;

/**
 * The main screen: a drawer of lists and tools around content_frame, and the media bar below it.
 * SplashActivity opens it, and MainActivity's Back and PlayService's notification return to it.
 */
public class MainSelectorActivity extends AppCompatActivity {
    /**
     * Looked up in onCreate and used by showFragment, the Home button, the drawer's last branch
     * and Back, so it must be set before any of them runs.
     */
    DrawerLayout drawerLayout;
    /**
     * Created in onCreate and passed to both service task calls.
     */
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_selector);
        databaseHandler = new DatabaseHandler(this);
        Player.initMediaControls(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Home shows as an up arrow, but onOptionsItemSelected turns its tap into opening the
        // drawer rather than going up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView drawerList = findViewById(R.id.left_drawer);
        // Drawer rows map by position alone to selectDrawerItem, so the listener ignores the
        // clicked view and id.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDrawerItem(position);
            }
        });

        // The first screen follows the extras that MainActivity's Back puts.
        String backNavigation = getIntent().getStringExtra("backNavigationVal");
        // "artID" comes as an int (-1, -2) or as a long.
        Object artIDExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("artID");
        // Any Number is widened to long, so an int -2 becomes -2L; a missing extra, a null bundle
        // or any other type falls back to -1.
        long artID = artIDExtra instanceof Number ? ((Number) artIDExtra).longValue() : -1;
        Bundle args = new Bundle();
        // With no backNavigationVal, as on a launch from the splash, the last else applies and the
        // artist list opens with artID -1, the same as drawer entry 0. Example: backNavigationVal
        // "favorite", favorite "x" and artID -2 give args {favorite: "x", artID: -2L}.
        if ("savedWeb".equals(backNavigation)) {
            showFragment(new SavedWebFragment());
        } else {
            if ("allSongs".equals(backNavigation)) {
                args.putBoolean("allSongs", true);
            } else if ("favorite".equals(backNavigation)) {
                args.putString("favorite", getIntent().getStringExtra("favorite"));
                args.putLong("artID", artID);
            } else if ("subCategory".equals(backNavigation)) {
                args.putLong("artID", artID);
            } else {
                args.putLong("artID", -1);
            }
            showCategory(args);
        }

        // Runs on every create, after the first fragment is queued; the drawer's default branch
        // makes the same call with true as the first argument.
        CommonUtil.executeServiceTask(false, this, databaseHandler, null, null);
    }

    /**
     * Entries in the order of the drawer_items array.
     */
    void selectDrawerItem(int position) {
        // A new bundle per tap, so no argument from an earlier list carries over.
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                args.putLong("artID", -1);
                showCategory(args);
                break;
            case 1:
                args.putBoolean("allSongs", true);
                showCategory(args);
                break;
            // Entries 2 and 3 differ only in the list type stored under favorite; no artID is set
            // here, unlike the favorite branch of onCreate.
            case 2:
                args.putString("favorite", Constants.listArtistType);
                showCategory(args);
                break;
            case 3:
                args.putString("favorite", Constants.listSongType);
                showCategory(args);
                break;
            case 4:
                showFragment(new SavedWebFragment());
                break;
            case 5:
                showFragment(new SongRequestFragment());
                break;
            // Any position past 5 ends here: no fragment is shown, so the drawer is closed by hand
            // before the service task runs with true.
            default:
                drawerLayout.closeDrawer(GravityCompat.START);
                CommonUtil.executeServiceTask(true, this, databaseHandler, null, null);
        }
    }

    /**
     * The list goes in behind the loading spinner, which its onCreateView stops.
     */
    private void showCategory(Bundle args) {
        // A fresh fragment each time; its arguments must be set before it is added.
        Fragment fragment = new MainCategoryFragment();
        fragment.setArguments(args);
        CommonUtil.startMainNavProgressBar(this, fragment, this);
    }

    /**
     * Fragments that never stop the loading spinner go in by a plain transaction.
     */
    private void showFragment(Fragment fragment) {
        // replace drops whatever content_frame held and adds no back stack entry, so Back does not
        // return to the previous content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home is handled here; menu_main's items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first and the activity stays.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The play area consumes Back fully: its static handler runs and the superclass is never
        // reached.
        if (current instanceof PlayAreaFragment) {
            PlayAreaFragment.onBackPressed();
            return;
        }
        // A category list's static handler runs first, then Back still goes on to the superclass.
        if (current instanceof MainCategoryFragment) {
            MainCategoryFragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
