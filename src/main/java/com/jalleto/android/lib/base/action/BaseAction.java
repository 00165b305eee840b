/*
 * Base for a command handler that a manager drives through onCreate, execute and onDestroy. Before
 * onCreate, the manager injects itself, the params string and the host through setParent, which
 * derives the application context and fragment managers. finish either asks the manager to cancel
 * the running command when it is of this class, or runs onDestroy directly.
 */
package com.jalleto.android.lib.base.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;

/**
 * 数据处理基类，可以放在BaseActivity、BaseFragment中起辅助作用
 *
 * 写法 TestAction extends BaseAction<Activity>
 */
public abstract class BaseAction<T> {

    /**
     * Set by OperActionManager.executeIntent; finish dereferences it, so finish must only be
     * called on an action that went through a manager.
     */
    protected IActionManager actionManager;

    private FragmentManager supportFragmentManager;
    private FragmentManager childFragmentManager;

    private Object tag;
    private String params;// 指令附加参数

    protected Context mContext;

    protected T mParent;
    private View triggerView;

    /**
     * 指令首次到达（当前未在执行）时执行
     */
    public abstract void onCreate();

    /**
     * 指令到达时执行，执行在onCreate后
     *
     * @param isResume true表示该指令已在执行中，false表示首次执行
     */
    public abstract void execute(boolean isResume, Object object, Bundle bundle);

    /**
     * 由于因某些原因不再使用该功能时执行
     */
    public abstract void onDestroy();

    /**
     * Only a BaseActivity or BaseFragment host fills mContext and the fragment managers; any other
     * host leaves them null. A fragment host must already be attached, since getActivity() is
     * dereferenced; the child manager is set only in the fragment branch.
     */
    void setParent(T object) {
        this.mParent = object;
        if (mParent instanceof BaseActivity) {
            mContext = ((BaseActivity) mParent).getApplicationContext();
            supportFragmentManager = ((BaseActivity) mParent).getSupportFragmentManager();
        } else if (mParent instanceof BaseFragment) {
            mContext = ((BaseFragment) mParent).getActivity().getApplicationContext();
            supportFragmentManager = ((BaseFragment) mParent).getActivity().getSupportFragmentManager();
            childFragmentManager = ((BaseFragment) mParent).getChildFragmentManager();
        }
    }

    void setActionManager(IActionManager actionManager) {
        this.actionManager = actionManager;
    }

    public void setTriggerView(View view) {
        triggerView = view;
    }

    public View getTriggerView() {
        return triggerView;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getParams() {
        return params;
    }

    void setParams(String params) {
        this.params = params;
    }

    public FragmentManager getSupportFragmentManager() {
        return supportFragmentManager;
    }

    public FragmentManager getChildFragmentManager() {
        return childFragmentManager;
    }

    /**
     * 结束该方法：若为当前执行的指令则取消当前指令，否则直接执行onDestroy
     */
    public void finish() {
        ActionIntent actionIntent = actionManager.getCurrentIntent();
        // Matching is by class only, not params or instance, so finishing one TestAction while
        // another TestAction is current destroys the current one through the manager.
        if (actionIntent != null && actionIntent.getAction().getClass() == getClass()) {
            actionManager.cancelCurrentIntent();
        } else {
            onDestroy();
        }
    }

    /**
     * 作用于有返回数据的子方法/不再使用的方法，删除多余数据，非必要也尽量不实现
     */
    public void clear() {

    }

}
