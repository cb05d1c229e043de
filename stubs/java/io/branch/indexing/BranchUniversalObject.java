/*
 * Stand-in for the Branch deep-link SDK's content object (see io.branch.referral.Branch).
 * generateShortUrl makes the link locally: <package>://open?<metadata>&~channel=..&~feature=..
 */
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE {
        PUBLIC,
        PRIVATE
    }

    private Map<String, String> mMetadata = new LinkedHashMap<>();

    // identifier, title, description and index mode describe the content to the service; the link
    // made here carries only the metadata
    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        mMetadata.put(key, value);
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 Branch.BranchLinkCreateListener callback) {
        Uri.Builder builder = new Uri.Builder().scheme(context.getPackageName()).authority("open");
        for (Map.Entry<String, String> entry : mMetadata.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.appendQueryParameter("~channel", linkProperties.getChannel());
        builder.appendQueryParameter("~feature", linkProperties.getFeature());
        callback.onLinkCreate(builder.build().toString(), null);
    }
}
