package com.master.booster.clean.file;

import java.io.File;

public class FileSizeUtils {
    /**
     * A file's length, or the total of a folder's files down to maxDepth levels below it.
     */
    public static long getSize(File file, int maxDepth) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null && maxDepth > 0) {
            for (File child : files) {
                size += getSize(child, maxDepth - 1);
            }
        }
        return size;
    }
}
