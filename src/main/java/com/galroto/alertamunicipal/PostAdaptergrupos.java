/*
 * Binds a list of Postdatagrupos to ListView rows showing the group name, id, state, unread count,
 * admin id and a formatted last-activity time, with a checkbox. Rows with unread items are
 * highlighted. Checked state is stored on the data items, and the view-holder recycling and
 * selection helpers work the same way as in the contacts adapter, acting on the caller's own list.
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

public class PostAdaptergrupos extends BaseAdapter{
    private static final String TAG = "CustomAdapter";
    private static String sit="";

    private LayoutInflater inflater = null;
    private static int convertViewCounter = 0;

    private ArrayList<Postdatagrupos> data;

    /**
     * Stores the caller's list reference rather than a copy of its contents.
     */
    public PostAdaptergrupos(Context context,  ArrayList<Postdatagrupos> d){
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
        // Positions double as ids, so they change after removals.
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
        RelativeLayout rl;
        CheckBox cb;
        TextView tvnombre;
        TextView tvidgrupo;
        TextView tvestado;
        TextView tvsinleer;
        TextView tvultimomov;
        TextView tvidadmin;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
        if(convertView == null){
            // Inflated once per new row; the holder cached in the tag avoids repeated findViewById
            // calls.
            convertView = inflater.inflate(R.layout.blistagrupos, null);
            convertViewCounter++;
            holder = new ViewHolder();

            holder.tvnombre = (TextView) convertView.findViewById(R.id.rowgnombre);
            holder.tvidgrupo = (TextView) convertView.findViewById(R.id.rowgidgrupo);
            holder.tvestado = (TextView) convertView.findViewById(R.id.rowgestado);
            holder.tvsinleer = (TextView) convertView.findViewById(R.id.listgrsinleer);
            holder.tvultimomov = (TextView) convertView.findViewById(R.id.listgrultimomov);
            holder.tvidadmin=(TextView)convertView.findViewById(R.id.rowgidamin);
            holder.rl=(RelativeLayout)convertView.findViewById(R.id.rlblistacontactos);
            holder.cb = (CheckBox) convertView.findViewById(R.id.rowgchk);


            // Attached once; the target item comes from the checkbox tag set on each bind.
            holder.cb.setOnClickListener(checkListener);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Postdatagrupos pd = (Postdatagrupos)getItem(position);
        // The tag is refreshed every bind so that a recycled checkbox acts on the current group.
        holder.cb.setTag(pd);

        String dnombre = data.get(position).getDnombre();
        holder.tvnombre.setText(dnombre);

        String didgrupo=data.get(position).getDidgrupo();

        holder.tvidgrupo.setText(didgrupo);
        holder.tvidgrupo.setTextColor(Color.parseColor("#FA5858"));
        // String.valueOf turns the getter's result into display text whatever its type.
        String destado = String.valueOf(data.get(position).getDestado());

        holder.tvestado.setText(destado);

        String dsinleer = String.valueOf(data.get(position).getDsinleer());

        holder.tvsinleer.setText(dsinleer);

        // The unread text must parse as an int or this throws NumberFormatException. For example,
        // "3" gives white text on a tinted row, and "0" gives red text on white.
        if (Integer.parseInt(dsinleer)>0){
            holder.tvsinleer.setTextColor(Color.parseColor("#FFFFFF"));
            holder.rl.setBackgroundColor(Color.parseColor("#E0F8F1"));
        }
        else{
            holder.tvsinleer.setTextColor(Color.parseColor("#FA5858"));
                    holder.rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        String sfecha=data.get(position).getDultimomov();

        // The raw last-activity string and "ES" are passed to LibreriaJRA, and its result is shown
        // unchanged.
        String dtra=LibreriaJRA.Fechayhoradetrabajo(sfecha,"ES");

        holder.tvultimomov.setText(dtra);

        String dgidadmin=data.get(position).getDidadmin();

        holder.tvidadmin.setText(dgidadmin);



        // Checkbox state comes from the model on every bind, overriding whatever the recycled view
        // showed.
        holder.cb.setChecked(data.get(position).getChecked());

        return convertView;
    }


    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Postdatagrupos pd = (Postdatagrupos)v.getTag();
            // Flips the model only; the widget has already changed itself.
            pd.setChecked(!pd.getChecked());
        }
    };


    /**
     * Toggle plus redraw, so the row reflects the change immediately.
     */
    public void setCheck(int position) {
        Postdatagrupos pd = data.get(position);
        pd.setChecked(!pd.getChecked());
        notifyDataSetChanged();
    }

    /**
     * The list is not redrawn here; the caller must notify.
     */
    public void checkAll(boolean boleano){
        for (int i=0; i<data.size();i++){
            data.get(i).setChecked(boleano);
        }
    }

    public void cancelSelectedPost() {
        // i stays put after a removal because the following item moves into slot i.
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
     * Succeeds only for a single selection.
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
     * Returns getDnord of the first checked group, or -1 if none is checked.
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
