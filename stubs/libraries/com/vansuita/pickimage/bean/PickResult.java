// Stand-in for the PickImage library (com.vansuita.pickimage), which no registry here serves:
// one finished pick. getUri() is the picked image (camera or gallery), getError() says why there
// is none; getPath() gives a file path (a copy in the cache folder for content: Uris) and
// getBitmap() the image decoded at no more than 2048 pixels a side.
package com.vansuita.pickimage.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickResult {

    private static final int MAX_SIDE = 2048;

    private final Context context;
    private final Uri uri;
    private final Exception error;
    private String path;
    private Bitmap bitmap;

    public PickResult(Context context, Uri uri, Exception error) {
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    public Exception getError() {
        return error;
    }

    public String getPath() {
        if (path == null && uri != null) {
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
                File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
                try {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    if (in == null)
                        return null;
                    OutputStream out = new FileOutputStream(copy);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1)
                            out.write(buffer, 0, n);
                    } finally {
                        in.close();
                        out.close();
                    }
                    path = copy.getAbsolutePath();
                } catch (IOException e) {
                    copy.delete();
                }
            }
        }
        return path;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && getPath() != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(options);
                int sample = 1;
                while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE)
                    sample *= 2;
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                bitmap = decode(options);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
