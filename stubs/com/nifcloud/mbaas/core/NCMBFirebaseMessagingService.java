/*
 * Stand-in for the NCMB push SDK's com.nifcloud.mbaas.core.NCMBFirebaseMessagingService: a plain
 * Firebase messaging service whose notificationSettings builds a notification from the push's
 * "title" and "message"; the app's service overrides it.
 */
package com.nifcloud.mbaas.core;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

public class NCMBFirebaseMessagingService extends FirebaseMessagingService {

    protected NotificationCompat.Builder notificationSettings(Bundle pushData) {
        return new NotificationCompat.Builder(this, "default")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(pushData.getString("title", ""))
                .setContentText(pushData.getString("message", ""))
                .setAutoCancel(true);
    }
}
