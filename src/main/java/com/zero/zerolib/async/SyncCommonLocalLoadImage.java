/*
 * Loads bitmaps into ImageView and ImageView3D targets from local files, network URLs, assets or
 * app resources through one shared singleton. It checks the CacheController memory cache first and
 * otherwise queues an AsyncImage task. Every view-bound loader goes through loadImageBylogic,
 * which either draws a cached bitmap at once or uses loadImageBySelfTool to add a task to job_que
 * and execute it. Each task fetches by source type, falls back to the default resource, caches
 * real results under getCacheKey and removes itself from job_que when done. Network images are
 * downloaded to a temp file and renamed to an MD5-named file under CACHE_ROOT, which later
 * requests decode directly. job_que and the download rename are guarded by the monitor of the
 * Context given to init, so init must run before loading, cancelling or clearing by tag.
 */
package com.zero.zerolib.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yiqiding.gl.ImageView3D;
import com.zero.zerolib.cache.CacheController;
import com.zero.zerolib.util.BaseUtil;
import com.zero.zerolib.util.FileUtil;
import com.zero.zerolib.util.LogUtil;
import com.zero.zerolib.util.MD5Util;
import com.zero.zerolib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

public class SyncCommonLocalLoadImage {

    /**
     * Set by init and used for resources, for assets and as the lock object for job_que and the
     * download rename. Until init runs it is null, and any synchronized block on it throws
     * NullPointerException.
     */
    private Context context;

    /**
     * The one shared instance, created eagerly when the class loads; getInstance hands it out, and
     * all non-static state below lives on it.
     */
    private static SyncCommonLocalLoadImage syncCommonLoadImage =
            new SyncCommonLocalLoadImage();
    /**
     * Tasks that have started but not yet finished. Entries are added in loadImageBySelfTool and
     * leave through remove_job in onPostExecute or through clearQueByTag; cancelJobs scans them to
     * flag older tasks bound to the same view.
     */
    private LinkedList<AsyncImage> job_que = new LinkedList<AsyncImage>();

    /**
     * How a decoded image is sized: ORIGINAL keeps the source size, SCALE samples down and keeps
     * the aspect ratio, APPOINT_SIZE stretches to exactly width by height. Only ORIGINAL leaves
     * the cache key as the bare url.
     */
    public static final int LOAD_TYPE_ORIGINAL = 1;
    public static final int LOAD_TYPE_SCALE = 2;
    public static final int LOAD_TYPE_APPOINT_SIZE = 3;

    /**
     * Selects the fetch branch in AsyncImage.doInBackground. RESOURCE decodes the defaultImageId
     * resource itself, so its url serves only as the cache key, but it must still be non-empty for
     * a task to start.
     */
    public static final int SOURCE_TYPE_LOCAL = 1;
    public static final int SOURCE_TYPE_NETWORK = 2;
    public static final int SOURCE_TYPE_ASSET = 3;
    public static final int SOURCE_TYPE_NET_THUMBNAIL = 4;//带缓存的
    public static final int SOURCE_TYPE_RESOURCE = 5;

    /**
     * Folder for downloaded and temp files, read by getTempUrl, getBase64Url and clearLocalFile.
     * It is static, so setCacheRoot changes it for every caller, and files saved under an earlier
     * root are no longer found by getBase64Url.
     */
    private static String CACHE_ROOT = BaseUtil.getDatabasePath();

    /**
     * Must run before any load, because context is the lock object and the source of resources and
     * assets.
     */
    public void init(Context context) {
        this.context = context;
    }

    //当前类为单例
    public static SyncCommonLocalLoadImage getInstance() {
        return syncCommonLoadImage;
    }

    public void setCacheRoot(String cachePath) {
        SyncCommonLocalLoadImage.CACHE_ROOT = cachePath;
    }

    public static void initFresco(Context context) {
    }

    /**
     * Treats url as a local file path decoded at full size; the width and height of 0 are harmless
     * because ORIGINAL ignores them.
     */
    public void loadImage(String url, ImageView imageview, int defaultImageId) {
        loadImage(url, imageview, 0, 0, LOAD_TYPE_ORIGINAL, defaultImageId);

    }

