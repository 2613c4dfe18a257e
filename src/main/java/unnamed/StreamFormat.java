/*
 * Groups stream format names as string constants on an annotation retained in class files but not
 * at runtime.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StreamFormat {

  String TS_FORMAT = "ts";
  String AAC_FORMAT = "aac";
  String AC3_FORMAT = "ac3";
  String MP3_FORMAT = "mp3";
  String TS_AAC_FORMAT = "ts_aac";

}
