/*
 * Stands in for Fabric's Kit (a part of the crash-reporting service's SDK, not rebuilt): a kit
 * handed to Fabric.Builder.kits(); it does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
