/*
 * Base activity that checks whether the device is registered, using the RegisterType returned by
 * the GApplication subclass. In ONLINE mode it starts and binds a service in the
 * ProviderConstants.PAG_DEVICE package, asks whether this package is registered, and subscribes
 * for version info, offering an update dialog when the server version is newer. In OFFLINE mode it
 * requests phone and storage permissions, binds the local MobileLicVerifyService, and opens a
 * licence screen when verification fails. Binders reach their fields only through the
 * ServiceConnection callbacks, so checkDeviceRegistered and setLicence report failure until
 * binding completes. onDestroy unbinds according to the same mode.
 */
package com.jalleto.android.lib.jalleto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.IntentUtils;
import com.jalleto.android.core.base.util.ScreenUtils;
import com.jalleto.android.core.base.util.ServiceUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.frame.device.GApplicationInfo;
import com.jalleto.android.frame.device.IApplicationInfoCallback;
import com.jalleto.android.frame.device.IDeviceProviderBinder;
import com.jalleto.android.lib.base.ActivityCallback;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.jalleto.activity.LandMobileLicSettingActivity;
import com.jalleto.android.lib.jalleto.activity.PortMobileLicSettingActivity;
import com.jalleto.android.lib.jalleto.service.MobileLicVerifyResult;
import com.jalleto.android.lib.jalleto.service.MobileLicVerifyService;

/**
 * 应用开发框架的Activity,有如下功能：<br/>
 * 1、增强获取LastVersionInfo<br/>
 * 2、增强获取RegisterType<br/>
 * 3、增强获取MobileLicVerifyResult
 */
