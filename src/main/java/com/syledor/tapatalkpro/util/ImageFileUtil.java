/*
 * Works out an image file's MIME type by opening the file and sniffing its first bytes through
 * ImageTypeUtil.
 */
package com.syledor.tapatalkpro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;

public final class ImageFileUtil {
    public static HashMap<String, Object> cachedHeaders = null;
    public static JSONArray emptyArray = new JSONArray();

    /**
     * 获取文件的类型
     *
     * @param filePath 文件名称
     * @return 文件的类型
     */
    public static String getFileMimeType(String filePath) {
        File file = new File(filePath);
        String ret = null;
        try {
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                ret = ImageTypeUtil.getMimeType(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing file, a read error or an unrecognised header all give the JPEG type, so this
        // never returns null.
        return ret == null ? ImageTypeUtil.jpegMimeType : ret;
    }
}
