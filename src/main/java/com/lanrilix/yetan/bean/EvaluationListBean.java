/*
 * Holds one set of evaluations: a list of EvaluationItemBean entries plus a totalCount stored
 * separately from the list, so the two need not agree in size. Each item carries author details,
 * numeric ratings, a creation time kept as text and a nested list of ResListBean entries, each
 * only a content string. No method computes or validates anything.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class EvaluationListBean {

    private List<EvaluationItemBean> list;
    /**
     * Set independently of list, so list.size() may be smaller than this count.
     */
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

        private List<ResListBean> resList;
        private String avatar;
        /**
         * Stored as an int rather than a boolean; this class gives its values no meaning, so
         * interpreting them is left to the code that reads it.
         */
        private int anonymous;
        private String nickName;
        private int userLevel;
        private double score;
        /**
         * Kept as an unparsed string, so any date formatting or ordering must be done by the code
         * that reads it.
         */
        private String createTime;
        private double cpa;
        private String content;

        public List<ResListBean> getResList() {
            return resList;
        }

        public void setResList(List<ResListBean> resList) {
            this.resList = resList;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getCpa() {
            return cpa;
        }

        public void setCpa(double cpa) {
            this.cpa = cpa;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public static class ResListBean {

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
