// Stand-in for fetch2 (not served): the networks that downloads may use.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL, WIFI_ONLY
}
