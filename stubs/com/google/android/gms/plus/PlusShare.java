// Stand-in for Google+ sharing of Play services (not served by any registry): only the members the app
// calls. Google+ is gone, so the builder gives a plain text share intent; recipients are ignored.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.List;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * The deep-link id is dropped and never reaches the intent.
         */
        public Builder setContentDeepLinkId(String deepLinkId) {
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Builder setRecipients(Person user, List<Person> recipients) {
            return this;
        }

        public Intent getIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) body.append(text);
            if (contentUrl != null) body.append(body.length() > 0 ? "\n\n" : "").append(contentUrl);
            return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body.toString());
        }
    }
}
