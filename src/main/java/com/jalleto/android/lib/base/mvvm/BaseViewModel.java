/*
 * Screen-level view model that implements IExecuteManager by delegating each overridden manager
 * method to a wrapped manager. Its constructors take the superclass context from that manager and
 * optionally a Model and initial item list. The wrapped manager is exposed through
 * getExecuteManager so child item view models can be built with the same one.
 */
package com.jalleto.android.lib.base.mvvm;

import android.content.Context;
import android.content.Intent;

import com.jalleto.android.core.mvvm.ItemViewModel;
import com.jalleto.android.core.mvvm.Model;
import com.jalleto.android.core.mvvm.ViewModel;
import com.jalleto.android.lib.base.ActivityCallback;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;

import java.util.List;

public class BaseViewModel<IVM extends ItemViewModel> extends ViewModel<IVM> implements IExecuteManager {

    /**
     * Assigned only in the constructors; every IExecuteManager override below reads it.
     */
    private IExecuteManager executeIntent;

    /**
     * A null manager fails with NullPointerException at the super call, since its context is read
     * first.
     */
    public BaseViewModel(IExecuteManager executeIntent) {
        super(executeIntent.getApplicationContext());
        this.executeIntent = executeIntent;
    }

    public BaseViewModel(IExecuteManager executeIntent, Model model) {
        super(executeIntent.getApplicationContext(), model);
        this.executeIntent = executeIntent;
    }

    /**
     * The items list goes straight to the superclass, which decides whether it is copied.
     */
    public BaseViewModel(IExecuteManager executeIntent, Model model, List<IVM> items) {
        super(executeIntent.getApplicationContext(), model, items);
        this.executeIntent = executeIntent;
    }

    public IExecuteManager getExecuteManager() {
        return executeIntent;
    }

    @Override
    public Context getApplicationContext() {
        return executeIntent.getApplicationContext();
    }

    @Override
    public BaseActivity getActivity() {
        return executeIntent.getActivity();
    }

    @Override
    public BaseFragment getFragment() {
        return executeIntent.getFragment();
    }

    @Override
    public void checkPermission(OnCheckPermissionListener listener, String... permissions) {
        // The listener's granted or denied method is called by the manager, not by this class.
        executeIntent.checkPermission(listener, permissions);
    }

    @Override
    public void startActivity(Intent intent) {
        this.executeIntent.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, ActivityCallback callback) {
        this.executeIntent.startActivity(intent, callback);
    }
}
