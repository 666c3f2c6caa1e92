/*
 * Holds a fixed switch that turns white-noise downloading on.
 */
package com.britenia.beddi;

public class AppConfig {
    public static final boolean WHITE_NOISE_DOWNLOAD_ENABLED = true;
}