public abstract class GActivity extends BaseActivity {
    /**
     * Stays NONE unless the Application is a GApplication. It is set once in onCreate, and every
     * mode branch in this class reads it.
     */
    private RegisterType registerType = RegisterType.NONE; // 注册验证类型
    /**
     * Null until deviceProviderConn connects and again after a disconnect. The delayed check in
     * onCreate and checkDeviceRegistered treat null as not bound.
     */
    private IDeviceProviderBinder onlineBinder; // 在线注册模块Binder
    private IMobileLicVerifyBinder offlineBinder; // 离线注册模块Binder
    /**
     * Null until the remote version callback fires. It is stored before the version comparison, so
     * it is filled even when no update is offered.
     */
    private GApplicationInfo lastVersionInfo; // 最后一次的版本信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1、获取注册类型
        Application application = getApplication();
        // A plain Application, not a GApplication, leaves registration at NONE, and no service is
        // bound.
        if (application instanceof GApplication) {
            GApplication gApplication = (GApplication) application;
            registerType = gApplication.getRegisterConfig();
        }
        // 2、根据注册类型，绑定注册相关服务
        if (registerType == RegisterType.ONLINE) {
            // 判断如果没有安装“X管家”则直接结束
            if (AppUtils.isInstallApp(mContext, ProviderConstants.PAG_DEVICE)) {
                // 要绑定的应用的包名和service的名字
                Intent intent = new Intent(ProviderConstants.ACTION_PROVIDER_SERVICE);
                // Setting the package makes the action intent explicit, which Android requires for
                // bindService from API 21 on.
                intent.setPackage(ProviderConstants.PAG_DEVICE);

                // 服务未运行时先启动服务
                try {
                    // The service is started first so it keeps running apart from this binding.
                    // Any exception here is handled as if the manager were not installed.
                    if (!ServiceUtils.isServiceRunning(mContext, ProviderConstants.PAG_DEVICE, ProviderConstants.ACTION_PROVIDER_SERVICE)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            startService(intent);
                        }else {
                            startService(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uninstalledDeviceManager();
                }

                // 绑定设备注册服务
                try {
                    // BIND_AUTO_CREATE creates the service if needed. The binder arrives later, in
                    // deviceProviderConn.onServiceConnected.
                    bindService(intent, deviceProviderConn, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    uninstalledDeviceManager();
                }

                // 判断绑定服务是否成功
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the binder is still null after one second, binding has not completed.
                        // The manager app is then launched with isCheck=true under request code 1,
                        // which onActivityResult matches.
                        if (onlineBinder == null) {
                            Intent intent = IntentUtils.getLaunchAppIntent(mContext, ProviderConstants.PAG_DEVICE);
                            intent.putExtra("isCheck", true);
                            startActivityForResult(intent, 1);
                        }
                    }
                }, 1000);
            } else {
                uninstalledDeviceManager();
            }
        } else if (registerType == RegisterType.OFFLINE) {
            // 需要判断是否已经获取权限，如果没有获取到则退出应用
            checkPermission(new OnCheckPermissionListener() {
                @Override
                public void permissionGranted() {
                    // 启动离线注册验证
                    Intent intent = new Intent(mContext, MobileLicVerifyService.class);
                    // Binding happens only after all three permissions are granted. The binder
                    // then arrives in mobileLicVerifyConn.
                    bindService(intent, mobileLicVerifyConn, Context.BIND_AUTO_CREATE);
                }

                @Override
                public void permissionDenied() {
                    // 权限未授予，直接退出应用
                    finish();
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 1、清除因设备注册而绑定的数据
        if (registerType == RegisterType.ONLINE) {
            try {
                // unbindService throws IllegalArgumentException for a connection that was never
                // bound, for example when binding failed or permissions were denied. The empty
                // catch absorbs this.
                unbindService(deviceProviderConn);
            } catch (Exception e) {
            }
        } else if (registerType == RegisterType.OFFLINE) {
            try {
                if (mobileLicVerifyConn != null) {
                    unbindService(mobileLicVerifyConn);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the launch from the one-second check in onCreate, and resultCode 0
        // equals Activity.RESULT_CANCELED. Any other result leaves the activity open.
        if (1 == requestCode && resultCode == 0) {
            //如果取消
            ToastUtils.showShortToast(mContext, getString(R.string.lib_jalleto_online_please_register_device));
            finish();
        }
    }

    /**
     * 获取当前是注册模式
     *
     * @return 注册模式的类型
     */
    public RegisterType getRegisterType() {
        return registerType;
    }

    /**
     * 用于离线注册时内部跳转到离线注册界面，如果需要指定自己的界面需要重写此方法<br/>
     * 不带参数,直接点击后启动<br/>
     * 输出：Class=注册界面的类
     *
     * @return Class=注册界面的类
     */
    public Class<? extends GActivity> getLicenceSettingActivity() {
        // Picks the built-in landscape or portrait licence screen from the current orientation.
        // registeredResult opens whatever class this returns.
        return ScreenUtils.isLandscape(mContext) ? LandMobileLicSettingActivity.class
                : PortMobileLicSettingActivity.class;
    }

    /**
     * 设置离线注册的授权码
     *
     * @param licence 授权码
     * @return true=成功，false=失败
     */
    public boolean setLicence(String licence) {
        // Only OFFLINE mode has a licence to set, and any other mode throws instead of returning
        // false. Returns false when the service is not bound yet or the remote call fails.
        if (registerType == RegisterType.OFFLINE) {
            if (offlineBinder == null) {
                return false;
            }
            try {
                return offlineBinder.setLicence(licence);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new RuntimeException(mContext.getString(R.string.lib_jalleto_error_lic_set));
        }
        return false;
    }

    /**
     * 检查设备是否注册正常
     *
     * @return 注册结果
     */
    public MobileLicVerifyResult checkDeviceRegistered() {
        // Starts as a success with an empty message, so NONE mode always reports registered. In
        // ONLINE and OFFLINE a null binder, meaning the service is not connected yet, becomes a
        // failure without any remote call.
        MobileLicVerifyResult result = new MobileLicVerifyResult("", true);
        // 在线验证。需要考虑当手机已经安了应用界面，但服务还没有绑定的时候
        if (registerType == RegisterType.ONLINE) {
            if (onlineBinder == null) {
                result = new MobileLicVerifyResult(getString(R.string.lib_jalleto_service_bind_online_none), false);
            } else {
                try {
                    boolean isRegistered = onlineBinder.isDeviceRegistered(AppUtils.getAppPackageName(mContext));
                    result = new MobileLicVerifyResult(isRegistered ? "" : getString(R.string.lib_jalleto_online_no_register), isRegistered);
                    // A failed result also runs the redirect handling in registeredResult, so
                    // calling this method can finish the activity.
                    registeredResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = new MobileLicVerifyResult(getString(R.string.lib_jalleto_service_bind_online_error), false);
                }
            }
        } else if (registerType == RegisterType.OFFLINE) {
            // 获取离线验证结果。需要考虑当手机已经安了应用界面，但服务还没有绑定的时候
            if (offlineBinder == null) {
                result = new MobileLicVerifyResult(getString(R.string.lib_jalleto_service_bind_offline_none), false);
            } else {
                try {
                    result = offlineBinder.getVerifyResult(); // 获取离线注册结果
                    registeredResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = new MobileLicVerifyResult(getString(R.string.lib_jalleto_service_bind_offline_error), false);
                }
            }
        }
        return result;
    }

    /**
     * 在线模块和离线模块的通用处理<br/>
     * 当没有安装X管家的时候的处理
     */
    public void uninstalledDeviceManager() {
        // Shows the install-manager toast and finishes. onCreate calls this when the package is
        // missing or when starting or binding its service throws.
        ToastUtils.showShortToast(mContext, getString(R.string.lib_jalleto_online_please_install_device_manager));
        finish();
    }

    /**
     * 在线模块和离线模块的通用处理<br/>
     * 根据注册结果的处理
     *
     * @param result MobileLicVerifyResult 注册结果
     */
    public void registeredResult(final MobileLicVerifyResult result) {
        // 根据注册结果进行相关处理
        if (!result.isSuccess()) {
            // Only failures are handled. ONLINE opens the manager app so the user can register,
            // and finishes this activity even if that launch throws.
            if (registerType == RegisterType.ONLINE) {
                ToastUtils.showShortToast(mContext, getString(R.string.lib_jalleto_online_please_register_device));
                // 跳转到X管家进行注册
                try {
                    startActivity(IntentUtils.getLaunchAppIntent(mContext, ProviderConstants.PAG_DEVICE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else if (registerType == RegisterType.OFFLINE) {
                ToastUtils.showShortToast(mContext, result.getMessage());
                // 跳转到设备申请操作界面
                Intent intent = new Intent(mContext, getLicenceSettingActivity());
                // Opens the licence screen through the base class's result callback. RESULT_OK
                // re-enters with a success result, which passes the failure check and does
                // nothing. Any other code shows the original message and finishes.
                getExecuteIntent().startActivity(intent, new ActivityCallback() {
                    @Override
                    public void result(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK) {
                            ToastUtils.showShortToast(mContext, result.getMessage());
                            finish();
                        } else {
                            registeredResult(new MobileLicVerifyResult("", true));
                        }
                    }
                });
            }
        }
    }

    /**
     * 在线验证服务的绑定，通过绑定获得相关的接口类
     */
    private ServiceConnection deviceProviderConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The registration check runs before the version callback is registered. Each step has
            // its own try, so a RemoteException in the first does not skip the second.
            onlineBinder = IDeviceProviderBinder.Stub.asInterface(service);
            // 检查设备在线状态
            try {
                boolean isRegistered = onlineBinder.isDeviceRegistered(AppUtils.getAppPackageName(mContext));
                registeredResult(new MobileLicVerifyResult(isRegistered ? "" : getString(R.string.lib_jalleto_online_no_register), isRegistered));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // 设置回调
            try {
                onlineBinder.readApplicationInfo(AppUtils.getAppPackageName(mContext), applicationCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the field cleared, checkDeviceRegistered reports the bind-none failure until
            // the service connects again.
            onlineBinder = null;
        }
    };

    /**
     * 离线验证服务的绑定，通过绑定获得相关的接口类
     */
    private ServiceConnection mobileLicVerifyConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The verify result is fetched as soon as the local service connects, so an unlicensed
            // device is sent to the licence screen without the subclass asking.
            offlineBinder = IMobileLicVerifyBinder.Stub.asInterface(service);
            // 获取离线注册结果
            try {
                MobileLicVerifyResult result = offlineBinder.getVerifyResult(); // 获取离线注册结果
                registeredResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the field cleared, checkDeviceRegistered and setLicence report failure until
            // the service connects again.
            offlineBinder = null;
        }
    };

    /**
     * 如下程序是关于公共平台调用，用于平台版本应用的更新功能
     */
    private IApplicationInfoCallback.Stub applicationCallback = new IApplicationInfoCallback.Stub() {
        @Override
        public void callback(final GApplicationInfo info) throws RemoteException {
            lastVersionInfo = info;
            // 判断如果当前已安装的软件版本低于服务器上的，则进行提示用户更新
            int version = info.getVersionCode();
            // Example: with installed versionCode 12, a server version of 12 or lower returns
            // here, while 13 goes on to the prompt.
            if (AppUtils.getAppVersionCode(mContext) >= version) {
                return;
            }
            // 提示更新
            CharSequence[] items = {getString(R.string.lib_jalleto_version_dialog_ok),
                    getString(R.string.lib_jalleto_version_dialog_cancel)};
            // The array holds one listener, paired with the first (confirm) label. It opens the
            // manager's download page with auto set to true.
            DialogInterface.OnClickListener[] listeners = {new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到X管家的下载界面
                    gotToDownloadPage(AppUtils.getAppPackageName(mContext), true);
                }
            }};
            // Binder callbacks arrive off the main thread, so the dialog is built on the UI
            // thread. A subclass that returns true from onNewVersionProcess replaces the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!onNewVersionProcess(info)) {
                        DialogUtils.showTitleMessageDialog(GActivity.this, getString(R.string.lib_jalleto_version_dialog_title, info.getVersionName()),
                                getString(R.string.lib_jalleto_version_dialog_content, formatFileSize(getResources(), info.getFileSize(), 0),
                                        info.getUploadDescription()), items, listeners);
                    }
                }
            });
        }
    };

    /**
     * 发现最新版本时的动作
     * @param info 最新版本的info
     * @return      true=实现此方法，且处理了新版本情况，false=没有实现
     */
    public boolean onNewVersionProcess(GApplicationInfo info) {
        // Subclass hook. The default false keeps the built-in update dialog.
        return false;
    }

    /**
     * 获得最后一次版本信息
     *
     * @return GApplicationInfo类
     */
    public GApplicationInfo getLastVersionInfo() {
        return lastVersionInfo;
    }

    /**
     * 跳转到X管家的下载界面
     *
     * @param packageName 要下载的应用的包名
     * @param isCheck     是否自动
     */
    public void gotToDownloadPage(String packageName, boolean isCheck) {
        try {
            // Builds a VIEW intent whose custom-scheme URI carries packageName and auto as query
            // parameters. If no app handles the scheme, startActivity throws
            // ActivityNotFoundException and the install-manager toast is shown.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("frame-device://android.jalleto.com/" + "detail?" + "packageName="
                            + packageName + "&" + "auto=" + isCheck));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast(mContext, getString(R.string.lib_jalleto_online_please_install_device_manager));
        }
    }

    /**
     * Bit flag for formatFileSize that drops decimal places. The only call in this class passes 0,
     * so two decimals are kept.
     */
    private static final int FLAG_SHORTER = 1;
    /**
     * Each unit is 1024 times the previous one. In formatFileSize, mult only serves to tell the
     * plain-byte case apart.
     */
    private static final long KB_IN_BYTES = 1024;
    private static final long MB_IN_BYTES = 1024 * KB_IN_BYTES;
    private static final long GB_IN_BYTES = 1024 * MB_IN_BYTES;
    private static final long TB_IN_BYTES = 1024 * GB_IN_BYTES;
    private static final long PB_IN_BYTES = 1024 * TB_IN_BYTES;

    /**
     * Formats the specified {@code sizeBytes} as a human readable string,
     * using the given {@link Resources} instance for the unit suffix.
     */
    private String formatFileSize(Resources res, long sizeBytes, int flags) {
        // The format works on the absolute value and puts the sign back when the number is
        // printed.
        final boolean isNegative = (sizeBytes < 0);
        float result = isNegative ? -sizeBytes : sizeBytes;
        int suffix = R.string.lib_jalleto_size_byteShort;
        long mult = 1;

        // Each step divides by 1024 while the value exceeds 900, so units switch early. For
        // example, 950 bytes becomes 0.93 KB rather than 950 B.
        if (result > 900) {
            suffix = R.string.lib_jalleto_size_kilobyteShort;
            mult = KB_IN_BYTES;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.lib_jalleto_size_megabyteShort;
            mult = MB_IN_BYTES;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.lib_jalleto_size_gigabyteShort;
            mult = GB_IN_BYTES;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.lib_jalleto_size_terabyteShort;
            mult = TB_IN_BYTES;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.lib_jalleto_size_petabyteShort;
            mult = PB_IN_BYTES;
            result = result / 1024;
        }

        String value;
        // Bytes and values of 100 or more get no decimals, and values below 1 get two. Values from
        // 1 up to 100 get two unless FLAG_SHORTER is set. Example: 1,500,000 bytes gives 1464.84
        // KB, then 1.43 MB, printed as "1.43" plus the MB suffix.
        if (mult == 1 || result >= 100) {
            value = String.format("%.0f", (isNegative ? -result : result));
        } else if (result < 1) {
            value = String.format("%.2f", (isNegative ? -result : result));
        } else if (result < 10) {
            if ((flags & FLAG_SHORTER) != 0) {
                value = String.format("%.1f", (isNegative ? -result : result));
            } else {
                value = String.format("%.2f", (isNegative ? -result : result));
            }
        } else {
            if ((flags & FLAG_SHORTER) != 0) {
                value = String.format("%.0f", (isNegative ? -result : result));
            } else {
                value = String.format("%.2f", (isNegative ? -result : result));
            }
        }

        // String.format without a Locale uses the default locale, so the decimal separator follows
        // the device language.
        return value + " " + res.getString(suffix);
    }
}
