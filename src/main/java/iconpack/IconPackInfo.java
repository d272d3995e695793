package iconpack;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.fenvolia.common.web.ImageManager;

/**
 * An installed icon pack: its package name, its label, and its drawables by name.
 */
public class IconPackInfo {
    String packageName;
    String label;
    private IconPackManager iconPackManager;

    IconPackInfo(IconPackManager iconPackManager) {
        this.iconPackManager = iconPackManager;
    }

    /**
     * The pack's drawable of this name as a bitmap; null when the pack has no such drawable or is
     * no longer installed.
     */
    public Bitmap getBitmap(String drawableName) {
        try {
            Resources resources = iconPackManager.getContext().getPackageManager().getResourcesForApplication(packageName);
            int id = resources.getIdentifier(drawableName, "drawable", packageName);
            if (id == 0)
                return null;
            return ImageManager.drawableToBitmap(resources.getDrawable(id, null));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
