package com.syneren.book.base.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.WorkerThread;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.android.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows covers, avatars and icons. Images named by a string (http or https URL, android.resource,
 * content or file URI, or a file path) are read and decoded on the io scheduler and shown on the
 * main thread; decoded images stay in a memory cache. The view methods are called on the main
 * thread. A new load into a view, or clear, cancels the one still running for it.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Decoded images by source and size, up to an eighth of the heap (sizes in KB).
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    /**
     * The load still running for each view.
     */
    private static final Map<View, Disposable> PENDING = new WeakHashMap<>();

    /**
     * A cover with corners rounded by radiusDp dp.
     */
    public static void load(Context context, ImageView view, String url, int radiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        loadImage(context, view, url, Math.round(radiusDp * density));
    }

    /**
     * A cover with corners rounded by radiusPx pixels.
     */
    public static void loadImage(Context context, ImageView view, String url, int radiusPx) {
        start(context, view, url, radiusPx, 0);
    }

    public static void load(ImageView view, String url) {
        start(view.getContext(), view, url, 0, 0);
    }

    /**
     * failRes is shown while loading and stays when the image cannot be loaded.
     */
    public static void load(ImageView view, String url, @DrawableRes int failRes) {
        start(view.getContext(), view, url, 0, failRes);
    }

    public static void load(ImageView view, @DrawableRes int resId) {
        cancel(view);
        view.setImageResource(resId);
    }

    /**
     * The drawable goes before the text.
     */
    public static void load(TextView view, @DrawableRes int resId) {
        view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * A drawable resource with corners rounded by radiusDp dp. Resources that are no bitmap (a
     * shape or vector) are shown as they are.
     */
    public static void loadResource(ImageView view, @DrawableRes int resId, int radiusDp) {
        cancel(view);
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
        if (bitmap == null) {
            view.setImageResource(resId);
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        show(view, bitmap, Math.round(radiusDp * density));
    }

    /**
     * Reads and decodes an image on the calling thread, sampled down by powers of two as long as
     * the shorter side stays at least size pixels long (0 keeps the full size).
     *
     * @throws IOException when the image cannot be read or decoded
     */
    @WorkerThread
    public static Bitmap loadBitmap(Context context, String url, int size) throws IOException {
        return decode(context, url, size);
    }

    public static void tint(ImageView view, @ColorInt int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the background color; a shape background keeps its shape and takes the color.
     */
    public static void setBackgroundColor(View view, @ColorInt int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The android.resource URI of a resource, for example
     * android.resource://net.hzread.book/drawable/icon_avatar_guest, which load can show.
     */
    public static String getResUri(Context context, int resId, String type) {
        return "android.resource://" + context.getPackageName() + "/" + type + "/"
                + context.getResources().getResourceEntryName(resId);
    }

    /**
     * Cancels the view's running load and removes its image.
     */
    public static void clear(ImageView view) {
        cancel(view);
        view.setImageDrawable(null);
    }

    private static void start(Context context, final ImageView view, final String url, final int radiusPx,
                              @DrawableRes final int failRes) {
        cancel(view);
        if (TextUtils.isEmpty(url)) {
            showFailure(view, failRes);
            return;
        }
        final int size = Math.max(view.getWidth(), view.getHeight());
        final String key = url + "@" + size;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            show(view, cached, radiusPx);
            return;
        }
        showFailure(view, failRes);
        final Context appContext = context.getApplicationContext();
        Disposable disposable = Single.fromCallable(() -> decode(appContext, url, size))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    PENDING.remove(view);
                    CACHE.put(key, bitmap);
                    show(view, bitmap, radiusPx);
                }, throwable -> {
                    PENDING.remove(view);
                    Logger.warn(TAG, "load failed: " + url, throwable);
                    showFailure(view, failRes);
                });
        PENDING.put(view, disposable);
    }

    private static void cancel(View view) {
        Disposable disposable = PENDING.remove(view);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private static void show(ImageView view, Bitmap bitmap, int radiusPx) {
        if (radiusPx > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            drawable.setCornerRadius(radiusPx);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private static void showFailure(ImageView view, @DrawableRes int failRes) {
        if (failRes != 0) {
            view.setImageResource(failRes);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Bitmap decode(Context context, String url, int size) throws IOException {
        byte[] data = read(context, url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (size > 0) {
            while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= size) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + url);
        }
        return bitmap;
    }

    private static byte[] read(Context context, String url) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    return readAll(in);
                }
            } finally {
                connection.disconnect();
            }
        }
        InputStream in = scheme == null
                ? new FileInputStream(url)
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + url);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
