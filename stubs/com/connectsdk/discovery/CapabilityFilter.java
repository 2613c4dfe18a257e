// Stand-in for Connect SDK (not served): a set of capabilities that discovered devices must have.
package com.connectsdk.discovery;

/**
 * Holds no capabilities here, unlike Connect SDK's filter of capability names.
 */
public class CapabilityFilter {
}
