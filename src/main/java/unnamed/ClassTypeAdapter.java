/*
 * JSON adapter over Gson streams that refuses java.lang.Class in both directions. Writing or
 * reading one always throws UnsupportedOperationException, so such values fail loudly unless a
 * dedicated adapter is registered.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Preventing Class from being serialized or deserialized.
 */
public final class ClassTypeAdapter extends JsonTypeAdapter<Class> {

  @Override
  public void write(JsonWriter writer, Class value) throws IOException {
    throw new UnsupportedOperationException("Attempted to serialize java.lang.Class: "
        + value.getName()
        + ". Forgot to register a type adapter?");
  }

  @Override
  public Class read(JsonReader reader) throws IOException {
    throw new UnsupportedOperationException("Attempted to deserialize a java.lang.Class. "
        + "Forgot to register a type adapter?");
  }
}
