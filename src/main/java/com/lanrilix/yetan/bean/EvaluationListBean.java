package com.lanrilix.yetan.bean;

import java.util.List;

public class EvaluationListBean {

    private List<EvaluationItemBean> list;
    private int totalCount;

    public List<EvaluationItemBean> getList() {
        return list;
    }

    public void setList(List<EvaluationItemBean> list) {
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
