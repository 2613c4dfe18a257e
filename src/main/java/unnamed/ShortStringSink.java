/*
 * Sink that takes a short value or a string value, combining ValueSink and StringSink.
 */
package unnamed;

public interface ShortStringSink extends ValueSink, StringSink {
    void setShortValue(short shortValue);

    void setStringValue(String stringValue);
}
