// Stand-in for ShareSDK's Platform (sign-in and sharing services, not rebuilt): the platform app agrees at once.
// The signed-in user comes from the system properties sharesdk.user.id, sharesdk.user.name,
// sharesdk.user.icon and sharesdk.user.gender ("1" male, "2" female); unset, a user "sharesdk-user" is used.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * removeCookie is ignored and only the stored user and token are dropped, while ShareSDK's
     * version also clears the web sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (when not yet) and reports the user's profile as ACTION_USER_INFOR. */
    public void showUser(String account) {
        if (!isAuthValid()) {
            db.values.put("userID", System.getProperty("sharesdk.user.id", "sharesdk-user"));
            db.values.put("nickname", System.getProperty("sharesdk.user.name", "sharesdk-user"));
            db.values.put("icon", System.getProperty("sharesdk.user.icon", ""));
            db.values.put("gender", System.getProperty("sharesdk.user.gender", "1"));
            db.values.put("token", UUID.randomUUID().toString());
        }
        complete(ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
    }

    /** Shares; the platform app accepts the content and reports ACTION_SHARE. */
    public void share(ShareParams params) {
        // The params are never read and the result map is always empty; ShareSDK's share hands the
        // content to the platform app.
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /** What a share carries. */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageArray(String[] imageArray) {
            values.put("imageArray", imageArray);
        }

        public void setFilePath(String filePath) {
            values.put("filePath", filePath);
        }

        public void setWxUserName(String userName) {
            values.put("wxUserName", userName);
        }

        public void setWxPath(String path) {
            values.put("wxPath", path);
        }
    }
}
