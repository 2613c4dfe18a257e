/*
 * Reacts to a registry value change by parsing the value into a set of service ids. If that set
 * differs from the server's current one-per-remote-device ids, it is stored on the server and the
 * server's transports are walked. Parsing is tried at most twice, and the second try uses the
 * value stored in the AppLocal namespace. If both tries fail, the set stays empty.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectionPolicyListener implements Registry.Listener {
    public final WhisperPlayServer server;

    public ConnectionPolicyListener(WhisperPlayServer server) {
        this.server = server;
    }

    @Override
    public void onValueChanged(Registry.Namespace namespace, String key, String value) {
        Set<String> newHoneyBadgers = new HashSet<>();
        int i = 0;
        // On a failure, value is replaced by the stored setting and i advances. A second failure
        // therefore ends the loop with newHoneyBadgers still empty.
        loop1:
        while (i < 2) {
            try {
                newHoneyBadgers = PlatformManager.peekInstance().getSettings().parseServiceIds(value);
                break loop1;
            } catch (Throwable tr) {
                WhisperLinkLog.logError("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + value, tr);
                // Fall back to the locally stored policy value and try once more
                value = PlatformManager.peekInstance().getSettings().getValue(Registry.Namespace.AppLocal, "whisperplay.conn_policy_one_per_remote_device");
                i++;
            }
        }
        WhisperLinkLog.logDebug("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + WhisperPlayServer.getOnePerDeviceServiceIds(server) + " new services=" + newHoneyBadgers);
        // Set equality ignores order, so a policy whose ids are the same leaves the server
        // untouched.
        if (!newHoneyBadgers.equals(WhisperPlayServer.getOnePerDeviceServiceIds(server))) {
            WhisperPlayServer.setOnePerDeviceServiceIds(server, newHoneyBadgers);
            for (WhisperPlayServer.ServerTransportRunnable transport : (List<WhisperPlayServer.ServerTransportRunnable>) WhisperPlayServer.getServerTransports(server)) {
                transport.getId();
            }
        }
    }
}
