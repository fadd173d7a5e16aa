/*
 * Feeds a list of Postdatacontactos into a ListView, one row per contact, showing the name, the
 * "SI"/other app-status text and the phone number, with a checkbox. The checked state lives on the
 * data items, not on the views. getView copies it onto recycled rows, and the click listener
 * writes it back through the item stored in the checkbox tag. The helper methods toggle, set,
 * remove and query the checked items in the same list the caller passed in.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PostAdaptercontactos extends BaseAdapter{
    private static final String TAG = "CustomAdapter";
    private static String sit="";

    private LayoutInflater inflater = null;
    private static int convertViewCounter = 0;

    private ArrayList<Postdatacontactos> data;

    /**
     * Keeps the caller's list reference, so removals made by cancelSelectedPost are visible to the
     * caller.
     */
    public PostAdaptercontactos(Context context,  ArrayList<Postdatacontactos> d){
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
        // The id is the position, so ids shift after any removal.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // A single row type means any recycled convertView fits any position.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder{
        RelativeLayout rl;
        CheckBox cb;
        TextView tvnombre;
        TextView tv3id;
        TextView tvtieneapp;
        TextView tvtelefono;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
        if(convertView == null){
            // The row is inflated and its views are looked up only once; later binds reuse the
            // holder stored in the tag.
            convertView = inflater.inflate(R.layout.blistacontactos, null);
            convertViewCounter++;
            holder = new ViewHolder();

            holder.rl=(RelativeLayout)convertView.findViewById(R.id.rlblistacontactos);
            holder.tvnombre = (TextView) convertView.findViewById(R.id.rownombre);
            holder.tvtieneapp = (TextView) convertView.findViewById(R.id.rowtieneapp);
            holder.tvtelefono = (TextView) convertView.findViewById(R.id.rowtelefono);

            holder.cb = (CheckBox) convertView.findViewById(R.id.rowchk);


            // The listener is attached once per inflated row. It finds its item through the
            // checkbox tag, which is reset on every bind.
            holder.cb.setOnClickListener(checkListener);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Postdatacontactos pd = (Postdatacontactos)getItem(position);
        // This must be re-tagged on each bind; otherwise a recycled checkbox would toggle the item
        // it showed before.
        holder.cb.setTag(pd);

        String dnombre = data.get(position).getDnombre();
        holder.tvnombre.setText(dnombre);

        String dexiste=data.get(position).getDexiste();

        holder.tvtieneapp.setText(dexiste);
        // "SI" in any case gets a red label on a tinted row; every other value gets a purple label
        // on a white row.
        if (dexiste.equalsIgnoreCase("SI")){
            holder.tvtieneapp.setTextColor(Color.parseColor("#FA5858"));
            holder.rl.setBackgroundColor(Color.parseColor("#E0F8F1"));
        }
        else{
            holder.tvtieneapp.setTextColor(Color.parseColor("#AA80FF"));
            holder.rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        String dtelefono = data.get(position).getDtelefono();

        holder.tvtelefono.setText(dtelefono);

        // The checkbox is restored from the model, because a recycled view still shows the
        // previous row's state.
        holder.cb.setChecked(data.get(position).getChecked());

        return convertView;
    }


    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Postdatacontactos pd = (Postdatacontactos)v.getTag();
            // Only the model is flipped; the CheckBox has already toggled itself visually on the
            // click.
            pd.setChecked(!pd.getChecked());
        }
    };


    /**
     * Toggles the item and redraws, for callers that react to a row click rather than a checkbox
     * click.
     */
    public void setCheck(int position) {
        Postdatacontactos pd = data.get(position);
        pd.setChecked(!pd.getChecked());
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list to show the change.
     */
    public void checkAll(boolean boleano){
        for (int i=0; i<data.size();i++){
            data.get(i).setChecked(boleano);
        }
    }

    public void cancelSelectedPost() {
        // The index advances only when nothing is removed, because removal shifts the next item
        // into slot i. For example, with [a checked, b checked, c], a and b are both removed from
        // index 0 and c remains.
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
     * True only when exactly one item is checked; zero or two selected both give false.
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
     * Returns getDnord of the first checked item in list order, or -1 when none is checked.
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
