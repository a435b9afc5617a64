package com.ralvovio.demo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvovio.demo.LogUtil;
import com.ralvovio.demo.SchedulerProvider;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    /**
     * Downloads the image at url on an io thread and shows it in view on the main thread. The view
     * keeps the url as its tag, so an image that arrives after the view was given another url is
     * dropped, and the same url is not fetched again unless the download failed.
     */
    public static void load(Context context, ImageView view, String url) {
        if (context == null || TextUtils.isEmpty(url) || url.equals(view.getTag())) {
            return;
        }
        view.setTag(url);
        SchedulerProvider.io().scheduleDirect(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ThreadUtils.runOnUiThread(() -> {
                    if (bitmap != null && url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                LogUtil.log("image load failed: " + url + " " + e);
                ThreadUtils.runOnUiThread(() -> {
                    if (url.equals(view.getTag())) {
                        view.setTag(null);
                    }
                });
            }
        });
    }
}
