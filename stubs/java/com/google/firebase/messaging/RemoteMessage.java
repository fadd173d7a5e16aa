// Stand-in for Firebase messaging's RemoteMessage: real pushes come from Google's servers through
// Play services, which can't be had here. The host builds one from the data of a recorded push.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
