// Stand-in for RongCloud IM SDK (not served by any registry): decodes an image file scaled down to fit the given size.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {

    public static Bitmap getResizedBitmap(Context context, Uri uri, int widthLimit, int heightLimit) {
        String path = uri.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= widthLimit || bounds.outHeight / (sample * 2) >= heightLimit) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
