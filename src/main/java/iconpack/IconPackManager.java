/*
 * Discovers installed launcher icon packs and hands out their bitmaps. One shared manager, built
 * lazily on the application context, asks the package manager for activities answering two theme
 * intents and caches an IconPackInfo per package name. getIconPack and the URI helpers read that
 * cache, scanning on first use. loadIconPacksAsync runs the same scan inside an Rx Single and
 * turns an empty result into an error.
 */
package iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.reactive.rx.util.RxThreads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class IconPackManager {

    /**
     * Created by the first getInstance call from the application context and returned by every
     * later call.
     */
    private static IconPackManager instance;

    public static IconPackManager getInstance() {
        if (instance == null)
            instance = new IconPackManager(CommonApplication.getInstance());
        return instance;
    }

    private Context context;
    /**
     * Null until the first getIconPacks call; afterwards maps each package-name String to its
     * IconPackInfo, raw-typed.
     */
    private HashMap iconPacks = null;

    private IconPackManager(Context context) {
        this.context = context;
    }

    /**
     * Never returns null: if the package is not found the stack trace is printed and the pack
     * comes back with packageName set but label left unset.
     */
    private static IconPackInfo buildIconPack(Context context, String packageName, IconPackManager iconPackManager) {
        IconPackInfo iconPack = new IconPackInfo(iconPackManager);

        iconPack.packageName = packageName;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(iconPack.packageName, PackageManager.GET_META_DATA);
            iconPack.label = context.getPackageManager().getApplicationLabel(appInfo).toString();
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return iconPack;
    }

    private IconPackInfo loadIconPack(String packageName) {
        return buildIconPack(this.context, packageName, this);
    }

    public static Bitmap getBitmapFromUri(Uri iconUri){
        String authority = iconUri.getAuthority();
        // substring(1) drops the path's leading slash, so a URI with authority pack.name and path
        // /icon_a asks that pack for icon_a; an authority with no cached pack yields null.
        String path = iconUri.getPath().substring(1);
        IconPackManager iconPackManager = IconPackManager.getInstance();
        IconPackInfo iconPackInfo = iconPackManager.getIconPack(authority);
        if (iconPackInfo==null)
            return null;
        return iconPackInfo.getBitmap(path);

    }
    public static Bitmap getBitmapFromUriString(String iconUri){
        return getBitmapFromUri(Uri.parse(iconUri));
    }

    /**
     * Scans once and caches the map; later calls return the same map unless forceReload is true,
     * which replaces it. Synchronized, so a caller waits for a scan in progress instead of reading
     * a half-filled map.
     */
    public synchronized HashMap getIconPacks(boolean forceReload) {
        if ((this.iconPacks == null) || forceReload) {
            // A forced reload swaps in a fresh map before filling it, so callers still holding the
            // old map keep seeing the old packs.
            this.iconPacks = new HashMap();

            PackageManager packageManager = this.context.getPackageManager();
            List adwThemeApps = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES")
                    , PackageManager.GET_META_DATA);
            List<ResolveInfo> goThemeApps = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme")
                    , PackageManager.GET_META_DATA);
            // ADW matches come first, then GO matches; a package found by both is built twice and
            // the later IconPackInfo replaces the earlier under the same key, so each package
            // appears once.
            List themeApps = new ArrayList(adwThemeApps);
            themeApps.addAll(goThemeApps);
            for (ResolveInfo ri : (List<ResolveInfo>)themeApps) {
                IconPackInfo iconPack = loadIconPack(ri.activityInfo.packageName);
                if (iconPack != null) {
                    this.iconPacks.put(iconPack.packageName, iconPack);
                }
            }
        }
        return this.iconPacks;
    }

    public Context getContext() {
        return context;
    }
    public IconPackInfo getIconPack(String packageName){
        // The first call triggers the full scan through getIconPacks(false); later calls are plain
        // map lookups.
        return (IconPackInfo) getIconPacks(false).get(packageName);
    }
    public Single loadIconPacksAsync(final boolean reload) {
        // The scan runs inside flatMap, so it happens when the upstream Single succeeds, not when
        // this method is called.
        return RxThreads.emptyOnIo().flatMap(new Function() {
            @Override
            public Single apply(Object o) {

                Collection iconPacks = getIconPacks(reload).values();
                // values() is a view of the map current at that moment; a later forced reload
                // builds a new map, so an emitted collection keeps the packs of its own scan.
                if (iconPacks.size() > 0)
                    return Single.just(iconPacks);
                else
                    return Single.error(new NoIconPacksException());
            }
        });
    }
}
