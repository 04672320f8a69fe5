/*
 * Drives MainSelectorActivity through AppTest's helpers and checks what the list in content_frame
 * shows after drawer entries, row taps, searches, letter buttons, favourite hearts and Back, along
 * with the footer back button and the loading spinner. Each test starts from the splash through
 * startMain except the spinner test, which builds the main activity itself to control when the
 * load runs. find reaches a SearchView in the view tree, and settle plays out the drawer's close
 * animation.
 */
package app.ralrarix.ultra.babysongs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ListDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

    @Test
    public void artistsListShowsArtistsWithSongsByName() {
        MainSelectorActivity main = startMain();
        assertEquals(asList("Baby Bard", "Lullaby Lane", "Mother Goose Choir"), headers(main));
        // Item 2, Mother Goose Choir, reports its three songs in the sub-header.
        assertEquals("Songs -: 3", ((ListDTO) list(main).getAdapter().getItem(2)).getSubHeaderText());
    }

    @Test
    public void artistTapShowsItsSongsAndFooterBackReturns() {
        MainSelectorActivity main = startMain();
        // An artist's songs keep their own order, not name order: Twinkle comes before Baa Baa.
        tap(main, 0);
        assertEquals(asList("Twinkle Twinkle Little Star", "Baa Baa Black Sheep"), headers(main));
        View back = main.findViewById(R.id.btnBack);
        // The footer back button shows only inside an artist's songs and is gone again on the
        // artist list.
        assertEquals(View.VISIBLE, back.getVisibility());
        click(main, R.id.btnBack);
        assertEquals(3, headers(main).size());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void allSongsListsEverySongByName() {
        MainSelectorActivity main = startMain();
        // Drawer entry 1 is all songs, all seven in name order.
        drawer(main, 1);
        assertEquals(asList("Baa Baa Black Sheep", "Hickory Dickory Dock", "Humpty Dumpty", "Hush Little Baby",
                "Jack and Jill", "Rock-a-bye Baby", "Twinkle Twinkle Little Star"), headers(main));
    }

    @Test
    public void searchFiltersTheListShownAndClearingReloads() {
        MainSelectorActivity main = startMain();
        // The SearchView is found by walking the decor view; setQuery with true submits.
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        search.setQuery("goose", true);
        assertEquals(asList("Mother Goose Choir"), headers(main));
        // Clearing without submitting still restores the full artist list.
        search.setQuery("", false);
        assertEquals(3, headers(main).size());

        drawer(main, 1);
        // Looked up again after the drawer switch, so the query goes to the SearchView present for
        // the songs list.
        search = find(main.getWindow().getDecorView(), SearchView.class);
        search.setQuery("baby", true);
        assertEquals(asList("Hush Little Baby", "Rock-a-bye Baby"), headers(main));
    }

    @Test
    public void letterButtonsFilterArtistsAndSongs() {
        MainSelectorActivity main = startMain();
        click(main, R.id.btnSearchL);
        assertEquals(asList("Lullaby Lane"), headers(main));
        // The active letter's button stays disabled until ALL is chosen.
        assertFalse(main.findViewById(R.id.btnSearchL).isEnabled());
        click(main, R.id.btnSearchALL);
        assertEquals(3, headers(main).size());
        assertTrue(main.findViewById(R.id.btnSearchL).isEnabled());

        drawer(main, 1);
        // On the songs list the same buttons filter by song name.
        click(main, R.id.btnSearchH);
        assertEquals(asList("Hickory Dickory Dock", "Humpty Dumpty", "Hush Little Baby"), headers(main));
    }

    @Test
    public void heartFlipsAndStoresTheFavourite() {
        MainSelectorActivity main = startMain();
        // The row is built outside the list by row(); its heart changes the row's favourite text,
        // its icon and the stored flag.
        View row = row(main, 0);
        row.findViewById(R.id.btnListFavorite).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.tvItemFavorite)).getText().toString());
        assertEquals(R.drawable.ic_favorite_select,
                shadowOf(((android.widget.ImageButton) row.findViewById(R.id.btnListFavorite)).getDrawable()).getCreatedFromResId());
        // A new handler reads the stored state: one favourite artist before the click, two after.
        assertEquals(2, new DatabaseHandler(main).getFavoriteArtists().size());

        drawer(main, 1);
        row = row(main, 0);
        // Two clicks on the same song add and then remove it, ending back at one favourite song.
        row.findViewById(R.id.btnListFavorite).performClick();
        assertEquals(2, new DatabaseHandler(main).getFavoriteSongs().size());
        row.findViewById(R.id.btnListFavorite).performClick();
        assertEquals(1, new DatabaseHandler(main).getFavoriteSongs().size());
    }

    @Test
    public void favouritesShowOnlyFavouritesAndAFavouriteArtistOpensItsSongs() {
        MainSelectorActivity main = startMain();
        // Entry 3 lists the favourite songs and entry 2 the favourite artists.
        drawer(main, 3);
        assertEquals(asList("Twinkle Twinkle Little Star"), headers(main));
        drawer(main, 2);
        assertEquals(asList("Mother Goose Choir"), headers(main));
        tap(main, 0);
        // Mother Goose Choir's songs come in their own order, and the footer back returns to the
        // favourites list, not to all artists.
        assertEquals(asList("Humpty Dumpty", "Hickory Dickory Dock", "Jack and Jill"), headers(main));
        click(main, R.id.btnBack);
        assertEquals(asList("Mother Goose Choir"), headers(main));
    }

    @Test
    public void theLoadingSpinnerClosesWhenTheListIsBuiltAfterTheLoadFinished() {
        // Built by hand with the looper idled right after create, so the background load ends
        // before the list's view exists; the spinner must still be closed once the list is built.
        ActivityController<MainSelectorActivity> controller = Robolectric.buildActivity(MainSelectorActivity.class).create();
        idle();
        controller.start().postCreate(null).resume().visible();
        idle();
        assertEquals(3, headers(controller.get()).size());
        // No shown ProgressDialog may still be showing; other dialogs are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void backClosesTheDrawer() {
        MainSelectorActivity main = startMain();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before Back.
        drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back was consumed by closing the drawer, so the activity keeps running.
        assertFalse(main.isFinishing());
    }

    static void settle(DrawerLayout drawerLayout) {
        // 100 steps of 16 ms move the clock 1.6 s; each computeScroll lets the drawer carry on its
        // settle animation after the clock moves.
        for (int i = 0; i < 100; i++) {
            idleFor(16);
            drawerLayout.computeScroll();
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order; the first match wins, and null means none in the tree.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
