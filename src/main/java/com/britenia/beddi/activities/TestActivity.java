/*
 * An empty Activity subclass with no behaviour beyond the platform default.
 */
package com.britenia.beddi.activities;

import android.app.Activity;

public class TestActivity extends Activity {}
