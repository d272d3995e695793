/*
 * Picasso request handler for icon-pack URIs, which buildIconPackUri makes from the icon pack's
 * package name as authority and the icon name as path. Picasso picks this handler through
 * canHandleRequest, which checks only the scheme. load then gets the bitmap from IconPackManager
 * and reports it as loaded from disk.
 */
package app.listdialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import iconpack.IconPackManager;

public class IconPackRequestHandler extends RequestHandler {
    private PackageManager packageManager;

    public IconPackRequestHandler(Context context) {
        packageManager = context.getPackageManager();
    }

    public static Uri buildIconPackUri(String iconPackPackageName, String iconName) {
        return new Uri.Builder()
                .scheme("icon-pack")
                .authority(iconPackPackageName)
                .path(iconName)
                .build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return ("icon-pack".equals(scheme));
    }

    @Override
    public Result load(Request data, int networkPolicy) {
        Bitmap bitmap = IconPackManager.getBitmapFromUri(data.uri);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
