/*
 * Fakes an installed icon pack in Robolectric's package manager, with an activity answering the
 * launcher themes intent, and gives the pack resources that resolve names to the app's own
 * drawables. It then checks three things: the icon pack manager lists that one pack with its
 * package name and label, the Picasso request handler accepts an icon-pack URI and loads a bitmap
 * for an existing icon, and an unknown icon name gives null.
 */
package iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import app.listdialog.IconPackRequestHandler;

import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class IconPackManagerTest {
    private static final String PACK = "org.example.iconpack";

    @Test
    public void anInstalledPackIsListedAndItsIconsLoadByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = PACK;
        info.nonLocalizedLabel = "Example Icons";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACK;
        packageInfo.applicationInfo = info;
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = PACK;
        theme.activityInfo.name = PACK + ".Theme";
        theme.activityInfo.applicationInfo = info;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(packageInfo);
        // Makes the pack's activity answer the themes intent action, alongside the installed
        // package.
        packages.addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), theme);
        // The pack's resources: the app's drawables, found only under the pack's package name
        Resources own = app.getResources();
        // The package manager hands out these resources for the pack; they share the app's assets,
        // metrics and configuration.
        ShadowPackageManager.resources.put(PACK, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                // Any other package name gives 0, the value for a name not found, so only lookups
                // made under the pack's name succeed.
                return PACK.equals(packageName) ? own.getIdentifier(name, type, app.getPackageName()) : 0;
            }
        });

        // blockingGet waits for the asynchronous load; the cast to a collection is enough because
        // only the size and first item are checked.
        Collection<?> packs = (Collection<?>) IconPackManager.getInstance().loadIconPacksAsync(true).blockingGet();
        assertEquals(1, packs.size());
        IconPackInfo pack = (IconPackInfo) packs.iterator().next();
        assertEquals(PACK, pack.packageName);
        assertEquals("Example Icons", pack.label);

        IconPackRequestHandler handler = new IconPackRequestHandler(app);
        Request request = new Request.Builder(IconPackRequestHandler.buildIconPackUri(PACK, "ic_launcher")).build();
        assertTrue(handler.canHandleRequest(request));
        assertNotNull(handler.load(request, 0).getBitmap());
        // no_such_icon has no drawable, so the name lookup gives 0 and the bitmap comes back null.
        assertNull(IconPackManager.getBitmapFromUriString("icon-pack://" + PACK + "/no_such_icon"));
    }
}
