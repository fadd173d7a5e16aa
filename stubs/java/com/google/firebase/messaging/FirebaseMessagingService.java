// Stand-in for Firebase messaging's service base: real pushes come from Google's servers through
// Play services, which can't be had here. Delivery is the host's part: it hands a RemoteMessage to
// the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
