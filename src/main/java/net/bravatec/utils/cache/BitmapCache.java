/*
 * Loads images into ImageViews or view backgrounds through a bitmap LRU memory cache, an optional
 * disk cache and background tasks that download over HTTP. loadImage first treats the url as a
 * drawable resource name in the app package and, if one matches, shows the tinted resource at
 * once. Otherwise it looks up the memory cache under the url followed by the round value; on a
 * miss it starts a BitmapWorkerTask and installs an AsyncDrawable placeholder that points back to
 * the task. The task reads the disk cache or downloads into it, optionally crops and rounds the
 * bitmap, stores it in memory, and on the UI thread applies it only if the view still holds that
 * task's placeholder. The shared task list lets cancelAllRunningTasks stop outstanding work, and
 * tasks remove themselves when they finish, are cancelled or fail.
 */
package net.bravatec.utils.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.utils.Log;

import org.apache.commons.lang3.StringUtils;

public class BitmapCache {
    private static String TAG = "BitmapCache";
    private static final int MAX_RETRIES = 5;
    private static final String CACHE_DIR = "images";
    /**
     * Buffer size of 8 KiB, used for both the input and output streams in downloadUrlToStream.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Passed as the version argument when the disk cache is opened.
     */
    private static final int VERSION = 1;

    /**
     * Keys are the url followed by the round value, e.g. "a.png" with round 0 gives "a.png0";
     * sizes are counted in KiB.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Stays null if opening failed; doInBackground then decodes downloads from memory instead.
     */
    private SimpleDiskCache mDiskCache;
    /**
     * Used for resource lookups and to locate the disk cache directory.
     */
    private Context context;

    // Synchronized, because failed tasks leave it from their background thread.
    private List<BitmapWorkerTask> mBitmapWorkersTasks = Collections.synchronizedList(new ArrayList<BitmapWorkerTask>());

    public BitmapCache(Context context) {
        this.context = context;
        // Heap limit in KiB, so that it matches sizeOf; for a 64 MiB heap this is 65536 KiB,
        // giving a cache budget of 8192 KiB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // getByteCount exists from API 12 on; older devices compute rowBytes times height.
                // Both are divided by 1024 so the units match the KiB budget.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    return bitmap.getByteCount() / 1024;
                else
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

        };

