/*
 * Coordinates a self-update system. initialize builds the shared instance once, saves its
 * configuration to the disk cache as JSON and schedules a repeating alarm. getInstance rebuilds
 * the instance from that cached JSON when none is in memory. checkForUpdates stores a callback and
 * starts the background update service. Download state lives in expiring preferences under keys
 * suffixed with the app's version code, so values saved under another version are not read. The
 * class also sends screen views and events to Google Analytics trackers and Fabric Answers.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.GsonBuilder;
import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Intents;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;
import io.fabric.sdk.android.Fabric;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.receivers.AlarmReceiver;
import es.talleza.updatemanager.service.UpdateService;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateManager {
    /**
     * initialize only replaces this when it is null, so a configuration passed to a later
     * initialize is ignored until release clears it.
     */
    public static UpdateManager instance;
    public UpdateManagerConfiguration configuration;
    public UpdateCallback listener;
    /**
     * Defaults to false and changes only through setCanShowDialog.
     */
    public Boolean canShowDialog = false;

    /**
     * Constructor para un nueva instancia del Managerß
     */
    public UpdateManager(UpdateManagerConfiguration configuration){
        this.configuration = configuration;
    }

    /**
     * Inicializar el Manager con los parametros proporcionados
     */
    public static UpdateManager initialize(UpdateManagerConfiguration configuration){
        if(instance == null) {
            instance = new UpdateManager(configuration);
            //Asegurarnos de limpiar cualquier referencia de descarga de esta versión
            ExpirablePreferences.write(instance.getDownloadIdKey(), 0L);
            // The configuration is cached on disk so getInstance can rebuild an equivalent manager
            // whenever instance is null.
            instance.saveConfiguration();

            instance.scheduleAlarm();
        }

        return instance;
    }

    public static UpdateManager getInstance(){
        if(instance== null){
            instance = new UpdateManager(loadConfiguration());
        }

        return instance;
    }



    public static UpdateManagerConfiguration loadConfiguration(){
        String json = DiskCache.get().getAsString("UpdateManagerConfiguration");

        // Only fields marked with Gson's Expose annotation are read, the same rule
        // saveConfiguration uses when writing, so other fields keep their defaults.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, UpdateManagerConfiguration.class);
    }

    public static void initCrashlytics(){
        try {
            if (!Fabric.isInitialized()) {
                // Fabric is set up with Crashlytics only when it is not already initialized; any
                // exception is ignored.
                Fabric.with(TallezaUtilities.context, new Crashlytics());
            }
        }catch(Exception e){

        }
    }

    /**
     * Guardar la configuración del manager en la cache del disco
     */
    private void saveConfiguration(){
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this.configuration);
        DiskCache.get().put("UpdateManagerConfiguration", json, 31536000);
    }

    /**
     * Método de invocación cuando queremos cargar el servicio en background y realizar la busqueda de versiones
     */
    public void checkForUpdates(UpdateCallback updateListenerCallback){
        log("start checkForUpdates with listener null? " + (updateListenerCallback == null));
        // Only the first callback is kept; later calls leave the existing listener in place until
        // release sets it to null.
        if(this.listener == null) {
            this.listener = updateListenerCallback;
        }

        // Returns once the service start is requested; the check itself runs in that service.
        Intents.startService(UpdateService.class);
    }

    public void scheduleAlarm() {
        Intent intent = new Intent(TallezaUtilities.context, AlarmReceiver.class);
        // The request code is the configured one plus 1, so 100 becomes 101. With
        // FLAG_UPDATE_CURRENT, the same code and intent yield the same PendingIntent, so cancel
        // removes any alarm set by an earlier call.
        final PendingIntent pIntent = PendingIntent.getBroadcast(TallezaUtilities.context, configuration.getServicePendingIntentRequestCode() + 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) TallezaUtilities.context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);

        log("Cancelando alarmas previas");

        // The first trigger is now plus getTriggerAtMillis, then repeats every getRepeatFrequency
        // ms, and RTC_WAKEUP wakes the device. For example, 3600000 and 86400000 are logged as 60
        // and 1440 minutes.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+configuration.getTriggerAtMillis(),
                configuration.getRepeatFrequency(), pIntent);

        log("Activando nueva alarma que empezará en " + TimeUnit.MILLISECONDS.toMinutes(configuration.getTriggerAtMillis()) +
                " minutos y se repetirá cada " + TimeUnit.MILLISECONDS.toMinutes(configuration.getRepeatFrequency()) + " minutos");
    }

    /**
     * Método de invocación para trackear una pantalla (actividad)
     */
    public void trackView(String screenName){
        // Does nothing when the configuration or its tracker list is null or empty. Each tracker
        // gets either the page or the screen name, depending on measeureAsWeb, and then one screen
        // view hit.
        if(configuration != null && configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
            log("trackView con analytics: screenName: " + screenName);
            for (Tracker t : configuration.getAnalyticsTrackersList()) {
                if (configuration.measeureAsWeb()) {
                    t.setPage(screenName);
                } else {
                    t.setScreenName(screenName);
                }
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * Método de invocación para enviar un evento de trackeo
     */
    public void trackEvent(String action, String label, boolean sendToGoogleAnalytics){
        // Fabric always receives the event; Google Analytics receives it only when
        // sendToGoogleAnalytics is true.
        trackFabricEvent(action, label);

        if(sendToGoogleAnalytics)
            trackAnalyticsEvent(action, label);
    }

    public void trackAnalyticsEvent(String action, String label) {
        // Each tracker gets one event in category UpdateSystem with value 1. The log line after
        // the loop runs even when there are no trackers.
        if(configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
            log("trackEvent con analytics. action: " + action + ", label: " + label);
            for (Tracker t : configuration.getAnalyticsTrackersList()) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("UpdateSystem")
                        .setAction(action)
                        .setLabel(label)
                        .setValue(1L)
                        .build());
            }
        }

        log("trackEvent (Analytics). Action: " + action + ", label: " + label);
    }

    /**
     * Envía un evento a Fabric si el modulo de Crashlytics se encuentra añadido como dependencia
     */
    public void trackFabricEvent(String action, String label) {
        try {
            // Fabric is initialized before Answers is used, and any exception from either step is
            // caught here, so it never reaches the caller.
            initCrashlytics();

            Answers.getInstance().logCustom(new CustomEvent("UpdateSystem")
                    .putCustomAttribute(action, label));

            log("trackEvent (Fabric). Action: " + action + ", label: " + label);
        }catch(Exception e){

        }
    }

    public void release(){
        this.listener = null;
        // Clearing the shared instance makes the next initialize build a new manager and schedule
        // the alarm again.
        this.instance = null;
    }


    /**
     * Keys end in the installed version code, for example update_download_id_42 for version 42, so
     * each app version keeps separate download state.
     */
    public String getDownloadIdKey(){
        return "update_download_id_" + Application.getVersionCode();
    }
    public String getDownloadUriKey(){ return "update_download_uri_" + Application.getVersionCode(); }
    public String getDownloadRetriesKey(){ return "update_download_retries_" + Application.getVersionCode(); }
    public int getDownloadRetries(){ return ExpirablePreferences.read(getDownloadRetriesKey(), 0); }
    /**
     * Reads the stored count, 0 when none is stored, and writes it back plus one.
     */
    public void incrementDownloadRetries(){ ExpirablePreferences.write(getDownloadRetriesKey(), getDownloadRetries() + 1); }
    public String getUpdateModelKey(){ return "update_model_" + Application.getVersionCode(); }
    public String getCanShowDialogKey(){ return "can_show_dialog_window_" + Application.getVersionCode(); }
    public String getDownloadUri(){ return ExpirablePreferences.read(getDownloadUriKey(), ""); }

    /**
     * True only when a saved download path exists and that file exists with a name containing
     * _<version>.apk, using the version from the offline update JSON. For example, app_2.3.apk
     * matches version 2.3. Any exception gives false.
     */
    public Boolean isValidUpdateDownloaded(){
        try{
            String localFileUri = getDownloadUri();

            if(!TextUtils.isEmpty(localFileUri)) {
                File file = new File(localFileUri);
                Version currentVersion = Version.getUpdateJsonOffline(false);
                log("haveAValidUpdateDownloaded: file path " + file.getAbsolutePath());
                log("haveAValidUpdateDownloaded: file.exists() " + file.exists() + " file contains _" + currentVersion.version + ".apk " + file.getName().contains("_"+ currentVersion.version + ".apk"));
                return (file.exists() && file.getName().contains("_" + currentVersion.version + ".apk"));
            }
            else{
                log("haveAValidUpdateDownloaded: false");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Este método no debe ser usado generalmente, es solo un destructor de todos los datos de la aplicación
     * y el sistema de actualización & descarga, incluso si nuestra aplicación está descargando una actualización
     * no podrá continuar
     */
    public void resetInternalData() {
        log("reset all internal data");
        // Clears the path, id and retry count for the current version code only; keys for other
        // version codes stay.
        ExpirablePreferences.write(getDownloadUriKey(), "");
        ExpirablePreferences.write(getDownloadIdKey(), 0L);
        ExpirablePreferences.write(getDownloadRetriesKey(), 0);
    }

    public UpdateCallback getListener(){ return this.listener; }

    public void log(String message){
        Logs.verbose("UpdateManager", message);
    }

    public UpdateManagerConfiguration getConfiguration() {
        return configuration;
    }

    public Boolean getCanShowDialog() {
        return canShowDialog;
    }

    public void setCanShowDialog(Boolean canShowDialog) {
        this.canShowDialog = canShowDialog;
    }
}
