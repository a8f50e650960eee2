/*
 * Holds one table-related message: its type, room id and name, order and order-payment ids, sender
 * pin, content, a long time, a read flag, an amount and an applyStatus code. Besides the plain
 * accessors, sameRequest matches two messages by pin, roomId and orderPayId alone. It ignores
 * type, time, content, read, amount, applyStatus, orderId and roomName.
 */
package com.lanrilix.yetan.bean;

public class TableMessageBean {

    private String type;
    private String orderPayId;
    private String roomId;
    private String orderId;
    private String roomName;
    /**
     * A long rather than a String like the time fields in the other beans, so ordering messages by
     * this field is numeric.
     */
    private long time;
    private String content;
    private String pin;
    private boolean read;
    private double amount;
    private int applyStatus;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    public void setOrderPayId(String orderPayId) {
        this.orderPayId = orderPayId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    /** Whether other is about the same request: the same pin, room and order payment. */
    public boolean sameRequest(TableMessageBean other) {
        // String.valueOf turns a null field into the text "null", so two null pins or room ids
        // count as equal; other itself must not be null, or the field access throws. Example: pins
        // "a" and "a", roomIds null and null, and orderPayIds "x" and "y" give true, true and
        // false, so the result is false.
        return String.valueOf(pin).equals(String.valueOf(other.pin))
                && String.valueOf(roomId).equals(String.valueOf(other.roomId))
                && String.valueOf(orderPayId).equals(String.valueOf(other.orderPayId));
    }
}
