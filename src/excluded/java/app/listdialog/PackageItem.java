/*
 * Row for an app package: the title is the package name, the subtitle the app name, and the image
 * its icon URI.
 */
package app.listdialog;

public class PackageItem extends DialogItem {
    private String packageName;

    public PackageItem(String appName, String packageName) {
        super(packageName, appName, PackageIcons.getIconUri(packageName).toString());
        this.packageName = packageName;
    }
}
