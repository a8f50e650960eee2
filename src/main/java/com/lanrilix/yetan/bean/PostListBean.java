/*
 * Holds a page of posts as a list of ListBean entries, each with the post's text, resources,
 * counts, author and bar fields. ListBean implements the adapter library's MultiItemEntity, so a
 * multi-type list adapter can read getItemType from each entry. ListBean is also Serializable, so
 * a single post can be written out as an object. Every member is a plain field whose getter
 * returns it and whose setter stores the given value or reference unchanged, with nothing computed
 * or checked.
 */
package com.lanrilix.yetan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested ListBean is Serializable and this wrapper is not, so Java serialization of a
 * PostListBean instance throws NotSerializableException.
 */
public class PostListBean {

    /**
     * Null until setList is called; the getter returns the same list reference, so changes made
     * through it change this bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable, MultiItemEntity {

        /**
         * Public, and also reachable through getItemType and setItemType; it defaults to 0, so an
         * entry reports item type 0 unless a caller assigns another value.
         */
        public int itemType;
        private String id;
        private String type;
        private List<ResourcesBean> resources;
        private String content;
        /**
         * thumbsupCount and commentCount are plain ints defaulting to 0; nothing here keeps them
         * in step with any list of likes or comments.
         */
        private int thumbsupCount;
        private int commentCount;
        private String createTime;
        /**
         * isLike, pin and openType are kept as Strings rather than booleans or numbers, so callers
         * compare text, while isTop is an int.
         */
        private String isLike;
        private UserBean user;
        private String pin;
        private int isTop;
        private String openType;
        private String postBarName;
        private String postBarId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesBean> resources) {
            this.resources = resources;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public void setThumbsupCount(int thumbsupCount) {
            this.thumbsupCount = thumbsupCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        /**
         * Required by MultiItemEntity; it returns the public itemType field as it stands.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public String getOpenType() {
            return openType;
        }

        public void setOpenType(String openType) {
            this.openType = openType;
        }

        public String getPostBarName() {
            return postBarName;
        }

        public void setPostBarName(String postBarName) {
            this.postBarName = postBarName;
        }

        public String getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(String postBarId) {
            this.postBarId = postBarId;
        }

        /**
         * Serializable because it sits in the Serializable ListBean's resources list; otherwise
         * writing a ListBean with resources would throw NotSerializableException.
         */
        public static class ResourcesBean implements Serializable {

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Serializable for the same reason as ResourcesBean: ListBean holds it in user, and a
         * non-Serializable author would make serializing an entry fail whenever user is non-null.
         */
        public static class UserBean implements Serializable {

            private String icon;
            private String nickName;
            private int userLevel;
            private String alias;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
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

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }
        }
    }
}
