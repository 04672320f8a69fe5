/*
 * Holds a single long sequence value, which stays 0 until setUPDATE_SEQ is called.
 */
package app.ralrarix.ultra.babysongs.dto;

public class UpdateSeqDTO {

    private long UPDATE_SEQ;

    public long getUPDATE_SEQ() {
        return UPDATE_SEQ;
    }

    public void setUPDATE_SEQ(long UPDATE_SEQ) {
        this.UPDATE_SEQ = UPDATE_SEQ;
    }
}
