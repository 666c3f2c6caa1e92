/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): card/USB music playback. The
 * virtual clock has neither card nor USB slot and the app plays no music through it, so nothing
 * is called on it.
 */
package com.actions.ibluz.manager;

public interface IMusicManager {
}
