// Stand-in for RxEasyHttp's DownloadProgressCallBack: what a download reports, on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    /** contentLength is -1 when the server does not say it. */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
