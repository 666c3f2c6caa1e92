package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;
import com.britenia.compoments.UISwitchButton;

public class SetupRegisterFragment$$ViewBinder<T extends com.britenia.beddi.fragments.setup.SetupRegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // emailEdit, productSwitch, mainView, preBtn and nextBtn must all exist in
    // fragment_setup_register, or the bind fails.
    view = finder.findRequiredView(source, R.id.emailEdit, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.emailEdit, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.productSwitch, "field 'productSwitch'");
    target.productSwitch = finder.castView(view, R.id.productSwitch, "field 'productSwitch'");
    // The tapped view is passed through because clickMainView switches on its id and uses its
    // window token to hide the keyboard.
    view = finder.findRequiredView(source, R.id.mainView, "method 'clickMainView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMainView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prePage();
      }
    });
    view = finder.findRequiredView(source, R.id.nextBtn, "method 'nextPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPage();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the two fields are cleared; the click listeners stay on their views.
    target.emailEdit = null;
    target.productSwitch = null;
  }
}
