// Stand-in for Fabric (not served): the type of the kits that Fabric.with is given.
package io.fabric.sdk.android;

public abstract class Kit {
}
