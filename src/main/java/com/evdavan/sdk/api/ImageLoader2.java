/*
 * Displays, caches and saves images for chat messages, avatars and plain URLs, using two bitmap
 * caches from CacheProvider: HEAD for avatars and IMAGE for everything else. Each display method
 * first looks in a cache and sets the bitmap at once on a hit. On a miss it clears the view or
 * shows a placeholder, downloads through a HeadImageTask or through RequestExecutor with an
 * ImageRequest, and stores the decoded result under the same cache key. It then updates the view,
 * an adapter or AccountManager2. The pendingUrls set, shared by the URL and avatar paths, stops a
 * URL from being fetched again while its download is still running. The instance must come from
 * getInstance so that context is set before any other call.
 */
package com.evdavan.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.BitmapWrapper;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.cache.BitmapCache;
import com.evdavan.sdk.cache.CacheProvider;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.StorageDirs;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.BytesOutputStream;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StreamUtil;
import com.evdavan.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader2 {

    public interface ResultCallback {
        void onResult(int errorCode);
    }

    /**
     * Downloads one avatar off the main thread and stores it in the HEAD cache under "head" with
     * the current time. It then notifies exactly one consumer, and the constructor used decides
     * which one.
     */
    private final class HeadImageTask extends AsyncTask<Integer, Integer, Bitmap> {
        private ImageView mImageView;
        private String mUrl;
        private BaseAdapter mBaseAdapter;
        private boolean isShowInAccountManager;

        /**
         * Used when no view is given: a successful download refreshes the current account through
         * AccountManager2.
         */
        public HeadImageTask(String url) {
            isShowInAccountManager = true;
            this.mUrl = url;
        }

        public HeadImageTask(ImageView imageView, String url) {
            this.mImageView = imageView;
            this.mUrl = url;
        }

        /**
         * With an adapter, success calls notifyDataSetChanged so the list binds its rows again and
         * finds the avatar in the cache, instead of writing into a view that may since have been
         * recycled.
         */
        public HeadImageTask(ImageView imageView, String url, BaseAdapter registerBaseAdapter) {
            this.mImageView = imageView;
            this.mUrl = url;
            this.mBaseAdapter = registerBaseAdapter;
        }

        /**
         * From API 11 a plain execute() runs tasks one at a time on a shared serial executor, so
         * the thread pool is used to let several avatars download in parallel.
         */
        public void start() {
            if (Build.VERSION.SDK_INT >= 11) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Runs on a worker thread; a null or empty download returns null and stores nothing.
            // The stored timestamp is what displayHeadImageWithAdapter compares against its
            // one-week limit.
            ApiClient _client = new ApiClient(context);
            byte[] resultBytes = _client.downloadResource(mUrl);
            Bitmap bitmap = null;
            if (resultBytes != null && resultBytes.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(resultBytes, 0, resultBytes.length);
                BitmapWrapper wrapper = new BitmapWrapper();
                wrapper.setBitmap(bitmap);
                wrapper.setLastUpdateTime(System.currentTimeMillis());
                BitmapCache cache = CacheProvider.getInstance(context)
                        .getCache(CacheProvider.CacheType.HEAD);
                cache.put("head", mUrl, wrapper);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The URL is released on success and on failure alike, so a failed avatar can be
            // requested again by the next display call.
            pendingUrls.remove(mUrl);
            // Order matters: an adapter wins over the account flag, which wins over the image
            // view, so a task built with both a view and an adapter never touches the view.
            if (result != null) {
                if (this.mBaseAdapter != null) {
                    this.mBaseAdapter.notifyDataSetChanged();
                } else if (this.isShowInAccountManager) {
                    AccountManager2 manager = AccountManager2.getInstance();
                    manager.notifyAccountUpdated(CorePlatform.getInstance().getAccount(context));
                } else if (this.mImageView != null) {
                    this.mImageView.setImageBitmap(BitmapUtil.adaptToDensity(context, result));
                }
            }
        }
    }

    /**
     * Downloads an image, writes it as a JPEG named by the current millisecond into imageDir, then
     * reports the outcome in a toast.
     */
    private final class SaveImageTask extends AsyncTask<Integer, Integer, Integer> {
        private String url;
        private String imageDir;

        public SaveImageTask(String url, String imageDir) {
            this.url = url;
            this.imageDir = imageDir;
        }

        /**
         * Returns 0 when nothing was downloaded and 1 once the bitmap has been handed to
         * BitmapUtil.saveToFile. imageDir is used as a plain prefix, so it needs a trailing
         * separator: for "/pics/" the file is "/pics/" followed by the millisecond count and
         * ".jpg".
         */
        private Integer loadAndSave() {
            ApiClient _client = new ApiClient(context);
            byte[] resultBytes = _client.downloadResource(url);
            if (resultBytes == null || resultBytes.length == 0)
                return 0;
            Bitmap bitmap = BitmapFactory.decodeByteArray(resultBytes, 0,
                    resultBytes.length);
            StorageDirs.createDir(imageDir);
            String filePath = imageDir + System.currentTimeMillis() + ".jpg";
            BitmapUtil.saveToFile(bitmap, filePath);
            return 1;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return loadAndSave();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // 0 shows the failure text; 1 shows a message followed by the target directory.
            switch (result) {
                case 0:
                    ToastUtil.show(context, "保存图片失败！");
                    break;
                case 1:
                    ToastUtil.show(context, "保存图片到" + imageDir);
                    break;
            }
        }
    }

    private static final String TAG = ImageLoader2.class.getSimpleName();
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static ImageLoader2 instance;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Application context set by getInstance; every cache lookup, download and toast here uses it.
     */
    Context context;

    /**
     * URLs whose download is under way. The display methods fill it, and it is emptied when the
     * download finishes, so a second request for the same URL is skipped in the meantime.
     */
    Set<String> pendingUrls = new HashSet<String>(20);

    /**
     * Synchronized so that two threads cannot create two instances. Every call replaces context
     * with the application context, which outlives any Activity that is passed in.
     */
    public static synchronized ImageLoader2 getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoader2();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * With isMessage false the bitmap is shown unchanged. Otherwise a transparent ARGB bitmap of
     * the same size serves as a mask: a rounded rectangle and a small triangular arrow are painted
     * opaque, then the photo is drawn with SRC_IN so only the pixels under that shape survive.
     * Callers pass showBubble as isMessage and showInLeft as showBubble, so the last flag picks
     * the arrow side.
     */
    private void applyBubbleBackground(final Bitmap bitmap, boolean isMessage,
            final ImageView imageView, boolean showBubble) {
        if (!isMessage) {
            imageView.setImageBitmap(bitmap);
        } else {
            Bitmap maskbitmap = null;
            // Left-pointing bubble: the body is inset by 4dp on the left, and the arrow's tip sits
            // at x = 0, 14dp down. If 4dp and 14dp come out as 8 px and 28 px, the triangle is
            // (0,28), (8,36), (8,20).
            if (showBubble) {
                maskbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(maskbitmap);
                Paint paint1 = new Paint();
                Rect rect1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int padding = DensityUtil2.dpToPx(context, 4);
                Rect rect2 = new Rect(padding, 0, bitmap.getWidth(),
                        bitmap.getHeight());
                RectF rectf = new RectF(rect2);
                float roundRx = DensityUtil2.dpToPx(context, 4);
                paint1.setAntiAlias(true);
                // Clears the mask to fully transparent, so that SRC_IN drops everything outside
                // the shape.
                canvas1.drawARGB(0x00, 0x00, 0x00, 0x00);
                // Only the alpha of this colour matters, because SRC_IN keeps the photo's colours
                // and uses only the mask's coverage.
                paint1.setColor(0xff424242);
                canvas1.drawRoundRect(rectf, roundRx, roundRx, paint1);

                int arrDx = DensityUtil2.dpToPx(context, 14);
                Path path = new Path();
                path.moveTo(0, arrDx);
                path.lineTo(padding, arrDx + padding);
                path.lineTo(padding, arrDx - padding);
                path.close();
                // SRC_OVER draws the arrow onto the mask normally, so it merges with the rounded
                // body.
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas1.drawPath(path, paint1);
                // SRC_IN keeps each source pixel only where the mask already has alpha, so the
                // photo takes the mask's shape. The same rect is used for source and destination,
                // so the photo is not scaled.
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas1.drawBitmap(bitmap, rect1, rect1, paint1);
            } else {
                int radius = DensityUtil2.dpToPx(context, 4);
                maskbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(maskbitmap);
                Paint paint1 = new Paint();
                Rect rect1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect rect2 = new Rect(0, 0, bitmap.getWidth() - radius,
                        bitmap.getHeight());
                RectF rectf = new RectF(rect2);
                float roundRx = DensityUtil2.dpToPx(context, 4);
                paint1.setAntiAlias(true);
                canvas1.drawARGB(0x00, 0x00, 0x00, 0x00);
                paint1.setColor(0xff424242);
                canvas1.drawRoundRect(rectf, roundRx, roundRx, paint1);

                int arrDx = DensityUtil2.dpToPx(context, 14);
                Path path = new Path();
                path.moveTo(bitmap.getWidth() - radius, arrDx - radius);
                path.lineTo(bitmap.getWidth() - radius, arrDx + radius);
                path.lineTo(bitmap.getWidth(), arrDx);
                path.close();
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas1.drawPath(path, paint1);
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas1.drawBitmap(bitmap, rect1, rect1, paint1);
            }
            imageView.setImageBitmap(maskbitmap);
        }
    }

    /**
     * Cache keys join the message id with showBubble, so message 42 has a bubble thumbnail
     * "42true" and a full image "42false". On a miss the view shows the substitute that fits the
     * mode. When isDownload is set, the image is then fetched through RequestExecutor, cached
     * under the same key by decodeBytes and drawn with the same styling.
     */
    private void loadMessageImage(ImageView view, Message message, boolean isDownload,
            boolean showBubble, boolean showInLeft) {

        if (message == null) {
            return;
        }
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.IMAGE);
        // Bubble thumbnails are bounded to 120dp on both sides; the full image passes 0 for both
        // bounds.
        int maxWidth =
                showBubble ? DensityUtil2.dpToPx(context, 120) : 0;
        BitmapWrapper wrapper = cache.getScaledBitmap(
                "image", "" + message.getId() + showBubble,
                maxWidth, maxWidth);
        Bitmap bitmap;
        if (wrapper != null) {
            bitmap = wrapper.getBitmap();
            applyBubbleBackground(bitmap, showBubble, view,
                    showInLeft);
        } else {
            // In full-image mode the thumbnail is set without a bubble mask, because isMessage is
            // false on this path. When no thumbnail is cached either, the view keeps its previous
            // content.
            if (!showBubble) {
                // fall back to the bubble-sized copy while the full image loads
                wrapper = cache.getBitmap("image", message.getId() + "true");
                if (wrapper != null) {
                    bitmap = wrapper.getBitmap();
                    applyBubbleBackground(bitmap, showBubble, view,
                            showInLeft);
                }
            } else if (showInLeft) {
                // Bubble mode shows a placeholder drawable for the matching side until the
                // download completes.
                view.setImageResource(ResourceUtil.getResourceId(context,
                        "lib_image_message_other_to_me_background", "drawable"));
            } else {
                view.setImageResource(ResourceUtil.getResourceId(context, 
                        "lib_image_message_me_to_other_background", "drawable"));
            }
            // With isDownload false only the cache or placeholder is shown. This path does not
            // consult pendingUrls, so each call with isDownload set starts its own request.
            if (isDownload) {
                RequestExecutor.getInstance().execute(this.context,
                        new ImageRequest.Builder().setNetworkListener(new RequestExecutor.NetworkRequest() {
                            @Override
                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                ApiClient client = new ApiClient(context);
                                return client.downloadMessageImage(
                                        CorePlatform.getInstance().getAccount(context), message, showBubble);
                            }
                        }).setResultListener(new RequestExecutor.DefaultCallback() {
                            @Override
                            public void onSuccess(StandardBaseResult result) {
                                super.onSuccess(result);
                                byte[] bytes = (byte[]) result.getResult();
                                // bitmap is null when the response held no bytes or the bytes
                                // could not be decoded, and then the view is left unchanged.
                                Bitmap bitmap = decodeBytes(bytes, message, showBubble);
                                if (view != null && bitmap != null) {
                                    applyBubbleBackground(bitmap, showBubble, view,
                                            showInLeft);
                                }

                            }
                        }).build(), true);
            }
        }
    }

    /**
     * Decodes the downloaded bytes and caches them under the message key. Null or empty input
     * yields null and leaves the cache untouched.
     */
    private Bitmap decodeBytes(byte[] bytes, Message message, boolean showBubble) {
        Bitmap bitmap = null;
        if (bytes != null && bytes.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            saveImageToCache(message, showBubble, bitmap);
        }
        return bitmap;
    }

    /**
     * Wraps the bitmap with the current time and stores it in the IMAGE cache under "image" and
     * the id joined with showBubble. loadMessageImage and sendImageFile look up this same key.
     */
    private void saveImageToCache(Message message, boolean showBubble, Bitmap bitmap) {
        BitmapWrapper wrapper = new BitmapWrapper();
        wrapper.setBitmap(bitmap);
        wrapper.setLastUpdateTime(System.currentTimeMillis());
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.IMAGE);
        cache.put("image", "" + message.getId() + showBubble, wrapper);
    }

    /**
     * Does nothing for a null or empty path or a missing file; the result of delete is ignored.
     */
    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies a file into the temp image directory as a new JPEG named by the millisecond and
     * returns its absolute path. It returns null when that name already exists, when filePath is
     * empty, or when an exception is logged. Both streams are closed in finally whether or not the
     * copy finished.
     */
    public String copyFileToCache(String filePath) {
        String saveFilePath = null;
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            String imagePath = StorageDirs.getTempImageDir(context);
            File file = new File(imagePath + System.currentTimeMillis() + ".jpg");
            // createNewFile returns false when a file with this name exists, so a second call in
            // the same millisecond returns null rather than overwriting the first file.
            if (file.createNewFile() && !TextUtils.isEmpty(filePath)) {
                fis = new FileInputStream(new File(filePath));
                fos = new FileOutputStream(file);
                int temp;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream. Each pass writes only the temp bytes
                // actually read, so the last partial buffer adds no stale bytes.
                while ((temp = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, temp);
                }
                fos.flush();
                saveFilePath = file.getAbsolutePath();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }

        return saveFilePath;
    }

    /**
     * Full-size display with no bubble: a cache miss always downloads, and the cached thumbnail is
     * shown in the meantime.
     */
    public void displayMessageImage(ImageView view, Message message) {
        loadMessageImage(view, message, true, false, false);
    }

    /**
     * Thumbnail display in a bubble whose arrow points left when isLeft is true; isDownload
     * decides whether a miss starts a fetch.
     */
    public void displayMessageImageWithSize(ImageView view, Message message, boolean isDownload,
            boolean isLeft) {
        loadMessageImage(view, message, isDownload, true, isLeft);
    }

    /**
     * Plain URL images use the IMAGE cache, keyed by the URL itself.
     */
    public void displayImage(final ImageView imageView, final String url) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.IMAGE);
        BitmapWrapper wrapper = cache.getBitmap("image", url);
        if (wrapper != null) {
            Bitmap bitmap = wrapper.getBitmap();
            imageView.setImageBitmap(BitmapUtil.adaptToDensity(context, bitmap));
        } else {
            // Clearing first stops a recycled view from showing another item's bitmap while this
            // one loads.
            imageView.setImageBitmap(null);
            // Only one request per URL runs at a time. A second view that asks for the same URL
            // meanwhile stays empty until it is bound again.
            if (pendingUrls.contains(url)) {
                return;
            }
            pendingUrls.add(url);
            RequestExecutor.getInstance().execute(this.context,
                    new ImageRequest.Builder().setNetworkListener(new RequestExecutor.NetworkRequest() {
                        @Override
                        public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                            ApiClient client = new ApiClient(context);
                            return client.downloadBytes(url);
                        }
                    }).setResultListener(new RequestExecutor.DefaultCallback() {
                        @Override
                        public void onSuccess(StandardBaseResult result) {
                            super.onSuccess(result);
                            byte[] bytes = (byte[]) result.getResult();
                            // The decoded bitmap is cached before it is displayed, so the next
                            // call for this URL is a cache hit.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                                    bytes.length);
                            BitmapWrapper wrapper = new BitmapWrapper();
                            wrapper.setBitmap(bitmap);
                            wrapper.setLastUpdateTime(System.currentTimeMillis());

                            BitmapCache cache = CacheProvider.getInstance(context).getCache(
                                    CacheProvider.CacheType.IMAGE);
                            cache.put("image", url, wrapper);

                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                            pendingUrls.remove(url);
                        }
                    }).build(), true);
        }
    }

    public void displayHeadImageWithAdapter(ImageView view, String url,
            BaseAdapter baseAdapter) {
        if (TextUtils.isEmpty(url) || view == null) {
            if (view != null) {
                view.setImageBitmap(null);
            }
            return;
        }
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.HEAD);
        BitmapWrapper wrapper = cache.getBitmap("head", url);
        long currentTime = System.currentTimeMillis();

        // 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week, which still fits in an int. Older or
        // missing entries are downloaded again, and the stale bitmap is not shown in the meantime.
        if (wrapper != null
                && currentTime - wrapper.getLastUpdateTime() <= 7 * 24 * 3600 * 1000) {
            Bitmap bitmap = wrapper.getBitmap();
            view.setImageBitmap(BitmapUtil.adaptToDensity(context, bitmap));
        } else {
            view.setImageBitmap(null);
            if (pendingUrls.contains(url)) {
                return;
            }
            pendingUrls.add(url);
            // When this task finishes, it refreshes the adapter, not the view.
            new HeadImageTask(view, url, baseAdapter).start();
        }
    }

    /**
     * Unlike the adapter variant, a cached avatar is used however old it is. With load false this
     * is a cache-only lookup that leaves the view empty on a miss.
     */
    public void displayHeadImage(ImageView view, String url, boolean load) {
        if (TextUtils.isEmpty(url) || view == null) {
            if (view != null) {
                view.setImageBitmap(null);
            }
            return;
        }
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.HEAD);
        BitmapWrapper wrapper = cache.getBitmap("head", url);
        if (wrapper != null) {
            final Bitmap bitmap = wrapper.getBitmap();
            view.setImageBitmap(BitmapUtil.adaptToDensity(context, bitmap));
        } else {
            view.setImageBitmap(null);
            if (!load || pendingUrls.contains(url)) {
                return;
            }
            pendingUrls.add(url);
            new HeadImageTask(view, url).start();
        }
    }

    /**
     * Decodes a local file sampled to at most 120dp on each side and caches it as the message's
     * bubble thumbnail, so the bubble view hits the cache at once.
     */
    public void saveLocalImage(Message message, String filePath) {
        int maxWidth = DensityUtil2.dpToPx(context, 120);
        Bitmap bitmap = BitmapUtil.decodeSampledFile(filePath, maxWidth, maxWidth);
        saveImageToCache(message, true, bitmap);
    }

    /**
     * Does nothing when the thumbnail key already has a file in the cache. Otherwise it reads the
     * whole file into memory byte by byte and stores the full decoded bitmap under the thumbnail
     * key through decodeBytes. Any exception is only logged.
     */
    public void sendImageFile(String filePath, Message message) {
        try {
            BitmapCache cache = CacheProvider.getInstance(context).getCache(
                    CacheProvider.CacheType.IMAGE);

            String localPath = cache.getFilePath("image", message.getId() + "true");

            if (TextUtils.isEmpty(localPath)) {
                if (!TextUtils.isEmpty(filePath)) {
                    InputStream input = new FileInputStream(new File(filePath));
                    BytesOutputStream bytes = new BytesOutputStream();
                    int b;
                    while ((b = input.read()) != -1) {
                        bytes.write(b);
                    }
                    byte[] resultByte = bytes.toByteArray();
                    bytes.close();
                    input.close();
                    decodeBytes(resultByte, message, true);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns quietly when either argument is empty or NetworkUtil reports no network; otherwise a
     * SaveImageTask downloads and saves the image.
     */
    public void saveNetworkImage(String url, String saveDir) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveDir)) {
            return;
        }
        if (!NetworkUtil.getInstance(context).isAvailable()) {
            return;
        }
        new SaveImageTask(url, saveDir).execute();
    }

    /**
     * Delegates to displayHeadImage with load set, so it reads the HEAD cache, not IMAGE, and
     * downloads on a miss.
     */
    public void displayImageFromCache(ImageView imageView, String url) {
        displayHeadImage(imageView, url, true);
    }

    /**
     * 复制原图到文件夹
     */
    public void copyImageTo(final Message message, final String dir) {
        // The source is the cached full-size file of the message under the key id + "false".
        // Nothing happens when that file is not cached or dir is empty, and the copy runs in a
        // background task.
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.IMAGE);
        final String path = cache.getFilePath("image", message.getId() + "false");
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(dir)) {
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                File sourceFile = new File(path);
                InputStream in = null;
                File targetFile = null;
                OutputStream out = null;
                try {
                    // Returns 1 only after copyStream completes. Any IOException falls through to
                    // return 0 once both streams are closed.
                    targetFile = new File(dir + System.currentTimeMillis() + ".jpg");
                    in = new FileInputStream(sourceFile);
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                    out = new FileOutputStream(targetFile);
                    StreamUtil.copyStream(in, out);
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }

            // Runs on the main thread after the copy, so the toast can be shown here.
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                switch (result) {
                    case 0:
                        ToastUtil.show(context, "保存图片失败！");
                        break;
                    case 1:
                        ToastUtil.show(context, "保存图片到" + dir);
                        break;
                }
            };
        }.execute();
    }

    /**
     * Shows a cached avatar if there is one. On a miss the view is left as it is, and
     * HeadImageTask(url) refreshes the account through AccountManager2 instead of filling this
     * view.
     */
    public void displayHeadFromCache(ImageView imageView, final String url) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        BitmapCache cache = CacheProvider.getInstance(context).getCache(
                CacheProvider.CacheType.HEAD);
        BitmapWrapper wrapper = cache.getBitmap("head", url);
        if (wrapper != null) {
            Bitmap bitmap = wrapper.getBitmap();
            imageView.setImageBitmap(BitmapUtil.adaptToDensity(context, bitmap));
        } else {
            if (pendingUrls.contains(url)) {
                return;
            }
            pendingUrls.add(url);
            new HeadImageTask(url).start();
        }
    }

}
