/*
 * Builds a Branch share link carrying the current user's id and sends it to a partner by SMS. One
 * lazily created instance holds a universal object set up from Info at construction. createLinking
 * generates a short URL asynchronously and, once it arrives, opens the messaging app with the
 * number and an invitation text. A toast is shown when link creation fails or no messaging app
 * exists.
 */
package com.zenrovia.android.supp.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class DeepLinking {
    private static DeepLinking instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeepLinking getInstance() {
        if(instance==null) {
            instance = new DeepLinking();
        }
        return instance;
    }

    private BranchUniversalObject branchUniversalObject;

    /**
     * The user id is read once here, so later changes to it in Info do not reach links made by
     * this instance.
     */
    private DeepLinking() {
        Info info = Info.getInstance(null);
        // The id goes into the link metadata under the "id" key, which SplashActivity reads from
        // the referring params.
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(info.getUserId())
                .setTitle("Invitation")
                .setContentDescription("Invite your partner")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("id", info.getUserId());
    }

    public void createLinking(final Context context, final String phoneNo) {
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("SMS")
                .setFeature("inviting");
        branchUniversalObject.generateShortUrl(context, linkProperties, new Branch.BranchLinkCreateListener(){
            @Override
            public void onLinkCreate(String url, BranchError error){
                if (error == null) {
                    Log.i("MyApp", "got my Branch link to share: " + url);
                    // The sms: URI targets the given number and the sms_body extra pre-fills the
                    // message with the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNo));
                    intent.putExtra("sms_body",
                            String.format("Please complete this Relationship Booster quiz %s", url));
                    try {
                        // Throws ActivityNotFoundException when no app handles the intent, which
                        // is caught below.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No messaging app found to send the invitation",
                                Toast.LENGTH_LONG).show();
                    }

                } else  {
                    Log.i("DeepLinking", error.getMessage());
                    Toast.makeText(context, "The invitation could not be sent, please try again later",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
