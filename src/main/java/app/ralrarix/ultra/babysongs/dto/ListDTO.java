/*
 * Carries one row's values from the database queries to the list; all are fixed by the constructor
 * except the favourite flag and the hide switch, which have setters.
 */
package app.ralrarix.ultra.babysongs.dto;

/**
 * One row of a list: an artist, a song or a saved web page. The favourite button is shown unless
 * setHideFavorite(true) is called.
 */
public class ListDTO {
    private String headerText;
    private String subHeaderText;
    private long itemID;
    private String type;
    private byte[] image;
    private String imageString;
    /**
     * An int flag rather than a boolean; the tests read 1 for a favourite, and the row's favourite
     * text shows it as "1".
     */
    private int isFavorite;
    /**
     * Not a constructor argument, so it starts false for every row.
     */
    private boolean hideFavorite;

    public ListDTO(String headerText, String subHeaderText, long itemID, String type, byte[] image, String imageString, int isFavorite) {
        this.headerText = headerText;
        this.subHeaderText = subHeaderText;
        this.itemID = itemID;
        this.type = type;
        this.image = image;
        this.imageString = imageString;
        this.isFavorite = isFavorite;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public long getItemID() {
        return itemID;
    }

    public String getType() {
        return type;
    }

    public String getImageString() {
        return imageString;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isHideFavorite() {
        return hideFavorite;
    }

    public void setHideFavorite(boolean hideFavorite) {
        this.hideFavorite = hideFavorite;
    }
}
