/*
 * Mutable record of four strings, a checked flag and an Integer order value that Android can pass
 * between components as a Parcelable. Values come in through the six-argument constructor or the
 * setters. writeToParcel flattens them, and CREATOR rebuilds an instance through the Parcel
 * constructor, which must read the fields in exactly the order they were written.
 */
package com.galroto.alertamunicipal;

import android.os.Parcel;
import android.os.Parcelable;

public class Postdatacontactos  implements Parcelable{

    private String pnombre;
    private String ptieneapp;
    private String ptelefono;
    private boolean pmarcado;
    private String pexiste;
    private Integer pnord;



    public Postdatacontactos(String nombre, String tieneapp, String telefono, boolean pmarcado, Integer nord, String pexiste){
        this.pnombre=nombre;
        this.ptieneapp=tieneapp;
        this.ptelefono=telefono;
        this.pmarcado = pmarcado;
        this.pnord =nord;
        this.pexiste=pexiste;


    }

    /**
     * Reads in the same order writeToParcel writes: three strings, the flag as an int where only 1
     * gives true, the order value as an int, then pexiste. Moving a field on one side alone shifts
     * every later value into the wrong field.
     */
    public Postdatacontactos(Parcel in){
        pnombre=in.readString();
        ptieneapp=in.readString();
        ptelefono = in.readString();
        pmarcado = in.readInt()==1;
        pnord =in.readInt();
        pexiste=in.readString();

    }

    public void setDnombre(String Dnombre){
        pnombre=Dnombre;

    }

    public String getDnombre()
    { return pnombre; }

    public String getDtieneapp()
    { return ptieneapp; }

    public void setDtieneapp(String Dtieneapp){
        ptieneapp=Dtieneapp;

    }
    public String getDtelefono()
    { return ptelefono; }

    public void setDtelefono(String Dtelefono)
    {   ptelefono=Dtelefono;}

    public void setChecked(boolean fchecked){pmarcado=fchecked;}

    public boolean getChecked(){return pmarcado;}

    public Integer getDnord(){return pnord;}

    public void setDnord(Integer fnord){pnord=fnord;}

    public void setDexiste(String fexiste){pexiste=fexiste;}

    public String getDexiste(){return pexiste;}

    /**
     * Android calls this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Postdatacontactos> CREATOR = new Parcelable.Creator<Postdatacontactos>() {
        public Postdatacontactos createFromParcel(Parcel in) {
            return new Postdatacontactos(in);
        }

        public Postdatacontactos[] newArray(int size) {
            return new Postdatacontactos[size];
        }
    };

    @Override
    public int describeContents() {

        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDnombre());
        dest.writeString(getDtieneapp());
        dest.writeString(getDtelefono());
        dest.writeInt(getChecked()?1:0);
        // getDnord is unboxed here, so pnord must be non-null before parceling or writing throws a
        // NullPointerException.
        dest.writeInt(getDnord());
        dest.writeString(getDexiste());
    }
}
