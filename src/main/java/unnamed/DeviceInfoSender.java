/*
 * Sends a media source to a remote player together with a JSON description of this device. call
 * builds a JSONObject with the manufacturer, model, OS release, package name, SDK label and local
 * device ID. It then passes that object as a string to the player client's setMediaSource, along
 * with the stored URL, title, autoplay and mute settings.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoSender implements PlayerDevice.ClientConnected<Void> {

  public final PlayerDevice connection;
  public final String mediaUrl;
  public final String mediaTitle;
  public final boolean autoPlay;
  public final boolean muted;

  public DeviceInfoSender(PlayerDevice connection, String mediaUrl, String mediaTitle, boolean autoPlay, boolean muted) {
    this.connection = connection;
    this.mediaUrl = mediaUrl;
    this.mediaTitle = mediaTitle;
    this.autoPlay = autoPlay;
    this.muted = muted;
  }

  //PlayerDeviceImpl.setMediaSource
  @Override
  public Void call(SimplePlayerService.Iface client) throws SimplePlayerException, TException {

      JSONObject infoObj = new JSONObject();
      // A JSONException is only logged; the fields put before it stay, and the media source is
      // still sent.
      try {
          infoObj.put("Manufacturer", Build.MANUFACTURER);
          infoObj.put("DeviceModel", Build.MODEL);
          infoObj.put("OSVersion", "Android-" + Build.VERSION.RELEASE);
          infoObj.put("PackageName", "Android-" + AppInfo.packageName());
          infoObj.put("FlingSDKVersion", "Android-1.3.0");
          infoObj.put("Uuid", WhisperLinkUtil.getLocalDeviceId());

      } catch (JSONException e) {
          Log.e("PlayerDeviceImpl", "setMediaSource info error");
      }

      client.setMediaSource(mediaUrl, mediaTitle, autoPlay, muted, infoObj.toString());
      return null;
  }
}