        try {
            // With external storage mounted, the cache lives in the app's external "images"
            // directory with a 6 MiB size argument; otherwise it uses a private internal directory
            // with 4 MiB.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mDiskCache = SimpleDiskCache.open(context.getExternalFilesDir(CACHE_DIR), VERSION, 6L * 1024 * 1024);
            } else {
                mDiskCache = SimpleDiskCache.open(context.getDir(CACHE_DIR, Context.MODE_PRIVATE), VERSION, 4L * 1024 * 1024);
            }
        } catch (IOException e) {
            // The exception is only logged, leaving mDiskCache null.
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    public void loadImage(String url, ImageView imageView, View emptyView) {
        // A round of 0 means the bitmap is neither cropped nor rounded.
        loadImage(url, imageView, emptyView, 0);
    }

    /**
     * Must be called on the UI thread, because it touches views and calls AsyncTask.execute.
     */
    public void loadImage(String url, ImageView imageView, View emptyView, int round) {
        Log.i(TAG, "Loading:" + url);
        // A null or empty url only hides the empty view; the image view is left as it was.
        if (url == null || StringUtils.isEmpty(url)) {
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            return;
        }

        // A nonzero id means the url names a local drawable; 0 means it is treated as a remote
        // address.
        int drawableId = getDrawableId(url);
        if (drawableId == 0) {
            // Because round is part of the key, the same url loaded with different corner radii is
            // cached separately.
            Bitmap bitmap = mMemoryCache.get(url+Integer.toString(round));

            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);
                imageView.setImageBitmap(bitmap);
            } else {
                // Cancels a task still bound to this view only if it targets a different url, so a
                // repeated request for the same url keeps the running download.
                cancelPotentialWork(url, imageView);

                // INVISIBLE keeps the view's layout space while the empty view stands in for it.
                imageView.setVisibility(View.INVISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.VISIBLE);

                BitmapWorkerTask task = new BitmapWorkerTask(imageView, emptyView);
                mBitmapWorkersTasks.add(task);
                // The bitmap-less placeholder links the view to its task; the task later checks
                // this link before setting its result.
                AsyncDrawable asyncDrawable = new AsyncDrawable(imageView.getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);
                // The url and the boxed round are passed as Object varargs, and doInBackground
                // casts them back in this order.
                task.execute(url, round);
            }
        } else {
            try {
                imageView.setVisibility(View.VISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);

                Drawable drawable = context.getResources().getDrawable(drawableId);

                // Multiplies the drawable's colours by the colour from UI.COLORS.getCellIcon().
                drawable.setColorFilter(new PorterDuffColorFilter(UI.COLORS.getCellIcon(), PorterDuff.Mode.MULTIPLY));

                // The padding from list_icon_padding is applied equally to all four sides.
                int padding = context.getResources().getDimensionPixelSize(R.dimen.list_icon_padding);
                imageView.setPadding(padding, padding, padding, padding);

                imageView.setImageDrawable(drawable);
            } catch (Resources.NotFoundException e) {
                // If the resource cannot be loaded, the view stays visible with whatever it showed
                // before.
                Log.e(TAG, "Local resource not founded");
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the package name through a resource id known to exist, then looks up path as a
     * drawable name there; getIdentifier returns 0 when nothing matches.
     */
    private int getDrawableId(String path)
    {
        Resources resources = context.getResources();
        String packageName = resources.getResourcePackageName(R.id.used_for_package_name_retrieval);
        return resources.getIdentifier(path, "drawable", packageName);

    }

    public void loadBackground(String url, View view) {
        loadBackground(url, view, 0);
    }

    /**
     * A null url does nothing. Unlike loadImage, this path does not cancel an earlier task on the
     * view and has no empty view.
     */
    public void loadBackground(String url, View view, int round) {
        if (url != null) {
            Bitmap bitmap = mMemoryCache.get(url+Integer.toString(round));
            if (bitmap == null) {
                BitmapWorkerTask task = new BitmapWorkerTask(view);
                mBitmapWorkersTasks.add(task);
                AsyncDrawable asyncDrawable = new AsyncDrawable(view.getResources(), null, task);
                // The background holds the placeholder until the task replaces it.
                view.setBackgroundDrawable(asyncDrawable);
                task.execute(url, round);
            } else {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                view.setBackgroundDrawable(bitmapDrawable);
            }
        }
    }

    /**
     * Center-crops to a square of the shorter side and draws it with corners of radius pixels. For
     * a 200x100 bitmap, sideSize is 100, x is 50 and y is 0, so the source rectangle is
     * (50,0)-(150,100). A null input is returned as null.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            final int sideSize = width > height ? height : width;
            Bitmap output = Bitmap.createBitmap(sideSize, sideSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            int x = (width - sideSize) / 2;
            int y = (height - sideSize) / 2;

            final Rect src = new Rect(x, y, x + sideSize, y + sideSize);
            final RectF rect = new RectF(0, 0, sideSize, sideSize);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so the cut-off corners stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The rounded rectangle acts as an opaque mask; its colour is covered by the next
            // draw.
            canvas.drawRoundRect(rect, roundPx, roundPx, paint);

            // SRC_IN keeps bitmap pixels only where the mask was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, rect, paint);

            // The input bitmap is recycled here, so the caller gets only the new bitmap back.
            if (bitmap != null) bitmap.recycle();
            return output;
        }
        return bitmap;
    }

    /**
     * Checks whether the view currently shows an AsyncDrawable whose task is still reachable, and
     * cancels that task with interruption. The task's url is set only once doInBackground starts,
     * so a task that has not started yet is always cancelled.
     */
    public void cancelPotentialWork(String path, ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                final BitmapWorkerTask bitmapWorkerTask = asyncDrawable.getBitmapWorkerTask();
                if (bitmapWorkerTask != null) {
                    if (bitmapWorkerTask.url == null || !bitmapWorkerTask.url.equals(path))
                        bitmapWorkerTask.cancel(true);
                }
            }
        }
    }

    /**
     * Cancels every listed task with interruption, then clears the list.
     */
    public void cancelAllRunningTasks() {
        if (mBitmapWorkersTasks != null && mBitmapWorkersTasks.size() > 0) {
            Log.d(TAG, "Canceling all running tasks");
            // Iterating a synchronizedList requires holding its lock, which also keeps background
            // removals out during the loop.
            synchronized (mBitmapWorkersTasks) {
                for (BitmapWorkerTask task : mBitmapWorkersTasks) {
                    task.cancel(true);
                }
                mBitmapWorkersTasks.clear();
            }
        }
    }

    /**
     * A bitmap-less BitmapDrawable placeholder. It holds its task only weakly, so
     * getBitmapWorkerTask returns null once the task has been collected.
     */
    public class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * The constructor chosen sets the mode. Image mode sets imageReference and emptyReference, and
     * background mode sets backgroundReference; the other references stay null, which
     * onPostExecute uses to choose. Views are held weakly so they can be collected while a
     * download runs.
     */
    public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        private WeakReference<ImageView> imageReference;
        private WeakReference<View> backgroundReference;
        private WeakReference<View> emptyReference;
        /**
         * Written at the start of doInBackground on the worker thread and read by
         * cancelPotentialWork on the UI thread.
         */
        private String url;

        public BitmapWorkerTask(ImageView imageView, View emptyView) {
            imageReference = new WeakReference<ImageView>(imageView);
            emptyReference = new WeakReference<View>(emptyView);
        }

        public BitmapWorkerTask(View view) {
            backgroundReference = new WeakReference<View>(view);
        }

        /**
         * Tries the disk cache first and only downloads on a miss when not cancelled. It then
         * rounds the result if asked and stores it in memory. Returns null when nothing could be
         * decoded.
         */
        @Override
        protected Bitmap doInBackground(Object... objects) {
            url = (String) objects[0];
            Log.d(TAG, "Start downloading image:" + url);
            int round = (Integer) objects[1];
            Bitmap bitmap  = null;

            try {
                // Without a disk cache (it could not be opened) the download is decoded from memory.
                final boolean cacheContains = mDiskCache != null && mDiskCache.contains(url+Integer.toString(round));

                // A disk hit is decoded directly and never touches the network.
                if (cacheContains) {
                    SimpleDiskCache.BitmapEntry diskCacheEntry = mDiskCache.getBitmap(url+Integer.toString(round));

                    if (diskCacheEntry != null)
                        bitmap = diskCacheEntry.getBitmap();
                } else if (!isCancelled()) {

                    // If openStream returns null, nothing is downloaded and the task returns null.
                    final OutputStream cacheOutputStream = mDiskCache != null ? mDiskCache.openStream(url+Integer.toString(round)) : new ByteArrayOutputStream();

                    if (cacheOutputStream != null) {
                        boolean downloaded = downloadUrlToStream(url, cacheOutputStream);

                        // Without a disk cache the downloaded bytes are decoded straight from the
                        // byte array.
                        if (downloaded && mDiskCache == null) {
                            byte[] image = ((ByteArrayOutputStream) cacheOutputStream).toByteArray();
                            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                        } else if (downloaded) {
                            // After the stream has been written, the entry is read back from the
                            // disk cache to decode it.
                            SimpleDiskCache.BitmapEntry diskCacheEntry = mDiskCache.getBitmap(url+Integer.toString(round));

                            if (diskCacheEntry != null)
                                bitmap = diskCacheEntry.getBitmap();
                        } else {
                            Log.d(TAG, "Error with downloading bitmap");
                        }
                    }
                }

                // With round > 0 the bitmap is replaced by its cropped, rounded copy.
                if (bitmap != null && round > 0) {
                    Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap, round);
                    bitmap.recycle();
                    bitmap = roundedBitmap;
                }

                // Stored under the same url-plus-round key that loadImage and loadBackground look
                // up.
                if (bitmap != null)
                    mMemoryCache.put(url+Integer.toString(round), bitmap);

            } catch (OutOfMemoryError e) {
                // The task removes itself from the list and returns whatever bitmap it holds,
                // which may be null.
                Log.e(TAG, "OutOfMemory error " + e.getLocalizedMessage());
                mBitmapWorkersTasks.remove(this);
            } catch (IOException e) {
                Log.e(TAG, "BitmapWorkerTask:\n" + e.getLocalizedMessage());
                mBitmapWorkersTasks.remove(this);
            }
            Log.d(TAG, "End downloading image" + url);
            return bitmap;
        }

        /**
         * Copies the HTTP response into outputStream and returns true only after reading to end of
         * stream; any IOException is logged and yields false. The finally block runs before
         * "return true" completes, so closing out flushes the last buffered bytes before the
         * caller reads a ByteArrayOutputStream.
         */
        private boolean downloadUrlToStream(String urlStr, OutputStream outputStream) {
            HttpURLConnection urlConnection = null;
            BufferedOutputStream out = null;
            BufferedInputStream in = null;
            try {
                final URL url = new URL(urlStr);
                // out is set first, so the cache stream is closed below even when the connection
                // fails.
                out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
                urlConnection = (HttpURLConnection) url.openConnection();
                in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);

                int data = -1;
                // Reads one byte at a time; the buffered streams keep each call from reaching the
                // socket or file.
                while ((data = in.read()) != -1) {
                    out.write(data);
                }
                return true;
            } catch (final IOException e) {
                Log.e(TAG, "Error in downloadBitmap - " + e);
            } finally {
                // Releases the connection whether or not the copy succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (final IOException e) {}
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so it leaves the list here.
            mBitmapWorkersTasks.remove(this);
        }

        /**
         * Runs on the UI thread, applies the result to whichever target this task was built for,
         * then removes the task from the list.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageReference != null) {
                setImageDrawable(bitmap);
            }
            if (backgroundReference != null) {
                setBackgroundDrawable(bitmap);
            }
            mBitmapWorkersTasks.remove(this);
        }

        /**
         * With a null bitmap, only the empty view is hidden, so the image view stays invisible.
         */
        private void setImageDrawable(Bitmap bitmap) {
            if (bitmap != null) {
                ImageView imageView = imageReference.get();
                View emptyView = emptyReference.get();

                if (imageView != null) {
                    Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof AsyncDrawable) {
                        AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                        // Identity check so a view that has since been reused for another url does
                        // not get this task's stale image.
                        if (asyncDrawable.getBitmapWorkerTask() == this) {
                            Log.d(TAG, "Set bitmap");
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                            if (emptyView != null) emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (emptyReference.get() != null) emptyReference.get().setVisibility(View.GONE);
            }
        }

        /**
         * Applies the bitmap only while the background is still this task's placeholder; a null
         * bitmap leaves the placeholder in place.
         */
        private void setBackgroundDrawable(Bitmap bitmap) {
            View backgroundView = backgroundReference.get();
            if (backgroundView != null) {
                if (bitmap != null) {
                    Drawable drawable = backgroundView.getBackground();
                    if (drawable instanceof AsyncDrawable) {
                        AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                        if (asyncDrawable.getBitmapWorkerTask() == this) {
                            Log.d(TAG, "Set bitmap");
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            backgroundView.setBackgroundDrawable(bitmapDrawable);
                        }
                    }
                }
            }
        }
    }
}
