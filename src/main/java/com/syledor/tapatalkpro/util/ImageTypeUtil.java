/*
 * Identifies JPEG, GIF, PNG and BMP data from the first eight bytes of a stream, returning either
 * a MIME type or a file extension. Both public methods read once into an 8-byte buffer, test it
 * against each format's signature in the order JPEG, GIF, PNG, BMP, and return null when nothing
 * matches. Neither method closes the stream.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

public final class ImageTypeUtil {


    //MIME type values
    public static String jpegMimeType = "image/jpeg";
    public static String gifMimeType = "image/gif";
    public static String pngMimeType = "image/png";

    /**
     * 得到文件的类型
     *
     * @param is        读取的文件资源
     * @return 图片的类型
     */
    public static String getMimeType(InputStream is) {
        String type = null;
        if (is != null) {
            try {
                byte[] buffer = new byte[8];
                // One read may fill fewer than 8 bytes; the rest of the buffer stays zero, so a
                // very short stream usually matches nothing.
                is.read(buffer);
                if (isJpeg(buffer)) {
                    type = "image/jpeg";
                } else if (isGif(buffer)) {
                    type = "image/gif";
                } else if (isPng(buffer)) {
                    type = "image/png";
                } else if (isBmp(buffer)) {
                    // BMP maps to "application/x-bmp" rather than an image/ type, unlike the other
                    // three formats.
                    type = "application/x-bmp";
                }
            } catch (IOException e) {
            }
        }
        return type;
    }

    /**
     * 得到图片的扩展名
     *
     * @param is 要读取的文件资源
     * @return 扩展名
     */
    public static String getImageExtension(InputStream is) {
        String type = null;
        if (is != null) {
            try {
                byte[] buffer = new byte[8];
                is.read(buffer);
                if (isJpeg(buffer)) {
                    type = ".jpeg";
                } else if (isGif(buffer)) {
                    type = ".gif";
                } else if (isPng(buffer)) {
                    type = ".png";
                } else if (isBmp(buffer)) {
                    type = ".bmp";
                }
            } catch (IOException e) {
            }
        }
        return type;
    }

    /**
     *
     * @param buffer        读取文件的字节
     * @return              是否是jpeg
     */
    private static boolean isJpeg(byte[] buffer) {
        // The buffer is always 8 bytes long here, so the length checks in these tests always pass.
        return ((buffer.length >= 2) && (buffer[0] == (byte) 0xFF)
                && (buffer[1] == (byte) 0xD8));
    }

    /**
     * 如果是gif图片
     * @param buffer     读取文件的字节
     * @return          是否是gif
     */
    private static boolean isGif(byte[] buffer) {
        return ((buffer.length >= 6) && (buffer[0] == 'G') && (buffer[1] == 'I')
                && (buffer[2] == 'F') && (buffer[3] == '8') && ((buffer[4] == '7') || (buffer[4] == '9')) && (buffer[5] == 'a'));
    }

    /**
     * 如果是png图片
     * @param buffer    读取文件的字节
     * @return          是否是png
     */
    private static boolean isPng(byte[] buffer) {
        return ((buffer.length >= 8) && (buffer[0] == (byte) 0x89)
                && (buffer[1] == (byte) 0x50) && (buffer[2] == (byte) 0x4E)
                && (buffer[3] == (byte) 0x47) && (buffer[4] == (byte) 0x0D)
                && (buffer[5] == (byte) 0x0A) && (buffer[6] == (byte) 0x1A) && (buffer[7] == (byte) 0x0A));
    }

    /**
     * 是否是bmp图片
     * @param buffer    读取文件的字节
     * @return          是否是bmp
     */
    private static boolean isBmp(byte[] buffer) {
        return (buffer.length >= 2) && (buffer[0] == (byte) 0x42)
                && (buffer[1] == (byte) 0x4d);
    }
}
