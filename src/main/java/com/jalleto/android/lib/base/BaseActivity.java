/*
 * Base activity that ties together runtime-permission requests, routing of results from started
 * activities, per-index gesture action managers, radio-selector managers, status-bar immersion
 * setup and a main-thread handler. onCreate builds the managers and sparse arrays that most other
 * methods dereference, and onDestroy nulls them again, so those methods assume a live activity. A
 * permission check stores the requested array, the listener and a hint flag; the results come back
 * through onRequestPermissionsResult, or through onActivityResult with REQUEST_PERMISSION, and
 * lead either to onPermissionGrantedAll or to hintNoPermissions. Activities started through the
 * execute manager use REQUEST_EXECUTE_MANAGER and a one-shot callback, while any other request
 * code goes to a one-shot page listener.
 */
package com.jalleto.android.lib.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.gt.gmap.esri.R;
import com.jalleto.android.lib.base.action.ActionIntent;
import com.jalleto.android.lib.base.action.BaseAction;
import com.jalleto.android.lib.base.action.IActionManager;
import com.jalleto.android.lib.base.action.OperActionManager;
import com.jalleto.android.lib.base.exception.LibBaseException;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.base.permission.PermissionManager;
import com.jalleto.android.lib.base.permission.PermissionResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : Activity基类，继承AppCompatActivity
 * </pre>
 */
public class BaseActivity extends AppCompatActivity implements PermissionResultListener {
    /**
     * Used as the tag of the verbose log written when getAction(Class) finds no match.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * 请求权限CODE
     */
    public static final int REQUEST_PERMISSION = 4097;
    /**
     * 开启操作CODE
     */
    public static final int REQUEST_EXECUTE_MANAGER = 4098;
    /**
     * 默认管理器索引
     */
    static final int MANAGER_INDEX_DEFAULT = 0x00;
    /**
     * 返回界面刷新
     */
    public static final int RESULT_REFRESH = RESULT_FIRST_USER;
    /**
     * 操作ActionManager数组对象
     */
    private SparseArray<IActionManager> actionManagerSparseArray;
    /**
     * 操作RadioManager数组对象
     */
    private SparseArray<ViewManager4Selector> radioManagerSparseArray;
    /**
     * 开启活动的结果回调
     */
    private ActivityCallback callback;
    /**
     * 权限管理器
     */
    private PermissionManager permissionManager;
    /**
     * 需要请求的权限
     */
    private String[] permissionArr;
    /**
     * 权限检查回调监听
     */
    private OnCheckPermissionListener checkPermissionListener;
    /**
     * 执行管理器
     */
    private IExecuteManager executeIntent;
    /**
     * 当前上下文
     */
    public Context mContext;
    /**
     * 页面回传结果监听
     */
    private OnPageCallbackResultListener pageCallbackResultListener;
    /**
     * 没有权限时，是否提示
     */
    private boolean isHintNoPermission = true;

    /**
     * 特殊权限请求
     */
    private Runnable permissionCallback;

    /**
     * 页面回传结果监听设置
     * @param pageCallbackResultListener 当前界面的监听
     */
    void setOnPageCallbackResultListener(OnPageCallbackResultListener pageCallbackResultListener) {
        // The listener is consumed once: onActivityResult clears it before calling it, so it must
        // be set again for each expected result.
        this.pageCallbackResultListener = pageCallbackResultListener;
    }

    /**
     * 恢复权限Key
     */
    static final String INSTANCE_STATE_KEY_PERMISSION_ARR = "permission_arr";

