package com.lanrilix.yetan.bean;

import java.util.List;

public class FavourableListBean {

    private List<FavourableListItem> list;

    public List<FavourableListItem> getList() {
        return list;
    }

    public void setList(List<FavourableListItem> list) {
        this.list = list;
    }

    public static class FavourableListItem {
    }
}
