/*
 * Renewer tied to one client device. The base class gets the client IP, the delay in seconds and
 * the default flag, and each timer task this class creates is a RenewalTask bound to this
 * instance.
 */
package unnamed;

import java.util.TimerTask;

public class SubscriptionRenewer extends BaseRenewer {
    public static final String TAG = "WPEN.SubscriptionRenewer";
    public Device client;

    public SubscriptionRenewer(String clientIp, long delayS, Device client, boolean defaultTask) {
        super(clientIp, delayS, defaultTask);
        this.client = client;
        // client is assigned before start runs, so anything start triggers can already read it.
        if (defaultTask) {
            this.start();
        }

    }

    public Device getClient() {
        return this.client;
    }

    @Override
    public TimerTask createTask() {
        return new RenewalTask(this);
    }

    public static Device getClientOf(SubscriptionRenewer instance) {
        return instance.client;
    }
}
