// Stand-in for Fabric's Kit (io.fabric.sdk.android), which no package registry here serves.
package io.fabric.sdk.android;

/**
 * A part that Fabric.with starts.
 */
public abstract class Kit {
}
