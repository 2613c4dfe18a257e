/*
 * Runnable that parses a stored string value with the given Parser, passing namespace, key and a
 * null final argument, and delivers the parsed result to the listener's onResult together with the
 * same namespace and key.
 */
package unnamed;

public class ListenerNotifyTask implements Runnable {
    public final Registry.Listener listener;
    public final Registry.Namespace namespace;
    public final String key;
    public final String value;
    public final Parser parser;

    public ListenerNotifyTask(Parser parser, Registry.Listener listener, Registry.Namespace namespace, String str, String str2) {
        this.parser = parser;
        this.listener = listener;
        this.namespace = namespace;
        this.key = str;
        this.value = str2;
    }

    @Override
    public void run() {
        this.listener.onResult(this.namespace, this.key, this.parser.parse(this.namespace, this.key, this.value, null));
    }
}