    public void loadImage(String url, ImageView imageview, int width, int height,
                          int type, int defaultImageId) {
        // CACHE_TYPE_BIG is the default for local, network, asset and resource loads, and
        // thumbnails default to CACHE_TYPE_THUMB. Both are passed unchanged to
        // CacheController.putInto.
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_LOCAL, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    public void loadImage(String url, ImageView imageview, int width, int height,
                          int type, int defaultImageId, int cacheType) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_LOCAL, "",
                defaultImageId, cacheType);
    }

    public void loadNetImage(String url, ImageView imageview, int defaultImageId) {
        loadNetImage(url, imageview, 0, 0, LOAD_TYPE_ORIGINAL, defaultImageId);
    }

    public void loadNetImage(String url, ImageView imageview, int width, int height,
                             int type, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_NETWORK, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    /**
     * ImageView3D targets are drawn from inside doInBackground through setImageView3DData, not in
     * onPostExecute.
     */
    public void loadNetImage(String url, ImageView3D imageview, int width, int height,
                             int type, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_NETWORK, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    /**
     * For ImageView3D the listener receives both the view and the bitmap. It fires at most once
     * per task because setImageView3DData clears it after calling it.
     */
    public void loadNetImage(String url, ImageView3D imageview, int width, int height,
                             int type, int defaultImageId, SyncImageLoadListener imageLoadListener) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_NETWORK, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG, imageLoadListener);
    }

    public void loadNetImage(String url, ImageView imageview, int width, int height,
                             int type, int defaultImageId, SyncImageLoadListener imageLoadListener) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_NETWORK, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG, imageLoadListener);
    }

    public void loadNetImage(String url, ImageView imageview, int width, int height,
                             int type, int defaultImageId, int cacheType) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_NETWORK, "",
                defaultImageId, cacheType, null);
    }

    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      int defaultImageId) {
        loadNetThumbnailImage(url, imageview, 0, 0, LOAD_TYPE_ORIGINAL,
                defaultImageId);
    }

    /**
     * @param url
     * @param imageview
     * @param categoryTag    分类标记，可通过 clearQueByTag 将相同分类的未完成任务移出队列
     * @param defaultImageId
     */
    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      String categoryTag, int defaultImageId) {
        loadNetThumbnailImage(url, imageview, 0, 0, LOAD_TYPE_ORIGINAL,
                categoryTag, defaultImageId);
    }

    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      int width, int height, int type, int defaultImageId) {
        loadNetThumbnailImage(url, imageview, width, height, type, "",
                defaultImageId);
    }

    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      int width, int height, int type, int defaultImageId, int cacheType) {
        loadNetThumbnailImage(url, imageview, width, height, type, "",
                defaultImageId, cacheType);
    }

    /**
     * @param url
     * @param imageview
     * @param width
     * @param height
     * @param type
     * @param categoryTag    分类标记，可通过 clearQueByTag 将相同分类的未完成任务移出队列
     * @param defaultImageId
     */
    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      int width, int height, int type, String categoryTag, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type,
                SOURCE_TYPE_NET_THUMBNAIL, categoryTag, defaultImageId, CacheController.CACHE_TYPE_THUMB);
    }

    public void loadNetThumbnailImage(String url, ImageView imageview,
                                      int width, int height, int type, String categoryTag,
                                      int defaultImageId, int cacheType) {
        loadImageBylogic(url, imageview, width, height, type,
                SOURCE_TYPE_NET_THUMBNAIL, categoryTag, defaultImageId, cacheType);
    }

    public void loadNetImage4Prepare(String url, int width, int height, int type) {
        // This is a prefetch with no target view. The bitmap only lands in the memory cache,
        // loaded as a thumbnail with CACHE_TYPE_THUMB.
        Bitmap bitmap = getBitmapFromCache(getCacheKey(url, width, height, type));
        if (null == bitmap || bitmap.isRecycled()) {
            // loadImageInAsyncTask4Prepare checks the cache once more with the raw key, then
            // starts a task with no view, no tag and no default image.
            loadImageInAsyncTask4Prepare(url, width, height, type);
        }
    }

    public void loadAssetImage(String url, ImageView imageview,
                               int defaultImageId) {
        loadAssetImage(url, imageview, 0, 0, LOAD_TYPE_ORIGINAL,
                defaultImageId);
    }

    public void loadAssetImage(String url, ImageView imageview, int width,
                               int height, int type, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_ASSET, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    public void loadAssetImage(String url, ImageView3D imageview, int width,
                               int height, int type, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_ASSET, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    public void loadAssetImage(String url, ImageView imageview, int width,
                               int height, int type, int defaultImageId, int cacheType) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_ASSET, "",
                defaultImageId, cacheType);
    }

    public void loadResourceImage(String url, ImageView3D imageview, int width,
                                  int height, int type, int defaultImageId) {
        loadImageBylogic(url, imageview, width, height, type, SOURCE_TYPE_RESOURCE, "",
                defaultImageId, CacheController.CACHE_TYPE_BIG);
    }

    /**
     * clearQueByTag: 将队列中分类标记相同的任务移出队列<br/>
     *
     * @param tag
     */
    public void clearQueByTag(String tag) {
        // A null or empty tag is ignored, so tasks queued with the empty tag used by most loaders
        // can never be removed here.
        if (StringUtil.isEmpty(tag)) {
            return;
        }
        LogUtil.i("DevLog", "start clear que by tag." + job_que.size());
        synchronized (context) {
            // Removal only drops the task from job_que. Its cancel flag stays false, so a task
            // already executing still decodes and draws, but cancelJobs no longer sees it.
            Iterator<AsyncImage> it = job_que.iterator();
            while (it.hasNext()) {
                AsyncImage que = it.next();
                if (tag.equals(que.getCategoryTag())) {
                    it.remove();
                }
            }
        }

        LogUtil.i("DevLog", "end clear que by tag." + job_que.size());
    }

    private void loadImageInAsyncTask4Prepare(String url, int width,
                                              int height, int type) {
        Bitmap bitmap = CacheController.getInstance().getBitmapFromCache(getCacheKey(url, width, height, type));
        if (null != bitmap && !bitmap.isRecycled()) {
            return;
        }
        // With a null view, contrast never matches this task, so no later request cancels it. With
        // a 0 default id, a failed load stays null and nothing is cached.
        loadImageInAsyncTask(url, null, width, height, type,
                SOURCE_TYPE_NET_THUMBNAIL, 0, CacheController.CACHE_TYPE_THUMB);
    }

    private void loadImageBylogic(String url, Object imageview, int width,
                                  int height, int type, int sourceType, String categoryTag,
                                  int defaultImageId, int cacheType) {
        loadImageBylogic(url, imageview, width,
                height, type, sourceType, categoryTag,
                defaultImageId, cacheType, null);

    }

    /**
     * A hit in the memory cache is drawn on the calling thread at once, and a miss starts a
     * background task. For example, loadImage("/sdcard/a.png", view, 100, 80, LOAD_TYPE_SCALE, id)
     * looks up the key "/sdcard/a.png#2_100x80", passed through FileUtil.getUTF8.
     */
    private void loadImageBylogic(String url, Object imageview, int width,
                                  int height, int type, int sourceType, String categoryTag,
                                  int defaultImageId, int cacheType, SyncImageLoadListener imageLoadListener) {
        Bitmap bitmap = getBitmapFromCache(getCacheKey(url, width, height, type));

        // A recycled bitmap counts as a miss, since drawing a recycled bitmap throws.
        if (null != bitmap && !bitmap.isRecycled()) {
            LogUtil.i("SyncCommon", "bitmap is in cache,url:" + url);
            if (null != imageview) {
                // Older queued tasks for this view are flagged first so they cannot overwrite the
                // cached image when they finish later.
                cancelJobs(imageview);
                // A view of any other type is neither drawn nor reported to the listener.
                if (imageview instanceof ImageView) {
                    ((ImageView) imageview).setImageBitmap(bitmap);
                    if (null != imageLoadListener) {
                        imageLoadListener.onLoadComplete(((ImageView) imageview));
                    }
                } else if (imageview instanceof ImageView3D) {
                    ((ImageView3D) imageview).setImageBitmap(bitmap);
                    if (null != imageLoadListener) {
                        imageLoadListener.onLoadComplete(((ImageView3D) imageview), bitmap);
                    }
                }
            }
        } else {
            LogUtil.i("SyncCommon", "bitmap is not in cache,start async thread,url:" + url);
            loadImageInAsyncTask(url, imageview, width, height, type, sourceType, categoryTag, defaultImageId, cacheType, imageLoadListener);
        }
    }

    private void loadImageInAsyncTask(String url, Object imageview, int width,
                                      int height, int type, int sourceType, String categoryTag,
                                      int defaultImageId, int cacheType) {
        loadImageInAsyncTask(url, imageview, width, height, type, sourceType, categoryTag, defaultImageId, cacheType, null);
    }

    private void loadImageInAsyncTask(String url, Object imageview, int width,
                                      int height, int type, int sourceType, String categoryTag,
                                      int defaultImageId, int cacheType, SyncImageLoadListener imageLoadListener) {
        loadImageBySelfTool(url, imageview, width, height, type, sourceType, categoryTag, defaultImageId, cacheType, imageLoadListener);
    }

    /**
     * An empty url returns before any task is queued, so the view keeps its current image, no
     * default is shown and the listener is never called.
     */
    private void loadImageBySelfTool(String url, Object imageview, int width,
                                     int height, int type, int sourceType, String categoryTag,
                                     int defaultImageId, int cacheType, SyncImageLoadListener imageLoadListener) {
        if (StringUtil.isEmpty(url)) {
            LogUtil.e("SyncCom", "path is empty,return.");
            return;
        }
        synchronized (context) {
            AsyncImage asyncImage = new AsyncImage();
            asyncImage.init(imageview, url, width, height, type, sourceType,
                    categoryTag, defaultImageId, cacheType, imageLoadListener);
            // 但与队列中的的原始相同，则原始的会被取消
            cancelJobs(imageview);

            // cancelJobs ran before this add, so the new task is not caught by its own cancel
            // scan; the next request for the same view will flag it.
            job_que.add(asyncImage);

            // The task takes no params; doInBackground reads only the fields set by init.
            asyncImage.execute();
        }
    }

    /**
     * Every earlier queued task bound to the same view is flagged cancel, so only the newest
     * request, queued or set from the cache, draws into that view. contrast is false whenever
     * either task has no view, so prefetch tasks never cancel each other.
     */
    private void cancelJobs(Object imageview) {
        synchronized (context) {
            Iterator<AsyncImage> it = job_que.iterator();
            while (it.hasNext()) {
                AsyncImage que = it.next();
                if (que.contrast(imageview)) {
                    que.cancel = true;
                }
            }
        }
    }

    private void loadImageInAsyncTask(String url, ImageView imageview, int width,
                                      int height, int type, int sourceType,
                                      int defaultImageId, int cacheType) {
        loadImageInAsyncTask(url, imageview, width, height, type, sourceType, "", defaultImageId, cacheType);

    }

    private Bitmap getBitmapFromCache(String url) {
        // An empty key returns null, which callers treat as a cache miss.
        if (StringUtil.isEmpty(url)) {
            LogUtil.e("SyncCom", "in getBitmapFromCache path is empty,return null.");
            return null;
        }
        return CacheController.getInstance().getBitmapFromCache(FileUtil.getUTF8(url));
    }

    /**
     * 缓存 key：原图用地址本身，缩放的图再带上加载类型和宽高，不同大小的图互不顶替
     */
    private static String getCacheKey(String url, int width, int height, int type) {
        // Example: "a.png" with LOAD_TYPE_ORIGINAL gives "a.png"; with LOAD_TYPE_APPOINT_SIZE at
        // 100 by 80 it gives "a.png#3_100x80", so the original and each sized copy are stored
        // apart.
        return type == LOAD_TYPE_ORIGINAL ? url : url + "#" + type + "_" + width + "x" + height;
    }

    /**
     * One background load. doInBackground checks cancel and the view tag, then the cache, then
     * fetches by sourceType, falls back to the default resource and caches a real result.
     * onPostExecute draws plain ImageViews and removes the task from job_que.
     */
    private class AsyncImage extends MyAsyncTask<String, String, Bitmap> {

        private Object myImageView;
        protected String url;
        /**
         * Set to true by cancelJobs when a newer request targets the same view. It is checked
         * before loading and again in both draw methods, so a flagged task does not draw.
         */
        protected boolean cancel;
        protected int width = 0;
        protected int height = 0;
        protected int type;
        protected int sourceType;
        private int defaultImageResId;
        /**
         * True when the bitmap is the decoded default resource. This keeps it out of the cache, so
         * the next request for this url tries the real source again.
         */
        private boolean hasLoadDefaultId = false;
        /**
         * True after a cache hit inside doInBackground, so the same bitmap is not put into the
         * cache a second time.
         */
        private boolean hasIncache = false;
        private String categoryTag;//异步任务的分类标签，可通过 clearQueByTag 按此标签移出队列
        private int cacheType;
        private SyncImageLoadListener imageLoadListener;

        public AsyncImage() {
            super();
        }

        public String getCategoryTag() {
            return categoryTag;
        }

        public void init(Object imageview, String url, int sourceType, String categoryTag, int defaultImageId, int cacheType) {
            this.myImageView = imageview;
            this.url = url;
            this.sourceType = sourceType;
            this.defaultImageResId = defaultImageId;
            this.categoryTag = categoryTag;
            this.cacheType = cacheType;
        }

        /**
         * Full setup used by loadImageBySelfTool; width, height and type feed both the cache key
         * and the resize step.
         */
        public void init(Object imageview, String url, int width, int height, int type,
                         int sourceType, String categoryTag, int defaultImageId, int cacheType, SyncImageLoadListener imageLoadListener) {
            this.init(imageview, url, sourceType, categoryTag, defaultImageId, cacheType);
            this.width = width;
            this.height = height;
            this.type = type;
            this.imageLoadListener = imageLoadListener;
        }

        /**
         * Returns null without loading when cancelled or when the target view carries a tag whose
         * string differs from url; a view with no tag is always loaded. A null from the tag check
         * reaches onPostExecute with cancel still false, so setImageViewData calls reportNetError
         * for it too.
         */
        @Override
        protected Bitmap doInBackground(String... params) {


            //判断imageview是否已经应该退下ImageView，如果应该去下，则不必操作
            if (cancel || (myImageView instanceof ImageView && null != ((ImageView) myImageView).getTag()
                    && !((ImageView) myImageView).getTag().toString().equals(url))) {
                return null;
            }

            //判断imageview是否已经应该退下ImageView，如果应该去下，则不必操作
            if (cancel || (myImageView instanceof ImageView3D && null != ((ImageView3D) myImageView).getTag()
                    && !((ImageView3D) myImageView).getTag().toString().equals(url))) {
                return null;
            }

            // Checks the cache again because another task may have stored this key after the
            // request was queued. The raw key is used here, without the FileUtil.getUTF8 step of
            // getBitmapFromCache.
            Bitmap bitmap = CacheController.getInstance().getBitmapFromCache(getCacheKey(url, width, height, type));
            if (null != bitmap && !bitmap.isRecycled()) {
                this.hasIncache = true;
                // For an ImageView3D target this draws from the background task; plain ImageViews
                // wait for onPostExecute.
                setImageView3DData(bitmap);
                return bitmap;
            }

            // 按来源类型获取
            switch (sourceType) {
                case SOURCE_TYPE_LOCAL:
                    bitmap = getLocalBitmap("", url, width, height, type, defaultImageResId);
                    break;
                case SOURCE_TYPE_NETWORK:
                    bitmap = getNetWorkBitmap(url, width, height, type, defaultImageResId);
                    break;
                case SOURCE_TYPE_ASSET:
                    bitmap = getAssetBitmap(url, width, height, type, defaultImageResId);
                    break;
                case SOURCE_TYPE_NET_THUMBNAIL:// LOAD_TYPE_ORIGINAL
                    // Thumbnails always decode with LOAD_TYPE_ORIGINAL, so the requested width,
                    // height and type are ignored for this source.
                    bitmap = getNetWorkBitmap(url, width, height, LOAD_TYPE_ORIGINAL, defaultImageResId);
                    break;
                case SOURCE_TYPE_RESOURCE:
                    // A resource load decodes defaultImageResId directly; if that succeeds,
                    // hasLoadDefaultId stays false and the result is cached under url.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageResId);
                    break;
                default:
                    break;
            }

            // 加载失败，使用默认图片
            if (null == bitmap && 0 != defaultImageResId) {
                // A 0 id means no fallback, and the null result leads setImageViewData to call
                // reportNetError.
                LogUtil.e("DevLog", "load image error.then load default image.url:" + url);
                bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageResId);
                hasLoadDefaultId = true;
            }

            // Only a bitmap fetched from its source is stored, with the caller's cacheType, for
            // example CACHE_TYPE_THUMB for thumbnails; cache hits and default images are left out.
            if (!hasIncache && !hasLoadDefaultId && !TextUtils.isEmpty(url) && null != bitmap) {
                CacheController.getInstance().putInto(getCacheKey(url, width, height, type), bitmap, cacheType);
            }
            setImageView3DData(bitmap);

            return bitmap;
        }

        /**
         * Called with doInBackground's result. remove_job runs after the draw attempt whatever the
         * result, so every finished task leaves job_que.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            setImageViewData(result);
            remove_job(this);//任务结束后移除当前任务
        }

        private void setImageViewData(Bitmap result) {
            if (!cancel && null == result) {//有任务取消就不必再提示
                BaseUtil.reportNetError(context);
            }

            if (null == result || cancel || null == myImageView) {
                return;
            }

            if (myImageView instanceof ImageView) {
                // Draws only when the view has no tag or its tag string equals url, the same rule
                // doInBackground applied before loading.
                if ((null != ((ImageView) myImageView).getTag() && ((ImageView) myImageView).getTag().toString()
                        .equals(url)) || null == ((ImageView) myImageView).getTag()) {
                    ((ImageView) myImageView).setImageBitmap(result);
                    if (null != imageLoadListener) {
                        imageLoadListener.onLoadComplete(((ImageView) myImageView));
                        imageLoadListener = null;
                    }
                }
            }
        }

        /**
         * Drawing counterpart for ImageView3D, called from doInBackground. It does nothing for a
         * plain ImageView and never reports errors.
         */
        private void setImageView3DData(Bitmap result) {
            if (null == result || cancel || null == myImageView) {
                return;
            }

            if (myImageView instanceof ImageView3D) {
                if ((null != ((ImageView3D) myImageView).getTag() && ((ImageView3D) myImageView).getTag().toString()
                        .equals(url)) || null == ((ImageView3D) myImageView).getTag()) {
                    ((ImageView3D) myImageView).setImageBitmap(result);

                    if (null != imageLoadListener) {
                        imageLoadListener.onLoadComplete(((ImageView3D) myImageView), result);
                        imageLoadListener = null;
                    }
                }
            }
        }

        // 判断异步线程中数据是否与要加载的相等
        public boolean contrast(Object ob) {
            // Matches by view identity only. A task with no view matches nothing, so prefetch
            // tasks are never flagged. For an AsyncImage argument it compares the two tasks'
            // views; for a view object it compares that object with this task's view.
            if (null == myImageView) {
                return false;
            }
            if (ob instanceof AsyncImage) {
                AsyncImage ays = (AsyncImage) ob;
                return ays.myImageView == myImageView;
            }

            if (ob instanceof String) {
                if (null != myImageView) {
                    return false;
                }
                return url.equals(ob);
            }

            if (null == myImageView) {
                return false;
            }
            return ob == myImageView;
        }
    }

    /**
     * Decodes the file at localUrl according to type. originalUrl holds the network address when
     * called from getNetWorkBitmap and is empty for local sources; it decides whether a bad file
     * is deleted. A missing file returns null without deleting anything.
     */
    private Bitmap getLocalBitmap(String originalUrl, String localUrl, int width,
                                  int height, int type, int defaultImageId) {
        Bitmap bitmap = null;
        try {
            File file = new File(localUrl);
            if (file.exists()) {
                // Any type other than the three constants leaves bitmap null, which takes the
                // delete branch below for a downloaded file.
                switch (type) {
                    case LOAD_TYPE_ORIGINAL:
                        bitmap = BitmapFactory.decodeFile(localUrl);
                        break;
                    case LOAD_TYPE_SCALE:
                        bitmap = getBitmapBySimpleSize(originalUrl, localUrl, width, height);
                        break;
                    // Samples down first to save memory, then stretches the result to exactly
                    // width by height, so the aspect ratio may change.
                    case LOAD_TYPE_APPOINT_SIZE:
                        bitmap = getBitmapBySimpleSize(originalUrl, localUrl, width, height);
                        bitmap = zoomBitmap(bitmap, width, height, true);
                        break;

                    default:
                        break;
                }

                // A downloaded file that decodes to null is deleted. The next network request then
                // downloads it again instead of failing on the same file each time. A local source
                // (no originalUrl) is the caller's own file and is kept.
                if (null == bitmap) {
                    LogUtil.i("SyncCommon", "can not find pic,delete local file:" + localUrl + ";;;url:" + originalUrl);
                    if (!TextUtils.isEmpty(originalUrl)) {
                        FileUtil.deleteFile(localUrl);
                    }
                } else {
                    LogUtil.i("SyncCommon", "get localbitmap success:" + localUrl + ";;;url:" + originalUrl);
                }
            }
        } catch (Exception e) {
            // Any exception while decoding deletes a downloaded file in the same way as a null
            // decode.
            e.printStackTrace();
            LogUtil.e("SyncCom", BaseUtil.getExceptionStr(e));
            if (!TextUtils.isEmpty(originalUrl)) {
                FileUtil.deleteFile(localUrl);//使用留个优点，拿不到，那么此值是读不到的。那么可以先删除有问题的值像，否则一直拿不到，死循环
            }
        }
        return bitmap;
    }

    private Bitmap getNetThumbnailBitmap(String fileUrl, int width, int height,
                                         int type, int defaultImageId) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(fileUrl)) {
            return bitmap;
        }

        bitmap = FileUtil.loadBitmapFromUrl(fileUrl);
        bitmap = getBitmapByType(bitmap, width, height, type);
        return bitmap;
    }

    /**
     * Maps the url to its cache file through getBase64Url and downloads only when that file is
     * absent. It then decodes with getLocalBitmap, passing fileUrl as originalUrl so that a
     * corrupt download is deleted and fetched again next time.
     */
    public Bitmap getNetWorkBitmap(String fileUrl, int width, int height,
                                   int type, int defaultImageId) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(fileUrl)) {
            return bitmap;
        }
        String localFilePath = getBase64Url(fileUrl);

        // 如果SD卡中没有文件则下载，否则替换
        if (!FileUtil.isExist(localFilePath)) {
            LogUtil.i("SyncCommon", "local file is not exist,start download,localFilePath:" + localFilePath + ";;;url:" + fileUrl + ";processid:" + android.os.Process.myPid());
            // Downloading into a temp file keeps a half-written file from appearing under the
            // final name that later requests decode.
            String tempLocalFilePath = getTempUrl();
            if (FileUtil.isExist(tempLocalFilePath)) {//一般来说不应走到这里，走到这里说明只有两个线程，并且本地在这两个线程时候没东西的时候访问了http，且两次的临时文件不一致。即：保证这里，多任务进入此处的时候。下载的临时文件是唯一的
                LogUtil.e("SyncCommon", "temp local file is exit,delete it.");
                FileUtil.deleteFile(tempLocalFilePath);
            }
            // If the download fails, the final file is still absent, and getLocalBitmap below
            // returns null for the missing path.
            boolean isSuccess = FileUtil.downloadFile(fileUrl, tempLocalFilePath);
            if (isSuccess) {
                // The existence check and the rename share the context lock. When two tasks
                // download the same url, the first to finish renames its temp file and the second
                // deletes its own.
                synchronized (context) {
                    if (!FileUtil.isExist(localFilePath)) {
                        FileUtil.rename(tempLocalFilePath, localFilePath);
                    } else {
                        FileUtil.deleteFile(tempLocalFilePath);//正式文件已存在，直接删除临时文件
                    }
                }
            }
        } else {
            LogUtil.i("SyncCommon", "local file is exist,direct load,localFilePath:" + localFilePath + ";;;url:" + fileUrl + ";processid:" + android.os.Process.myPid());
        }

        bitmap = getLocalBitmap(fileUrl, localFilePath, width, height,
                type, defaultImageId);
        return bitmap;
    }

    private Bitmap getAssetBitmap(String url, int width, int height, int type,
                                  int defaultImageId) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }

        bitmap = getBitmapFromAsset(context, url);
        bitmap = getBitmapByType(bitmap, width, height, type);

        return bitmap;
    }

    /**
     * Resizes an already decoded bitmap, here for assets. SCALE keeps the aspect ratio through
     * zoomBitmapBySimpleSize, APPOINT_SIZE stretches through zoomBitmap and recycles the source,
     * and ORIGINAL or unknown types return the bitmap unchanged.
     */
    private Bitmap getBitmapByType(Bitmap bitmap, int width, int height, int type) {
        if (null == bitmap) {
            return null;
        }
        switch (type) {
            case LOAD_TYPE_ORIGINAL:
                break;
            case LOAD_TYPE_SCALE:
                bitmap = zoomBitmapBySimpleSize(bitmap, width, height, true);
                break;
            case LOAD_TYPE_APPOINT_SIZE:
                bitmap = zoomBitmap(bitmap, width, height, true);
                break;
            default:
                break;
        }
        return bitmap;
    }

    private Bitmap getBitmapFromAsset(Context context, String imageUrl) {
        // Returns null when there is no context or path, or when the asset cannot be opened; the
        // path is relative to the assets folder.
        Bitmap bitmap = null;
        if (null == context || TextUtils.isEmpty(imageUrl)) {
            return bitmap;
        }
        try {
            InputStream inputStream = context.getAssets().open(imageUrl);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("SyncCom", BaseUtil.getExceptionStr(e));
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * The name comes from BaseUtil.getTimeStamp and the downloading thread, so two downloads
     * starting at the same timestamp still get their own temp paths.
     */
    public static String getTempUrl() {
        String relativePath = CACHE_ROOT;
        // The temp file is placed in the same folder that getBase64Url uses for final files, so
        // the rename stays inside one folder.
        String url = FileUtil.getFolderByPath(relativePath).getAbsolutePath();
        url = url + "/" + BaseUtil.getTimeStamp() + "-" + Thread.currentThread().getId();
        return url;
    }

    public static String getBase64Url(String fileUrl) {
        return getBase64Url(FileUtil.getFolderByPath(CACHE_ROOT)
                .getAbsolutePath(), fileUrl);
    }

    public static String getBase64Url(String baseFolder, String fileUrl) {
        if (StringUtil.isEmpty(fileUrl)) {
            return "";
        }

        // The MD5 of the whole url is the file name, so one url always maps to one path in
        // baseFolder. A url accepted by FileUtil.isJpgFile ends in ".jpg" and any other ends in
        // ".png". An empty url gives an empty string.
        String baseMD5 = baseFolder + "/" + MD5Util.getMD5String(fileUrl);

        String md5Url = baseMD5 + ".png";

        if (FileUtil.isJpgFile(fileUrl)) {
            md5Url = baseMD5 + ".jpg";
        }

        return md5Url;
    }

    /**
     * Same naming as getBase64Url, but under BaseUtil's normal or temp file folder instead of
     * CACHE_ROOT.
     */
    public static String getBase64UrlForNor(String fileUrl) {
        return getBase64Url(
                FileUtil.getFolderByPath(BaseUtil.getNormalFilePath()).getAbsolutePath(), fileUrl);
    }

    public static String getBase64UrlForTemp(String fileUrl) {
        return getBase64Url(
                FileUtil.getFolderByPath(BaseUtil.getTempFilePath()).getAbsolutePath(), fileUrl);
    }

    private Bitmap getBitmapBySimpleSize(String originalUrl, String path, float width, float height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Two-pass decode. The first pass only fills outWidth and outHeight without allocating
        // pixels, setBitmapNormalOptions turns them into inSampleSize, and the second pass decodes
        // the reduced bitmap.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        setBitmapNormalOptions(options, width, height);
        bitmap = BitmapFactory.decodeFile(path, options);
        // A downloaded file that cannot be decoded at the sampled size is deleted here as well.
        if (bitmap == null) {
            LogUtil.e("SyncCommonLocalLoadImage", "BitmapFactory.decodeFile null:" + path);
            if (!TextUtils.isEmpty(originalUrl)) {
                FileUtil.deleteFile(path);
            }
        }
        return bitmap;
    }

    /**
     * 根据规定宽高，对图片进行缩放（但长宽比例不变 <br/>
     *
     * @param options
     * @param width
     * @param height
     */
    private void setBitmapNormalOptions(BitmapFactory.Options options,
                                        float width, float height) {
        if (null == options) {
            return;
        }

        // Samples only when the source is wider than width. The width ratio is tried first; if it
        // would leave the height below height, the height ratio is used instead. Example: 1000x800
        // into 200x200 gives 5, which leaves 160 high, so 800/200 = 4 is used and the decode is
        // about 250x200.
        if (options.outWidth > width) {
            int scale = (int) (options.outWidth / width);

            if (options.outHeight / scale < height) {
                scale = (int) (options.outHeight / height);
            }

            // Truncation can give 0. For example, 1000x100 into 200x200 first gives 5, then
            // 100/200 truncates to 0, which this floor raises to 1.
            scale = scale > 0 ? scale : 1;

            options.inSampleSize = scale;

            // These divisions only adjust the bounds fields; the second decodeFile call sets
            // outWidth and outHeight again to the decoded size.
            options.outWidth /= options.inSampleSize;
            options.outHeight /= options.inSampleSize;

        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // inPurgeable and inInputShareable are deprecated BitmapFactory flags that recent Android
        // releases ignore.
        options.inPurgeable = true;
        options.inInputShareable = true;
        //使用 ARGB_8888 编码
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * zoomBitmap: Bitmap 对象缩放(这个方法描述的信息) <br/>
     *
     * @param bitmap；  原图 对象
     * @param newWidth；  新的宽
     * @param newHeight； 新的高
     * @return 缩放后的对象
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean needRecycle) {
        if (null == bitmap) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis is scaled separately, so the aspect ratio can change. Example: 400x300 to
        // 200x200 gives factors 0.5 and about 0.667. needRecycle is also passed as createBitmap's
        // filter flag.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, needRecycle);
        // createBitmap can return the source itself when nothing changes, and recycling it then
        // would destroy the result.
        if (needRecycle && newbm != bitmap) {
            bitmap.recycle();
        }
        return newbm;
    }

    private Bitmap zoomBitmapBySimpleSize(Bitmap bitmap, float width, float height, boolean needRecycle) {
        if (null == bitmap) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // One factor is used for both axes. It is raised to the height ratio when the width ratio
        // would leave the image shorter than the target. Example: 400x300 into 200x200 gives 0.5,
        // which makes it 150 high, so 200/300 is used instead. The whole source is scaled by it,
        // giving about 267x200 with the aspect ratio kept.
        float scale = width / w;

        if ((float) bitmap.getHeight() * scale < height) {
            scale = height / h;
        }

        matrix.postScale(scale, scale);

        // needRecycle only selects filtering here; this method does not recycle the source bitmap.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, w, h,
                matrix, needRecycle);

        return bitmapResult;
    }

    //**************************缓存**********************************************************************************//

    /**
     * clearBig(清理 大图片所占内存) <br/>
     */
    public void clearBig() {
        // Leaves the files under CACHE_ROOT in place, so later loads decode from disk without
        // downloading again.
        CacheController.getInstance().clearCacheBig();
    }

    /**
     * clearThumb(清理 缩略图所占内存) <br/>
     */
    public void clearThumb() {
        CacheController.getInstance().clearCacheThumb();
    }

    /**
     * clearTopScreen(清理 首屏所占内存) <br/>
     */
    public void clearTopScreen() {
        CacheController.getInstance().clearCacheTopScreen();
    }


    /**
     * clearLocalFile(清理 本地数据缓存) <br/>
     */
    public void clearLocalFile() {
        // Deletes the entries directly inside CACHE_ROOT, downloaded and temp files alike;
        // File.delete removes a subfolder only if it is empty. A missing folder gives a null list
        // and returns. Memory cache entries are kept, so already cached bitmaps still load.
        File folder = new File(CACHE_ROOT);
        File[] fileList = folder.listFiles();
        if (null == fileList || fileList.length == 0) {
            return;
        }
        for (File file : fileList) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Removes the first queue entry that is this exact task, compared by identity; a task already
     * taken out by clearQueByTag is simply not found.
     */
    private void remove_job(AsyncImage task) {
        synchronized (context) {
            Iterator<AsyncImage> it = job_que.iterator();
            while (it.hasNext()) {
                AsyncImage que = it.next();
                if (que == task) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public void setCacheMaxSize(int size) {
        CacheController.getInstance().setMaxMemorry(size);
    }

    /**
     * Removes one memory cache entry. For sized loads the key must be in getCacheKey form, such as
     * "a.png#2_100x80", not the bare url.
     */
    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e("DevLog", "in SyncCommon key is null.");
            return;
        }
        CacheController.getInstance().removeCache(key);
    }
}
