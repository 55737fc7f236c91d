package com.galvaza.wisdom.client.utils;

import com.galvaza.wisdom.base.utils.StringUtils;

import java.io.File;

public class FileUtil {

    /**
     * The name after the last separator, e.g. "a.jpg" for "/sdcard/DCIM/a.jpg"; null for an empty
     * path.
     */
    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    /**
     * The extension without the dot, e.g. "png"; empty when the name has none or the path is empty.
     */
    public static String getFileFormat(String path) {
        String name = getFileName(path);
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
