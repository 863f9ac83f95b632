// Stand-in for Firebase Dynamic Links' result (see FirebaseDynamicLinks).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;
    final String invitationId;

    PendingDynamicLinkData(Uri link, String invitationId) {
        this.link = link;
        this.invitationId = invitationId;
    }

    public Uri getLink() {
        return link;
    }

    public String getInvitationId() {
        return invitationId;
    }
}
