package com.galvaza.wisdom.client.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Paths of picked images and their thumbnails.
 */
public class ImageUtil {

    /**
     * The file path of a picked image: a file uri's own path, else the media store's.
     */
    public static String getImagePath(Uri uri, Activity context) {
        String path = getAbsolutePathFromNoStandardUri(uri);
        return path != null ? path : getAbsoluteImagePath(context, uri);
    }

    /**
     * The path of a file:// uri; null for any other uri.
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /**
     * The file path the media store holds for a content uri; null when it has none.
     */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes an image that has no file path (e.g. one from an online album) from its uri.
     */
    public static Bitmap loadPicasaImageFromGalley(Uri uri, Activity context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The media store's thumbnail (kind: MICRO_KIND or MINI_KIND) of the image with that file
     * name; null when the store has no such image.
     */
    public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { imgName }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst()
                    ? MediaStore.Images.Thumbnails.getThumbnail(cr, cursor.getLong(0), kind, null) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The image file at path cut to a w x h thumbnail; null when it can't be decoded.
     */
    public static Bitmap loadImgThumbnail(String path, int w, int h) {
        Bitmap bitmap = decodeSampled(path, Math.max(w, h));
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, w, h);
    }

    /**
     * Writes to thumbPath a JPEG of the image at largePath, scaled down so that its longer side is
     * at most squareSize, at the given quality (0-100).
     */
    public static void createImageThumbnail(Context context, String largePath, String thumbPath,
            int squareSize, int quality) throws IOException {
        Bitmap bitmap = decodeSampled(largePath, squareSize);
        if (bitmap == null) {
            throw new IOException("cannot decode " + largePath);
        }
        float scale = Math.min(1f, (float) squareSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(thumbPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG named synwing_ plus the time into dir and returns its
     * path. A failed write is printed, and the path is returned all the same.
     */
    public static String saveImage(Bitmap bitmap, String dir) {
        String path = dir + "synwing_" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Decodes the file, halving it while its longer side stays at least size.
     */
    private static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
