/*
 * Renders alarm-history entries (Postdatahistorial) as ListView rows with a date, time, alarm type
 * and voice text, plus a checkbox. getView slices the stored date string at fixed positions, shows
 * "Hoy" when the date matches the current day, and colours the type according to whether the voice
 * text carries an "SI:" marker. Checked state, recycling and the selection helpers follow the same
 * pattern as the other list adapters, acting on the caller's list.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class PostAdapterhistorial extends BaseAdapter{
    private static final String TAG = "CustomAdapter";
    private static String sit="";

    private LayoutInflater inflater = null;
    private static int convertViewCounter = 0;

    private ArrayList<Postdatahistorial> data;

    /**
     * The caller's list is kept by reference.
     */
    public PostAdapterhistorial(Context context,  ArrayList<Postdatahistorial> d){
        data = d;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder{
        CheckBox cb;
        TextView tvfecha;
        TextView tv3id;
        TextView tvtipoalarma;
        TextView tvvoz;
        TextView tvhora;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
        if(convertView == null){
            // Inflated once per new row; afterwards the holder is taken from the tag.
            convertView = inflater.inflate(R.layout.blistahistorial, null);
            convertViewCounter++;
            holder = new ViewHolder();

            holder.tvfecha = (TextView) convertView.findViewById(R.id.rowhisfecha);
            holder.tvtipoalarma = (TextView) convertView.findViewById(R.id.rowhistipoalarma);
            holder.tvvoz = (TextView) convertView.findViewById(R.id.rowhisvoz);
            holder.tvhora = (TextView) convertView.findViewById(R.id.rowhisthora);
            holder.cb = (CheckBox) convertView.findViewById(R.id.rowhischk);


            // The single listener resolves its item through the checkbox tag set on each bind.
            holder.cb.setOnClickListener(checkListener);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Postdatahistorial pd = (Postdatahistorial)getItem(position);
        // Re-tagging on every bind keeps recycled checkboxes pointed at the current entry.
        holder.cb.setTag(pd);
        String sfecha=data.get(position).getDfecha();

        // The stored date is read at fixed offsets: one leading character, "dd/mm/yyyy" at indices
        // 1 to 10, one separator, then the time from index 12. A value shorter than 12 characters
        // throws StringIndexOutOfBoundsException.
        String dhora = sfecha.substring(12);

        sfecha=sfecha.substring(1,11);
        String sdia=sfecha.substring(0,2);
        String smes=sfecha.substring(3,5);
        String sagno=sfecha.substring(6);

        String vfecha="";
        // Pads a one-digit month: stored month "9" is written "09". The day is
        // used exactly as received.
        if (smes.length()==1){
            vfecha= sdia+"/0" + smes+"/" + sagno;
        }else
        {
            vfecha= sdia+"/" + smes+"/" + sagno;
        }



        // Builds today's date in the same zero-padded dd/mm/yyyy form; for example, day 7 of month
        // 3 becomes "07/03/" followed by the year.
        Calendar c = Calendar.getInstance();

        int idia=c.get(Calendar.DAY_OF_MONTH);
        int  imes= c.get(Calendar.MONTH)+1;
        int  iagno= c.get(Calendar.YEAR);
        int ihora=c.get(Calendar.HOUR_OF_DAY);
        int iminutos=c.get(Calendar.MINUTE);
        int iseg = c.get(Calendar.SECOND);

        String Vfechahoy="";
        if (idia<10) {
            if (imes<10) {
                Vfechahoy="0"+ idia+"/0"+imes+"/"+iagno;
            }else
            {
                Vfechahoy="0" + idia+"/"+imes+"/"+iagno;
            }
        }else
        {
            if (imes<10) {
                Vfechahoy=idia+"/0"+imes+"/"+iagno;
            }else
            {
                Vfechahoy= idia+"/"+imes+"/"+iagno;
            }
        }

        // Only the date part is compared, so any entry from the current day shows "Hoy" whatever
        // its time.
        if (Vfechahoy.equalsIgnoreCase(vfecha)) vfecha = "Hoy";

        holder.tvfecha.setText(vfecha);
        holder.tvhora.setText(dhora);

        // "PA" in any case is labelled "Antipánico"; every other type code is labelled "Alerta".
        if (data.get(position).getDtipoalarma().equalsIgnoreCase("PA")){
            holder.tvtipoalarma.setText("Antipánico");
        }else
        {
            holder.tvtipoalarma.setText("Alerta");
        }
        String dvoz = data.get(position).getDvoz();

        // If the voice text contains "SI:", only the text after its first occurrence is shown and
        // the type turns blue, so "xxSI:hola" shows "hola". Otherwise the whole text is shown and
        // the type is orange-red.
        int inicio=dvoz.indexOf("SI:");
        if (inicio>-1){
            dvoz=dvoz.substring(inicio+3);
            holder.tvtipoalarma.setTextColor(Color.parseColor("#0080FF"));

        }
        else{
            holder.tvtipoalarma.setTextColor(Color.parseColor("#DF3A01"));

        }

        holder.tvvoz.setText(dvoz);

        // Checkbox state is reapplied from the model because the view may be recycled.
        holder.cb.setChecked(data.get(position).getChecked());

        return convertView;
    }


    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Postdatahistorial pd = (Postdatahistorial)v.getTag();
            // Updates the model only; the checkbox has already toggled on screen.
            pd.setChecked(!pd.getChecked());
        }
    };


    /**
     * Toggles and redraws at once.
     */
    public void setCheck(int position) {
        Postdatahistorial pd = data.get(position);
        pd.setChecked(!pd.getChecked());
        notifyDataSetChanged();
    }

    /**
     * The caller must call notifyDataSetChanged afterwards to see the change.
     */
    public void checkAll(boolean boleano){
        for (int i=0; i<data.size();i++){
            data.get(i).setChecked(boleano);
        }
    }

    public void cancelSelectedPost() {
        // After a removal the next entry takes slot i, so i advances only past entries that are
        // kept.
        int i=0;
        while (i<getCount()){
            if (data.get(i).getChecked()){
                data.remove(data.indexOf(data.get(i)));
            }
            else i++;
        }

        notifyDataSetChanged();
    }

    /**
     * True only for exactly one checked entry.
     */
    public boolean haveSomethingSelected() {
        Integer cuantosSelected=0;
        String cadena="";
        for (int i=0; i<data.size();i++){
            if (data.get(i).getChecked()){
                cadena=cadena+"" + data.get(i).getDnord();
                cuantosSelected++;
            }

        }


        return (cuantosSelected==1);

    }

    /**
     * Returns getDnord of the first checked entry, or -1 when nothing is checked.
     */
    public Integer cualseleccionado() {
        Integer cuantosSelected=0;
        String cadena="";
        for (int i=0; i<data.size();i++){
            if (data.get(i).getChecked()){

                cadena=cadena+"" + data.get(i).getDnord();
                return data.get(i).getDnord();

            }

        }


        return -1;

    }


}
