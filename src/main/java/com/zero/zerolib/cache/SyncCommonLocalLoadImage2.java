/*
 * Loads bitmaps into ImageViews from files, downloaded URLs, assets or resource ids, caching them
 * in the shared CacheController. Each public load looks up the key from getCacheKey. An unrecycled
 * hit is shown at once, while a miss cancels older tasks for the view, queues a new AsyncImage in
 * job_que and executes it. The task decodes by source, scales by load type and falls back to the
 * default resource. Then, on the UI thread, it shows the result unless cancelled, caches it unless
 * it is the default, and leaves the queue. init must supply a Context first for asset, resource
 * and default-image loads.
 */
package com.zero.zerolib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zero.zerolib.util.Base64;
import com.zero.zerolib.util.FileUtil;
import com.zero.zerolib.util.LogUtil;
import com.zero.zerolib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

/************************************************
 * 图片异步加载
 * 
 * 用法：先调用 init 传入 context，再按图片来源（本地、网络、assets、res）调用对应的 load 方法，
 * 提供图片地址、显示的 imageView，以及需要缩放时的宽高和加载类型即可。
 * 加载成功的图片以地址（缩放的图再带上加载类型和宽高）为 key 放入 CacheController 缓存。
 * ********************************************/
public class SyncCommonLocalLoadImage2 {

	public SyncCommonLocalLoadImage2() {
	}

	private Context context;

	/**
	 * getInstance shares this object, but the public constructor can make others. Each has its own
	 * queue, lock and context while sharing the one CacheController.
	 */
	private static SyncCommonLocalLoadImage2 syncCommonLoadImage = new SyncCommonLocalLoadImage2();

	/**
	 * Holds tasks that are still pending. It and each task's cancel flag are only touched while
	 * holding lock.
	 */
	private LinkedList<AsyncImage> job_que = new LinkedList<SyncCommonLocalLoadImage2.AsyncImage>();

	/**
	 * LOAD_TYPE_ORIGINAL ignores width and height and keys the cache by path alone.
	 */
	public static final int LOAD_TYPE_ORIGINAL = 1;// 原图
	public static final int LOAD_TYPE_SCALE = 2;// 按比例缩小的图，用作查看
	public static final int LOAD_TYPE_APPOINT_SIZE = 3;// 制定大小，用作缩略图

	/**
	 * Selects the decoding branch in AsyncImage.doInBackground.
	 */
	public static final int SOURCE_TYPE_LOCAL = 1;// 本地图片
	public static final int SOURCE_TYPE_NETWORK = 2;// 网络图片
	public static final int SOURCE_TYPE_ASSET = 3;// 工程assets目录下的图片
	public static final int SOURCE_TYPE_RESOURCE = 4;// 工程res目录下的图片

	public void init(Context context) {
		this.context = context;
	}

	public static SyncCommonLocalLoadImage2 getInstance() {
		return syncCommonLoadImage;
	}

	public void loadImage(String path, ImageView imageView,
			int defaultImageResId) {
		loadImage(path, imageView, 0, 0, LOAD_TYPE_ORIGINAL, defaultImageResId);
	}

	/**
	 * 加载本地图片
	 * 
	 * @param path
	 *            ：图片地址
	 * @param imageView
	 *            ：要显示的imageView
	 * @param width
	 *            ：需要查看的宽度(如果是原图传 0 即可)
	 * @param height
	 *            ：需要查看的高度(如果是原图传 0 即可)
	 * @param loadType
	 *            ：加载类型，LOAD_TYPE_ORIGINAL,LOAD_TYPE_SCALE,分别是原图、按比例缩放的图,
	 *            LOAD_TYPE_APPOINT_SIZE指定大小缩略图
	 */
	public void loadImage(String path, ImageView imageView, int width,
			int height, int loadType, int defaultImageResId) {

		// Checked on the calling thread; a bitmap recycled by a cache clear counts as a miss and
		// is reloaded.
		Bitmap bitmap = getBitmapFromCache(path, width, height, loadType);
		if (bitmap != null && !bitmap.isRecycled()) {
			cancelOldTasks(imageView);
			imageView.setImageBitmap(bitmap);
		} else {
			loadImageInAsyncTask(path, imageView, width, height, loadType,
					SOURCE_TYPE_LOCAL, defaultImageResId);
		}

	}

