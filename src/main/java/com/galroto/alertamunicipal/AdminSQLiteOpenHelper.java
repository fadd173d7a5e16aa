/*
 * Creates and later repairs the app's local SQLite schema of four tables: contacts, groups, group
 * members and chat messages. onCreate builds every table in one pass. On a version increase,
 * onUpgrade checks each table in turn, compares its actual columns with a fixed list and appends
 * whatever is missing, or recreates the table when SQLite reports that it does not exist. The
 * column lists in onUpgrade, the CREATE statements in its catch blocks and those in onCreate
 * describe the same schema and have to be changed together.
 */
package com.galroto.alertamunicipal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdminSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * The name selects the database file; passing a version higher than the one stored in that
     * file makes SQLiteOpenHelper call onUpgrade the next time the database is opened.
     */
    public AdminSQLiteOpenHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database has no schema yet, so on installed copies these statements
        // never run again and any schema change must also be handled in onUpgrade.
        db.execSQL("CREATE TABLE tcontactos (id INTEGER primary key , nombre TEXT, numero TEXT, tipo TEXT, idphoto TEXT, idraw TEXT,existe TEXT, estado INTEGER)");
        db.execSQL("CREATE TABLE tgrupos (nsala INTEGER primary key , nombregrupo TEXT, idadmin INTEGER,estado INTEGER,sinleer INTEGER, ultimomov TEXT,objetivo TEXT)");
        db.execSQL("CREATE TABLE tmiembros (nsala INTEGER primary key , iddevice INTEGER, nombremiembro TEXT, tipo INTEGER, estado INTEGER,noleidos INTEGER, ultimafecha TEXT)");
        db.execSQL("CREATE TABLE tchat (id INTEGER primary key , idsala INTEGER,idorigen INTEGER, tipo TEXT, mensaje TEXT, estado INTEGER, ultimafecha TEXT)");
        ContentValues datos = new ContentValues();
    }

    // Agrega a cada tabla las columnas que le falten; si la tabla no existe, la crea.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion>oldVersion){
            Cursor c=null;
            try {
                // LIMIT 1 keeps the query cheap, since only the cursor's column names are used; it
                // works the same on an empty table.
                c = db.rawQuery("select * from tcontactos limit 1", null);
                int cantcampos = c.getColumnNames().length;
                // vCampos and vcampostipos are parallel: index i gives a column name and its
                // declared type, so both must keep the same order and length.
                String[] vCampos = {"id", "nombre", "numero", "tipo", "idphoto", "idraw", "existe", "estado"};
                String[] vcampostipos = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER"};
                String testearcampo = "";
                int pt = 0;
                for (int i = 0; i < vCampos.length; i++) {
                    pt = 0;
                    testearcampo = "no";
                    // The scan over the cursor's columns stops at the first exact match for this
                    // name, so testearcampo ends as "si" only if the column already exists.
                    while (pt < cantcampos && testearcampo == "no") {
                        String cname = c.getColumnName(pt);
                        // The indexOf test alone would accept a partial name, such as column id
                        // inside idphoto; the equals check below decides, so only an exact,
                        // case-sensitive match counts as present.
                        if (vCampos[i].indexOf(cname) > -1) {
                            if (vCampos[i].equals(cname)) {
                                testearcampo = "si";
                            }
                        }
                        pt++;
                    }
                    if (testearcampo == "no") {
                        // ADD COLUMN appends at the end with no default, so existing rows get NULL
                        // in it. For example, a table holding only id and numero gets six ALTER
                        // statements, one per missing name.
                        db.execSQL("ALTER TABLE tcontactos ADD COLUMN " + vCampos[i] + " " + vcampostipos[i]);
                    }
                }
                c.close();
            } catch (Exception fil) {
                String errormsg = fil.getMessage();
            if (errormsg.indexOf("no such table")>-1){
                // The new table already has every column, so it needs no column check until the
                // next upgrade.
                db.execSQL("CREATE TABLE tcontactos (id INTEGER primary key , nombre TEXT, numero TEXT, tipo TEXT, idphoto TEXT, idraw TEXT,existe TEXT, estado INTEGER)");
            }
            }
            // Each table has its own try block, so a failure on contacts does not stop the other
            // tables from being checked. Example: a tgrupos with nsala through ultimomov but no
            // objetivo finds six matches and runs one ALTER TABLE tgrupos ADD COLUMN objetivo
            // TEXT.
            try {
                c = db.rawQuery("select * from tgrupos limit 1", null);
                int cantcampos = c.getColumnNames().length;
                String[] vCampos = {"nsala", "nombregrupo", "idadmin", "estado", "sinleer", "ultimomov", "objetivo"};
                String[] vcampostipos = {"INTEGER", "TEXT", "INTEGER", "INTEGER", "INTEGER", "TEXT", "TEXT"};
                String testearcampo = "";
                int pt = 0;
                for (int i = 0; i < vCampos.length; i++) {
                    pt = 0;
                    testearcampo = "no";
                    while (pt < cantcampos && testearcampo == "no") {
                        String cname = c.getColumnName(pt);
                        if (vCampos[i].indexOf(cname) > -1) {
                            if (vCampos[i].equals(cname)) {
                                testearcampo = "si";
                            }
                        }
                        pt++;
                    }
                    if (testearcampo == "no") {
                        db.execSQL("ALTER TABLE tgrupos ADD COLUMN " + vCampos[i] + " " + vcampostipos[i]);
                    }
                }
                c.close();
            } catch (Exception fil) {
                String errormsg = fil.getMessage();
                if (errormsg.indexOf("no such table")>-1){
                // Must match the tgrupos statement in onCreate so that fresh installs and repaired
                // databases end with the same columns.
                db.execSQL("CREATE TABLE tgrupos (nsala INTEGER primary key , nombregrupo TEXT, idadmin INTEGER,estado INTEGER,sinleer INTEGER, ultimomov TEXT, objetivo TEXT)");
                }
            }

            try {
                // Same check for the members table; nsala is its primary key, so it can hold only
                // one row per nsala value.
                c = db.rawQuery("select * from tmiembros limit 1", null);
                int cantcampos = c.getColumnNames().length;
                String[] vCampos = {"nsala", "iddevice", "nombremiembro", "tipo", "estado", "noleidos", "ultimafecha"};
                String[] vcampostipos = {"INTEGER", "INTEGER", "TEXT", "INTEGER", "INTEGER", "INTEGER", "TEXT"};
                String testearcampo = "";
                int pt = 0;
                for (int i = 0; i < vCampos.length; i++) {
                    pt = 0;
                    testearcampo = "no";
                    while (pt < cantcampos && testearcampo == "no") {
                        String cname = c.getColumnName(pt);
                        if (vCampos[i].indexOf(cname) > -1) {
                            if (vCampos[i].equals(cname)) {
                                testearcampo = "si";
                            }
                        }
                        pt++;
                    }
                    if (testearcampo == "no") {
                        db.execSQL("ALTER TABLE tmiembros ADD COLUMN " + vCampos[i] + " " + vcampostipos[i]);
                    }
                }
                c.close();
            } catch (Exception fil) {
                String errormsg = fil.getMessage();
                if (errormsg.indexOf("no such table")>-1){
                    db.execSQL("CREATE TABLE tmiembros (nsala INTEGER primary key , iddevice INTEGER, nombremiembro TEXT, tipo INTEGER, estado INTEGER, noleidos INTEGER, ultimafecha TEXT)");
                }
            }

            try {
                // Same check for the chat table; its columns follow the order of the tchat
                // statement in onCreate.
                c = db.rawQuery("select * from tchat limit 1", null);
                int cantcampos = c.getColumnNames().length;
                String[] vCampos = {"id", "idsala", "idorigen", "tipo", "mensaje", "estado", "ultimafecha"};
                String[] vcampostipos = {"INTEGER", "INTEGER", "INTEGER", "TEXT", "TEXT", "INTEGER", "TEXT"};
                String testearcampo = "";
                int pt = 0;
                for (int i = 0; i < vCampos.length; i++) {
                    pt = 0;
                    testearcampo = "no";
                    while (pt < cantcampos && testearcampo == "no") {
                        String cname = c.getColumnName(pt);
                        if (vCampos[i].indexOf(cname) > -1) {
                            if (vCampos[i].equals(cname)) {
                                testearcampo = "si";
                            }
                        }
                        pt++;
                    }
                    if (testearcampo == "no") {
                        db.execSQL("ALTER TABLE tchat ADD COLUMN " + vCampos[i] + " " + vcampostipos[i]);
                    }
                }
                c.close();
            } catch (Exception fil) {
                String errormsg = fil.getMessage();
                if (errormsg.indexOf("no such table")>-1){
                    db.execSQL("CREATE TABLE tchat (id INTEGER primary key , idsala INTEGER, idorigen INTEGER, tipo TEXT, mensaje TEXT, estado INTEGER, ultimafecha TEXT)");
                }
            }

        }
    }

}
