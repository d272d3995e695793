/*
 * Activity base that sets its content through data binding and keeps the resulting binding for
 * subclasses; the layout is Layouts.defaultActivity unless getLayoutRef is overridden.
 */
package com.fenvolia.reactive.support.lists;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.fenvolia.appcompat.activity.ActivityWithOptions;
import com.fenvolia.common.Layouts;

public abstract class DataBindingActivity extends ActivityWithOptions {

    private ViewDataBinding binding;

    /**
     * Null until setContentView has run.
     */
    public ViewDataBinding getBinding() {
        return binding;
    }

    @Override
    protected void setContentView() {
        binding = f_2.f(this, getLayoutRef());
    }

    @Override
    protected int getLayoutRef() {
        return Layouts.defaultActivity;
    }


}
