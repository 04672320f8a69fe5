/*
 * Holds a song title, a free-text playing status and a playing flag together in one mutable
 * object, set through the constructor or the setters.
 */
package app.ralrarix.ultra.babysongs.dto;

public class EventBusSongDetails {
    private String songTitle;
    private String playingStatus;
    private boolean isPlaying;

    public EventBusSongDetails(String songTitle, String playingStatus, boolean isPlaying) {
        this.songTitle = songTitle;
        this.playingStatus = playingStatus;
        this.isPlaying = isPlaying;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getPlayingStatus() {
        return playingStatus;
    }

    public void setPlayingStatus(String playingStatus) {
        this.playingStatus = playingStatus;
    }

    /**
     * The boolean follows the is/set naming pair, so the getter is isPlaying and the setter is
     * setPlaying.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
