/*
 * Carries one artist record as plain fields with a getter and setter for each; nothing in the
 * class checks or converts values. The constructor fills every field except the song list, so
 * ART_SONGS stays null until setART_SONGS is called. The picture can be held both as raw bytes and
 * as a string, and the two are stored independently of each other.
 */
package app.ralrarix.ultra.babysongs.dto;

import java.util.List;

public class ArtistDTO {
    private long ART_ID;
    private String ART_NAME;
    private int ART_ACTIVE;
    private String ART_DATE;
    private String ART_TEMP1;
    private String ART_TEMP2;
    /**
     * The constructor and setter keep the caller's array reference, and getART_IMAGE hands that
     * same reference back, so changing its bytes elsewhere changes this object too.
     */
    private byte[] ART_IMAGE;
    private String ART_IMAGE_STRING;
    private List<SongDTO> ART_SONGS;
    private int ART_FAVORITE;

    /**
     * Arguments are assigned by position; ART_NAME, ART_DATE, ART_TEMP1, ART_TEMP2 and imageString
     * are all Strings, so swapping two of them still compiles and goes unnoticed.
     */
    public ArtistDTO(long ART_ID, String ART_NAME, int ART_ACTIVE, String ART_DATE, String ART_TEMP1, String ART_TEMP2, byte[] ART_IMAGE, String imageString, int ART_FAVORITE) {
        this.ART_ID = ART_ID;
        this.ART_NAME = ART_NAME;
        this.ART_ACTIVE = ART_ACTIVE;
        this.ART_DATE = ART_DATE;
        this.ART_TEMP1 = ART_TEMP1;
        this.ART_TEMP2 = ART_TEMP2;
        this.ART_IMAGE = ART_IMAGE;
        this.ART_IMAGE_STRING = imageString;
        this.ART_FAVORITE = ART_FAVORITE;
    }

    public int getART_FAVORITE() {
        return ART_FAVORITE;
    }

    public void setART_FAVORITE(int ART_FAVORITE) {
        this.ART_FAVORITE = ART_FAVORITE;
    }

    public long getART_ID() {
        return ART_ID;
    }

    public void setART_ID(long ART_ID) {
        this.ART_ID = ART_ID;
    }

    public String getART_NAME() {
        return ART_NAME;
    }

    public void setART_NAME(String ART_NAME) {
        this.ART_NAME = ART_NAME;
    }

    public int getART_ACTIVE() {
        return ART_ACTIVE;
    }

    public void setART_ACTIVE(int ART_ACTIVE) {
        this.ART_ACTIVE = ART_ACTIVE;
    }

    public String getART_DATE() {
        return ART_DATE;
    }

    public void setART_DATE(String ART_DATE) {
        this.ART_DATE = ART_DATE;
    }

    public String getART_TEMP1() {
        return ART_TEMP1;
    }

    public void setART_TEMP1(String ART_TEMP1) {
        this.ART_TEMP1 = ART_TEMP1;
    }

    public String getART_TEMP2() {
        return ART_TEMP2;
    }

    public void setART_TEMP2(String ART_TEMP2) {
        this.ART_TEMP2 = ART_TEMP2;
    }

    public byte[] getART_IMAGE() {
        return ART_IMAGE;
    }

    public void setART_IMAGE(byte[] ART_IMAGE) {
        this.ART_IMAGE = ART_IMAGE;
    }

    public List<SongDTO> getART_SONGS() {
        return ART_SONGS;
    }

    public void setART_SONGS(List<SongDTO> ART_SONGS) {
        this.ART_SONGS = ART_SONGS;
    }

    public String getART_IMAGE_STRING() {
        return ART_IMAGE_STRING;
    }

    public void setART_IMAGE_STRING(String ART_IMAGE_STRING) {
        this.ART_IMAGE_STRING = ART_IMAGE_STRING;
    }
}