	/**
	 * 加载缓存的网络图片
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultImageResId
	 */
	public void loadNetImage(String url, ImageView imageView,
			int defaultImageResId) {
		loadNetImage(url, imageView, 0, 0, LOAD_TYPE_ORIGINAL,
				defaultImageResId);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 *            ：图片地址
	 * @param imageView
	 *            ：要显示的imageView
	 * @param width
	 *            ：需要查看的宽度(如果是原图传 0 即可)
	 * @param height
	 *            ：需要查看的高度(如果是原图传 0 即可)
	 * @param loadType
	 *            ：加载类型，LOAD_TYPE_ORIGINAL,LOAD_TYPE_SCALE,分别是原图、按比例缩放的图,
	 *            LOAD_TYPE_APPOINT_SIZE指定大小缩略图
	 */
	public void loadNetImage(String url, ImageView imageView, int width,
			int height, int loadType, int defaultImageResId) {
		// The cache key uses the URL itself, so a hit skips the downloaded file entirely.
		Bitmap bitmap = getBitmapFromCache(url, width, height, loadType);
		if (bitmap != null && !bitmap.isRecycled()) {
			cancelOldTasks(imageView);
			imageView.setImageBitmap(bitmap);
		} else {
			loadImageInAsyncTask(url, imageView, width, height, loadType,
					SOURCE_TYPE_NETWORK, defaultImageResId);
		}
	}


	// **************************************assets目录下文件的添加
	// *****************************************//
	public void loadAssetImage(String url, ImageView imageView,
			int defaultImageResId) {
		loadAssetImage(url, imageView, 0, 0, LOAD_TYPE_ORIGINAL,
				defaultImageResId);

	}

	public void loadAssetImage(String url, ImageView imageView, int width,
			int height, int loadType, int defaultImageResId) {
		Bitmap bitmap = getBitmapFromCache(url, width, height, loadType);
		if (bitmap != null && !bitmap.isRecycled()) {
			cancelOldTasks(imageView);
			imageView.setImageBitmap(bitmap);
		} else {
			loadImageInAsyncTask(url, imageView, width, height, loadType,
					SOURCE_TYPE_ASSET, defaultImageResId);
		}
	}

	// *****************************************res目录下图片的添加
	// *********************************//
	public void loadResImage(String url, ImageView imageView,
			int defaultImageResId) {
		loadResImage(url, imageView, 0, 0, LOAD_TYPE_ORIGINAL,
				defaultImageResId);
	}

	public void loadResImage(String url, ImageView imageView, int width,
			int height, int loadType, int defaultImageResId) {
		Bitmap bitmap = getBitmapFromCache(url, width, height, loadType);
		if (bitmap != null && !bitmap.isRecycled()) {
			cancelOldTasks(imageView);
			imageView.setImageBitmap(bitmap);
		} else {
			loadImageInAsyncTask(url, imageView, width, height, loadType,
					SOURCE_TYPE_RESOURCE, defaultImageResId);
		}
	}

	// 取消同一 imageView 上未完成的任务，再启动新任务
	private void loadImageInAsyncTask(String path, ImageView imageView,
			int width, int height, int type, int sourceType,
			int defaultImageResId) {
		AsyncImage asyncImage = new AsyncImage();
		asyncImage.init(imageView, path, width, height, type, sourceType,
				defaultImageResId);
		
		// Cancelling and queueing happen in one hold of lock, so no other thread sees the old
		// tasks cancelled without the new one queued. The nested lock in cancelOldTasks is allowed
		// because Java monitors are reentrant.
		synchronized (lock) {
			cancelOldTasks(imageView);
			job_que.add(asyncImage);
		}
		
		// Started after lock is released; the task's onPostExecute takes lock itself.
		asyncImage.execute();
	}

	/**
	 * Marks earlier tasks for the same ImageView as cancelled, so a late result cannot overwrite
	 * the newer image, whether that comes from a new task or straight from the cache.
	 */
	private void cancelOldTasks(ImageView imageView) {
		synchronized (lock) {
			Iterator<AsyncImage> it = job_que.iterator();
			while (it.hasNext()) {
				AsyncImage que = it.next();
				// Uses AsyncImage.equals, which matches a raw ImageView by identity. Flagged tasks
				// stay queued until their own onPostExecute removes them.
				if (que.equals(imageView)) {
					que.cancel = true;
				}
			}
		}
	}

	/**
	 * 获取已经缓存好的图片
	 * 
	 * @param path
	 *            图片地址
	 * @return 缓存中的图片，没有则返回null
	 */
	private Bitmap getBitmapFromCache(String path, int width, int height, int loadType) {
		return CacheController.getInstance().getBitmapFromCache(getCacheKey(path, width, height, loadType));
	}

	/**
	 * 缓存 key：原图用地址本身，缩放的图再带上加载类型和宽高，不同大小的图互不顶替
	 */
	private static String getCacheKey(String path, int width, int height, int loadType) {
		// Example: "/a.jpg" with LOAD_TYPE_SCALE, 200 and 100 gives "/a.jpg#2_200x100", while
		// LOAD_TYPE_ORIGINAL gives "/a.jpg" whatever the sizes.
		return loadType == LOAD_TYPE_ORIGINAL ? path : path + "#" + loadType + "_" + width + "x" + height;
	}

	private Bitmap getLocalBitmap(String url, int width, int height, int type,
			int defaultImageResId) {
		// Returns null when the file is missing or the type matches no case. On an exception, the
		// trace is printed and whatever bitmap was set so far is returned.
		Bitmap bitmap = null;

		try {

			File file = new File(url);

			if (file.exists()) {
				switch (type) {
				case LOAD_TYPE_SCALE:
					// Only a sample-size decode, so the result is roughly, not exactly, the
					// requested size.
					bitmap = getBitmapBySimpleSize(url, width, height);
					break;
				case LOAD_TYPE_APPOINT_SIZE:
					bitmap = getBitmapBySimpleSize(url, width, height);
					// The sampled bitmap is then stretched to exactly width by height, and the
					// intermediate is recycled.
					bitmap = zoomBitmap(bitmap, width, height, true);
					break;
				case LOAD_TYPE_ORIGINAL:
					bitmap = BitmapFactory.decodeFile(url);

					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private Bitmap getNetWorkBitmap(String fileUrl, int width, int height,
			int type, int defaultImageResId) {
		Bitmap bitmap = null;

		if (TextUtils.isEmpty(fileUrl)) {
			return bitmap;
		}

		// Each URL is downloaded once to a file under CACHE_ROOT and reused afterwards. If no file
		// exists after downloading, getLocalBitmap returns null.
		String localFilePath = getBase64Url(fileUrl);
		if (!FileUtil.isExist(localFilePath)) {
			FileUtil.downloadFile(fileUrl, localFilePath);
		}

		bitmap = getLocalBitmap(localFilePath, width, height, type,
				defaultImageResId);
		return bitmap;
	}

	private Bitmap getAssetBitmap(String url, int width, int height, int type,
			int defaultImageResId) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url)) {

			return bitmap;
		}

		// Assets have no file path for a bounds-only pass, so scaling works on the fully decoded
		// bitmap. LOAD_TYPE_ORIGINAL leaves it unchanged.
		bitmap = getBitmapFromAsset(context, url);
		switch (type) {
		case LOAD_TYPE_SCALE:
			bitmap = zoomBitmapBySimpleSize(bitmap, width, height, true);
			break;
		case LOAD_TYPE_APPOINT_SIZE:
			bitmap = zoomBitmap(bitmap, width, height, true);
			break;
		}
		return bitmap;

	}

	private Bitmap getResBitmap(String url, int width, int height, int type,
			int defaultImageResId) {
		Bitmap bitmap = null;
		// The url must be a number that StringUtil.checkNumber accepts; it is parsed as a resource
		// id.
		if (!TextUtils.isEmpty(url) && StringUtil.checkNumber(url)) {

			bitmap = BitmapFactory.decodeResource(context.getResources(),
					Integer.parseInt(url));
			switch (type) {
			case LOAD_TYPE_SCALE:
				bitmap = zoomBitmapBySimpleSize(bitmap, width, height, true);
				break;
			case LOAD_TYPE_APPOINT_SIZE:
				bitmap = zoomBitmap(bitmap, width, height, true);
				break;
			}
			return bitmap;
		}

		return bitmap;
	}

	/**
	 * 
	 * 读取assets目录下的图片
	 * 
	 * @param context
	 * @param imageUrl
	 *            assets/目录下相对路径，如images/logo.png
	 * @return
	 */
	private Bitmap getBitmapFromAsset(Context context, String imageUrl) {
		Bitmap bitmap = null;
		if (null != context && !TextUtils.isEmpty(imageUrl)) {
			try {
				// An IOException, such as a missing asset, yields null.
				InputStream inputStream = context.getAssets().open(imageUrl);
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;

	}

	private String CACHE_ROOT = "/storage/emulated/0/cache";

	/**
	 * The file name is the Base64 of the URL bytes, ending in .png when FileUtil.isPngFile accepts
	 * the URL and .jpg otherwise, so one URL always maps to one file.
	 */
	private String getBase64Url(String fileUrl) {
		String base64FileName = Base64.encode(fileUrl.getBytes());

		String base64Url = FileUtil.getFolderByPath(CACHE_ROOT)
				.getAbsolutePath()
				+ "/" + base64FileName + ".jpg";

		if (FileUtil.isPngFile(fileUrl)) {
			base64Url = FileUtil.getFolderByPath(CACHE_ROOT).getAbsolutePath()
					+ "/" + base64FileName + ".png";
		}
		return base64Url;
	}

	private Bitmap getBitmapBySimpleSize(String path, float width, float height) {
		if (!TextUtils.isEmpty(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options and returns no bitmap. The
			// second decodes with the sample size computed from them.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			setBitmapNormalOptions(options, width, height);
			bitmap = BitmapFactory.decodeFile(path, options);
			return bitmap;
		}
		return null;
	}

	private static void setBitmapNormalOptions(BitmapFactory.Options options,
			float width, float height) {
		if (null == options) {
			return;
		}
		// Example: 1000x800 into 200x200 gives sx 5 and sy 4. Since 800 / 5 = 160 is below 200,
		// scale becomes 4 and the decode is about 250x200. For 1000x100 into 200x200, sy is 0 and
		// the guard resets scale to 1.
		int scale = 1;

		if ((options.outWidth > width)) {
			int sx = (int) (options.outWidth / width);
			int sy = (int) (options.outHeight / height);
			scale = sx;
			if (options.outHeight / scale < height) {
				scale = sy;
			}
			if (scale <= 0)
				scale = 1;
			options.inSampleSize = scale;
			options.outWidth /= options.inSampleSize;
			options.outHeight /= options.inSampleSize;
		} else {
			options.inSampleSize = 1;
		}

		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

	}

	/**
	 * 设置bitmap大小,以参数形式设置图片大小
	 * 
	 * @param bitmap
	 *            ：设置的bitmap
	 * @param newWidth
	 *            ：缩放后的宽
	 * @param newHeight
	 *            ：缩放后的高
	 * @param isRecycled
	 *            ：true时，自动释放原图
	 * 
	 * @return 返回新的bitmap
	 */
	private Bitmap zoomBitmap(final Bitmap bitmap, final int newWidth,
			final int newHeight, final boolean isRecycled) {
		Bitmap newbm = null;
		if (bitmap == null) {
			return newbm;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Separate factors per axis, so the aspect ratio is not kept: 400x200 to 100x100 uses 0.25
		// and 0.5.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The last createBitmap argument is its filter flag, so isRecycled also turns on
		// filtering.
		newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				isRecycled);
		// createBitmap can return the source itself, so the source is recycled only when a new
		// bitmap was made.
		if (isRecycled && newbm != bitmap)
			bitmap.recycle();
		return newbm;
	}

	/**
	 * 设置bitmap大小,参数width、height是以大的边为准
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @param isRecycled
	 * @return
	 */
	private Bitmap zoomBitmapBySimpleSize(final Bitmap bitmap,
			final float width, final float height, final boolean isRecycled) {
		if (bitmap == null) {
			return null;
		}
		Bitmap bitmapResult;
		Matrix matrix = new Matrix();
		// Uses the larger of the two ratios so both target sides are covered. Example: 400x200 to
		// 100x100 gives 0.25, then 0.5 because 200*0.25 < 100. The whole image is scaled, so the
		// result is 200x100 and keeps its aspect ratio.
		float scale = width / bitmap.getWidth();
		if (bitmap.getHeight() * scale < height) {
			scale = height / bitmap.getHeight();
		}
		matrix.postScale(scale, scale);
		bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, isRecycled);

		return bitmapResult;
	}

	/**
	 * 清除全部缓存
	 */
	public void clear() {
		// Recycles every bitmap in the shared cache, including entries put there by other code.
		CacheController.getInstance().clearCache();
	}

	/**
	 * One task per load request; its execute params are unused and all inputs come from init.
	 */
	private class AsyncImage extends AsyncTask<String, String, Bitmap> {

		private ImageView imageView;
		private String url;
		private int width = 0;
		private int height = 0;
		/**
		 * Set under lock by cancelOldTasks; onPostExecute reads it under lock before touching the
		 * view.
		 */
		private boolean cancel;
		private int type;
		private int sourceType;
		private int defaultImageResId;// 加载失败的默认图片id
		private boolean hasLoadDefaultId = false;// 失败先加载默认图片不进行缓存

		public void init(ImageView imageView, String url, int sourceType,
				int defaultImageResId) {
			this.imageView = imageView;
			// This converted url, not the caller's string, is used for decoding and for the cache
			// key.
			this.url = FileUtil.getUTF8(url);
			this.sourceType = sourceType;
			this.defaultImageResId = defaultImageResId;
		}

		public void init(ImageView imageView, String url, int width,
				int height, int type, int sourceType, int defaultImageResId) {
			init(imageView, url, sourceType, defaultImageResId);
			this.width = width;
			this.height = height;
			this.type = type;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// An unlocked early exit that only saves work; a later cancel is still caught in
			// onPostExecute.
			if (this.cancel || imageView == null) {
				return null;
			}

			// Checked again here because another task may have cached the same key since the
			// caller's miss.
			Bitmap bitmap = getBitmapFromCache(url, width, height, type);
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			switch (sourceType) {
			case SOURCE_TYPE_LOCAL:
				bitmap = getLocalBitmap(url, width, height, type,
						defaultImageResId);
				break;
			case SOURCE_TYPE_NETWORK:
				bitmap = getNetWorkBitmap(url, width, height, type,
						defaultImageResId);
				break;
			case SOURCE_TYPE_ASSET:
				bitmap = getAssetBitmap(url, width, height, type,
						defaultImageResId);
				break;
			case SOURCE_TYPE_RESOURCE:
				bitmap = getResBitmap(url, width, height, type,
						defaultImageResId);
				break;
			}

			// hasLoadDefaultId keeps this fallback out of the cache, so the real image is tried
			// again on the next load.
			if (bitmap == null && defaultImageResId != 0) {
				LogUtil.e(this, "load image error." + "then load default image.");
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						defaultImageResId);
				hasLoadDefaultId = true;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves the view unchanged and caches nothing.
			if (result != null) {
				
				// The cancel check runs under lock, matching how loadImageInAsyncTask sets the flag.
				synchronized (lock) {
					if (this.cancel || imageView == null) {
						
					} else {
						imageView.setImageBitmap(result);
					}
				}
				// 只要不是默认图片，都进入缓存，不考虑是否被取消
				if (!hasLoadDefaultId && !TextUtils.isEmpty(url)) {
					CacheController.getInstance().putIntoCache(getCacheKey(url, width, height, type), result);
				}
			}
			// Runs for every finished task, cancelled or not, so job_que holds only unfinished
			// ones.
			remove_job(this);
		}

		/**
		 * Tasks are equal when they target the same ImageView object, and a task also equals that
		 * ImageView itself, which cancelOldTasks relies on.
		 */
		public boolean equals(Object ob) {

			if (ob instanceof AsyncImage) {
				AsyncImage ays = (AsyncImage) ob;
				if (ays.imageView == this.imageView) {
					return true;
				} else {
					return false;
				}
			}

			if (ob == this.imageView) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Guards job_que and every task's cancel flag. As an instance initializer, it is set before
	 * any method runs despite its position.
	 */
	Object lock = new Object();

	private void remove_job(AsyncImage task) {
		// Matches by identity and removes only the first match.
		synchronized (lock) {
			Iterator<AsyncImage> it = job_que.iterator();
			while (it.hasNext()) {
				AsyncImage que = it.next();
				if (que == task) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * 设置缓存最大值,单位：KB
	 * 
	 * @param maxCacheSize
	 */
	public void setCacheMaxSize(int maxCacheSize) {
		// Changes the limit of the shared cache for all of its users.
		CacheController.getInstance().setMaxMemorry(maxCacheSize);
	}

}
