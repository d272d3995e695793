/*
 * Checks that bytes handed to the image content provider are served back unchanged by the app's
 * content resolver, under a URI named after the file, and that a name never cached opens as null.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderImageManagerTest {
    @Test
    public void aCachedImageIsServedByItsContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's package name is used as the provider's authority, so the resolver can route
        // the URI returned below to this provider instance.
        ContentProviderImageManager provider = Robolectric.setupContentProvider(ContentProviderImageManager.class, app.getPackageName());
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        Uri uri = ContentProviderImageManager.GetContentUri(app, "lights.png", picture);

        assertEquals("content://com.fenvolia.autovoice/lights.png", uri.toString());
        try (InputStream served = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(picture, served.readAllBytes());
        }
        assertNull(provider.openFile(Uri.parse("content://com.fenvolia.autovoice/missing.png"), "r"));
    }
}
