/*
 * Holds one order or message record as plain fields with getters and setters, with no logic beyond
 * storing them. It implements MultiItemEntity so that a multi-item adapter from the
 * BaseRecyclerViewAdapterHelper library can call getItemType to choose the layout for the row. It
 * also implements Serializable, so it can be written with Java serialization. The item type is not
 * derived from orderType or from any other field: whoever builds the object must call setItemType,
 * or the type stays 0.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.UserSelfBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing succeeds only if pins and every element of details are serializable too, because
 * both are written along with this object.
 */
public class OrderMessageBean implements MultiItemEntity ,Serializable {

    private String barName;
    private String barOrderUpdate;
    private String content;
    private String icon;
    private String id;
    /**
     * Kept as a double, so sums carry binary rounding: for example, 0.1 + 0.2 yields
     * 0.30000000000000004.
     */
    private double lastAmount;
    private String orderName;
    private String orderPayId;
    private String orderType;
    private String payStatus;
    private UserSelfBean pins;
    private String roomName;
    private String seatName;
    /**
     * Kept as a long, unlike orderCreateTime, which is a String; nothing here converts one to the
     * other or keeps them in step.
     */
    private long time;
    private String week;
    private String refund;
    private String distributionStatus;
    private String consumeStatus;
    private String orderCreateTime;

    /**
     * The accessors isRead and setRead expose this field as the bean property read, while the
     * field itself is named isRead, so mapping by field and mapping by accessor see different
     * names.
     */
    private boolean isRead;
    private String payPin;


    public String getPayPin() {
        return payPin;
    }

    public void setPayPin(String payPin) {
        this.payPin = payPin;
    }

    public String getBarOrderUpdate() {
        return barOrderUpdate;
    }

    public void setBarOrderUpdate(String barOrderUpdate) {
        this.barOrderUpdate = barOrderUpdate;
    }


    public String getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(String consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    public void setOrderPayId(String orderPayId) {
        this.orderPayId = orderPayId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }


    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public UserSelfBean getPins() {
        return pins;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPins(UserSelfBean pins) {
        this.pins = pins;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Starts at 0 and changes only through setItemType.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getDistributionStatus() {
        return distributionStatus;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setDistributionStatus(String distributionStatus) {
        this.distributionStatus = distributionStatus;
    }

    public List<OrderResourcesBean> getDetails() {
        return details;
    }

    public void setDetails(List<OrderResourcesBean> details) {
        this.details = details;
    }

    /**
     * Stored and returned as the same list reference with no copy, so a caller that changes the
     * returned list changes this object's details.
     */
    private List<OrderResourcesBean> details;

    /**
     * The multi-item adapter calls this to choose a row layout; it returns the value last passed
     * to setItemType.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Builds one line of text for logging; pins and details print through their own toString. The
     * text leaves out barOrderUpdate and payPin, and a new field appears here only if it is added
     * by hand.
     */
    @Override
    public String toString() {
        return "OrderMessageBean{" +
                "barName='" + barName + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", id='" + id + '\'' +
                ", lastAmount=" + lastAmount +
                ", orderName='" + orderName + '\'' +
                ", orderPayId='" + orderPayId + '\'' +
                ", orderType='" + orderType + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", orderCreateTime='" + orderCreateTime + '\'' +
                ", pins=" + pins +
                ", roomName='" + roomName + '\'' +
                ", seatName='" + seatName + '\'' +
                ", time=" + time +
                ", week='" + week + '\'' +
                ", refund='" + refund + '\'' +
                ", distributionStatus='" + distributionStatus + '\'' +
                ", itemType=" + itemType +
                ", details=" + details +
                ", consumeStatus='" + consumeStatus + '\'' +
                ", isRead=" + isRead +
                '}';
    }
}