    // 主线程 Handler
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Forwards every main-thread message to the overridable handleMessage, so subclasses post
        // through getHandler() and override handleMessage rather than subclassing Handler.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity.this.handleMessage(msg);
        }
    };

    /**
     * 处理Message
     * @param msg
     */
    public void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        return handler;
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application application = getApplication();

        // The execute manager holds the activity only through a weak reference, and onDestroy
        // drops it.
        this.executeIntent = new ExecuteManagerImpl(this);
        actionManagerSparseArray = new SparseArray<>();
        radioManagerSparseArray = new SparseArray<>();

        // The application context, not the activity; onActivityResult passes it to the
        // unauthorized-permission lookup.
        mContext = getApplicationContext();
        permissionManager = new PermissionManager(this);

        // popActivity in onDestroy is guarded by the same condition, so the pushes and pops on
        // BaseApplication stay balanced.
        if (!VersionUtils.hasIceCreamSandwich()) {
            if (application instanceof BaseApplication) {
                ((BaseApplication) application).pushActivity(this);
            }
        }

        // The style is read once here, and only the BLACK value on API 23+ changes anything below.
        StatusBarStyle statusBarStyle = getStatusBarStyle();

        // 界面顶部全屏处理
        if (isImmersionLayout()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // 清除原有FLAG均支持
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 布局延伸到状态栏下方
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 由窗口绘制系统栏背景，状态栏设为透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // With the translucent flag cleared and the window drawing the bar background, a
                // transparent colour lets the layout show through under the status bar.
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 5.0之前的版本，设置状态栏透明
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // 按状态栏高度初始化顶部布局
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so it runs after onCreate returns; the
                    // height passed is -1 when the platform dimen is not found.
                    immersionLayoutInit(getStatusBarHeight());
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so LAYOUT_STABLE from the
                // call above is not kept in this branch.
                if (statusBarStyle == StatusBarStyle.BLACK) {
                    // 设置状态栏深色
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A callback from setSpecialPermissionCallback runs on the next resume only and is then
        // cleared, so it fires once per registration.
        if (null != permissionCallback) {
            permissionCallback.run();
            permissionCallback = null;
        }
    }

    /**
     * 获取当前应用界面的状态栏风格，默认是白色
     * @return
     */
    protected StatusBarStyle getStatusBarStyle() {
        // Subclasses override this to choose the style used in onCreate; setStatusBarStyle takes
        // its style as an argument instead.
        return StatusBarStyle.WHITE;
    }

    /**
     * 处理状态栏风格显示
     * @param statusBarStyle
     */
    public void setStatusBarStyle(StatusBarStyle statusBarStyle) {
        // 界面顶部全屏处理
        if (isImmersionLayout()) {
            // Does nothing unless isImmersionLayout returns true. Choosing WHITE works because the
            // Lollipop branch resets the visibility flags without LIGHT_STATUS_BAR; no
            // immersionLayoutInit call is posted here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // 清除原有FLAG均支持
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 布局延伸到状态栏下方
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 由窗口绘制系统栏背景，状态栏设为透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 5.0之前的版本，设置状态栏透明
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusBarStyle == StatusBarStyle.BLACK) {
                    // 设置状态栏深色
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /**
     * 获取顶部状态栏高度
     * @return
     */
    public int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimen by name; an identifier of 0 means it is not there.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        // Callers such as immersionLayoutInit must handle -1 as "height unknown".
        return -1;
    }

    /**
     * @param savedInstanceState 需要恢复的属性
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring permissionArr lets onActivityResult check the same permissions after the
        // activity was recreated; if nothing was saved the key is absent and the field becomes
        // null.
        super.onRestoreInstanceState(savedInstanceState);
        // 界面需要回传事件时
        if (null != pageCallbackResultListener) {
            // The listener only sees the bundle if it was registered before restoration.
            pageCallbackResultListener.onRestoreInstanceState(savedInstanceState);
        }

        // 恢复需要请求的权限
        permissionArr = savedInstanceState.getStringArray(INSTANCE_STATE_KEY_PERMISSION_ARR);
    }

    /**
     * @param outState 需要保存的属性
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 界面需要回传事件时
        if (null != pageCallbackResultListener) {
            pageCallbackResultListener.onSaveInstanceState(outState);
        }

        // 保存需要请求的权限
        if (null != permissionArr) {
            // Only written when a check was made, which matches the null result on restore when it
            // was not.
            outState.putStringArray(INSTANCE_STATE_KEY_PERMISSION_ARR, permissionArr);
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁可能存在的对话框
        try {
            // Wrapped so that a failure while dismissing a dialog does not stop the rest of the
            // teardown.
            DialogUtils.cancelDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Application application = getApplication();

        if (!VersionUtils.hasIceCreamSandwich()) {
            if (application instanceof BaseApplication) {
                ((BaseApplication) application).popActivity(this);
            }
        }

        // Drops pending messages and posted runnables, including an immersionLayoutInit call not
        // yet run.
        handler.removeCallbacksAndMessages(null);
        // After these nulls, the action and radio manager methods would throw
        // NullPointerException; the permission methods check permissionManager for null instead.
        this.executeIntent = null;
        actionManagerSparseArray = null;
        radioManagerSparseArray = null;
        permissionManager = null;

        pageCallbackResultListener = null;
        callback = null;
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_PERMISSION == requestCode) {
            if (null == permissionManager) return;

            // Re-queries against the stored request: an empty result means everything is granted,
            // while a null or non-empty result is passed to the hint handling.
            String[] unauthorizedPermissionArr = permissionManager.getUnauthorizedPermission(mContext, permissionArr);

            if (null != unauthorizedPermissionArr && 0 == unauthorizedPermissionArr.length) {
                onPermissionGrantedAll();

            } else { // 权限被拒绝
                // 有权限没有通过，需要统一处理
                permissionManager.hintNoPermissions(BaseActivity.this, isHintNoPermission,
                        checkPermissionListener, unauthorizedPermissionArr);
            }
        } else if (REQUEST_EXECUTE_MANAGER == requestCode) {
            if (null != callback) {
                // Cleared before the call, so a callback that starts another activity for a result
                // can register a new callback without it being wiped.
                ActivityCallback tempCallback = this.callback;
                this.callback = null;
                tempCallback.result(resultCode, data);
            }
        } else {
            if (null != pageCallbackResultListener) {
                // Same one-shot hand-off as the execute callback: the field is nulled before
                // delivery.
                OnPageCallbackResultListener tempPageCallbackResultListener = pageCallbackResultListener;
                this.pageCallbackResultListener = null;
                tempPageCallbackResultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public ViewManager4Selector getRadioViewManager() {
        return getRadioViewManager(MANAGER_INDEX_DEFAULT);
    }

    public ViewManager4Selector getRadioViewManager(int index) {
        // Valid indices are 0 to 255. A manager is created lazily per index: the first call with
        // index 3 stores a new ViewManager4Selector, and later calls return that same one.
        if (index < 0 || index > 255) {
            throw new LibBaseException(getString(R.string.lib_base_exception_radio_index_error));
        }

        ViewManager4Selector viewManager = radioManagerSparseArray.get(index);
        if (null == viewManager) {
            viewManager = new ViewManager4Selector();
            radioManagerSparseArray.put(index, viewManager);
        }

        return viewManager;
    }


    /**
     * 清除所有管理器中当前的手势精灵
     */
    public void actionClear() {
        // Only clears the action of managers that have a current intent; the intents themselves
        // stay current.
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            ActionIntent actionIntent = actionManagerSparseArray.valueAt(i).getCurrentIntent();
            if (null == actionIntent) {
                continue;
            }
            actionIntent.getAction().clear();
        }
    }

    public void checkPermission(OnCheckPermissionListener callback, String... permissionArr) {
        // Fields are stored before the null check, so the listener, array and hint flag stay in
        // place even after release; later result handling reads them.
        this.isHintNoPermission = true;
        this.checkPermissionListener = callback;
        this.permissionArr = permissionArr;
        if (null == permissionManager) return;

        permissionManager.requestPermissions(callback, this, REQUEST_PERMISSION, permissionArr);
    }

    public void checkPermissionNoHint(OnCheckPermissionListener checkPermissionListener, String... permissionArr) {
        // Same as checkPermission, except that denial is handled with the hint turned off.
        this.isHintNoPermission = false;
        this.checkPermissionListener = checkPermissionListener;
        this.permissionArr = permissionArr;

        if (null == permissionManager) return;

        permissionManager.requestPermissions(checkPermissionListener, this, REQUEST_PERMISSION, permissionArr);
    }

    public void setSpecialPermissionCallback(Runnable specialPermissionCallback) {
        this.permissionCallback = specialPermissionCallback;
    }

    /**
     * 检测是否有权限
     *
     * @param context
     * @param permission
     * @return
     */
    public boolean hasPermission(Context context, String permission) {
        // Returns false after onDestroy even if the permission is held; otherwise the static check
        // decides and the instance is not used.
        if (null == permissionManager) { // 权限管理器已释放
            return false;
        }

        return PermissionManager.checkPermission(context, permission);
    }

    /**
     * Hook that receives the status bar height in pixels, or -1, once per onCreate when immersion
     * is on.
     */
    protected void immersionLayoutInit(int constraintHeight) {
    }

    protected boolean isImmersionLayout() {
        // False by default, so all immersion handling in onCreate and setStatusBarStyle is skipped
        // unless a subclass overrides this.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this class's own request code is forwarded; other codes reach the superclass alone.
        if (REQUEST_PERMISSION == requestCode) {
            if (null == permissionManager) return;

            permissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGrantedAll() {
        // Without a listener, a full grant has no visible effect.
        if (null != checkPermissionListener) { // 权限检测监听有设置时，需要回调
            checkPermissionListener.permissionGranted();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissionArr) {
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissionArr) {
        // Uses the hint flag left by the most recent checkPermission or checkPermissionNoHint
        // call.
        if (null == permissionManager) return;

        permissionManager.hintNoPermissions(BaseActivity.this, isHintNoPermission,
                checkPermissionListener, permissionArr);
    }

    public void executeIntent(ActionIntent actionIntent) {
        // Index 0 manager, created on first use if absent.
        IActionManager defaultManager = getDefaultActionManager();
        defaultManager.executeIntent(actionIntent, this);
    }

    public void executeIntent(int managerIndex, ActionIntent actionIntent) {
        IActionManager targetManager = getActionManagerByIndex(managerIndex);
        targetManager.executeIntent(actionIntent, this);
    }

    public IExecuteManager getExecuteIntent() {
        return executeIntent;
    }

    /**
     * 当前手势精灵
     * @return
     */
    public BaseAction getCurrentAction() {
        return getCurrentAction(MANAGER_INDEX_DEFAULT);
    }

    public BaseAction getCurrentAction(int managerIndex) {
        // Creates the manager for this index if needed; returns null when it has no current
        // intent.
        ActionIntent actionIntent = getActionManagerByIndex(managerIndex).getCurrentIntent();
        if (null == actionIntent) {
            return null;
        }

        return actionIntent.getAction();
    }

    public List<BaseAction> getCurrentActionList() {
        // One entry per manager that has a current intent, in ascending manager index as
        // SparseArray iterates its keys.
        List<BaseAction> actionList = new ArrayList<>();
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            ActionIntent actionIntent = actionManagerSparseArray.valueAt(i).getCurrentIntent();
            if (null == actionIntent) continue;

            actionList.add(actionIntent.getAction());
        }

        return actionList;
    }

    /**
     * 查找指定类型的当前活动手势精灵
     * @param cls
     * @param <T>
     * @return
     */
    public <T extends BaseAction> T getAction(Class<T> cls) {
        // 遍历管理器，查找指定类型的当前活动手势精灵
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            IActionManager actionManager = actionManagerSparseArray.valueAt(i);

            try {
                // Returns from the first manager whose current action is cls or a subclass of it;
                // a missing intent or a type mismatch throws, that exception is swallowed and the
                // loop moves to the next manager.
                return getActionByActionIntent(actionManager.getCurrentIntent(), cls);
            } catch (Exception e) { // 此时，无该类型的当前活动手势精灵
            }
        }

        // Reached only when no manager matched, and in that case null is returned rather than an
        // exception thrown.
        LogUtils.v(TAG, getString(R.string.lib_base_exception_current_action_find_error, cls.getName()));
        return null;
    }

    public <T extends BaseAction> T getAction(int managerIndex, Class<T> cls) {
        try {
            // 获取手势管理器中的当前手势意图
            ActionIntent actionIntent = getActionManagerByIndex(managerIndex).getCurrentIntent();

            // Unlike the class-only variant, this one looks at a single manager and throws instead
            // of returning null.
            return getActionByActionIntent(actionIntent, cls);
        } catch (Exception e) { // 此时，无该类型的当前活动手势精灵

        }

        // Also covers an index outside 0 to 255, since that exception is caught above and replaced
        // by this one.
        throw new LibBaseException(getString(R.string.lib_base_exception_current_action_find_error, cls.getName()));
    }

    /**
     * 取消当前手势意图
     */
    public void cancelCurrentIntent() {
        getDefaultActionManager().cancelCurrentIntent();
    }

    /**
     * 取消当前手势意图
     * @param actionIndex 动作索引号
     */
    public void cancelCurrentIntent(int actionIndex) {
        getActionManagerByIndex(actionIndex).cancelCurrentIntent();
    }

    /**
     * 取消选择手势意图
     * @param cls
     */
    public void cancelAction(Class<? extends BaseAction> cls) {
        // A null class is ignored instead of matching anything.
        if (null == cls) return;

        // 取消选择当前的手势图标
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            // The key, not the position, is kept so that the radio manager with the same index
            // gets deselected.
            int managerIndex = actionManagerSparseArray.keyAt(i);
            IActionManager defaultActionManager = actionManagerSparseArray.valueAt(i);

            ActionIntent actionIntent = defaultActionManager.getCurrentIntent();
            if (null != actionIntent) {
                // Exact class equality, so an action that is only a subclass of cls is not
                // cancelled, unlike the match rule in getAction.
                Class<? extends BaseAction> resultCls = actionIntent.getAction().getClass();

                if (cls.equals(resultCls)) { // 此时，需取消当前手势
                    defaultActionManager.cancelCurrentIntent();

                    // 顺便取消已选中的控件
                    ViewManager4Selector radioViewManager = getRadioViewManager(managerIndex);
                    if (null != radioViewManager) {
                        radioViewManager.cancelSelect();
                    }
                }
            }
        }
    }

    /**
     * 获取默认的手势管理器
     * @return
     */
    IActionManager getDefaultActionManager() {
        return getActionManagerByIndex(MANAGER_INDEX_DEFAULT);
    }

    IActionManager getActionManagerByIndex(int managerIndex) {
        // Same 0 to 255 range and lazy creation as the radio managers, here creating an
        // OperActionManager.
        if (managerIndex < 0 || managerIndex > 255) {
            throw new LibBaseException(getString(R.string.lib_base_exception_action_index_error));
        }

        IActionManager actionManager = actionManagerSparseArray.get(managerIndex);
        if (null == actionManager) {
            actionManager = new OperActionManager();
            actionManagerSparseArray.put(managerIndex, actionManager);
        }

        return actionManager;
    }

    private <T extends BaseAction> T getActionByActionIntent(ActionIntent actionIntent, Class<T> cls) {
        // A missing intent is reported with "null" as the actual action class.
        if (null == actionIntent) {
            throw new LibBaseException(String.format(Locale.getDefault(),
                    getResources().getString(R.string.lib_base_exception_current_action_error),
                    "null", cls.getName()));
        }

        try {
            BaseAction resultAction = actionIntent.getAction();
            Class<? extends BaseAction> resultCls = resultAction.getClass();

            // Walks up the superclass chain comparing names. For example, with an action of class
            // B extends A and cls = A, B fails, A matches and the action is returned; past Object
            // getSuperclass gives null and the loop ends.
            while (null != resultCls) {
                if (resultCls.getName().equals(cls.getName())) {
                    return (T) resultAction;
                }

                resultCls = (Class) resultCls.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when nothing in the chain matched; the message names both the actual class and
        // the requested class.
        throw new LibBaseException(String.format(Locale.getDefault(),
                getResources().getString(R.string.lib_base_exception_current_action_error),
                actionIntent.getAction().getClass().getName(), cls.getName()));
    }

    /**
     * 状态栏风格（black：状态栏字体及图标颜色为深色；white：状态栏字体及图标颜色为白色；默认是白色）
     */
    public enum StatusBarStyle {
        /**
         * WHITE is the default; BLACK turns on the light-status-bar flag on API 23+.
         */
        WHITE, BLACK
    }

    /**
     * 开启活动管理器
     */
    private static class ExecuteManagerImpl implements IExecuteManager {
        /**
         * The weak reference keeps this manager from holding the activity alive; get() yields null
         * once the activity is collected.
         */
        private final WeakReference<BaseActivity> weakReference;
        /**
         * Starting at -1 lets the first call pass the interval check.
         */
        private long lastClickTime = -1; // 上一次点击时间

        public ExecuteManagerImpl(BaseActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public Context getApplicationContext() {
            return weakReference.get().getApplicationContext();
        }

        @Override
        public BaseActivity getActivity() {
            return weakReference.get();
        }

        @Override
        public BaseFragment getFragment() {
            // Activity-bound, so there is no fragment.
            return null;
        }

        @Override
        public void checkPermission(OnCheckPermissionListener callback, String... permissionArr) {
            weakReference.get().checkPermission(callback, permissionArr);
        }

        @Override
        public void startActivity(Intent intent) {
            if (isCanClick()) { // 防止快速重复点击
                weakReference.get().startActivity(intent);
            }
        }

        @Override
        public void startActivity(Intent intent, final ActivityCallback callback) {
            if (isCanClick()) { // 防止快速重复点击
                // Only one pending callback is kept, and a later call overwrites it;
                // onActivityResult consumes it for REQUEST_EXECUTE_MANAGER.
                weakReference.get().callback = callback;
                weakReference.get().startActivityForResult(intent, REQUEST_EXECUTE_MANAGER);
            }
        }

        /**
         * 判断是否可以点击按钮（两次点击间隔需超过1500毫秒）
         * @return
         */
        private boolean isCanClick() {
            // Shared by both startActivity overloads. Calls at 10000 and 11000 ms: the gap of 1000
            // is not over 1500, so the second is dropped and lastClickTime stays at 10000; a call
            // at 11600 passes.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 1500) {
                lastClickTime = currentTime;
                return true;
            }
            return false;
        }
    }
}
