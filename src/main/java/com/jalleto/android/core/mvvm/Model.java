/*
 * Data holder that takes a Context and a back-reference to the ViewModel that wraps it.
 */
package com.jalleto.android.core.mvvm;

import android.content.Context;

public class Model {
    protected Context mContext;
    private ViewModel viewModel;

    public Model(Context context) {
        this.mContext = context;
    }

    /**
     * Package-private; set by the ViewModel(Context, Model) constructor so the link stays two-way.
     */
    void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }
}
