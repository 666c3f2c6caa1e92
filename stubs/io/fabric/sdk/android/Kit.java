/*
 * Stand-in for the Fabric SDK (not served by any registry): the base type of the kits that
 * Fabric.with starts. Nothing is collected or sent.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
