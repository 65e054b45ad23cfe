/*
 * File and network helpers: path checks, folder creation, UTF-8 text writes, downloads to disk and
 * bitmap loading from a URL. writeToFile and downloadFile both create the target's parent folder
 * through getFolderByPath before opening the file. Every stream is closed through close. I/O
 * failures come back as false or null, or are only printed.
 */
package com.zero.zerolib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 文件操作
 */
public class FileUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Set for both connect and read in downloadFile, so a connect or a single read that stalls for
	 * 20 seconds fails.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * The text as UTF-8 would decode it; ASCII comes back unchanged.
	 */
	public static String getUTF8(String str) {
		if (str == null) {
			return null;
		}
		return new String(str.getBytes(UTF8), UTF8);
	}

	public static boolean isExist(String path) {
		// A null or empty path gives false without touching the file system.
		return !StringUtil.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 获取文件夹，不存在则创建
	 */
	public static File getFolderByPath(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public static boolean isPngFile(String url) {
		return url != null && url.toLowerCase().endsWith(".png");
	}

	public static boolean isJpgFile(String url) {
		return url != null && (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg"));
	}

	public static boolean deleteFile(String path) {
		return isExist(path) && new File(path).delete();
	}

	public static boolean rename(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	public static void writeToFile(String content, String path) {
		File file = new File(path);
		// An existing file is overwritten, and an IOException is only printed, so the caller
		// cannot tell that a write failed.
		getFolderByPath(file.getParent());
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 下载文件：只有完整收到 200 的内容才返回 true，失败时不留下残缺文件
	 */
	public static boolean downloadFile(String url, String path) {
		File file = new File(path);
		getFolderByPath(file.getParent());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 skips the copy and leaves success false.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long total = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
				}
				long length = conn.getContentLengthLong();
				// A length of -1 means the server sent no size, so reading to end of stream counts
				// as success; with a size of 1000 and only 600 bytes read, success is false.
				success = length < 0 || length == total;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			// Runs after the streams are closed; a failed download also removes any file that was
			// already at path.
			if (!success) {
				file.delete();
			}
		}
		return success;
	}

	public static Bitmap loadBitmapFromUrl(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
