/*
 * A Fragment base class that only works inside a BaseActivity. Action, view-manager and cancel
 * calls go to the host and return null or do nothing once the fragment is detached. Permission
 * requests go through PermissionManager, and the requested array is saved across recreation.
 * onActivityResult routes each result by request code: to a permission recheck, to a one-shot
 * ActivityCallback set through ExecuteManagerImpl, or to a one-shot page listener.
 * ExecuteManagerImpl gives actions access to the fragment through a weak reference and drops
 * startActivity calls made within 1500 ms of the last accepted one.
 */
package com.jalleto.android.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalleto.android.lib.base.action.ActionIntent;
import com.jalleto.android.lib.base.action.BaseAction;
import com.jalleto.android.lib.base.fragment.OnFragmentHideListener;
import com.jalleto.android.lib.base.fragment.OnFragmentRefreshListener;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.base.permission.PermissionManager;
import com.jalleto.android.lib.base.permission.PermissionResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseFragment extends Fragment implements PermissionResultListener, OnFragmentHideListener, OnFragmentRefreshListener {
    /**
     * The host's application context, set in onCreate and null before it.
     */
    public Context mContext;
    //权限管理
    private PermissionManager permissionManager;
    //是否提示权限结果
    private boolean isHintNoPermission = true;
    //权限结果回调
    private OnCheckPermissionListener checkPermissionListener;
    //权限数组
    private String[] permissionArr;
    //页面回调
    private ActivityCallback callback;
    //全局页面消息回调监听管理
    private OnPageCallbackResultListener pageCallbackResultListener;

    //执行Action Intent接口实例
    private IExecuteManager executeIntent;

    /*****************
     * 执行方法
     ***************/

    void setOnPageCallbackResultListener(OnPageCallbackResultListener pageCallbackResultListener) {
        // Must be set before onCreate for the restore call to reach it; it is cleared after one
        // unmatched activity result and in onDestroy.
        this.pageCallbackResultListener = pageCallbackResultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener receives the bundle even when it is null on a first creation.
        if (pageCallbackResultListener != null)
            pageCallbackResultListener.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored so that a permission result arriving after recreation can still recheck the
            // same permissions.
            permissionArr = savedInstanceState.getStringArray("permission_arr");
        }
        FragmentActivity activity = getActivity();
        // Later code casts getActivity() to BaseActivity, which relies on this check.
        if (!(activity instanceof BaseActivity))
            throw new RuntimeException(getString(R.string.lib_base_exception_no_base_activity));
        // A new manager on each onCreate, so its click timer also starts fresh.
        executeIntent = new ExecuteManagerImpl(this);
        mContext = activity.getApplicationContext();
        permissionManager = new PermissionManager(this);
        //沉浸式布局
        BaseActivity baseActivity = (BaseActivity) activity;
        if (baseActivity.isImmersionLayout())
            baseActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity == null || activity.isFinishing()) return;
                    immersionLayoutInit(((BaseActivity) activity).getStatusBarHeight());
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these makes permission calls return early and getExecuteIntent return null
        // after destruction.
        executeIntent = null;
        permissionManager = null;
        pageCallbackResultListener = null;
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageCallbackResultListener != null)
            pageCallbackResultListener.onSaveInstanceState(outState);
        if (permissionArr != null) {
            // Stored under the key that onCreate reads back.
            outState.putStringArray("permission_arr", permissionArr);
        }
    }

    /**
     * 执行action intent返回
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BaseActivity.REQUEST_PERMISSION == requestCode) {
            if (permissionManager == null) return;
            // Rechecks the stored permissions; an empty array means all were granted, while null
            // or any remaining entries go to the hint with the stored hint flag.
            String[] unauthorizedPermission = permissionManager.getUnauthorizedPermission(mContext, permissionArr);
            if (unauthorizedPermission != null && unauthorizedPermission.length == 0) {
                onPermissionGrantedAll();
            } else
                permissionManager.hintNoPermissions(this, isHintNoPermission, checkPermissionListener, unauthorizedPermission);
        } else if (BaseActivity.REQUEST_EXECUTE_MANAGER == requestCode) {
            if (callback != null) {
                // The callback is taken and the field cleared before it runs, so it fires once and
                // a new callback set from inside it is kept.
                ActivityCallback callback = this.callback;
                this.callback = null;
                callback.result(resultCode, data);
            }
        } else if (pageCallbackResultListener != null) {
            // Also one-shot: once cleared, later results and save or restore calls stop reaching
            // the listener until it is set again.
            OnPageCallbackResultListener pageCallbackResultListener = this.pageCallbackResultListener;
            this.pageCallbackResultListener = null;
            pageCallbackResultListener.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 获取方案一Viewpager 管理
     *
     * @return
     */
    public ViewManager4Selector getRadioViewManager() {
        // getActivity() is null when detached, and these methods then return null or do nothing.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getRadioViewManager();
    }

    /**
     * 获取某个方案对应的Viewpager 管理
     *
     * @param index 方案的位置
     * @return
     */
    public ViewManager4Selector getRadioViewManager(int index) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getRadioViewManager(index);
    }

    /**
     * 清除所有Action
     */
    public void actionClear() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.actionClear();
    }

    /**
     * 在默认的ActionManager执行BaseAction
     *
     * @param actionIntent 动作
     */
    public void executeIntent(ActionIntent actionIntent) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.getDefaultActionManager().executeIntent(actionIntent, this);
    }

    /**
     * 在指定的ActionManager执行BaseAction
     *
     * @param index        ActionManager位置
     * @param actionIntent 动作
     */
    public void executeIntent(int index, ActionIntent actionIntent) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.getActionManagerByIndex(index).executeIntent(actionIntent, this);
    }

    /**
     * 取消某个动作的未执行的RunNable,并设置未执行动作
     *
     * @param type 动作
     */
    public void cancelAction(Class<? extends BaseAction> type) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.cancelAction(type);
    }

    /**
     * 取消默认ActionManager下当前动作
     */
    public void cancelCurrentIntent() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.cancelCurrentIntent();
    }

    /**
     * 取消指定ActionManager下当前动作
     */
    public void cancelCurrentIntent(int index) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.cancelCurrentIntent(index);
    }

    /**
     * 获取当前某类型动作
     *
     * @param type 动作
     * @return BaseAction
     */
    public <T extends BaseAction> T getAction(Class<T> type) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getAction(type);
    }

    /**
     * 获取当前某类型动作
     *
     * @param index ActionManager位置
     * @param type  动作
     * @return BaseAction
     */
    public <T extends BaseAction> T getAction(int index, Class<T> type) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getAction(index, type);
    }

    /**
     * 获取activity上执行的所有Action
     *
     * @return 动作集合
     */
    public List<BaseAction> getCurrentActionList() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getCurrentActionList();
    }

    /**
     * 获取当前默认执行的动作
     *
     * @return BaseAction
     */
    public BaseAction getCurrentAction() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getCurrentAction();
    }

    /**
     * 获取当前ActionManager正在执行的动作
     *
     * @param index ActionMananger位置
     * @return execute action
     */
    public BaseAction getCurrentAction(int index) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return null;
        return activity.getCurrentAction(index);
    }

    /**
     * 检查是否有权限
     *
     * @param permission 权限
     * @return true有权限
     */
    public boolean hasPermission(Context mContext, String permission) {
        // Returns false before onCreate or after onDestroy; otherwise it checks the context passed
        // in, not the field.
        if (permissionManager == null) return false;
        return PermissionManager.checkPermission(mContext, permission);
    }

    /**
     * 动态申请权限（import android.Manifest.permission;）
     * <p>
     * 权限在AndroidManifest.xml申明
     *
     * @param listener    结果回调
     * @param permissions 权限申明
     */
    public void checkPermission(final OnCheckPermissionListener listener, String... permissions) {
        // The listener, array and hint flag are stored first because onActivityResult and
        // onPermissionDenied read them later.
        this.isHintNoPermission = true;
        this.checkPermissionListener = listener;
        this.permissionArr = permissions;

        if (permissionManager == null) return;
        permissionManager.requestPermissions(listener, this, BaseActivity.REQUEST_PERMISSION, permissions);
    }


    /**
     * 动态申请权限（import android.Manifest.permission;）
     * <p>
     * 权限在AndroidManifest.xml申明
     *
     * @param listener    结果回调
     * @param permissions 权限申明
     */
    public void checkPermissionNoHint(final OnCheckPermissionListener listener, String... permissions) {
        // Same as checkPermission, but the false flag passed to hintNoPermissions makes it skip
        // the hint.
        this.isHintNoPermission = false;
        this.checkPermissionListener = listener;
        this.permissionArr = permissions;

        if (permissionManager == null) return;
        permissionManager.requestPermissions(listener, this, BaseActivity.REQUEST_PERMISSION, permissions);
    }

    /**
     * 请求权限结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限申明
     * @param grantResults 结果码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are ignored here.
        if (requestCode == BaseActivity.REQUEST_PERMISSION) {
            if (permissionManager == null) return;
            permissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {
        //用户没有更改权限（库中实现）
    }

    @Override
    public void onPermissionGrantedAll() {
        //用户授权或从设置界面授权返回
        if (checkPermissionListener != null)
            checkPermissionListener.permissionGranted();
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissions) {
        //用户拒绝授权权限（库中实现）
        if (permissionManager == null) return;
        // Uses the hint flag from whichever check call ran last.
        permissionManager.hintNoPermissions(this, isHintNoPermission, checkPermissionListener, permissions);
    }

    /*****************
     * 可覆写方法
     ***************/

    /**
     * 沉浸式布局状态栏高度初始化
     */
    protected void immersionLayoutInit(int statusBarHeight) {
    }

    public void onShow(Bundle savedInstanceState, Object datas, boolean isFirstShow) {
    }

    @Override
    public void onHide() {

    }

    /**
     * 刷新方法
     * 在onShowed基础上不去判断为了获取动态参数
     *
     * @param savedInstanceState
     * @param datas
     */
    @Override
    public void onRefresh(Bundle savedInstanceState, Object datas) {
        // Passes the current flag, then clears it only when some data arrived; refreshing with
        // both arguments null keeps the next show marked as first.
        onShow(savedInstanceState, datas, isFirstShowData);
        if (savedInstanceState != null || datas != null) {
            isFirstShowData = false;
        }
    }

    public IExecuteManager getExecuteIntent() {
        return executeIntent;
    }

    //首次显示数据
    private boolean isFirstShowData = true;


    private static class ExecuteManagerImpl implements IExecuteManager {
        /**
         * Weak, so an action holding this manager does not keep the fragment alive.
         */
        private final WeakReference<BaseFragment> weakReference;

        public ExecuteManagerImpl(BaseFragment Fragment) {
            weakReference = new WeakReference<>(Fragment);
        }

        @Override
        public Context getApplicationContext() {
            return weakReference.get().mContext;
        }

        @Override
        public BaseActivity getActivity() {
            return (BaseActivity) weakReference.get().getActivity();
        }

        @Override
        public BaseFragment getFragment() {
            return weakReference.get();
        }

        @Override
        public void checkPermission(OnCheckPermissionListener listener, String... permissions) {
            weakReference.get().checkPermission(listener, permissions);
        }

        @Override
        public void startActivity(Intent intent) {
            if (isCanClick()) {
                weakReference.get().startActivity(intent);
            }
        }

        @Override
        public void startActivity(Intent intent, ActivityCallback callback) {
            if (isCanClick()) {
                // Set before starting so that onActivityResult finds it under
                // REQUEST_EXECUTE_MANAGER; a call dropped by isCanClick leaves the earlier
                // callback in place.
                weakReference.get().callback = callback;
                weakReference.get().startActivityForResult(intent, BaseActivity.REQUEST_EXECUTE_MANAGER);
            }
        }

        /**
         * Shared by both startActivity overloads; -1 lets the first call always pass.
         */
        private long lastClickTime = -1;

        private boolean isCanClick() {
            long currentTime = System.currentTimeMillis();
            // If calls come at t=1000 and t=2000, the first passes and records 1000, the second is
            // 1000 ms later and fails, and a call at 2501 passes.
            if (currentTime - lastClickTime > 1500) {
                lastClickTime = currentTime;
                return true;
            }
            return false;
        }
    }
}
