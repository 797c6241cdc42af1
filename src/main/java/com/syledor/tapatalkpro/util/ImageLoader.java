/*
 * Loads images by URL from three tiers: a map of soft references in memory, a cache file on disk
 * whose path ImageLoadUtils builds from decodeFlag and url, and a download run on
 * BackgroundExecutor. A hit in memory or on disk is returned at once. On a miss, null is returned
 * and the listener is called later on the main thread. decodeFlag picks the same decoder for both
 * disk and download, and a finished download writes the file that later disk lookups decode. The
 * cache map is shared by the main thread and the download tasks.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tools.RequestConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class ImageLoader {
	/**
	 * Keyed by the url exactly as passed in. A reference the garbage collector has cleared counts
	 * as a miss. Because the field is public it can be set to null, and loadImageWithRequest
	 * rebuilds it in that case.
	 */
	public Map<String, SoftReference<ImageHolder>> cache = null;

	private void initCache() {
		// Workers add to it while the main thread reads it, so every call is synchronized.
		this.cache = Collections.synchronizedMap(new HashMap<String, SoftReference<ImageHolder>>());
	}

	public ImageLoader() {
		initCache();
	}

	public final ImageHolder loadImage(final Context context, final View view,
			final String url, final ImageLoadListener listener, final int decodeFlag) {
		// With a null RequestConfig, the download adds no Cookie or Referer header taken from a
		// config.
		return loadImageWithRequest(context, null, view, url,
				listener, decodeFlag);
	}

	public final ImageHolder loadImageWithRequest(final Context context,
			final RequestConfig requestConfig, final View view,
			final String url, final ImageLoadListener listener, final int decodeFlag) {

		if (cache == null) {
			initCache();
		}
		ImageHolder imageHolder;
		if (cache.containsKey(url)) {
			imageHolder = cache.get(url).get();
			// A cleared reference or a null bitmap drops the entry and falls back to the disk
			// file.
			if (imageHolder != null && imageHolder.bitmap != null) {
				return imageHolder;
			}
			cache.remove(url);
			imageHolder = decodeFromFile(context, ImageLoadUtils.getCacheFilePath(
					context, decodeFlag, url), decodeFlag);
			if (imageHolder != null && imageHolder.bitmap != null) {
				SoftReference<ImageHolder> reference = new SoftReference<ImageHolder>(
						imageHolder);
				cache.put(url, reference);
				return imageHolder;
			}
		} else {
			// A holder whose bitmap failed to decode is not cached, so the next call tries the
			// disk again and then the network.
			imageHolder = decodeFromFile(context, ImageLoadUtils.getCacheFilePath(
					context, decodeFlag, url), decodeFlag);
			if (imageHolder != null && imageHolder.bitmap != null) {
				SoftReference<ImageHolder> reference = new SoftReference<ImageHolder>(
						imageHolder);
				cache.put(url, reference);
				return imageHolder;
			}
		}

		Looper looper = Looper.getMainLooper();
		// Bound to the main looper, so onImageLoaded runs on the UI thread while the download and
		// decoding run on a worker.
		final Handler handler = new Handler(looper) {
			@Override
			public final void handleMessage(final Message msg) {
				listener.onImageLoaded(view, (ImageHolder) msg.obj, url);

			}
		};
		Runnable runnable = new Runnable() {
			public final void run() {
				try {
					ImageHolder imageHolder = downloadImage(context,
							requestConfig, url, decodeFlag);

					if (imageHolder != null && imageHolder.bitmap != null) {
						SoftReference<ImageHolder> reference = new SoftReference<ImageHolder>(
								imageHolder);
						// Put from the worker thread, so a later loadImage for the same url gets
						// the bitmap without reading the disk.
						cache.put(url, reference);
						Message message = handler.obtainMessage(0, imageHolder);
						handler.sendMessage(message);
					}else{
						// A download or decode that fails still calls the listener, with a fresh
						// ImageHolder that this code fills with nothing. If downloadImage throws,
						// the catch below swallows it and the listener is not called.
						ImageHolder emptyIH = new ImageHolder();
						Message message = handler.obtainMessage(0, emptyIH);
						handler.sendMessage(message);
					}
				}catch(Exception e){}
			}
		};

		BackgroundExecutor.execute(runnable);

		// null tells the caller that the image will arrive through the listener.
		return null;
	}

	/**
	 * Returns the MIME type that ImageTypeUtil reads from the start of the file. It reports JPEG
	 * when the stream still shows more than 30000 bytes available, when the type is null, or when
	 * the file cannot be read.
	 */
	private static String readFileText(String path) {
		File file = new File(path);
		InputStream inputStream = null;
		String strType = null;
		try {
			inputStream = new FileInputStream(file);
			strType = ImageTypeUtil.getMimeType(inputStream);
			if (inputStream.available() > 30000) {
				strType = ImageTypeUtil.jpegMimeType;
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (strType == null) ? ImageTypeUtil.jpegMimeType : strType;
	}

	/**
	 * Returns null only when the file does not exist. An existing file that fails to decode gives
	 * a holder with a null bitmap, which the callers treat as a miss. decodeFlag 5, 6 and 7 pick
	 * the GIF, scaled and resource decoders, and any other value picks the plain one.
	 */
	private ImageHolder decodeFromFile(Context context, String path,
			int decodeFlag) {
		ImageHolder imageHolder = null;
		File file = new File(path);
		if (file.exists()) {
			Bitmap bitmap = null;
			if (decodeFlag == 5) {
				bitmap = StringUtil.decodeGifFile(path);
			} else if (decodeFlag == 6) {
				bitmap = StringUtil.decodeScaledFile(context, path);
			} else if (decodeFlag == 7) {
				bitmap = StringUtil.decodeResourceFile(path, context);
			} else {
				bitmap = StringUtil.decodeFile(path);
			}
			String source = readFileText(path);
			imageHolder = new ImageHolder();
			imageHolder.bitmap = bitmap;
			imageHolder.source = source;
		}
		return imageHolder;
	}

	final ImageHolder downloadImage(Context context, RequestConfig config,
									String url, int decodeFlag) {
		ImageHolder imageHolder = null;

		if (!ForumCache.isDirValid(ForumCache.getCacheDir(context))) {
			ForumCache.createCacheDir(context);
		}
		// The path is built from the url before it is normalised below, so it matches the path
		// that loadImageWithRequest checks.
		String sdImgPath = ImageLoadUtils.getCacheFilePath(context,
				decodeFlag, url);
		File sdImg = new File(sdImgPath);
		if (url == null || url.length() == 0) {
			return imageHolder;
		}
		final String unifyUrl = url.replaceAll("&amp;", "&").replaceAll(" ",
				"%20");
		url = unifyUrl;
		if(!unifyUrl.startsWith("http://")&& !unifyUrl.startsWith("https://")){
            url = "http://" + unifyUrl;
		}
        HttpURLConnection httpConnection = null;
		try {
			URL urlObject;
			try {
				urlObject = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return imageHolder;
            }

            // The short timeouts below apply only to the probe request that checks for a redirect.
            if(url.startsWith("https")){
                HttpsURLConnection httpsConnection = (HttpsURLConnection) urlObject.openConnection();
                httpConnection = httpsConnection;
            } else {
                httpConnection = (HttpURLConnection) urlObject.openConnection();
            }
			(httpConnection).setConnectTimeout(5000);
			(httpConnection).setReadTimeout(30 * 1000);
			// On a redirect, reopen the connection on the URL the server pointed to
			if(urlObject.toString().startsWith("http")){
				// getResponseCode sends the request, and a connection that has sent its request
				// cannot take new settings. So the probe is released and a fresh connection is
				// opened in every branch, redirect or not. A redirect goes to its Location.
				int code = httpConnection.getResponseCode();
				String location = httpConnection.getHeaderField("Location");
				httpConnection.disconnect();
				if((code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307)){
					// The two-argument URL constructor resolves a relative Location against the
					// current URL.
					urlObject = new URL(urlObject, location);
					// Both http and https URLs start with "http", so this branch runs for both,
					// and the cast to HttpURLConnection also covers an HTTPS connection.
					if (urlObject.toString().startsWith("http")) {
						httpConnection = (HttpURLConnection)urlObject.openConnection();
					} else {
						HttpsURLConnection httpsConnection = (HttpsURLConnection)urlObject.openConnection();
						httpConnection = httpsConnection;
					}
				}else{
					httpConnection = (HttpURLConnection) urlObject.openConnection();
				}
			}
			// Every https URL also matched the check above, so an https target is requested a
			// second time here, which can follow one more redirect. At most two redirects are
			// followed before the download.
			if(urlObject.toString().startsWith("https")){
				int code = httpConnection.getResponseCode();
				String location = httpConnection.getHeaderField("Location");
				httpConnection.disconnect();
				if((code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307)){
					urlObject = new URL(urlObject, location);
					if (urlObject.toString().startsWith("http")) {
						httpConnection = (HttpURLConnection)urlObject.openConnection();
					} else {
						HttpsURLConnection httpsConnection = (HttpsURLConnection)urlObject.openConnection();
						httpConnection = httpsConnection;
					}
				}else{
					HttpsURLConnection httpsConnection = (HttpsURLConnection)urlObject.openConnection();
					httpConnection = httpsConnection;
				}
			}

			(httpConnection).setConnectTimeout(20000);
			(httpConnection).setReadTimeout(20000 * 3);
			(httpConnection).setDoInput(true);
			// The Cookie header is sent only when the config holds a non-empty cookie.
			if (config != null && config.getCookie() != null
					&& config.getCookie().length() > 0) {
				httpConnection.setRequestProperty("Cookie", config.getCookie());
			}
            if(config!=null){
                httpConnection.setRequestProperty("Referer", config.getUrl());
            }
        /* Add header params*/
            ConnectionHelper.applyRequestHeaders(context, httpConnection, config);
			if (config != null && config.isContentType()) {
				httpConnection.setRequestProperty("Content-Type", "text/xml");
			}
			if (config != null && config.isRequestZip()) {
				httpConnection.setRequestProperty("Content-Encoding", "gzip");
			}

			// The body is copied to the file as received with no decompression, so no content
			// coding is requested.
			httpConnection.setRequestProperty("Accept-Encoding", "none");

			// connect
			(httpConnection).connect();

			InputStream inputStream = httpConnection.getInputStream();

			DataInputStream dis = new DataInputStream(inputStream);
			FileOutputStream fos = new FileOutputStream(sdImg);
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			// Copies in chunks of 1 KB until read returns -1 at the end of the stream.
			while ((bytesRead = dis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			dis.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			// A download cut short leaves no cache file, so later calls fetch it again.
			sdImg.delete();
			e.printStackTrace();
		}
		// A failed download deleted the file, so null is returned. A file is decoded in the same
		// way as in decodeFromFile.
		if (sdImg.exists()) {

			Bitmap bitmap;
			if (decodeFlag == 5) {
				bitmap = StringUtil.decodeGifFile(sdImgPath);
			} else if (decodeFlag == 6) {
				bitmap = StringUtil.decodeScaledFile(context, sdImgPath);
                // Flag 6 also stores a PNG of the decoded bitmap in the cache directory, named by
                // the path's hashCode, which may be negative (for example "-1234-blogicon").
                String blogIconPath = ForumCache.getCacheDir(context)
                        + sdImgPath.hashCode() + "-blogicon";
                File icon = new File(blogIconPath);
                try {
                    // createNewFile does nothing if the file exists, and FileOutputStream then
                    // truncates it anyway.
                    icon.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(icon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // PNG is lossless, so the quality value 100 has no effect. Nothing is saved when
                // the download does not decode or the icon file cannot be opened.
                if (fos != null) {
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
			} else if (decodeFlag == 7) {
                bitmap = StringUtil.decodeResourceFile(sdImgPath, context);
            } else {
				bitmap = StringUtil.decodeFile(sdImgPath);
			}
			String source = readFileText(sdImgPath);
			imageHolder = new ImageHolder();
			imageHolder.bitmap = bitmap;
			imageHolder.source = source;
		}
		return imageHolder;
	}

}
