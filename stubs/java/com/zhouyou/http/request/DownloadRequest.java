// Stand-in for RxEasyHttp's DownloadRequest: fetches a URL into a file, reporting progress.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DownloadRequest {

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** Without a name, the last part of the URL's path. */
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(DownloadProgressCallBack<T> callBack) {
        return Schedulers.io().scheduleDirect(() -> {
            main(callBack::onStart);
            try {
                File file = download(callBack);
                main(() -> callBack.onComplete(file.getAbsolutePath()));
            } catch (ApiException e) {
                main(() -> callBack.onError(e));
            }
        });
    }

    private File download(DownloadProgressCallBack<?> callBack) throws ApiException {
        try {
            // A plain HttpURLConnection is used, so the library's global headers, parameters and
            // interceptors do not apply to this download.
            HttpURLConnection conn = (HttpURLConnection) new URL(EasyHttp.fullUrl(url)).openConnection();
            conn.setConnectTimeout(PostRequest.TIMEOUT);
            conn.setReadTimeout(PostRequest.TIMEOUT);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new ApiException(status, "HTTP " + status);
            String name = saveName != null ? saveName : new File(conn.getURL().getPath()).getName();
            File dir = new File(savePath != null ? savePath : System.getProperty("java.io.tmpdir"));
            dir.mkdirs();
            File file = new File(dir, name);
            long total = conn.getContentLength();
            long read = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : -1;
                    if (percent != lastPercent || total <= 0) {
                        lastPercent = percent;
                        long r = read;
                        main(() -> callBack.update(r, total, false));
                    }
                }
            } finally {
                conn.disconnect();
            }
            long r = read;
            main(() -> callBack.update(r, total, true));
            return file;
        } catch (IOException e) {
            throw PostRequest.transport(e);
        }
    }

    private static void main(Runnable r) {
        AndroidSchedulers.mainThread().scheduleDirect(r);
    }
}
