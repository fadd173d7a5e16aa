/*
 * Mutable record of four strings, two ints, a checked flag and an Integer order value, made
 * Parcelable so Android can carry it inside Intents or Bundles. It is filled by the eight-argument
 * constructor or the setters. writeToParcel serialises the fields, and CREATOR turns a Parcel back
 * into an object through the Parcel constructor. Both sides follow one fixed field sequence, so
 * any change to the fields must be made to the constructor and writeToParcel together.
 */
package com.galroto.alertamunicipal;

import android.os.Parcel;
import android.os.Parcelable;

public class Postdatagrupos implements Parcelable {

    private String pidgrupo;
    private String pnombre;
    private String pidadmin;
    private int psinleer;
    private int pestado;
    private boolean pmarcado;
    private Integer pnord;
    private String pultimomov;


    public Postdatagrupos(String idgrupo, String nombre, String idadmin, int sinleer, int estado, boolean pmarcado, Integer nord,String postultimomov) {
        this.pidgrupo = idgrupo;
        this.pnombre = nombre;
        this.pidadmin = idadmin;
        this.psinleer = sinleer;
        this.pestado = estado;
        this.pmarcado = pmarcado;
        this.pnord =nord;
        this.pultimomov=postultimomov;
    }

    /**
     * Mirrors writeToParcel field for field: pidgrupo, pnombre and pidadmin as strings, psinleer
     * and pestado as ints, the flag as an int, pnord as an int, then pultimomov. A mismatch would
     * silently put values into the wrong fields.
     */
    public Postdatagrupos(Parcel in){
        pidgrupo = in.readString();
        pnombre=in.readString();
        pidadmin=in.readString();
        psinleer=in.readInt();
        pestado = in.readInt();
        // The flag travels as an int: 1 restores true, and any other value restores false.
        pmarcado = in.readInt()==1;
        pnord =in.readInt();
        pultimomov=in.readString();
    }

    public String getDidgrupo() { return pidgrupo; }

    public void setDidgrupo(String Didgrupo) {
        pidgrupo = Didgrupo;
    }

    public void setDnombre(String Dnombre) {
        pnombre = Dnombre;
    }

    public String getDnombre() { return pnombre; }

    public String getDidadmin() { return pidadmin; }

    public void setDidadmin(String Didadmin) {
        pidadmin = Didadmin;
    }

    public int getDsinleer() { return psinleer; }

    public void setDsinleer(int Dsinleer) {
        psinleer = Dsinleer;
    }

    public int getDestado() { return pestado; }

    public void setDestado(int Destado) {
        pestado = Destado;
    }

    public void setChecked(boolean fchecked){pmarcado=fchecked;}

    public boolean getChecked(){return pmarcado;}

    /**
     * Boxed, so this may be null unless a constructor or setter gave it a value.
     */
    public Integer getDnord(){return pnord;}

    public void setDnord(Integer fnord){pnord=fnord;}

    public void setDultimomov(String ultimomov) {
        pultimomov = ultimomov;
    }

    public String getDultimomov() { return pultimomov; }

    /**
     * Used by the platform to recreate instances and typed arrays when a Parcel is unpacked.
     */
    public static final Parcelable.Creator<Postdatagrupos> CREATOR = new Parcelable.Creator<Postdatagrupos>() {
        public Postdatagrupos createFromParcel(Parcel in) {
            return new Postdatagrupos(in);
        }

        public Postdatagrupos[] newArray(int size) {
            return new Postdatagrupos[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDidgrupo());
        dest.writeString(getDnombre());
        dest.writeString(getDidadmin());
        dest.writeInt(getDsinleer());
        dest.writeInt(getDestado());
        dest.writeInt(getChecked()?1:0);
        // Unboxing pnord throws a NullPointerException if it is null, so a row must have an order
        // value before it is parceled.
        dest.writeInt(getDnord());
        dest.writeString(getDultimomov());
    }

}
