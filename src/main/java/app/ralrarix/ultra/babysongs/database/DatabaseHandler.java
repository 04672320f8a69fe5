/*
 * Serves an Android app's song catalogue from a prebuilt SQLite file that is copied out of the
 * app's assets into the databases folder, then read and written through the SQLiteOpenHelper
 * connection. The constructor compares an existing file's stored version with DATABASE_VERSION. If
 * the file is older, onUpgrade deletes it and createDataBase copies the asset again. Read methods
 * run a query, turn each cursor row into a DTO by column position, and close the cursor. Write
 * methods either insert ContentValues or pass a built statement to ExecSQL. onCreate builds no
 * tables, so every table must already exist in the copied asset.
 */
package app.ralrarix.ultra.babysongs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ralrarix.ultra.babysongs.dto.ArtistDTO;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.dto.WebDTO;
import app.ralrarix.ultra.babysongs.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Database Handler for managing all our database tasks
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Compared with the user_version stored in the file on disk, so raising it makes the
	 * constructor replace the file with a fresh asset copy on the next launch.
	 */
	private static final int DATABASE_VERSION = 14;
	static final String DB_NAME = Constants.DB_NAME;
	/**
	 * Ends in a slash so that appending the database name gives the full file path used by the
	 * constructor, checkDataBase and copyDataBase.
	 */
	String DB_PATH ;
	Context context ;
	
	public DatabaseHandler(Context context) {
 		super(context, DB_NAME, null, DATABASE_VERSION);
 		this.context = context ;
 		this.DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
 		// An older file is upgraded on a connection of its own before the helper opens it, since
 		// the helper's open does not survive onUpgrade closing and replacing the file.
 		File file = new File(DB_PATH + Constants.DB_NAME);
 		if (file.exists()) {
 			// Opened read-only because it is only used to read the version or to be handed to
 			// onUpgrade, which closes it before deleting the file.
 			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
 			// getVersion reads the file's SQLite user_version; for example, a file stored at 13
 			// leads to onUpgrade(db, 13, 14).
 			if (db.getVersion() < DATABASE_VERSION) {
 				onUpgrade(db, db.getVersion(), DATABASE_VERSION);
 			} else {
 				// Closed only in this branch because onUpgrade closes the connection itself.
 				db.close();
 			}
 		}
	}
	
	/**
	 * Left empty: the schema and data come only from the asset copy, so a database created here
	 * would have no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	/**
	 * Runs one statement on the writable connection and turns any exception into false. True only
	 * means nothing was thrown, so an UPDATE or DELETE that matches no row still returns true.
	 */
	public boolean ExecSQL(String query) {
		SQLiteDatabase db = this.getWritableDatabase() ;
		try {
			db.execSQL(query);
			return true ;
		} catch ( Exception e) {
			return false ;
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The connection is closed first so the file can be deleted while nothing holds it open.
		db.close();
		/* Delete app database on every update */
		if ( this.context.deleteDatabase(Constants.DB_NAME)) {
			try {
				createDataBase();
			} catch (IOException e) {
				// Only an IOException is caught here; a failed copy inside createDataBase surfaces
				// as an Error and passes through this catch.
				e.printStackTrace();
			}
		}
	}
	
	/* Copy the bundled database from assets if it does not exist yet */
	public void createDataBase() throws IOException {
		// checkDataBase also creates the databases directory, which copyDataBase needs before it
		// can open its output file.
		boolean dbExist = checkDataBase();
		if (!dbExist)
		{
			try {
				copyDataBase();
				System.out.println("createDatabase database created");

			} catch (IOException e) {
				// A copy failure becomes an Error rather than the declared IOException, so callers
				// that catch only IOException do not stop it.
				throw new Error("ErrorCopyingDataBase");
			}
		} 
	}
	/**
	 * Reports whether the database file exists. As a side effect it creates the parent directory,
	 * one level only, when that directory is missing.
	 */
	private boolean checkDataBase() {
		File file = new File(DB_PATH + Constants.DB_NAME);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		return file.exists();
	}
	private void copyDataBase() throws IOException {
		// The asset is read under the name plus ".db", while the copy is written without the
		// extension, which is the name the helper and deleteDatabase use.
		InputStream input = context.getAssets().open(Constants.DB_NAME + ".db");
		String outFileName = DB_PATH + Constants.DB_NAME;
		OutputStream output = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns 0 or -1.
		while ((length = input.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		output.flush();
		output.close();
		input.close();

	}
	/*
	 * Get all artists, or only the artist with the given ID (-1 for all), with the count of songs under each artist.
	 */
	public ArrayList<ListDTO> getArtists( long artistID , int isSongsCount , int top ) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		
		String queryArtist = 
		"SELECT  [ART_ID], \n"+
				"  [ART_NAME] , \n"+
				"  [ART_ACTIVE] , \n"+
				"  [ART_DATE] , \n"+
				"  [ART_TEMP1] , \n"+
				"  [ART_TEMP2] , \n"+
				"  [ART_IMAGE] , \n"+
				"  [ART_IMAGE_STRING] ,  \n"+
				"  [ART_FAVORITE],\n"+
				"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
				"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" ;
		
		if ( artistID ==-1) {
			queryArtist +=
					"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC" ;
					cursor = db.rawQuery(queryArtist, null);
		} else {
			// artistID is a long, so it is joined into the SQL as digits only, for example WHERE
			// ART_ID = 12.
			queryArtist += "WHERE ART_ID = " + artistID +"\n" ;
			queryArtist += "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC" ;
			cursor = db.rawQuery(queryArtist, null);
		}
		
		ArrayList<ListDTO>lists = new ArrayList<ListDTO>() ;
		// The first row is mapped after moveToFirst and the rest in the loop. An artist with 3
		// songs gets the subtitle "Songs -: 3", and columns 6, 7 and 8 give the image blob, image
		// string and favourite flag.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				lists.add(new ListDTO(
						cursor.getString(1),
						"Songs -: "+ cursor.getString(9), 
						cursor.getLong(0), 
						Constants.listArtistType ,
						cursor.getBlob(6) ,
						cursor.getString(7),
						cursor.getInt(8)
						)) ;
			while (cursor.moveToNext()) {
				lists.add(new ListDTO(
						cursor.getString(1),
						"Songs -: "+ cursor.getString(9), 
						cursor.getLong(0), 
						Constants.listArtistType ,
						cursor.getBlob(6),
						cursor.getString(7),
						cursor.getInt(8)
						)) ;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lists;
	}
	
	/* Get resultset from the database according to artist and songs id. */
	public List<SongDTO> getSongs(long songid, long artistID ) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor ;
		if ( artistID == -1 && songid == -1) {
			 cursor = db.query("MC_SONG", 
					null,
					null, 
					null, 
					null, 
					null, 
					"SNG_NAME ASC", 
					null);
		} else {
			 cursor = db.query("MC_SONG", 
					null,
					"SNG_ART_ID = ? OR SNG_ID = ?", 
					new String[]{String.valueOf(artistID),String.valueOf(songid)}, 
					null, 
					null, 
					null, 
					null);
		}
	
		List<SongDTO> songs = new ArrayList<SongDTO>() ;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Columns are read by position in the order the SongDTO constructor takes them
			// (0,1,2,3,4,7,8,6,5,9). All song readers depend on the asset table keeping this
			// column order.
			songs.add(new SongDTO(
					cursor.getLong(0), 
					cursor.getString(1), 
					cursor.getInt(2),
					cursor.getString(3),
					cursor.getLong(4),
					cursor.getString(7),
					cursor.getString(8),
					cursor.getInt(6),
					cursor.getString(5),
					cursor.getInt(9)
					)) ;
			while (cursor.moveToNext()) {
				songs.add(new SongDTO(
						cursor.getLong(0), 
						cursor.getString(1), 
						cursor.getInt(2),
						cursor.getString(3),
						cursor.getLong(4),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getInt(6),
						cursor.getString(5),
						cursor.getInt(9)
						)) ;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return songs ;
	}
	
	/* Save artist details into database. */
	public boolean saveArtist(ArtistDTO dto) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("ART_ID", dto.getART_ID());
			values.put("ART_NAME", dto.getART_NAME());
			values.put("ART_ACTIVE", dto.getART_ACTIVE());
			values.put("ART_DATE", dto.getART_DATE());
			values.put("ART_TEMP1", dto.getART_TEMP1());
			values.put("ART_TEMP2", dto.getART_TEMP2());
			values.put("ART_IMAGE", dto.getART_IMAGE());
			values.put("ART_IMAGE_STRING", dto.getART_IMAGE_STRING());
			values.put("ART_FAVORITE", dto.getART_FAVORITE());
	
			// insert reports a failure as -1 rather than throwing, and that result is not checked,
			// so true only means no SQLException escaped.
			db.insert("MC_ARTIST", null, values);
			// This closes the helper's shared connection; the next getReadableDatabase or
			// getWritableDatabase call opens it again.
			db.close(); // Closing database connection
			return true ;
		} catch ( SQLException e ) {
			e.printStackTrace();
			return false ;
		}

	}
	/* Save songs details into database. */
	public boolean saveSongs(List<SongDTO> songs) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Each song is inserted on its own, with no transaction, so an exception partway
			// through leaves the earlier rows saved. An empty list still returns true.
			for (SongDTO song : songs) {
				ContentValues values = new ContentValues();
				values.put("SNG_ID", song.getSNG_ID());
				values.put("SNG_NAME", song.getSNG_NAME());
				values.put("SNG_ACTIVE", song.getSNG_ACTIVE());
				values.put("SNG_DATE", song.getSNG_DATE());
				values.put("SNG_ART_ID", song.getSNG_ART_ID());
				values.put("SNG_CHORDS", song.getSNG_CHORDS());
				values.put("SNG_TIME_GAP", song.getSNG_TIME_GAP());
				values.put("SNG_TEMP1", song.getSNG_TEMP1());
				values.put("SNG_TEMP2", song.getSNG_TEMP2());
				values.put("SNG_FAVORITE", song.getSNG_FAVORITE());

				db.insert("MC_SONG", null, values);
			}
			db.close();

			return true ;
		} catch ( SQLException e ) {
			e.printStackTrace();
			return false ;
		}
	}
	
	/**
	 * Empties the artist and song tables but leaves MC_SAVED_WEB as it is.
	 */
	public boolean deleteAllDetails() {
		boolean response ;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("MC_ARTIST", null, null);
			db.delete("MC_SONG", null, null);
			response = true ;
		} catch ( Exception e) {
			e.printStackTrace();
			response = false ;
		}
		return response ;
	}

	public boolean updateArtistFavorite(long artID, int isFav) {
		// Both values are numbers, so the statement reads, for example, UPDATE MC_ARTIST SET
		// ART_FAVORITE = 1 WHERE ART_ID = 42. Only the value 1 is picked up by the favourite
		// queries.
		return ExecSQL("UPDATE MC_ARTIST SET ART_FAVORITE = "+isFav+" WHERE ART_ID = "+artID) ;
	}
	
	public boolean updateSongsFavorite(long songID, int isFav) {
		return ExecSQL("UPDATE MC_SONG SET SNG_FAVORITE = "+isFav+" WHERE SNG_ID = "+songID) ;
	}

	/**
	 * Unlike the artist list methods, there is no join here, so favourite artists without songs
	 * are included. Columns 0 to 8 map straight onto ArtistDTO, with no sort order.
	 */
	public List<ArtistDTO> getFavoriteArtists() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		cursor = db.query("MC_ARTIST", 
						null,
						"ART_FAVORITE = 1", 
						null, 
						null, 
						null, 
						null, 
						null);

		List<ArtistDTO>artistDTO = new ArrayList<ArtistDTO>() ;
		
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			artistDTO.add(new ArtistDTO(
									cursor.getLong(0),
									cursor.getString(1),
									cursor.getInt(2),
									cursor.getString(3),
									cursor.getString(4),
									cursor.getString(5),
									cursor.getBlob(6),
									cursor.getString(7),
									cursor.getInt(8)));
			while (cursor.moveToNext()) {
				artistDTO.add(new ArtistDTO(
									cursor.getLong(0),
									cursor.getString(1),
									cursor.getInt(2),
									cursor.getString(3),
									cursor.getString(4),
									cursor.getString(5),
									cursor.getBlob(6),
									cursor.getString(7),
									cursor.getInt(8))); 
		
			}
		
		}
		if ( cursor != null ) {
			cursor.close();
		}
		return artistDTO ; 
	}

	public List<SongDTO> getFavoriteSongs() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		// Matches only SNG_FAVORITE = 1, set through updateSongsFavorite, and returns rows in no
		// set order. The columns are mapped as in getSongs.
		cursor = db.query("MC_SONG", 
						null,
						"SNG_FAVORITE = 1", 
						null, 
						null, 
						null, 
						null, 
						null);
		List<SongDTO> songs = new ArrayList<SongDTO>() ;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			songs.add(new SongDTO(
								cursor.getLong(0), 
								cursor.getString(1), 
								cursor.getInt(2),
								cursor.getString(3),
								cursor.getLong(4),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getInt(6),
								cursor.getString(5),
								cursor.getInt(9)));
			while (cursor.moveToNext()) {
				songs.add(new SongDTO(
								cursor.getLong(0), 
								cursor.getString(1), 
								cursor.getInt(2),
								cursor.getString(3),
								cursor.getLong(4),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getInt(6),
								cursor.getString(5),
								cursor.getInt(9)));  
			}
		}
		if ( cursor != null ) {
			cursor.close();
		}
		return songs ; 
	}

	/* Search artists according to their string and first character also according to whether user wants to show favorite. */
	public ArrayList<ListDTO> searchArtists(String search, boolean isFav, String firstChar) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		if ( !firstChar.toLowerCase().equals("all")) {
			if ( isFav ) {
				// Two LIKE patterns both apply: "%search%" matches anywhere and "firstChar%" only
				// at the start. For example, search "an" with firstChar "B" keeps names that
				// contain "an" and start with "b". A % or _ typed into search acts as a wildcard.
				cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
								"  [ART_NAME] , \n"+
								"  [ART_ACTIVE] , \n"+
								"  [ART_DATE] , \n"+
								"  [ART_TEMP1] , \n"+
								"  [ART_TEMP2] , \n"+
								"  [ART_IMAGE] , \n"+
								"  [ART_IMAGE_STRING] ,  \n"+
								"  [ART_FAVORITE],\n"+
								"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
								"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
								"WHERE LOWER(ART_NAME) LIKE LOWER(?) AND LOWER(ART_NAME) LIKE LOWER(?) AND ART_FAVORITE = 1 " +
								"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
								new String[]{"%" + search + "%", firstChar + "%"});
			} else {
				// Only this branch strips single and double quotes from the search text before
				// building the pattern.
				cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
								"  [ART_NAME] , \n"+
								"  [ART_ACTIVE] , \n"+
								"  [ART_DATE] , \n"+
								"  [ART_TEMP1] , \n"+
								"  [ART_TEMP2] , \n"+
								"  [ART_IMAGE] , \n"+
								"  [ART_IMAGE_STRING] ,  \n"+
								"  [ART_FAVORITE],\n"+
								"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
								"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
								"WHERE LOWER(ART_NAME) LIKE LOWER(?) " +
								"AND LOWER(ART_NAME) LIKE LOWER(?) GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
								new String[]{"%" + (search.replace("'", "").replace("\"", "")) + "%", firstChar + "%"});
			}
			} else {
				// With firstChar "all", only the contains-match and, if asked for, the favourite
				// flag filter the artists.
				if ( isFav ) {
					cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
							"  [ART_NAME] , \n"+
							"  [ART_ACTIVE] , \n"+
							"  [ART_DATE] , \n"+
							"  [ART_TEMP1] , \n"+
							"  [ART_TEMP2] , \n"+
							"  [ART_IMAGE] , \n"+
							"  [ART_IMAGE_STRING] ,  \n"+
							"  [ART_FAVORITE],\n"+
							"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
							"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
							"WHERE LOWER(ART_NAME) LIKE LOWER(?) AND ART_FAVORITE = 1 " +
							"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
							new String[]{"%" + search + "%"});
				} else {
					cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
							"  [ART_NAME] , \n"+
							"  [ART_ACTIVE] , \n"+
							"  [ART_DATE] , \n"+
							"  [ART_TEMP1] , \n"+
							"  [ART_TEMP2] , \n"+
							"  [ART_IMAGE] , \n"+
							"  [ART_IMAGE_STRING] ,  \n"+
							"  [ART_FAVORITE],\n"+
							"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
							"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
							"WHERE LOWER(ART_NAME) LIKE LOWER(?) " +
							"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
							new String[]{"%" + search + "%"});
								}
			
		}
		
		ArrayList<ListDTO>lists = new ArrayList<ListDTO>() ;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lists.add(new ListDTO(
					cursor.getString(1),
					"Songs -: "+ cursor.getString(9), 
					cursor.getLong(0), 
					Constants.listArtistType ,
					cursor.getBlob(6),
					cursor.getString(7),
					cursor.getInt(8)
					)) ;
			while (cursor.moveToNext()) {
				lists.add(new ListDTO(
						cursor.getString(1),
						"Songs -: "+ cursor.getString(9), 
						cursor.getLong(0), 
						Constants.listArtistType,
						cursor.getBlob(6),
						cursor.getString(7),
						cursor.getInt(8)
						)) ;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lists;
	}

	/* Search artists according to  first character also according to whether user wants to show favorite. */
	public ArrayList<ListDTO> searchArtistsFromFirstChar(String search, boolean isFav) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		if ( isFav ) {
			cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
					"  [ART_NAME] , \n"+
					"  [ART_ACTIVE] , \n"+
					"  [ART_DATE] , \n"+
					"  [ART_TEMP1] , \n"+
					"  [ART_TEMP2] , \n"+
					"  [ART_IMAGE] , \n"+
					"  [ART_IMAGE_STRING] ,  \n"+
					"  [ART_FAVORITE],\n"+
					"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
					"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
					" WHERE LOWER(ART_NAME) LIKE LOWER(?) AND ART_FAVORITE = 1 " +
					"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
					new String[]{search + "%"});
		} else {
			cursor =	db.rawQuery("SELECT  [ART_ID], \n"+
					"  [ART_NAME] , \n"+
					"  [ART_ACTIVE] , \n"+
					"  [ART_DATE] , \n"+
					"  [ART_TEMP1] , \n"+
					"  [ART_TEMP2] , \n"+
					"  [ART_IMAGE] , \n"+
					"  [ART_IMAGE_STRING] ,  \n"+
					"  [ART_FAVORITE],\n"+
					"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
					"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
					"WHERE LOWER(ART_NAME) LIKE LOWER(?) " +
					"GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
					new String[]{search + "%"});
		}
		ArrayList<ListDTO>lists = new ArrayList<ListDTO>() ;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lists.add(new ListDTO(
					cursor.getString(1),
					"Songs -: "+ cursor.getString(9), 
					cursor.getLong(0), 
					Constants.listArtistType,
					cursor.getBlob(6),
					cursor.getString(7),
					cursor.getInt(8)
					)) ;
			while (cursor.moveToNext()) {
				lists.add(new ListDTO(
						cursor.getString(1),
						"Songs -: "+ cursor.getString(9), 
						cursor.getLong(0), 
						Constants.listArtistType ,
						cursor.getBlob(6),
						cursor.getString(7),
						cursor.getInt(8)
						)) ;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lists;
	}

	/* Search songs according to user keyword, artist and first character also according to whether user wants to show favorite. */
	public List<SongDTO> searchSongs(String search, Long artistID, boolean isFavorite, String firstChar) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		
		if ( !firstChar.toLowerCase().equals("all")) {
			if ( isFavorite ) {
					cursor = db.query("MC_SONG", 
							null,
							"LOWER(SNG_NAME) LIKE LOWER(?) AND LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_FAVORITE = 1", 
							new String[]{"%" + search + "%", firstChar + "%"}, 
							null, 
							null, 
							"SNG_NAME ASC", 
							null);
				} else {	
						if ( artistID == -3) {
							cursor = db.query("MC_SONG", 
									null,
									"LOWER(SNG_NAME) LIKE LOWER(?) AND LOWER(SNG_NAME) LIKE LOWER(?)", 
									new String[]{"%" + search + "%", firstChar + "%"}, 
									null, 
									null, 
									"SNG_NAME ASC", 
									null);
						} else	 {
								// The artist id is bound as a string parameter and compared with
								// SNG_ART_ID on top of both name patterns.
								cursor = db.query("MC_SONG", 
								null,
								"LOWER(SNG_NAME) LIKE LOWER(?) AND LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_ART_ID = ?", 
								new String[]{"%" + search + "%", firstChar + "%", String.valueOf(artistID)}, 
								null, 
								null, 
								"SNG_NAME ASC", 
								null);
						}
					}
		} else {
				// With firstChar "all", only the contains-match on the name applies, plus the
				// favourite or artist filter.
				if ( isFavorite ) {
					cursor = db.query("MC_SONG", 
											null,
											"LOWER(SNG_NAME) LIKE LOWER(?)  AND SNG_FAVORITE = 1", 
											new String[]{"%" + search + "%"}, 
											null, 
											null, 
											"SNG_NAME ASC", 
											null);
				} else {	
						if ( artistID == -3) {
							cursor = db.query("MC_SONG", 
											null,
											"LOWER(SNG_NAME) LIKE LOWER(?) ", 
											new String[]{"%" + search + "%"}, 
											null, 
											null, 
											"SNG_NAME ASC", 
											null);
						} else	 {
								cursor = db.query("MC_SONG", 
															null,
															"LOWER(SNG_NAME) LIKE LOWER(?)  AND SNG_ART_ID = ?", 
															new String[]{"%" + search + "%", String.valueOf(artistID)}, 
															null, 
															null, 
															"SNG_NAME ASC", null);
						}
					}
		}
		
		List<SongDTO> songs = new ArrayList<SongDTO>() ;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			songs.add(new SongDTO(
								cursor.getLong(0), 
								cursor.getString(1), 
								cursor.getInt(2),
								cursor.getString(3),
								cursor.getLong(4),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getInt(6),
								cursor.getString(5),
								cursor.getInt(9)));
			while (cursor.moveToNext()) {
				songs.add(new SongDTO(
								cursor.getLong(0), 
								cursor.getString(1), 
								cursor.getInt(2),
								cursor.getString(3),
								cursor.getLong(4),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getInt(6),
								cursor.getString(5),
								cursor.getInt(9))); 
			}
		}
		if ( cursor != null ) {
			cursor.close();
		}
		return songs ; 
	}

	/* Search songs according to first character, artist and whether user wants to show favorite. */
	public List<SongDTO> searchSongsFromFirstChar(String search, Long artistID, boolean isFavorite) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		if ( isFavorite ) {
			cursor = db.query("MC_SONG", 
											null,
											"LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_FAVORITE = 1", 
											new String[]{search + "%"}, 
											null, 
											null, 
											"SNG_NAME ASC", 
											null);
		} else {	
			if ( artistID == -3) {
				cursor = db.query("MC_SONG", 
						null,
						"LOWER(SNG_NAME) LIKE LOWER(?) ", 
						new String[]{search + "%"}, 
						null, 
						null, 
						"SNG_NAME ASC", 
						null);
			} else	 {
					cursor = db.query("MC_SONG", 
												null,
												"LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_ART_ID = ?", 
												new String[]{search + "%", String.valueOf(artistID)}, 
												null, 
												null, 
												"SNG_NAME ASC", null);
			}
		}
		
		List<SongDTO> songs = new ArrayList<SongDTO>() ;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
							songs.add(new SongDTO(
									cursor.getLong(0), 
									cursor.getString(1), 
									cursor.getInt(2),
									cursor.getString(3),
									cursor.getLong(4),
									cursor.getString(7),
									cursor.getString(8),
									cursor.getInt(6),
									cursor.getString(5),
									cursor.getInt(9)));
							while (cursor.moveToNext()) {
								songs.add(new SongDTO(
												cursor.getLong(0), 
												cursor.getString(1), 
												cursor.getInt(2),
												cursor.getString(3),
												cursor.getLong(4),
												cursor.getString(7),
												cursor.getString(8),
												cursor.getInt(6),
												cursor.getString(5),
												cursor.getInt(9))); 
							}
						}
			if ( cursor != null ) {
				cursor.close();
			}
			return songs ; 
	}
	
	/* Get saved web URLs, or only the one with the given ID (-1 for all) */
	public List<WebDTO> getWebSaved(long websiteID) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor ; 
		if ( websiteID != -1) {
			cursor = db.query("MC_SAVED_WEB", 
					null,
					"WEB_ID = ?", 
					new String[]{String.valueOf(websiteID)}, 
					null, 
					null, 
					null, 
					null);
		} else {
			cursor = db.query("MC_SAVED_WEB", 
					null,
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
		}
			
		
		List<WebDTO> webs = new ArrayList<WebDTO>() ;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							webs.add(new WebDTO(
									cursor.getLong(0), 
									cursor.getString(1), 
									cursor.getString(2))) ;
							while (cursor.moveToNext()) {
								webs.add(new WebDTO( 
										cursor.getLong(0), 
										cursor.getString(1), 
										cursor.getString(2))) ;
							}
						}
			if ( cursor != null ) {
				cursor.close();
			}
			return webs ; 
	}
	/* Save web URLs */
	public boolean saveWeb(List<WebDTO> webs) {
		try {
					
			SQLiteDatabase db = this.getWritableDatabase();
	
			// Only the URL and title are inserted; WEB_ID is not set here, so its value depends on
			// how the table is defined in the asset.
			for (WebDTO web : webs) {
				ContentValues values = new ContentValues();
				values.put("WEB_URL", web.getWEB_URL());
				values.put("WEB_TITLE", web.getWEB_TITLE());

				db.insert("MC_SAVED_WEB", null, values);
			}
			db.close();
	
			return true ;
		} catch ( SQLException e ) {
			e.printStackTrace();
			return false ;
		}
	}
	//Delete saved website URL
	public boolean deleteWebSaved(long websiteID) {
		// The id is a long joined into the SQL as digits. The call returns true even when no row
		// has that id.
		return this.ExecSQL("DELETE FROM MC_SAVED_WEB WHERE WEB_ID = "+websiteID) ;
	}
	
	/* Update song click time */
	public boolean updatePlayBackTime(long songid, int timeGap) {
		// Writes the given gap into SNG_TIME_GAP for one song, for example UPDATE MC_SONG SET
		// SNG_TIME_GAP = 30 WHERE SNG_ID = 8.
		return this.ExecSQL("UPDATE MC_SONG SET SNG_TIME_GAP = "+timeGap+" WHERE SNG_ID = "+songid);
	}

	/* Get number of artists that have songs */
	public int getArtistsSize() {
		// Runs the same grouped join as getArtists and returns only the row count, which is the
		// number of artists with at least one song. The ORDER BY does not change that count.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		
		String queryArtist = 
		"SELECT  [ART_ID], \n"+
				"  [ART_NAME] , \n"+
				"  [ART_ACTIVE] , \n"+
				"  [ART_DATE] , \n"+
				"  [ART_TEMP1] , \n"+
				"  [ART_TEMP2] , \n"+
				"  [ART_IMAGE] , \n"+
				"  [ART_IMAGE_STRING] ,  \n"+
				"  [ART_FAVORITE],\n"+
				"   COUNT(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n"+
				"INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" ;
		
		queryArtist +=
					"GROUP BY SNG_ART_ID ORDER BY ART_NAME " ;
					cursor = db.rawQuery(queryArtist, null);
		
		int count = cursor.getCount() ;
		cursor.close();
		return count ;				
		
	}
}
