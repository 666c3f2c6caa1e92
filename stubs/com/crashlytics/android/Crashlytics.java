/*
 * Stand-in for the Crashlytics crash-report kit (not served by any registry): a kit that
 * Fabric.with accepts. No crash reports are collected or sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
