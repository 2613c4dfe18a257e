/*
 * Converts service endpoints to and from a flat JSON object with one property per endpoint field.
 * Each field is handled by a small codec that knows its JSON name, how to write the field from a
 * ServiceEndpointImpl and how to read it into a builder. The codecs are gathered once into an
 * unmodifiable map keyed by that name. Deserializing looks up each incoming property in the map,
 * skips unknown ones and builds the endpoint at the end. Serializing walks the map's values, so
 * property order follows HashMap iteration and is not fixed.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EndpointJsonSerializer implements TransportContext {
  /**
   * Built at class load. A new field needs a codec added here, and its name becomes both the JSON
   * key and the lookup key.
   */
  public static final Map<String, JsonCodec> codecsByName =
    buildCodecMap(new UUIDCodec(),
                  new ServiceIdCodec(),
                  new AccessLevelCodec(),
                  new SecurityCodec(),
                  new FlagsCodec(),
                  new VersionCodec(),
                  new AppDataCodec());

  /**
   * readField must consume exactly one JSON value so that the reader is left at the next property
   * name for the deserialize loop.
   */
  private interface JsonCodec {
    void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException;
    void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException;
    String getName();
  }

  private static class AppDataCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      // The JSON key "appdata" maps to the extended-info key "appData"; readString turns a JSON
      // null into a null value.
      builder.putExtendedInfo("appData", readString(jsonReader));
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      // A missing appData value yields a null String, which JsonWriter writes as JSON null.
      mapWriter.name(getName()).value(myself.getExtendedInfo().getValue("appData"));
    }
    @Override
    public String getName() {
      return "appdata";
    }
  }

  private static class VersionCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      // The int is narrowed to short, so a value outside that range wraps: 70000 becomes 4464
      // (70000 minus 65536).
      builder.setVersion((short) jsonReader.nextInt());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getVersion());
    }
    @Override
    public String getName() {
      return "version";
    }
  }

  private static class FlagsCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      builder.setFlags(jsonReader.nextInt());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getFlags());
    }
    @Override
    public String getName() {
      return "flags";
    }
  }

  private static class SecurityCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      builder.setSecurity(jsonReader.nextInt());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getSecurity());
    }
    @Override
    public String getName() {
      return "security";
    }
  }

  private static class AccessLevelCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      builder.setAccessLevel(jsonReader.nextInt());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getAccessLevel());
    }
    @Override
    public String getName() {
      return "accessLevel";
    }
  }

  private static class ServiceIdCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      // Read with nextString directly rather than readString, so a JSON null here makes the reader
      // throw instead of giving null.
      builder.setServiceId(jsonReader.nextString());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getServiceId());
    }
    @Override
    public String getName() {
      return "sid";
    }
  }

  private static class UUIDCodec implements JsonCodec {
    @Override
    public void readField(JsonReader jsonReader, ServiceEndpointImpl.Builder builder) throws IOException {
      // Same as sid: a JSON null is not accepted, unlike appdata.
      builder.setUuid(jsonReader.nextString());
    }
    @Override
    public void writeField(ServiceEndpointImpl myself, JsonWriter mapWriter) throws IOException {
      mapWriter.name(getName()).value(myself.getUuid());
    }
    @Override
    public String getName() {
      return "uuid";
    }
  }

  public static String readString(JsonReader jsonReader) throws IOException {
    // Peeking first lets a null be consumed with nextNull; {"appdata":null} gives null and
    // {"appdata":"x"} gives "x".
    JsonToken peek = jsonReader.peek();
    if(peek.equals(JsonToken.NULL)) {
      jsonReader.nextNull();
      return null;
    }
    return jsonReader.nextString();
  }

  /**
   * Keys each codec by getName(); if two codecs share a name, the later argument replaces the
   * earlier one. The map is wrapped so that callers cannot change it.
   */
  public static Map<String, JsonCodec> buildCodecMap(JsonCodec... axes) {
    Map map = new HashMap();
    for(JsonCodec cc : axes) {
      map.put(cc.getName(), cc);
    }
    return Collections.unmodifiableMap(map);
  }

  @Override
  public ServiceEndpoint deserialize(String serviceEndpointString) throws IOException {
    ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder();
    JsonReader jsonReader = new JsonReader(new StringReader(serviceEndpointString));

    // Loop through each of the endpoint fields and add it to the builder.
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String fieldName = jsonReader.nextName();
      JsonCodec codec = codecsByName.get(fieldName);
      // skipValue consumes the whole value, nested objects included, so the loop resumes at the
      // next name and unknown properties are ignored.
      if (codec == null) {
        jsonReader.skipValue();
        continue;
      }
      codec.readField(jsonReader, builder);
    }
    jsonReader.close();
    // Fields absent from the JSON are left at whatever defaults the builder holds.
    return builder.build();
  }

  @Override
  public String serialize(ServiceEndpoint sep) throws IOException {
    StringWriter stringWriter = new StringWriter();
    JsonWriter jsonWriter = new JsonWriter(stringWriter);

    // Only ServiceEndpointImpl has the getters the codecs read, so other implementations are
    // rejected with an IOException.
    if (!(sep instanceof ServiceEndpointImpl)){
      throw new IOException("No mechanism to serialize non ServiceEndpointImpl objects");
    }

    ServiceEndpointImpl endpoint = (ServiceEndpointImpl) sep;

    // Loop through each of the endpoint fields and write it to the JSON writer.
    jsonWriter.beginObject();
    // Every codec writes its property, so each output carries all seven keys, and null string
    // values appear as JSON null.
    for(JsonCodec it : codecsByName.values()) {
      it.writeField(endpoint, jsonWriter);
    }
    jsonWriter.endObject();
    jsonWriter.close();
    return stringWriter.toString();
  }
}
