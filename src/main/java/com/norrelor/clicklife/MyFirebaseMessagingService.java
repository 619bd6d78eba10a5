/*
 * Receives Firebase Cloud Messaging messages, logs each one's sender, notification fields and data
 * map, and turns a notification payload into a system notification that opens MainActivity.
 * onMessageReceived first logs, then calls addNotification with the payload's title and body, then
 * calls handleNow and scheduleJob when the data map has at least one entry. addNotification
 * registers the channel named by CHANNEL_ID on Android O and later, and posts each notification
 * under id 0.
 */
package com.norrelor.clicklife;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The builder in addNotification and the channel it creates both use this id. They must stay
     * equal: on Android O and later, a notification posted to a channel that does not exist is not
     * shown.
     */
    String CHANNEL_ID="1";
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Builds the notification from the notification payload's title and body, when there is one.
     * Data-payload handling runs only when the data map has entries.
     */
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {

        //Log data to Log Cat
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "From: " + remoteMessage.getNotification().toString());
            Log.d(TAG, "From Detail: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "From: " + remoteMessage.getNotification().getBodyLocalizationArgs());
            Log.d(TAG, "From: " + remoteMessage.getNotification().getTitleLocalizationArgs());
        }

        Map<String, String> params = remoteMessage.getData();
        // The JSON copy of the data map is used only for the log line below. A message without
        // data logs {}.
        JSONObject object = new JSONObject(params);
        Log.e("JSON_OBJECT", object.toString());

        //create notification, only for a message with a notification payload
        if (remoteMessage.getNotification() != null) {
            // Title and body are null when the payload lacks them, and they are passed to the
            // builder as they are.
            addNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }

        //check if message contains data payload
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleNow();
            scheduleJob();
        }

        //check if message contain notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " +
                    remoteMessage.getNotification().getBody());

        }

    }

    private void scheduleJob() {

    }

    private void handleNow(){
        Log.d(TAG, "Short lived task is done.");
    }


    /**
     * Create and show a simple notification with the given title and text.
     **/

    private void sendNotification(String title,String messageBody,int id){


        Intent intent=new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this,"")
                .setSmallIcon(R.drawable.applogo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager manager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0,notificationBuilder.build());
    }

    private void addNotification(String title,String body) {
        Random random = new Random();
        int m =random.nextInt(8999);

        // The vibration pattern waits 1000 ms and then vibrates for 1000 ms. DEFAULT_SOUND adds
        // the system notification sound.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.applogo)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.applogo))
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{1000, 1000});
        // Tapping the notification opens MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities stacked above an existing MainActivity in its task.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent made for the previous
        // notification before creating a new one. Only the newest notification's tap target stays
        // valid.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);


        // Add as notification
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O (API 26), and the channel must be registered before
        // notify below. Creating a channel whose id already exists does not add a second one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CharSequence name = "Hello";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,name,importance);
            manager.createNotificationChannel(notificationChannel);
        }
        // Id 0 is reused for every message, so a new notification replaces the one still shown
        // instead of appearing beside it.
        manager.notify(0, builder.build());
    }

}
