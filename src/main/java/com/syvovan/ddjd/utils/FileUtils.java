package com.syvovan.ddjd.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private static final FileUtils instance = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils getInstance(Context context) {
        return instance;
    }

    /** 文件是否存在 */
    public boolean isFileExits(String path) {
        return path != null && new File(path).exists();
    }

    /** 递归删除目录及其中所有文件，成功返回true */
    public boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        return delete(dir);
    }

    private boolean delete(File file) {
        boolean ok = true;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                ok &= delete(f);
            }
        }
        return file.delete() && ok;
    }

    /** 图片文件是否存在 */
    public static boolean isHaveImage(File file) {
        return file != null && file.exists() && file.isFile();
    }
}
