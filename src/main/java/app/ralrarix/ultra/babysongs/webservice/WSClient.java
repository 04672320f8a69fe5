/*
 * Fetches the update sequence and the full artist and song catalogue as JSON and turns them into
 * DTOs, and posts song requests as JSON. All three public calls go through request, which issues a
 * GET without a body or a POST with one and returns the whole reply as text. IO and JSON failures
 * become ServerSyncFailedException for the two reads, while a post only wraps IO failures, into
 * ServerNotRespondingException.
 */
package app.ralrarix.ultra.babysongs.webservice;

import android.content.Context;

import app.ralrarix.ultra.babysongs.dto.ArtistDTO;
import app.ralrarix.ultra.babysongs.dto.SongDTO;
import app.ralrarix.ultra.babysongs.dto.UpdateSeqDTO;
import app.ralrarix.ultra.babysongs.exceptions.ServerNotRespondingException;
import app.ralrarix.ultra.babysongs.exceptions.ServerSyncFailedException;
import app.ralrarix.ultra.babysongs.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the music server behind Constants' three URLs. Calls block, so callers run them off the
 * main thread; a failed connection, a status other than 200 or an unreadable reply raises the
 * declared exception.
 */
public class WSClient {
    Context context;

    public WSClient(Context context) {
        this.context = context;
    }

    /* The server's update sequence: {"UPDATE_SEQ": n} */
    public UpdateSeqDTO getUpdateSeq() throws ServerSyncFailedException {
        try {
            // A null body makes this a GET; a missing or non-numeric UPDATE_SEQ throws
            // JSONException, which ends in the same exception as a network failure.
            JSONObject reply = new JSONObject(request(Constants.CHECK_UPDATE_SEQ, null));
            UpdateSeqDTO updateSeqDTO = new UpdateSeqDTO();
            updateSeqDTO.setUPDATE_SEQ(reply.getLong("UPDATE_SEQ"));
            return updateSeqDTO;
        } catch (IOException | JSONException e) {
            throw new ServerSyncFailedException("Update sequence not read: " + e.getMessage());
        }
    }

    /* The whole catalogue: artists keyed by ArtistDTO's fields, each with its songs in ART_SONGS */
    public List<ArtistDTO> getAllDetails() throws ServerSyncFailedException {
        try {
            JSONArray artists = new JSONArray(request(Constants.MAIN_SERVICE_URL, null));
            List<ArtistDTO> artistDTOList = new ArrayList<>();
            for (int i = 0; i < artists.length(); i++) {
                JSONObject art = artists.getJSONObject(i);
                // ART_ID is read with getLong, so one artist without it fails the whole catalogue;
                // other fields are optional, with optInt giving 0 and text giving null when
                // absent. The image bytes are passed as null, leaving only the image string.
                ArtistDTO artistDTO = new ArtistDTO(art.getLong("ART_ID"), text(art, "ART_NAME"), art.optInt("ART_ACTIVE"),
                        text(art, "ART_DATE"), text(art, "ART_TEMP1"), text(art, "ART_TEMP2"), null,
                        text(art, "ART_IMAGE_STRING"), art.optInt("ART_FAVORITE"));
                List<SongDTO> songDTOList = new ArrayList<>();
                // A missing ART_SONGS leaves the artist with an empty song list rather than
                // failing.
                JSONArray songs = art.optJSONArray("ART_SONGS");
                for (int j = 0; songs != null && j < songs.length(); j++) {
                    JSONObject sng = songs.getJSONObject(j);
                    // SNG_ID is required as ART_ID is, and SNG_ART_ID defaults to the enclosing
                    // artist's ID. Example: {"SNG_ID": 5} under artist 2 becomes song 5 with a
                    // null name, active 0, artist 2, time gap 0 and favourite 0.
                    songDTOList.add(new SongDTO(sng.getLong("SNG_ID"), text(sng, "SNG_NAME"), sng.optInt("SNG_ACTIVE"),
                            text(sng, "SNG_DATE"), sng.optLong("SNG_ART_ID", artistDTO.getART_ID()), text(sng, "SNG_TEMP1"),
                            text(sng, "SNG_TEMP2"), sng.optInt("SNG_TIME_GAP"), text(sng, "SNG_CHORDS"), sng.optInt("SNG_FAVORITE")));
                }
                artistDTO.setART_SONGS(songDTOList);
                artistDTOList.add(artistDTO);
            }
            return artistDTOList;
        } catch (IOException | JSONException e) {
            throw new ServerSyncFailedException("Catalogue not read: " + e.getMessage());
        }
    }

    /* Posts a song request; the server answers "submitted" when it took it */
    public String postSongRequest(String json) throws ServerNotRespondingException {
        try {
            // The reply text is returned as it is, with no check for "submitted"; the non-null
            // JSON body makes request use POST.
            return request(Constants.SEND_SONG_REQUEST, json);
        } catch (IOException e) {
            throw new ServerNotRespondingException("Song request not sent: " + e.getMessage());
        }
    }

    private static String text(JSONObject object, String key) {
        // isNull is true for an absent key as well as for a JSON null, so both give Java null
        // rather than a string.
        return object.isNull(key) ? null : object.optString(key);
    }

    /* GET the URL, or POST the JSON body when there is one, and return the reply's text */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both values are in milliseconds: 15 s to connect and 30 s for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Only a non-null body switches to POST; the body is written before the status is
            // asked for, so it is sent first.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200, including other 2xx codes, raises an IOException such as "HTTP
            // 404", which the public methods wrap.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Raw bytes are gathered first and decoded once at the end, so a UTF-8 character split
            // across two 1024-byte reads still decodes whole.
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on every exception path, including the status check.
            connection.disconnect();
        }
    }
}
