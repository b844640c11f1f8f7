package cn.pelvodex.eiyehd.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * @return the file at the path, or null for an empty path
     */
    public static File getFileByPath(String filePath) {
        // Both null and "" give null, which writeFileFromString reports as false.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }
}
