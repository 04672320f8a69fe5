/*
 * Carries one song record as plain fields with a getter and setter for each; no value is checked
 * or converted. SNG_ART_ID is a long like ArtistDTO's ART_ID, but nothing in this class links a
 * song to an artist object. All ten fields are set by the single constructor, and there is no
 * no-argument constructor.
 */
package app.ralrarix.ultra.babysongs.dto;

public class SongDTO {
    private long SNG_ID;
    private String SNG_NAME;
    private int SNG_ACTIVE;
    private String SNG_DATE;
    private long SNG_ART_ID;
    private String SNG_TEMP1;
    private String SNG_TEMP2;
    /**
     * Stored as an int with no range check, so zero or negative values are kept as given.
     */
    private int SNG_TIME_GAP;
    private String SNG_CHORDS;

    private int SNG_FAVORITE;

    /**
     * Parameters are matched by position only: SNG_ID and SNG_ART_ID are both longs, and SNG_NAME,
     * SNG_DATE, SNG_TEMP1, SNG_TEMP2 and SNG_CHORDS are all Strings, so passing two of them in
     * swapped order compiles silently.
     */
    public SongDTO(long SNG_ID, String SNG_NAME, int SNG_ACTIVE, String SNG_DATE, long SNG_ART_ID, String SNG_TEMP1, String SNG_TEMP2, int SNG_TIME_GAP, String SNG_CHORDS, int SNG_FAVORITE) {
        this.SNG_ID = SNG_ID;
        this.SNG_NAME = SNG_NAME;
        this.SNG_ACTIVE = SNG_ACTIVE;
        this.SNG_DATE = SNG_DATE;
        this.SNG_ART_ID = SNG_ART_ID;
        this.SNG_TEMP1 = SNG_TEMP1;
        this.SNG_TEMP2 = SNG_TEMP2;
        this.SNG_TIME_GAP = SNG_TIME_GAP;
        this.SNG_CHORDS = SNG_CHORDS;
        this.SNG_FAVORITE = SNG_FAVORITE;
    }

    public long getSNG_ID() {
        return SNG_ID;
    }

    public void setSNG_ID(long SNG_ID) {
        this.SNG_ID = SNG_ID;
    }

    public String getSNG_NAME() {
        return SNG_NAME;
    }

    public void setSNG_NAME(String SNG_NAME) {
        this.SNG_NAME = SNG_NAME;
    }

    public int getSNG_ACTIVE() {
        return SNG_ACTIVE;
    }

    public void setSNG_ACTIVE(int SNG_ACTIVE) {
        this.SNG_ACTIVE = SNG_ACTIVE;
    }

    public String getSNG_DATE() {
        return SNG_DATE;
    }

    public void setSNG_DATE(String SNG_DATE) {
        this.SNG_DATE = SNG_DATE;
    }

    public long getSNG_ART_ID() {
        return SNG_ART_ID;
    }

    public void setSNG_ART_ID(long SNG_ART_ID) {
        this.SNG_ART_ID = SNG_ART_ID;
    }

    public String getSNG_TEMP1() {
        return SNG_TEMP1;
    }

    public void setSNG_TEMP1(String SNG_TEMP1) {
        this.SNG_TEMP1 = SNG_TEMP1;
    }

    public String getSNG_TEMP2() {
        return SNG_TEMP2;
    }

    public void setSNG_TEMP2(String SNG_TEMP2) {
        this.SNG_TEMP2 = SNG_TEMP2;
    }

    public int getSNG_TIME_GAP() {
        return SNG_TIME_GAP;
    }

    public void setSNG_TIME_GAP(int SNG_TIME_GAP) {
        this.SNG_TIME_GAP = SNG_TIME_GAP;
    }

    public String getSNG_CHORDS() {
        return SNG_CHORDS;
    }

    public void setSNG_CHORDS(String SNG_CHORDS) {
        this.SNG_CHORDS = SNG_CHORDS;
    }

    public int getSNG_FAVORITE() {
        return SNG_FAVORITE;
    }

    public void setSNG_FAVORITE(int SNG_FAVORITE) {
        this.SNG_FAVORITE = SNG_FAVORITE;
    }
}
