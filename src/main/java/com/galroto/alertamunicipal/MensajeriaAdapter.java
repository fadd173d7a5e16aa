/*
 * Binds a list of chat messages to a RecyclerView. Each item's message type doubles as its view
 * type, so RecyclerView recycles own and received bubbles separately. onCreateViewHolder inflates
 * the layout for the type, the holder caches its text and time views, and onBindViewHolder fills
 * them. The list is held by reference, so whoever changes it must call the adapter's notify
 * methods.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Burbujas del chat: las propias (tipo 1) a la derecha y las recibidas (tipo 2) a la izquierda.
 */
public class MensajeriaAdapter extends RecyclerView.Adapter<MensajeriaAdapter.MensajesViewHolder> {
    private final List<MensajeDeTexto> mensajeDeTextos;
    private final Context context;

    public MensajeriaAdapter(List<MensajeDeTexto> mensajeDeTextos, Context context) {
        this.mensajeDeTextos = mensajeDeTextos;
        this.context = context;
    }
    @Override
    public int getItemViewType(int position) {
        return mensajeDeTextos.get(position).getTipoMensaje();
    }
    @Override
    public MensajesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates mensaje_propio; every other value inflates mensaje_recibido.
        int layout = viewType == 1 ? R.layout.mensaje_propio : R.layout.mensaje_recibido;
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new MensajesViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }
    @Override
    public void onBindViewHolder(MensajesViewHolder holder, int position) {
        holder.mensaje.setText(mensajeDeTextos.get(position).getMensaje());
        holder.hora.setText(mensajeDeTextos.get(position).getHoraDelMensaje());
    }
    @Override
    public int getItemCount() {
        return mensajeDeTextos.size();
    }

    /**
     * A single holder class serves both layouts, so each of them must contain msjtexto and
     * msjhora.
     */
    static class MensajesViewHolder extends RecyclerView.ViewHolder {
        TextView mensaje;
        TextView hora;

        MensajesViewHolder(View itemView) {
            super(itemView);
            mensaje = (TextView) itemView.findViewById(R.id.msjtexto);
            hora = (TextView) itemView.findViewById(R.id.msjhora);
        }
    }
}
