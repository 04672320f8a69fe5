/*
 * Checks DatabaseHandler's queries against the bundled catalogue, opened before each test through
 * bundledDatabase. The artists and songs helpers join names with ", ", so an expected order is one
 * string and an empty result is the empty string. The catalogue has three artists with songs and
 * seven songs among them; one artist and one song start as favourites.
 */
package app.ralrarix.ultra.babysongs;

import static org.junit.Assert.assertEquals;

import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.dto.WebDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The queries the lists, filters and favourites rest on, over the bundled catalogue. */
public class DatabaseHandlerTest extends AppTest {
    DatabaseHandler db;

    @Before
    public void openDatabase() throws Exception {
        db = bundledDatabase();
    }

    static String artists(List<ListDTO> rows) {
        List<String> names = new ArrayList<>();
        for (ListDTO row : rows) {
            names.add(row.getHeaderText());
        }
        return String.join(", ", names);
    }

    static String songs(List<SongDTO> rows) {
        List<String> names = new ArrayList<>();
        for (SongDTO row : rows) {
            names.add(row.getSNG_NAME());
        }
        return String.join(", ", names);
    }

    @Test
    public void artistsWithSongsAreCountedInNameOrderWhileFavouritesNeedNoSongs() {
        assertEquals(3, db.getArtistsSize());
        // getArtists(-1, 0, 0) lists each artist with songs in name order; getArtists(2, -1, -1)
        // picks artist 2, whose sub-header counts its three songs.
        assertEquals("Baby Bard, Lullaby Lane, Mother Goose Choir", artists(db.getArtists(-1, 0, 0)));
        ListDTO goose = db.getArtists(2, -1, -1).get(0);
        assertEquals("Songs -: 3", goose.getSubHeaderText());
        assertEquals(1, goose.getIsFavorite());

        // Artist 4 is not among the three with songs, yet favouriting it raises the favourites to
        // two; the favourite search still returns only Mother Goose Choir.
        db.updateArtistFavorite(4, 1);
        assertEquals(2, db.getFavoriteArtists().size());
        assertEquals("Mother Goose Choir", artists(db.searchArtists("", true, "all")));
        // An empty query with the letter "All", in any case, applies no filter and leaves artist
        // 2's songs in name order.
        assertEquals("Hickory Dickory Dock, Humpty Dumpty, Jack and Jill", songs(db.searchSongs("", 2L, false, "All")));
        assertEquals(3, db.getSongs(-1, 2).size());
    }

    @Test
    public void artistSearchAndFirstLetterFilters() {
        // Matching ignores case, and "ba'by" still finds Baby Bard, so the quote does not break
        // the query; the letter filter ignores case too.
        assertEquals("Baby Bard", artists(db.searchArtists("BA", false, "ALL")));
        assertEquals("Baby Bard", artists(db.searchArtists("ba'by", false, "b")));
        // Text and letter filters combine: "ba" matches only Baby Bard, which does not start with
        // L.
        assertEquals("", artists(db.searchArtists("ba", false, "L")));
        assertEquals("Lullaby Lane", artists(db.searchArtists("la", false, "L")));
        // With favourites on only Mother Goose Choir qualifies, so the letter B finds nothing.
        assertEquals("", artists(db.searchArtists("goose", true, "B")));
        assertEquals("Lullaby Lane", artists(db.searchArtistsFromFirstChar("l", false)));
        assertEquals("Mother Goose Choir", artists(db.searchArtistsFromFirstChar("M", true)));
        assertEquals("", artists(db.searchArtistsFromFirstChar("b", true)));
    }

    @Test
    public void songSearchAndFirstLetterFiltersWithAnyArtistAndFavourites() {
        // Artist -3 stands for any artist, so both baby songs come back in name order.
        assertEquals("Hush Little Baby, Rock-a-bye Baby", songs(db.searchSongs("baby", -3L, false, "all")));
        assertEquals("Rock-a-bye Baby", songs(db.searchSongs("baby", 3L, false, "R")));
        assertEquals("", songs(db.searchSongs("baby", 1L, false, "all")));
        // With favourites on, artist 99 still yields Twinkle Twinkle Little Star, so the artist is
        // not applied to the favourite search.
        assertEquals("Twinkle Twinkle Little Star", songs(db.searchSongs("", 99L, true, "T")));
        assertEquals("Twinkle Twinkle Little Star", songs(db.searchSongs("star", 99L, true, "all")));
        assertEquals("Hickory Dickory Dock, Humpty Dumpty, Hush Little Baby", songs(db.searchSongsFromFirstChar("h", -3L, false)));
        assertEquals("Hickory Dickory Dock, Humpty Dumpty", songs(db.searchSongsFromFirstChar("H", 2L, false)));
        assertEquals("Twinkle Twinkle Little Star", songs(db.searchSongsFromFirstChar("t", 99L, true)));
        // Clearing song 1 leaves no favourite song, so it was the only one.
        db.updateSongsFavorite(1, 0);
        assertEquals("", songs(db.getFavoriteSongs()));
    }

    @Test
    public void savedWebPagesAndTimeGap() {
        // WEB_ID 0 is passed for new pages; the stored rows carry their own IDs, read back from
        // getWebSaved(-1), which lists A before B.
        db.saveWeb(Arrays.asList(new WebDTO(0, "https://a.example/", "A"), new WebDTO(0, "https://b.example/", "B")));
        List<WebDTO> saved = db.getWebSaved(-1);
        assertEquals(2, saved.size());
        assertEquals("https://b.example/", db.getWebSaved(saved.get(1).getWEB_ID()).get(0).getWEB_URL());
        db.deleteWebSaved(saved.get(0).getWEB_ID());
        assertEquals("B", db.getWebSaved(-1).get(0).getWEB_TITLE());
        // The gap stored on song 3 is read back through getSongs(3, -1).
        db.updatePlayBackTime(3, 7);
        assertEquals(7, db.getSongs(3, -1).get(0).getSNG_TIME_GAP());
        // Empties the catalogue but keeps the saved page.
        db.deleteAllDetails();
        assertEquals(0, db.getSongs(3, -1).size());
        assertEquals(1, db.getWebSaved(-1).size());
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheBundledCopy() {
        // Marking the open file as version 13 and emptying it means the three artists can only
        // come back if the next handler replaces it with the bundled version 14 copy.
        db.getWritableDatabase().execSQL("PRAGMA user_version = 13");
        db.deleteAllDetails();
        db.close();
        // Opening a new handler is enough; no createDataBase call is made on it.
        DatabaseHandler upgraded = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals(3, upgraded.getArtistsSize());
        assertEquals(14, upgraded.getReadableDatabase().getVersion());
    }
}
