/*
 * Describes one seat by its id, name, owning barId, an int status and a select flag, each stored
 * and returned exactly as given.
 */
package com.lanrilix.yetan.bean;

public class SeatItemBean {

    private String seatId;
    private boolean select;
    /**
     * A bare int defaulting to 0; this class defines no meaning for its codes and accepts any
     * value.
     */
    private int status;
    private String seatName;
    private String barId;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }
}
