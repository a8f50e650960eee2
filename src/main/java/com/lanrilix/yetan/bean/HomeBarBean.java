/*
 * Holds one bar listing: name, id, icon, address, a score, a cpa value, a distance and
 * sortLetters, with plain accessors and no computed values.
 */
package com.lanrilix.yetan.bean;

public class HomeBarBean {

    /**
     * Set independently; nothing in this class derives it from name, so it must be filled in
     * alongside it.
     */
    private String sortLetters;
    private String name;
    private String id;
    private String icon;
    /**
     * score and cpa are unbounded doubles with no range check.
     */
    private double score;
    private double cpa;
    private String address;
    /**
     * A double with no unit recorded here; it holds whatever the setter received and defaults to
     * 0.0.
     */
    private double distance;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getCpa() {
        return cpa;
    }

    public void setCpa(double cpa) {
        this.cpa = cpa;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
