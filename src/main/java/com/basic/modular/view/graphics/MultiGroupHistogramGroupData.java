/*
 * Holds one group's name, its bars in drawing order, and whether it is selected.
 * MultiGroupHistogramView colours a bar by its index when the bar has no colour, and writes values
 * only for selected groups.
 */
package com.basic.modular.view.graphics;

import java.util.List;

/** A group of bars under one name; a selected group shows its values. */
public class MultiGroupHistogramGroupData {

    private String groupName;
    private List<MultiGroupHistogramChildData> childDataList;
    private boolean select;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<MultiGroupHistogramChildData> getChildDataList() {
        return childDataList;
    }

    public void setChildDataList(List<MultiGroupHistogramChildData> childDataList) {
        this.childDataList = childDataList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
