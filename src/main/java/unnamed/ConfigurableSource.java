/*
 * DataSink that also has a name and a Callback2 config that can be set and read back.
 */
package unnamed;

public interface ConfigurableSource extends DataSink {
    void setConfig(Callback2 config);

    String getName();

    Callback2 getConfig();
}
