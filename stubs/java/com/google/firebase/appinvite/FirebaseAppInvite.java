// Stand-in for Firebase App Invites (shut down, not served): the invitation a dynamic link carries, if any.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {
    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return data == null || data.getInvitationId() == null ? null : new FirebaseAppInvite(data.getInvitationId());
    }

    public String getInvitationId() {
        return invitationId;
    }
}
