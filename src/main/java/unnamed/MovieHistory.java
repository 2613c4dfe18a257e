/*
 * Keeps a JSON list of watched movie names in ExpirablePreferences under "movie_history" and
 * builds a plain-text diagnostic report. addMovie reads the list, drops its oldest entry once it
 * is long, appends and writes it back. getHistory reads the same key and joins the names with
 * CRLF. buildReport appends geo, package, OS, device, connection, version and user id lines, then
 * the history. Risky sections sit in their own try blocks, so one failure drops only its line.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Geo;
import com.talleza.utilities.Strings;
import com.talleza.utilities.model.GeoIp;

import java.util.ArrayList;

public class MovieHistory {


    public static void addMovie(String name)
    {
        try {
            ArrayList<String> movieHistory = new ArrayList<>();

            String history = ExpirablePreferences.read("movie_history", "");

            if(!TextUtils.isEmpty(history)){
                Gson gson = new Gson();
                    movieHistory = gson.fromJson(history, new TypeToken<ArrayList<String>>() {}.getType());

                    // Only one oldest name is dropped per call, and only when there are more than
                    // 20. A list of 20 grows to 21, and a list of 21 drops to 20 and then regains
                    // 21. A stored list of 30 shrinks by just one per call.
                    if (movieHistory.size() > 20) {
                        movieHistory.remove(0);
                    }
            }

            movieHistory.add(name);

            // The whole list is serialized and rewritten on every call.
            ExpirablePreferences.write("movie_history", new Gson().toJson(movieHistory));

        }catch (Exception ex)
        {

        }
    }

    public static String getHistory()
    {
        try {
            ArrayList<String> movieHistory = new ArrayList<>();

            // A read or parse error is printed, and the method falls back to the empty list.
            try {

                String history = ExpirablePreferences.read("movie_history", "");

                if(!TextUtils.isEmpty(history)) {
                    Gson gson = new Gson();
                    movieHistory = gson.fromJson(history, new TypeToken<ArrayList<String>>() {}.getType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The leading CRLF puts the first name on its own line after the label that
            // buildReport writes.
            return "\r\n" + Strings.implode(movieHistory, "\r\n");

        }catch (Exception e)
        {
            // Any failure while joining yields an empty string.
            return "";
        }
    }

    public static String buildReport()
    {
        GeoIp geoIp = Geo.getGeoIp();

        StringBuffer report = new StringBuffer();

        // The three geo lines appear only when getGeoIp returns a value.
        if(geoIp != null){
            report.append("User country: " + geoIp.country + " ("+geoIp.countryCode+")" + "\n");
            report.append("User ISP: " + geoIp.ispOrg + " ("+geoIp.isp +")"+ "\n");
            report.append("User IP: " + geoIp.ip + "\n");

        }

        try {
            report.append("Package: " + Application.getPackageName() + "\n");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        report.append("Operative System: " + System.getProperty("os.version") + "("+ Build.VERSION.INCREMENTAL+")" + "\n");
        report.append("Api Level: " + Build.VERSION.SDK_INT + "\n");
        report.append("Device: " + Build.DEVICE + "\n");
        report.append("Model (and Product): " + Build.MODEL + " ("+ Build.PRODUCT +")\n");
        report.append("Connection: " + Connection.getConnectionType() + "\n");
        report.append("App Version: " + Application.getVersionCode() + "\n");

        // If loading the referral session or reading its user id throws, the User ID line is left
        // out.
        try {
            ReferralCodeProvider session = ReferralCodeProvider.loadFromPreferences();
            report.append("User ID: " + session.userId + "\n");
        }catch (Exception ex)
        {

        }

        report.append("Últimas películas vistas: " + getHistory() + "\n");


        return report.toString();
    }
}
