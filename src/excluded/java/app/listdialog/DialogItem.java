/*
 * Holds one list row: a title, a subtitle and an image. The image comes from a resource drawable
 * scaled to a square, from a URL, or from a bitmap loaded lazily through loadBitmap. setImageUrl
 * turns absolute paths into file URIs and decodes android.resource URIs into a bitmap right away.
 * showImage and showThumbnail hand what is held to ImageManager. The subtitle is both the filter
 * text and the formatted text.
 */
package app.listdialog;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.ImageView;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;

public class DialogItem {
    private String imageUrl;
    private Bitmap bitmap;
    private Bitmap thumbnail;
    private CharSequence formattedText;
    private String title;
    private String subtitle;

    /**
     * Uses the title as the subtitle too, so filtering, which checks subtitles, still finds the
     * row.
     */
    public DialogItem(String title) {
        this(title, title, null);
    }

    /**
     * The drawable is read through the application resources and resized to imageSize by
     * imageSize; the image URL stays null.
     */
    public DialogItem(String title, String subtitle, int drawableResId, Integer imageSize) {
        this.title = title;
        this.subtitle = subtitle;
        loadDrawable(drawableResId, imageSize);
    }

    private void loadDrawable(int drawableResId, Integer imageSize) {
        bitmap = ImageManager.resize(ImageManager.drawableToBitmap(CommonApplication.getInstance().getResources().getDrawable(drawableResId)), imageSize, imageSize);
    }

    public DialogItem(String title, String subtitle, String imageUrl) {
        this.title = title;
        this.subtitle = subtitle;
        setImageUrl(imageUrl);
    }

    /**
     * Loads through loadBitmap, which returns null here and can be overridden by subclasses. A
     * null result is retried on every call.
     */
    public Bitmap getBitmap() {
        if (bitmap == null)
            bitmap = loadBitmap();
        return bitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    protected Bitmap loadBitmap() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The first result is cached, so only the first call's html flag counts; later calls get the
     * same text whatever flag they pass.
     */
    public CharSequence getFormattedText(boolean html) {
        if (formattedText == null) {
            if (!html) {
                formattedText = getSubtitle();
            } else {
                formattedText = Html.fromHtml(getSubtitle());
            }
        }
        return formattedText;
    }

    public DialogItem setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            if (imageUrl.startsWith("/")) {
                imageUrl = "file://" + imageUrl;
            } else if (imageUrl.startsWith("android.resource://")) {
                // On a decode failure the error is reported, the bitmap is left unchanged and the
                // URL is still stored.
                try {
                    bitmap = ImageManager.getAndroidResourceBitmap(CommonApplication.getInstance(), imageUrl);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Util.handleException(CommonApplication.getInstance(), e);
                }

            }
        }
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * A null view makes this a no-op. Only the thumbnail bitmap and the placeholder reach
     * ImageManager, never the URL.
     */
    public DialogItem showThumbnail(ImageView imageView, int placeholderId, Picasso picasso) {
        if (imageView == null) return this;
        ImageManager.setImageOnView(imageView, getThumbnail(), null, placeholderId);
        return this;
    }

    /**
     * Gives ImageManager both the lazily loaded bitmap and the URL, along with the placeholder.
     */
    public DialogItem showImage(ImageView imageView, int placeholderId, Picasso picasso) {
        if (imageView == null) return this;
        ImageManager.setImageOnView(imageView, getBitmap(), getImageUrl(), placeholderId);
        return this;
    }

}
