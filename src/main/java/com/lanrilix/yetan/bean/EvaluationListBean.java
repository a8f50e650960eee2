package com.lanrilix.yetan.bean;

import java.util.Collection;

public class EvaluationListBean {

    private Collection<EvaluationItemBean> list;
    private int totalCount;

    public Collection<EvaluationItemBean> getList() {
        return list;
    }

    public void setList(Collection<EvaluationItemBean> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class EvaluationItemBean {
    }
}
