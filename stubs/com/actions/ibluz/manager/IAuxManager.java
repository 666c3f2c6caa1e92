/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the line-in input. Entering
 * mode 3 is all the app does with it, so nothing is called on it.
 */
package com.actions.ibluz.manager;

public interface IAuxManager {
}
