/*
 * Deletes files/ffmpeg/ffmpeg in the app's internal storage and logs success, or logs an error
 * when delete returns false because the file is missing or cannot be removed; exceptions are only
 * printed.
 */
package unnamed;

import android.content.Context;

import com.talleza.utilities.Logs;

import java.io.File;

public class FfmpegInstaller {
    static public void uninstallFfmpeg(Context context){
        try {


            File ffmpeglibfile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/ffmpeg");

            File ffmpegFilecheck = new File(ffmpeglibfile.getAbsolutePath() + "/ffmpeg");

            if(ffmpegFilecheck.delete()){
                Logs.verbose("ffmpeg", "uninstalled");
            }else{
                Logs.error("ffmpeg", "not found");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
