/*
 * Carries one saved web record: an id, a URL and a title. SavedWebFragment receives a list of
 * these from the database handler and turns each one into a list row.
 */
package app.ralrarix.ultra.babysongs.dto;

public class WebDTO {

    private long WEB_ID;
    private String WEB_URL;
    private String WEB_TITLE;

    /**
     * Leaves the id at 0 and both strings null until the setters run.
     */
    public WebDTO() { }

    public WebDTO(long WEB_ID, String WEB_URL, String WEB_TITLE) {
        this.WEB_ID = WEB_ID;
        this.WEB_URL = WEB_URL;
        this.WEB_TITLE = WEB_TITLE;
    }

    public long getWEB_ID() {
        return WEB_ID;
    }

    public void setWEB_ID(long WEB_ID) {
        this.WEB_ID = WEB_ID;
    }

    public String getWEB_URL() {
        return WEB_URL;
    }

    public void setWEB_URL(String WEB_URL) {
        this.WEB_URL = WEB_URL;
    }

    public String getWEB_TITLE() {
        return WEB_TITLE;
    }

    public void setWEB_TITLE(String WEB_TITLE) {
        this.WEB_TITLE = WEB_TITLE;
    }
}
