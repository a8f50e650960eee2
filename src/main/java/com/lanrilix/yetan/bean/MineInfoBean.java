/*
 * Groups seven int counters for a user's profile view. Each setter stores its value directly, so
 * negatives are kept as given and unset counters read 0.
 */
package com.lanrilix.yetan.bean;

public class MineInfoBean {

    /**
     * Counts are plain ints with no bound checks. A missing count and a real zero both read 0 and
     * cannot be told apart.
     */
    private int friendCount;
    private int attentionCount;
    private int fansCount;
    private int clusterCount;
    /**
     * obligationCount, usedCount and prepareEvaluateCount are independent; nothing sums them or
     * keeps them consistent with one another or with the other counters.
     */
    private int obligationCount;
    private int usedCount;
    private int prepareEvaluateCount;

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getClusterCount() {
        return clusterCount;
    }

    public void setClusterCount(int clusterCount) {
        this.clusterCount = clusterCount;
    }

    public int getObligationCount() {
        return obligationCount;
    }

    public void setObligationCount(int obligationCount) {
        this.obligationCount = obligationCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getPrepareEvaluateCount() {
        return prepareEvaluateCount;
    }

    public void setPrepareEvaluateCount(int prepareEvaluateCount) {
        this.prepareEvaluateCount = prepareEvaluateCount;
    }
}
