/*
 * A location service that registers itself as a LocationListener on the GPS provider and writes
 * each accepted fix, plus the current time string, into SharedPrefManager. onCreate loads the time
 * and distance thresholds from preferences and opens the location settings if GPS is off. It then
 * marks the service active and registers through getLocation; each onStartCommand repeats that
 * registration attempt. onLocationChanged drops fixes for five minutes after a manual position
 * time is stored, then clears that time. A registration failure marks the service inactive and
 * stops it. onDestroy removes the updates.
 */
package com.galroto.alertamunicipal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrackGPSmod extends Service implements LocationListener {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        TrackGPSmod getService() {
            // Return this instance of TrackGPSmod so clients can call public methods
            return TrackGPSmod.this;
        }
    }

    private Context mContext;

    // Flag para el estado del GPS
    boolean checkGPS = false;

    // Flag para estado de la red
    boolean checkNetwork = false;

    /**
     * loc is set only in getLocation, from the provider's last known fix, and never from
     * onLocationChanged.
     */
    Location loc;
    double latitude;
    double longitude;
    /**
     * Copies of the first last-known fix taken at registration; 0 until one exists.
     */
    double ultLat = 0;
    double ultLon = 0;

    int contadoractu = 0;
        // mínima distancia para actualizar en metros
    private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50;

    // mínimo tiempo entre actualización
    private static long MIN_TIME_BW_UPDATES = 1000*5;

    // Declaring a Location Manager
    protected LocationManager locationManager;
    Geocoder geocoder;
    /**
     * HoraInicioGPS is moved by the provider callbacks; HoraActualGPS is refreshed on every fix.
     */
    Date HoraInicioGPS;
    Date HoraActualGPS;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();

        // The distance threshold is taken as metres as stored; the time value is in seconds, so
        // "10" becomes 10000 ms.
        MIN_DISTANCE_CHANGE_FOR_UPDATES = Long.valueOf(SharedPrefManager.getDistanciaGPS(this.mContext));
        MIN_TIME_BW_UPDATES = Long.valueOf(SharedPrefManager.getTiempoGPS(this.mContext)) * 1000;

        //Variables para direccion
        geocoder = new Geocoder(this, Locale.getDefault());

        locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

        checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //SI ESTA HABILITADO

        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; getLocation
        // then skips registration because GPS is still off.
        if (!checkGPS) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        //Marca el servicio de localización como activo
        SharedPrefManager.GrabarServicioActivo(mContext);
        // Called after the active flag is saved, so a failure inside getLocation can overwrite it
        // with inactive.
        getLocation();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system recreates the service, which reruns onCreate and registers for
        // updates again. Each start also retries the registration, for a GPS turned on later.
        super.onStartCommand(intent,flags,startId);
        getLocation();
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        stopUsingGPS();
        this.stopSelf();
        super.onDestroy();
    }

            /**
             * Registers for GPS updates only when GPS is enabled and no fix is held yet; once loc
             * is set, later calls skip registration and just return it.
             */
            private Location getLocation() {
                try {
                    locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

                    // Obtenemos el estado del GPS
                    checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // Obtenemos el estado de la red
                    checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (checkGPS && loc == null) {

                        try {
                            // Registering the same listener again replaces its earlier
                            // registration instead of adding a second one.
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null){

                                HoraInicioGPS = new Date();
                                HoraActualGPS = new Date();


                                // May return null on a fresh device; loc then stays null and the
                                // next onStartCommand registers again.
                                loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (loc != null) {
                                    latitude = loc.getLatitude();
                                    longitude = loc.getLongitude();
                                    ultLat = latitude;
                                    ultLon = longitude;
                                }
                            } //FIN GPS ENABLED
                        } catch (SecurityException se) {
                            // Thrown without location permission: the service marks itself
                            // inactive, removes updates and stops.
                            SharedPrefManager.GrabarServicioInActivo(mContext);
                            stopUsingGPS();
                            stopSelf();
                        }

                    } //FIN LOC==NULL

                } catch (Exception e) {
                    // Any other failure takes the same path as a missing permission.
                    SharedPrefManager.GrabarServicioInActivo(mContext);
                    stopUsingGPS();
                    stopSelf();

                    e.printStackTrace();
                }

                return loc;
            }

        /**
         * Refreshes the field from loc when a fix is held, otherwise returns the last stored
         * value, 0 at start.
         */
        public double getLongitude () {
                if (loc != null) {
                    longitude = loc.getLongitude();
                }
                return longitude;
            }

        public double getLatitude () {
                if (loc != null) {
                    latitude = loc.getLatitude();
                }
                return latitude;
            }


        /**
         * Called from onDestroy and from both failure paths; does nothing while locationManager is
         * null.
         */
        public void stopUsingGPS () {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }



        @Override
        public IBinder onBind (Intent intent){
            return binder;
        }



        @Override
        public void onLocationChanged (Location location){

            HoraActualGPS = new Date();

            long Lhora = HoraActualGPS.getTime();


            // A value above 0 means the user recently fixed the position by hand; 0 lets every fix
            // through.
            long horaManual = SharedPrefManager.getHoraManual(this.mContext);



            // Tras una posición manual se ignoran las del GPS durante 5 minutos
            if(horaManual>0){
                // 300000 ms is five minutes: a fix 200 s after the manual time gives 200000 and is
                // dropped, one 301 s after gives 301000 and is stored.
                if((Lhora - horaManual)>300000){


                    SharedPrefManager.saveLatLonActual(this, location.getLatitude() + "", location.getLongitude() + "");
                    SharedPrefManager.saveUltimaFechayhora(mContext,getFechayHora());

                    Log.e("Ads", "Latitud:" + latitude + "Long:" + longitude);
                    Log.e("Ads", "Hora:" + HoraActualGPS);

                    String activo = SharedPrefManager.getAppActiva(this.mContext);
                    if (activo.equalsIgnoreCase("SI")) {
                    }
                        // Clearing the manual time makes later fixes take the plain branch below.
                        SharedPrefManager.saveHoraManual(this.mContext,0L);


                }
            }else{
                // No manual time is pending, so the fix is stored straight away.
                SharedPrefManager.saveLatLonActual(this.mContext, location.getLatitude() + "", location.getLongitude() + "");
                SharedPrefManager.saveUltimaFechayhora(mContext,getFechayHora());

                Log.e("Ads", "Latitud:" + latitude + "Long:" + longitude);
                Log.e("Ads", "Hora:" + HoraActualGPS);

                String activo = SharedPrefManager.getAppActiva(this.mContext);
                if (activo.equalsIgnoreCase("SI")) {
                }
            }

        }

        @Override
        public void onProviderDisabled (String provider){
            // A disabled provider moves the start time to a fixed past instant; enabling it sets
            // the time back to now.
            HoraInicioGPS = new Date("01/01/2000");
        }

            @Override
        public void onProviderEnabled (String provider){
                HoraInicioGPS = new Date();
        }

            @Override
        public void onStatusChanged (String provider,int status, Bundle extras){

            }



            private void fn_direccion(Location location) {
            }

            /**
             * Returns only the padded time of day, for example 9:07:03 as "09:07:03".
             */
            public String getFechayHora(){

                Calendar calendar = Calendar.getInstance();
                int dia = calendar.get(Calendar.DAY_OF_MONTH);
                int mes = calendar.get(Calendar.MONTH);
                int anio = calendar.get(Calendar.YEAR);
                int hora = calendar.get(Calendar.HOUR_OF_DAY);
                int minutos = calendar.get(Calendar.MINUTE);
                int segundos = calendar.get(Calendar.SECOND);

                String smes="",smin="",smseg="",shora="",sdia="";

                if(hora<10){
                    shora="0"+hora;
                }else{
                    shora=""+hora;
                }
                if(minutos<10){
                    smin="0"+minutos;
                }else{
                    smin=""+minutos;
                }
                if(segundos<10){
                    smseg="0"+segundos;
                }else{
                    smseg=""+segundos;
                }
                if(dia<10){
                    sdia="0"+dia;
                }else{
                    sdia=""+dia;
                }

                if(mes<10){
                    smes="0"+mes;
                }else{
                    smes=""+mes;
                }

                smes=""+anio;
                return shora+":"+smin+":"+smseg;
            }

}
