// Stand-in for Fabric (not served): records the context and kits it is started with, and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static Fabric instance;

    public final Context context;
    public final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The first call starts Fabric; later calls add the kits not yet given. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(context);
        }
        // Kits are only kept in the list. Fabric itself also initializes each kit it is given.
        for (Kit kit : kits) {
            if (!instance.kits.contains(kit)) {
                instance.kits.add(kit);
            }
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
