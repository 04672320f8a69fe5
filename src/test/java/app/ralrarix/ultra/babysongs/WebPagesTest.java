/*
 * Covers saved web pages: listing them under drawer entry 4, opening one in MainActivity with back
 * navigation "savedWeb", deleting one by long press after a confirmation, and saving the loaded
 * page's bookmark through MainActivity's title dialog. Each check reads the database as well as
 * the screen, so the list and the stored rows are seen to agree.
 */
package app.ralrarix.ultra.babysongs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.ralrarix.ultra.babysongs.activities.MainActivity;
import app.ralrarix.ultra.babysongs.activities.MainSelectorActivity;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.WebDTO;
import app.ralrarix.ultra.babysongs.fragments.SavedWebFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class WebPagesTest extends AppTest {
    static final String URL = "https://songs.example/lullabies.html";

    @Test
    public void savedPagesListOpensAPageAndALongPressDeletesIt() {
        MainSelectorActivity main = startMain();
        // The page is stored after the main screen starts, so the saved-pages list reads it when
        // drawer entry 4 opens.
        new DatabaseHandler(main).saveWeb(Collections.singletonList(new WebDTO(0, URL, "Lullabies")));
        drawer(main, 4);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SavedWebFragment);
        assertEquals(asList("Lullabies"), headers(main));
        View hidden = row(main, 0);
        assertEquals(View.GONE, hidden.findViewById(R.id.btnListFavorite).getVisibility());
        drawer(main, 0);
        // The hidden-favourite row is passed back as the recycled view to the list of drawer entry
        // 0, which must make the button visible again.
        assertEquals(View.VISIBLE, list(main).getAdapter().getView(0, hidden, list(main)).findViewById(R.id.btnListFavorite).getVisibility());
        drawer(main, 4);

        // Tapping a saved page starts MainActivity with the webUrl and backNavigation extras
        // rather than changing fragments.
        tap(main, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL, opened.getStringExtra("webUrl"));
        assertEquals("savedWeb", opened.getStringExtra("backNavigation"));

        View row = row(main, 0);
        // The long-click listener is called directly; the confirmation's positive button removes
        // the page from both the list and the database.
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), row, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, headers(main).size());
        assertEquals(0, new DatabaseHandler(main).getWebSaved(-1).size());
    }

    @Test
    public void pageViewLoadsThePageSavesItsBookmarkAndBackReturnsToTheSavedList() throws Exception {
        bundledDatabase();
        Intent intent = new Intent().putExtra("webUrl", URL).putExtra("backNavigation", "savedWeb");
        MainActivity page = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The page is loaded from its URL with loadUrl, not built with loadData.
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // no ad ever loads, so Save asks for the title at once
        click(page, R.id.btnSaveWeb);
        // The latest dialog is the title prompt, and its save button writes the bookmark.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDgTitle)).setText("Lullabies");
        dialog.findViewById(R.id.btnDgSave).performClick();
        assertEquals("Lullabies", new DatabaseHandler(page).getWebSaved(-1).get(0).getWEB_TITLE());

        page.onBackPressed();
        Intent back = shadowOf(page).getNextStartedActivity();
        // Back passes "savedWeb" on, so the rebuilt main screen lists the page just saved.
        assertEquals("savedWeb", back.getStringExtra("backNavigationVal"));
        MainSelectorActivity main = Robolectric.buildActivity(MainSelectorActivity.class, back).setup().get();
        idle();
        assertEquals(asList("Lullabies"), headers(main));
    }
}
