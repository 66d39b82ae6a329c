// Stand-in for Firebase Dynamic Links DynamicLink: the long link built from the parameters, shortened in-process.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.domainUriPrefix = prefix;
            return this;
        }

        /** Long link: the domain prefix with the deep link as its "link" parameter. Short link: the prefix and a key computed from the long link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            com.google.android.gms.tasks.TaskImpl<ShortDynamicLink> task = new com.google.android.gms.tasks.TaskImpl<>();
            if (domainUriPrefix == null || link == null) {
                task.setException(new IllegalArgumentException("Link and domain URI prefix are required"));
                return task;
            }
            Uri longLink = Uri.parse(domainUriPrefix).buildUpon().path("/").appendQueryParameter("link", link.toString()).build();
            CRC32 crc = new CRC32();
            crc.update(longLink.toString().getBytes(StandardCharsets.UTF_8));
            // The short link is built locally, and its key is the long link's CRC-32 in base 36,
            // so equal long links get the same short link; Dynamic Links creates short links on
            // its server.
            task.setResult(new t5.b_2(Uri.parse(domainUriPrefix).buildUpon().path(Long.toString(crc.getValue(), 36)).build()));
            return task;
        }
    }
}
