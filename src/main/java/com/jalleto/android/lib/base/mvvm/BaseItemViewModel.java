/*
 * Item view model that doubles as an IExecuteManager by forwarding each overridden manager call
 * (context lookup, activity and fragment access, permission checks, activity launches) to the
 * manager given at construction. The manager's application context seeds the ItemViewModel
 * superclass, so the item and its owner share one manager.
 */
package com.jalleto.android.lib.base.mvvm;

import android.content.Context;
import android.content.Intent;

import com.jalleto.android.core.mvvm.ItemViewModel;
import com.jalleto.android.core.mvvm.ViewModel;
import com.jalleto.android.core.mvvm.collection.ItemBinding;
import com.jalleto.android.lib.base.ActivityCallback;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;

public class BaseItemViewModel<IVM extends ItemViewModel> extends ItemViewModel<IVM> implements IExecuteManager {

    /**
     * Set once by either constructor and never reassigned here; all delegating methods depend on
     * it.
     */
    private IExecuteManager executeIntent;

    /**
     * The manager is dereferenced inside the super call, so a null manager throws
     * NullPointerException before the field is assigned.
     */
    public BaseItemViewModel(IExecuteManager executeIntent, ViewModel viewModel) {
        super(executeIntent.getApplicationContext(), viewModel);
        this.executeIntent = executeIntent;
    }

    /**
     * Same as the two-argument form, but the item binding is also passed up to the superclass.
     */
    public BaseItemViewModel(IExecuteManager executeIntent, ViewModel viewModel, ItemBinding<IVM> itemBinding) {
        super(executeIntent.getApplicationContext(), viewModel, itemBinding);
        this.executeIntent = executeIntent;
    }

    public IExecuteManager getExecuteIntent() {
        return this.executeIntent;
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
        executeIntent.checkPermission(listener, permissions);
    }

    @Override
    public void startActivity(Intent intent) {
        this.executeIntent.startActivity(intent);
    }

    /**
     * The callback is handed on unchanged, so how and when it fires is up to the manager.
     */
    @Override
    public void startActivity(Intent intent, ActivityCallback callback) {
        this.executeIntent.startActivity(intent, callback);
    }
}
