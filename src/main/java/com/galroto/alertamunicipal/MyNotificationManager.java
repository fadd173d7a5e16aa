/*
 * Builds and posts the app's notifications, with one public method for each kind: alerts with or
 * without a downloaded picture, pending chat messages, reports, verification, alarm-test request
 * and reply, and group invitation. Each method wraps the caller's Intent in a PendingIntent keyed
 * by the id. On API 26+ it makes sure a channel exists. It then builds the notification with
 * NotificationCompat, overrides the built notification's sound, vibrate and flags fields, and
 * posts it under that same id. Both alert methods read the alert type from the first three
 * characters of the message and share the channel from crearCanalAlertas. The chat method uses its
 * own fixed channel, and each of the other methods creates one channel per id.
 */
package com.galroto.alertamunicipal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    /**
     * Context behind every PendingIntent, system service, resource lookup, preference read and
     * android.resource sound URI built in this class.
     */
    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //Notificación con imagen descargada desde una URL
    public void showBigNotification(String title, String message, String url, Intent intent, int id) {
        // The id doubles as the PendingIntent request code, so each notification id gets its own
        // PendingIntent. With FLAG_UPDATE_CURRENT, a later call with the same id and an equal
        // intent replaces the extras of the existing one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //los tres primeros caracteres indican el tipo de alarma, el cuarto se descarta
        String tipall = message.substring(0,3);
        // Example: "Tan#Hola" gives tipall "Tan" and message "TanHola". A message shorter than
        // four characters makes substring throw StringIndexOutOfBoundsException.
        message = tipall + message.substring(4);


        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The expanded summary shows the HTML-decoded text, while setContentText below receives
        // the message as it is.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // The picture is downloaded on the calling thread before anything is posted, so this
        // method must run off the main thread. When the download fails, bigPicture receives null.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        // This channel id must match the one created in crearCanalAlertas, which runs just before
        // notify at the end of this method.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, "my_channel_id_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();

        if (tipall.equalsIgnoreCase("Tan")){
            notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.panico01);
        }

        if (tipall.equalsIgnoreCase("Tve")){
            notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.vecino01);
        }

        if (tipall.equalsIgnoreCase("Tal")){
            notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.alerta01);
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        crearCanalAlertas().notify(id, notification);
    }

    // The alert channel that showSmallNotification and showBigNotification post on. A channel is
    // created on every call. Re-creating an existing id only updates its name and description, so
    // lights and vibration stay as they were at first creation. On API 26+ the channel, not
    // notification.sound or vibrate, decides sound and vibration.
    private NotificationManager crearCanalAlertas() {
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 no channel is made and only the manager is returned, so the notification's
        // own sound and vibrate fields apply there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_id_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Atención");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Timings in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }

    //Notificación de alarma según el tipo indicado al inicio del mensaje
    public void showSmallNotification(String title, String message, Intent intent, int id) {

        // Same request-code scheme as in showBigNotification: one PendingIntent per id, with
        // extras updated when the id is reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String tipall = message.substring(0,3);
        // Same format rule as in the big variant: the fourth character is dropped, and a message
        // under four characters throws.
        String ftext = tipall + message.substring(4);

        // Both values must be non-null, since equalsIgnoreCase is called on them below. "NO"
        // silences the clip and "SI" turns on the vibration pattern.
        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        String textnot = ftext;
        // textnot and titnot start as the trimmed message and the caller's title; the steps below
        // rewrite them by type.
        String titnot = title;
        // If "Aarma" is found, subtext1 starts at "arma…". "Al" + subtext1 is "Alarma…", its
        // characters 1 to 22 are "larma…", and the leading "A" gives at most 23 characters,
        // "Alarma…".
        int microc = ftext.indexOf("Aarma");
        if (microc>-1){
            String subtext1 = ftext.substring(microc+1);
            textnot = "A" + ("Al" + subtext1).substring(1,Math.min(23, subtext1.length() + 2));
        }
        // Drops two characters. Without "Aarma", ftext "TanXYZ" becomes "nXYZ", so textnot starts
        // with the code's third letter. With "Aarma", the "Al" prefix built above is removed, e.g.
        // "TveAarma x" gives "arma x".
        textnot = textnot.substring(2);
        // The type code picks the title. A code other than the four below keeps the caller's title
        // and the trimmed text. For Tan, "nXYZ" becomes "AXYZ".
        if (tipall.equalsIgnoreCase("Tan")){
            // Replaces the first character with "A" and cuts the text to at most 23 characters.
            textnot = "A" + textnot.substring(1,Math.min(23, textnot.length()));
            titnot = "Alarma Activada";
        }

        // Tve and Tre only change the title; their text keeps the trimmed form.
        if (tipall.equalsIgnoreCase("Tve")){
            titnot = "Saludo/Mensaje";
        }

        if (tipall.equalsIgnoreCase("Tal")){
            // Swaps the leading letter, which for Tal is the "l" left by the trim, for "G"; e.g.
            // "lXYZ" becomes "GXYZ".
            textnot = "G" + textnot.substring(1);
            titnot = "Situación Sospechosa";
        }

        if (tipall.equalsIgnoreCase("Tre")){
            titnot = "Respuesta Recibida";
        }

        // The shared alert channel is created before the builder uses its id, so it exists when
        // notify runs.
        NotificationManager notificationManager = crearCanalAlertas();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, "my_channel_id_01");

        Notification notification;
        if (tipall.equalsIgnoreCase("Tve") || tipall.equalsIgnoreCase("Tre")){
            notification = mBuilder.setSmallIcon(R.drawable.ic_stat_logo04).setTicker(titnot).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(titnot)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_logo04)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_launcher))
                .setContentText(textnot).build();
        } else {
            notification = mBuilder.setSmallIcon(R.drawable.ic_stat_logo04).setTicker(titnot).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(titnot)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.ic_stat_logo04)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_launcher))
                    .setContentText(textnot).build();
        }

        // prepara audio
        MediaPlayer mp;
        AudioManager audio = (AudioManager)mCtx.getSystemService(Context.AUDIO_SERVICE);
        // The player is replaced in each branch. With "NO", the silent clip is prepared but never
        // started. Tan and Tve/Tre start their clip at full volume straight away, separate from
        // the notification sound. Tal only prepares its clip. Other types leave alerta01 prepared
        // but not playing. A replaced player, or one left unplayed, is released; a started one is
        // released when its clip ends.
        mp = MediaPlayer.create(mCtx, R.raw.alerta01);
        if (opsonido.equalsIgnoreCase("NO")){
            mp.release();
            mp = MediaPlayer.create(mCtx, R.raw.silencio);
        } else {
            if (tipall.equalsIgnoreCase("Tan")){
                mp.release();
                mp= MediaPlayer.create(mCtx, R.raw.panico01);
                mp.setVolume(1, 1);
                mp.start();
                // Mutes the notification's own tone, so only the MediaPlayer clip is heard where
                // that field is honoured.
                notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.silencio);
            }

            if (tipall.equalsIgnoreCase("Tve") || tipall.equalsIgnoreCase("Tre")){
                mp.release();
                mp= MediaPlayer.create(mCtx, R.raw.alerta01);
                mp.setVolume(1, 1);
                mp.start();
                notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.silencio);
            }

            if (tipall.equalsIgnoreCase("Tal")){
                mp.release();
                mp= MediaPlayer.create(mCtx, R.raw.vecino01);
                // Tal also gets the silent clip as its notification sound, so on versions that
                // honour the field it posts without a tone.
                notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.silencio);
            }
        }
        // isPlaying is read right after start, so only Tan, Tve and Tre with sound enabled keep
        // their player alive until the completion listener frees it.
        if (mp.isPlaying()) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) { player.release(); }
            });
        } else {
            mp.release();
        }

        // Any value other than "SI" (case ignored) leaves vibrate as the builder set it.
        if (opvibrar.equalsIgnoreCase("SI")){
            notification.vibrate = pattern;
        }
        //To cancel notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posted under the caller's id on the shared alert channel; reusing an id replaces the
        // alert already shown.
        notificationManager.notify(id, notification);

    }

    //Notificacion de nuevo mensaje pendiente
    public void showChatNotification(String title, String message, Intent intent, int id) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        String xtit = "Mensaje de";
        // The room name is appended with no separator, e.g. "Centro" gives "Mensaje deCentro".
        xtit = xtit + SharedPrefManager.getNombreSala(mCtx);

        // The stored counter grows by one per call and is saved before posting. For example, a
        // stored 2 becomes 3 and reads "Tiene 3 mensajes pendientes", while the singular text
        // appears only when the new count is 1.
        int npend = SharedPrefManager.getNotifPendientes(mCtx) + 1;
        SharedPrefManager.GrabarNotifpendientes(mCtx,npend);
        String ftext ="Tiene " + npend + " mensaje pendiente";
        if (npend > 1) {
            ftext = "Tiene " + npend + " mensajes pendientes";
        }

        // Chat uses its own channel, my_channel_id_02, so on API 26+ its settings are kept apart
        // from the alert channel.
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_id_02";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Mensajes pendientes");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
            // Shows the fixed title and the count text; the caller's title and message do not
            // appear.
            Notification notification = new NotificationCompat.Builder(mCtx,"my_channel_id_02").setSmallIcon(R.drawable.ic_saludo1).setTicker(xtit).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(xtit)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.ic_saludo1)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_saludo1))
                    .setContentText(ftext).build();


        // The silent clip replaces the default ringtone whatever the sound preference, and
        // vibration below is always set.
        notification.sound = Uri.parse("android.resource://" + mCtx.getPackageName() + "/" + R.raw.silencio);

        notification.vibrate = pattern;
        //To cancel notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // When callers reuse the id, the new count replaces the earlier notification.
        notificationManager.notify(id, notification);

    }

    //Notificacion de informe
    public void showInformeNotification(String title, String message, Intent intent, int id) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        String xtit = title;
        String ftext = message;

        //crea canal notificacion
        String mChanNot = "my_channel_id_" + id;

            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(mChanNot,
                        "Nos Vemos App",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Atención");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }

        // The caller's title and message are shown unchanged. Unlike the alerts, the sound here
        // stays the default ringtone.
        Notification notification = new NotificationCompat.Builder(mCtx,mChanNot).setSmallIcon(R.drawable.ic_stat_logo04).setTicker(xtit).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(xtit)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_logo04)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_informe))
                .setContentText(ftext).build();

            // Vibration is set whatever the vibration preference.
            notification.vibrate = pattern;
            //To cancel notification on click
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


            notificationManager.notify(id, notification);


    }

    //Notificacion de verificacion
    public void showVerificaNotification(String title, String message, Intent intent, int id) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        // Built the same way as showInformeNotification, with the caller's title and message and a
        // per-id channel.
        String xtit = title;
        String ftext = message;

        //crea canal notificacion
        String mChanNot = "my_channel_id_" + id;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChanNot,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Atención");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(mCtx,mChanNot).setSmallIcon(R.drawable.ic_stat_logo04).setTicker(xtit).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(xtit)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_logo04)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_informe))
                .setContentText(ftext).build();

        notification.vibrate = pattern;
        //To cancel notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        notificationManager.notify(id, notification);


    }

    //notificación de solicitud de test de alarma
    public void showTestNotification(String title, String message, Intent intent, int id) {
        // The caller's title goes into the body, e.g. title "T" gives "Emisor: T"; the message is
        // not shown.
        String xtext = "Emisor: " + title;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        String xtit = "Solicitud de test de alarma ";

        //crea canal notificacion
        String mChanNot = "my_channel_id_" + id;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChanNot,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Atención");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(mCtx,mChanNot).setSmallIcon(R.drawable.ic_stat_logo04).setTicker(xtit).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(xtit)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_logo04)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_vecino01))
                .setContentText(xtext).build();

        notification.vibrate = pattern;
        //To cancel notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        notificationManager.notify(id, notification);


    }

    //notificación de respuesta a test de alarma
    public void showRespuestaTestNotification(String title, String message, Intent intent, int id) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        // Title and body are both fixed, so nothing from the caller but the intent and id reaches
        // the notification.
        String xtit = "Respuesta a solicitud de alarma ";
        String ftext = "Así recibiras la alarma";

        String mChanNot = "my_channel_id_" + id;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChanNot,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Atención");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(mCtx,mChanNot).setSmallIcon(R.drawable.ic_stat_logo04).setTicker(xtit).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(xtit)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_logo04)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_vecino01))
                .setContentText(ftext).build();


        notification.vibrate = pattern;
        //To cancel notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);


    }

    //notificación de invitacion a un grupo
    public void showInvitaraGrupoNotification(String title, String message, Intent intent, int id) {
        // The sender given as title goes into the body, e.g. "T" gives "Enviada por T"; the
        // heading below is fixed.
        String xtext = "Enviada por " + title;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String opsonido = SharedPrefManager.getSonido(mCtx);
        String opvibrar = SharedPrefManager.getVibrar(mCtx);

        //preparar vibración
        long[] pattern = {0, 500, 300, 1000, 500};
        long[] pattern0 = {0};

        String xtit = "Te invitan a un grupo";

        //crea canal notificacion
        String mChanNot = "my_channel_id_" + id;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChanNot,
                    "Nos Vemos App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Atención");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

            Notification notification = new NotificationCompat.Builder(mCtx,mChanNot).setSmallIcon(R.drawable.ic_stat_logo04).setTicker(xtit).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(xtit)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.ic_stat_logo04)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_informe))
                    .setContentText(xtext).build();


            //To cancel notification on click
            notification.vibrate = pattern;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Posted on the per-id channel with the default ringtone and the fixed vibration
            // pattern.
            notificationManager.notify(id, notification);
        }




    //The method will return Bitmap from Url
    private Bitmap getBitmapFromURL(String strURL) {
        // Blocks until the whole image is read. An IOException, including the
        // MalformedURLException thrown for a null or bad URL, is printed and turned into null.
        try {
            URL url = new URL(strURL);
            // The cast needs an http or https URL; another scheme yields a different connection
            // type and a ClassCastException that is not caught.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // returned as it is.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
