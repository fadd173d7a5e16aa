/*
 * Turns incoming data pushes into notifications, in-app broadcasts or stored state.
 * onMessageReceived pulls title, message, image and idevento from the data map. clasificar tests
 * the message against an ordered chain of markers, and the first match wins. alerta filters
 * located alerts by distance and picks their screen, and guardarHistorial shifts the twenty-slot
 * history. pantalla builds intents and campo cuts fields out of the marker-delimited text. The
 * token callback keeps Mainmsgmod's shared token and the stored one in step.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Recibe los push y los reparte según las marcas que escriben los emisores de la app: chat, respuesta
 * y solicitud de test de alarma, invitación a un grupo, pedido de localización, alertas y saludos
 * ("FN:" + tipo), y cualquier otro aviso, que se lee en Notific.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Mainmsgmod.token = token;
        SharedPrefManager.saveDeviceToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> datos = remoteMessage.getData();
        // Keys missing from the data map come back null. clasificar needs a non-null message, and
        // a non-null title once the chat and test-reply checks fail.
        clasificar(datos.get("title"), datos.get("message"), datos.get("image"), datos.get("idevento"));
    }

    private void clasificar(String titulo, String mensaje, String imagen, String idevento) {
        MyNotificationManager notificador = new MyNotificationManager(getApplicationContext());
        // El mismo mensaje repetido reemplaza su notificación en vez de sumar otra.
        int id = mensaje.hashCode();

        // Branches are tried in this order and only the first match runs. A test request from
        // ProbarAppGrupo also contains "FN:", but its ":-" title catches it before the alert
        // branch.
        if (mensaje.startsWith("Tipo=CHAT")) {
            // "Tipo=CHAT<idadmin>-<idorigen>@@<texto>!|<hora>!|<sala>!|<apodo>@<localidad>!|Lat:..."
            String[] campos = mensaje.split("!\\|");
            // When the chat screen is in front on this same room, the message is broadcast to it
            // instead of notified. The room field must be an integer string, or parseInt throws.
            if (SharedPrefManager.getSalaPrimerPlano(this).equalsIgnoreCase("SI")
                    && SharedPrefManager.getSalaActiva(this) == Integer.parseInt(campos[2])) {
                Intent intent = new Intent(Mensajeria.MENSAJE);
                // For campos[0] "Tipo=CHAT7-12@@hola" this gives "hola@@12-" plus idevento, "="
                // and the whole message.
                intent.putExtra("key_mensaje", campo(campos[0], "@@", null) + "@@" + campo(campos[0], "-", "@@") + "-" + idevento + "=" + mensaje);
                intent.putExtra("key_hora", campos[1] + campos[3]);
                intent.putExtra("key_emisor_PHP", campos[3]);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                // Notification id 0 makes each new chat notification replace the previous one;
                // idadmin is the text between "Tipo=CHAT" and the first "-", "7" in the example
                // above.
                notificador.showChatNotification(titulo, mensaje, pantalla(Mensajeria.class, "sala", campos[2],
                        "idadmin", campo(mensaje, "Tipo=CHAT", "-"), "vienede", "Notificacion"), 0);
            }
        } else if (mensaje.startsWith("Tipo=RTES")) {
            notificador.showRespuestaTestNotification(titulo, mensaje,
                    pantalla(PrevioRespuestaTestalarma.class, "titulo", titulo, "mensaje", mensaje), id);
        } else if (titulo.contains(":-")) {
            // Solicitud de test de alarma: el título es "<nombre>:-<teléfono>".
            notificador.showTestNotification(titulo, mensaje,
                    pantalla(PrevioTestalarma.class, "titulo", titulo, "mensaje", mensaje), id);
        } else if (mensaje.contains("@!") && mensaje.contains("@&")) {
            // Invitations are recognized only after the chat, test-reply and test-request checks
            // fail, by "@!" and "@&" appearing anywhere.
            notificador.showInvitaraGrupoNotification(titulo, mensaje,
                    pantalla(Responderinvitacion.class, "titulo", titulo, "mensaje", mensaje), id);
        } else if (mensaje.startsWith("Tipo=LOCA")) {
            // "Tipo=LOCA<idregistro>@<codigo>": se responde con la posición actual.
            SharedPrefManager.GrabarDatosLocalizacion(this, mensaje.substring(9) + "@"
                    + SharedPrefManager.getLatitudActual(this) + "@" + SharedPrefManager.getLongitudActual(this));
            // substring(9) drops the nine characters of "Tipo=LOCA", so the stored record is
            // "<idregistro>@<codigo>@lat@lon" before the service starts.
            startService(new Intent(this, SendDataService.class));
        } else if (mensaje.contains("FN:")) {
            alerta(notificador, titulo, mensaje, imagen);
        } else {
            // Unmatched messages accumulate: each is appended with a newline to txtnotificacion,
            // and its id to codnot, which starts as "A"; ids 12 then 34 give "A12A34A".
            SharedPreferences prefs = getSharedPreferences("prefdatos", MODE_PRIVATE);
            prefs.edit().putString("txtnotificacion", prefs.getString("txtnotificacion", "") + mensaje + "\n")
                    .putString("codnot", prefs.getString("codnot", "A") + id + "A").apply();
            Intent intent = pantalla(Notific.class).putExtra("notificationID", id);
            // Lowercasing first lets both "Verificar" and "verificación" pick the verification
            // style.
            if (mensaje.toLowerCase().contains("verific")) {
                notificador.showVerificaNotification(titulo, mensaje, intent, id);
            } else {
                notificador.showInformeNotification(titulo, mensaje, intent, id);
            }
        }
    }

    /**
     * "Lat:<lat>=<lon>FN:<tipo><fecha>...": Tan antipánico, Tal situación sospechosa, Tve saludo,
     * Tre respuesta. Lo enviado a todos llega solo dentro de la distancia de alarma.
     */
    private void alerta(MyNotificationManager notificador, String titulo, String mensaje, String imagen) {
        int fn = mensaje.indexOf("FN:");
        // The type is the three characters right after "FN:".
        String tipo = mensaje.substring(fn + 3, fn + 6);
        String[] posicion = campo(mensaje, "Lat:", "FN:").split("=");
        // Arguments go as alert latitude, own latitude, alert longitude, own longitude. The result
        // is scaled by 1000 and compared with DistanciaAlarma, which must parse as a double.
        double metros = LibreriaJRA.CalcularDistancia(posicion[0], SharedPrefManager.getLatitudActual(this),
                posicion[1], SharedPrefManager.getLongitudActual(this)) * 1000;
        // Only replies ("Tre") skip the distance check; any other alert beyond the limit is
        // dropped without a notification.
        if (!tipo.equals("Tre") && metros > Double.parseDouble(SharedPrefManager.getDistanciaAlarma(this))) {
            return;
        }

        Intent intent;
        if (tipo.equals("Tve")) {
            // A greeting carries XU:, VE:, ME: and UB: in that order, and each campo looks for its
            // end marker after its start.
            SharedPrefManager.Grabarquiensaluda(this, campo(mensaje, "XU:", "VE:"));
            intent = pantalla(Previosaludo.class, "titulo", campo(mensaje, "VE:", "ME:"), "mensaje", campo(mensaje, "ME:", "UB:"),
                    "ubicacion", campo(mensaje, "UB:", null), "latitud", posicion[0], "longitud", posicion[1]);
        } else if (tipo.equals("Tre")) {
            SharedPrefManager.Grabarquiensaluda(this, campo(mensaje, "XU:", "NO:"));
            intent = pantalla(Previosaludo.class, "titulo", campo(mensaje, "NO:", "RE:"), "mensaje", campo(mensaje, "RE:", null));
        } else {
            // Tan, Tal and any other type land here. The map point and history are saved before
            // the intent is built, so Historial and the map screens see this alert.
            SharedPrefManager.saveLatLonMapa(this, posicion[0], posicion[1]);
            guardarHistorial(mensaje);
            // Sin extras, Previoantipanico muestra la alarma en curso y no un evento del historial.
            intent = tipo.equals("Tan") ? pantalla(Previoantipanico.class) : pantalla(Previosospechoso.class,
                    "situacion", campo(mensaje, "SI:", null), "cadena", mensaje.substring(0, fn).replace("Aud:", ""));
        }

        if (imagen == null) {
            // The body starts at the type code, so the coordinates are not shown. The fixed ids
            // keep one small and one big alert notification, each newer one replacing the older.
            notificador.showSmallNotification(titulo, mensaje.substring(fn + 3), intent, MyNotificationManager.ID_SMALL_NOTIFICATION);
        } else {
            notificador.showBigNotification(titulo, mensaje.substring(fn + 3), imagen, intent, MyNotificationManager.ID_BIG_NOTIFICATION);
        }
    }

    /**
     * La alerta nueva va a mensaje01 y las anteriores bajan un lugar; la vigésima se pierde.
     */
    private void guardarHistorial(String mensaje) {
        // All twenty slots are read before any write, because writing mensaje01 first would lose
        // what mensaje02 must receive.
        String[] h = Historial.leer(this);
        SharedPrefManager.GrabarMensaje01(this, mensaje);
        SharedPrefManager.GrabarMensaje02(this, h[0]);
        SharedPrefManager.GrabarMensaje03(this, h[1]);
        SharedPrefManager.GrabarMensaje04(this, h[2]);
        SharedPrefManager.GrabarMensaje05(this, h[3]);
        SharedPrefManager.GrabarMensaje06(this, h[4]);
        SharedPrefManager.GrabarMensaje07(this, h[5]);
        SharedPrefManager.GrabarMensaje08(this, h[6]);
        SharedPrefManager.GrabarMensaje09(this, h[7]);
        SharedPrefManager.GrabarMensaje10(this, h[8]);
        SharedPrefManager.GrabarMensaje11(this, h[9]);
        SharedPrefManager.GrabarMensaje12(this, h[10]);
        SharedPrefManager.GrabarMensaje13(this, h[11]);
        SharedPrefManager.GrabarMensaje14(this, h[12]);
        SharedPrefManager.GrabarMensaje15(this, h[13]);
        SharedPrefManager.GrabarMensaje16(this, h[14]);
        SharedPrefManager.GrabarMensaje17(this, h[15]);
        SharedPrefManager.GrabarMensaje18(this, h[16]);
        SharedPrefManager.GrabarMensaje19(this, h[17]);
        SharedPrefManager.GrabarMensaje20(this, h[18]);
    }

    /**
     * Intent de la pantalla con sus extras en pares nombre, valor.
     */
    private Intent pantalla(Class<?> clase, String... extras) {
        Intent intent = new Intent(getApplicationContext(), clase);
        // Extras must come in name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on extras[i + 1], and no extras skip the loop.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * El texto entre la marca desde y la marca hasta que la sigue (hasta null: hasta el final).
     */
    static String campo(String texto, String desde, String hasta) {
        // campo("Lat:1=2FN:Tan", "Lat:", "FN:") gives inicio 4, finds "FN:" at 7 and returns
        // "1=2". hasta must occur after desde, or indexOf returns -1 and substring throws.
        int inicio = texto.indexOf(desde) + desde.length();
        return hasta == null ? texto.substring(inicio) : texto.substring(inicio, texto.indexOf(hasta, inicio));
    }
}
