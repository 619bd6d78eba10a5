/*
 * Tests the app's push handling under Robolectric. The first two tests call
 * MyFirebaseMessagingService.onMessageReceived directly with stub RemoteMessage objects and read
 * what was posted back through the shadow NotificationManager. The last test starts
 * MyFirebaseInstanceIDService and checks that the token ends up in the default shared preferences.
 * Each test gets a fresh application, so the notification count always starts at zero.
 */
package com.norrelor.clicklife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageShowsNotificationThatOpensMain() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("kampanya", Collections.singletonMap("magaza", "2"),
                new RemoteMessage.Notification("Hafta sonu indirimi", "Seçili mağazalarda %20 indirim", null, null)));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for one message that has a notification payload.
        // The data map ("magaza" → "2") does not add a second one.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The service is expected to post on channel "1".
        assertEquals("1", notification.getChannelId());
        assertEquals("Hafta sonu indirimi", shadowOf(notification).getContentTitle().toString());
        assertEquals("Seçili mağazalarda %20 indirim", shadowOf(notification).getContentText().toString());
        // The content intent is a PendingIntent, and its shadow returns the Intent it wraps.
        // Tapping the notification must therefore open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutNotificationOrBodyIsHandled() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with data but no notification payload must post nothing and must not throw.
        service.onMessageReceived(new RemoteMessage("kampanya", Collections.singletonMap("magaza", "2"), null));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        // A title with a null body is still shown. Because the previous step left the manager
        // empty, get(0) below is this notification.
        service.onMessageReceived(new RemoteMessage("kampanya", Collections.emptyMap(),
                new RemoteMessage.Notification("Yeni mağaza eklendi", null, null, null)));
        assertEquals("Yeni mağaza eklendi",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void startedTokenServiceStoresDeviceToken() {
        // The stub base service calls onTokenRefresh from onStartCommand, so startCommand drives
        // the save. The stub FirebaseInstanceId keeps one token once it is made, so the value read
        // below is the one the service stored.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(app).getString(AppConstants.PREF_DEVICETOKEN, null));
    }
}
