/*
 * Mutable Parcelable record of three strings, a checked flag and an Integer order value, filled by
 * its constructor or setters. writeToParcel writes the fields in one fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence to rebuild
 * the object.
 */
package com.galroto.alertamunicipal;

import android.os.Parcel;
import android.os.Parcelable;

public class Postdatahistorial implements Parcelable{
    private String pfecha;
    private String ptipoalarma;
    private String pvoz;
    private boolean pmarcado;
    private Integer pnord;


    public Postdatahistorial(String pdfecha, String pdtipoalarma, String pdvoz, boolean pmarcado,Integer nordh){

        this.pfecha=pdfecha;
        this.ptipoalarma=pdtipoalarma;
        this.pvoz=pdvoz;
        this.pmarcado = pmarcado;
        this.pnord =nordh;

    }

    /**
     * Reads pfecha, ptipoalarma and pvoz, then the flag, where only 1 means true, then pnord. This
     * must stay in step with writeToParcel.
     */
    public Postdatahistorial(Parcel in){
        pfecha=in.readString();
        ptipoalarma=in.readString();
        pvoz=in.readString();
        pmarcado = in.readInt()==1;
        pnord =in.readInt();
    }

    public void setDfecha(String pDfecha){

        pfecha=pDfecha;

    }

    public String getDfecha()
    { return pfecha; }


    public String getDtipoalarma()
    { return ptipoalarma; }

    public void setDtipoalarma(String pDtipoalarma){
        ptipoalarma=pDtipoalarma;

    }

    public String getDvoz()
    { return pvoz; }

    public void setDvoz(String pDvoz) { pvoz=pDvoz;}

    public void setChecked(boolean fchecked){pmarcado=fchecked;}

    public boolean getChecked(){return pmarcado;}

    /**
     * Boxed Integer, and it is unboxed when parceled.
     */
    public Integer getDnord(){return pnord;}

    public void setDnord(Integer fnord){pnord=fnord;}


    public static final Parcelable.Creator<Postdatahistorial> CREATOR = new Parcelable.Creator<Postdatahistorial>() {
        public Postdatahistorial createFromParcel(Parcel in) {
            return new Postdatahistorial(in);
        }

        public Postdatahistorial[] newArray(int size) {
            return new Postdatahistorial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDfecha());
        dest.writeString(getDtipoalarma());
        dest.writeString(getDvoz());
        dest.writeInt(getChecked()?1:0);
        // A null pnord fails here with a NullPointerException, because writeInt needs a primitive.
        dest.writeInt(getDnord());
    }
}
