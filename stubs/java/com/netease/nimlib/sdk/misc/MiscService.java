// Stand-in for the NIM SDK's misc service (NIM IM cloud SDK, not rebuilt): clears the SDK's cache folders.
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.InvocationFuture;

import java.io.File;
import java.util.List;

public class MiscService {
    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        return RelayClient.call(() -> {
            String root = RelayClient.options.sdkStorageRootPath;
            if (root == null && RelayClient.context != null) {
                root = new File(RelayClient.context.getCacheDir(), "nim").getPath();
            }
            for (DirCacheFileType type : types) {
                File[] files = new File(root, type.name().toLowerCase()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    long modified = file.lastModified();
                    if ((startTime <= 0 || modified >= startTime) && (endTime <= 0 || modified <= endTime)) {
                        file.delete();
                    }
                }
            }
            return null;
        });
    }
}
