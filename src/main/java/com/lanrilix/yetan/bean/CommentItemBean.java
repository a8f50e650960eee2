/*
 * Describes one comment: its author and an optional target user, the text, like state and like
 * count, and a nested ReplyPageBean with the replies. Replies are CommentItemBean instances
 * themselves, so each reply can carry its own replyPage and comments nest to any depth.
 * ReplyPageBean stores paging values and counts next to a second reply list and three boolean
 * flags, all set from outside.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.UserSelfBean;

import java.util.List;

public class CommentItemBean {

    /**
     * replyPage stays null until set, so code reading replies has to check it first.
     */
    private ReplyPageBean replyPage;
    private String id;
    private String pin;
    /**
     * isLike is a String rather than a boolean, so callers compare its text.
     */
    private String isLike;
    private UserSelfBean user;
    private String content;
    private String dataType;
    /**
     * toUser is a second UserSelfBean set independently of user; it stays null unless set.
     */
    private UserSelfBean toUser;
    /**
     * likeCount is a plain int; nothing here updates it when isLike changes, so the two are kept
     * in step by callers.
     */
    private int likeCount;
    private String createTime;

    public ReplyPageBean getReplyPage() {
        return replyPage;
    }

    public void setReplyPage(ReplyPageBean replyPage) {
        this.replyPage = replyPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public UserSelfBean getUser() {
        return user;
    }

    public void setUser(UserSelfBean user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public UserSelfBean getToUser() {
        return toUser;
    }

    public void setToUser(UserSelfBean toUser) {
        this.toUser = toUser;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Reply container for a comment; its fields are set from outside, and the booleans read false
     * and the lists null until then.
     */
    public static class ReplyPageBean {

        /**
         * page and size are stored as given; nothing here checks them against the length of
         * content.
         */
        private int page;
        private int size;
        private List<CommentItemBean> content;
        /**
         * replyTotalCount is stored apart from content, so it can exceed content.size(), for
         * example 12 replies with only 3 loaded in content.
         */
        private int replyTotalCount;
        /**
         * loadMoreList is a separate list from content; nothing here merges the two or removes
         * duplicates.
         */
        private List<CommentItemBean> loadMoreList;
        /**
         * loadAll, reset and needSpread are plain flags with no logic here; each reads false until
         * set.
         */
        private boolean loadAll;
        private boolean reset;
        private boolean needSpread;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<CommentItemBean> getContent() {
            return content;
        }

        public void setContent(List<CommentItemBean> content) {
            this.content = content;
        }

        public int getReplyTotalCount() {
            return replyTotalCount;
        }

        public void setReplyTotalCount(int replyTotalCount) {
            this.replyTotalCount = replyTotalCount;
        }

        public List<CommentItemBean> getLoadMoreList() {
            return loadMoreList;
        }

        public void setLoadMoreList(List<CommentItemBean> loadMoreList) {
            this.loadMoreList = loadMoreList;
        }

        public boolean isLoadAll() {
            return loadAll;
        }

        public void setLoadAll(boolean loadAll) {
            this.loadAll = loadAll;
        }

        public boolean isReset() {
            return reset;
        }

        public void setReset(boolean reset) {
            this.reset = reset;
        }

        public boolean isNeedSpread() {
            return needSpread;
        }

        public void setNeedSpread(boolean needSpread) {
            this.needSpread = needSpread;
        }
    }
}
