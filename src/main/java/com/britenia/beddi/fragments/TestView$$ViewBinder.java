/*
 * Connects a TestView to its layout by finding the web view container and the web view in source
 * and storing both in fields; unbind sets both back to null.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.britenia.beddi.R;

public class TestView$$ViewBinder<T extends TestView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webViewContainer, "field 'webViewContainer'");
    target.webViewContainer = finder.castView(view, R.id.webViewContainer, "field 'webViewContainer'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webViewContainer = null;
    target.webView = null;
  }
}
