/*
 * Downloads an image URL into the forum cache directory and names the file by the URL's hash code.
 * It returns the file path, or the marker "BROKEN" on failure. The URL is normalized first and a
 * connection is opened, using the shared SSL setup for https. For plain http, one temporary
 * redirect is examined before the body is streamed to disk.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ForumCache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class ImageDownloader
{
    public static String downloadToCache(Context context, String url)
    {
        if(url == null || url.length() == 0)
            return "BROKEN";

        File imgFile;
        String file = ForumCache.getCacheDir(context);
        // The name is the hash of the URL before normalization. The same input therefore always
        // maps to the same file, and different URLs with equal hash codes share one file.
        file = ForumCache.getCacheDir(context) + url.hashCode();
        imgFile = new File(file);

        try
        {
            url = url.replaceAll("&amp;", "&");
            url = url.replaceAll(" ", "%20");
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
            }else{
                url = "http://" + url;
            }

            HttpURLConnection local = null;
            URL urlc = new URL(url);

            if (url.startsWith("https")) {
                StringUtil.initSsl();
                local = (HttpsURLConnection) urlc.openConnection();
                ((HttpsURLConnection) local).setHostnameVerifier(StringUtil.hostnameVerifier);
            } else {
                local = (HttpURLConnection) urlc.openConnection();
            }
            local.setConnectTimeout(6000);
            local.setReadTimeout(60000);

            if (!urlc.toString().startsWith("https")) {
                // Reading the response code sends the request, so a 302 is detected before the
                // body is read.
                if (local.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // The connection keeps its own URL; the target is in Location.
                    urlc = new URL(urlc, local.getHeaderField("Location"));
                    if (urlc.toString().startsWith("https"))
                        local = (HttpURLConnection) urlc.openConnection();
                } else {
                    local = (HttpURLConnection) urlc.openConnection();
                }
            }

            local.setConnectTimeout(6000);
            local.setReadTimeout(60000);
            local.setDoInput(true);
            local.setRequestProperty("Accept-Encoding", "none");
            local.connect();
            InputStream in = local.getInputStream();
            DataInputStream myInput = new DataInputStream(in);

            FileOutputStream myOutput = new FileOutputStream(imgFile);

            byte[] buffer = new byte[1024];
            int len;

            // read returns -1 at end of stream, and only the len bytes actually read are written.
            while ((len = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, len);
            }

            local.disconnect();

            myInput.close();
            myOutput.flush();
            myOutput.close();

        }catch(Exception e)
        {
            // A copy cut short is not an image, so it is not kept.
            imgFile.delete();
        }
        // Success is judged by the file existing, since the catch removes a partial file.
        if(imgFile.exists())
            return file;
        return "BROKEN";
    }

}
