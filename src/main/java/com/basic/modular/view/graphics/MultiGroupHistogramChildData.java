package com.basic.modular.view.graphics;

/** One bar of a group: its value, the suffix shown after it, its colours (gradient bottom, top). */
public class MultiGroupHistogramChildData {

    private float value;
    private String suffix = "";
    private int[] color;
    private int circleColor;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int[] getColor() {
        return color;
    }

    public void setColor(int[] color) {
        this.color = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }
}
