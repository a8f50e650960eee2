package com.basic.modular.util.yetan;

import java.io.File;

public class FileUtil {

    /**
     * The files of a folder; none when it doesn't exist.
     */
    public static File[] getFileList(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }
}
