/*
 * Plain holder for one chat message: id, text, time string and type, filled through setters and
 * read by MensajeriaAdapter.
 */
package com.galroto.alertamunicipal;

/**
 * Un mensaje del chat. tipoMensaje 1 es propio y 2 es recibido.
 */
public class MensajeDeTexto {
    private String id;
    private String mensaje;
    /**
     * This value is used directly as the RecyclerView view type. 1 picks the own layout, and any
     * other value, including 0 when never set, picks the received one.
     */
    private int tipoMensaje;
    private String horaDelMensaje;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getMensaje() {
        return mensaje;
    }
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
    public int getTipoMensaje() {
        return tipoMensaje;
    }
    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }
    public String getHoraDelMensaje() {
        return horaDelMensaje;
    }
    public void setHoraDelMensaje(String horaDelMensaje) {
        this.horaDelMensaje = horaDelMensaje;
    }
}
