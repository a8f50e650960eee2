package com.lanrilix.yetan.bean;

import java.util.Collection;

public class FavourableListBean {

    private Collection<FavourableListItem> list;

    public Collection<FavourableListItem> getList() {
        return list;
    }

    public void setList(Collection<FavourableListItem> list) {
        this.list = list;
    }

    public static class FavourableListItem {
    }
}
