/*
 * Lets the user register the device: it shows the device id with a copy button, takes a licence
 * string, passes it to setLicence, then checks it with checkDeviceRegistered. It reports the
 * outcome to the caller through the activity result. Subclasses only choose the orientation
 * through isLandscape, which decides whether the immersion spacer is used. RESULT_OK is set only
 * after a successful check. The cancel button and the back key both finish with RESULT_CANCELED.
 */
package com.jalleto.android.lib.jalleto.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalleto.android.core.base.util.DeviceUtils;
import com.jalleto.android.core.base.util.ScreenUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.jalleto.GActivity;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.jalleto.service.MobileLicVerifyResult;
import com.jalleto.android.lib.widget.view.BaseLayout;
import com.jalleto.android.lib.widget.view.BaseValueLayout;
import com.jalleto.android.lib.widget.view.CommitLayout;
import com.jalleto.android.lib.widget.view.InputTextLayout;
import com.jalleto.android.lib.widget.view.TextLayout;

/**
 * 设备注册设置界面
 */
public abstract class MobileLicSettingActivity extends GActivity {
    @AFindView
    private InputTextLayout inputLic;

    @AFindView
    private TextLayout textDeviceId;
    @AFindView
    private Button btnCopy;

    @AFindView
    private CommitLayout commitOk;
    @AFindView
    private CommitLayout commitCancel;

    /* 填充用View */
    @AFindView
    private View viewImmersion;

    /**
     * Each subclass implements this; false turns the immersion layout on and true turns it off.
     */
    public abstract boolean isLandscape();

    @Override
    protected boolean isImmersionLayout() {
        return !isLandscape();
    }

    @Override
    protected void immersionLayoutInit(int statusBarHeight) {
        super.immersionLayoutInit(statusBarHeight);
        // The cast requires viewImmersion's parent to be a LinearLayout; the spacer is made
        // exactly as tall as the status bar so the content starts below it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewImmersion.getLayoutParams();
        params.height = statusBarHeight;
        viewImmersion.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lic_setting);
        // This checks the real screen orientation rather than isLandscape(). In landscape a tap
        // outside the window no longer finishes the activity, so it closes only through its
        // buttons or the back key.
        if (ScreenUtils.isLandscape(mContext)) {
            setFinishOnTouchOutside(false);
        }
        // This fills the @AFindView fields from the layout just set, so it must stay after
        // setContentView and before any of those fields are used below.
        FindViewUtils.getInstance(mContext).findViews(this, this);
        textDeviceId.setValue(DeviceUtils.getDeviceId(mContext));
        //判断label长度
        textDeviceId.afterMeasured(new BaseLayout.OnLayoutCreatedListener() {
            @Override
            public void layoutCreated() {
                // Label widths are known only once textDeviceId has been measured, so the label
                // columns of both rows are aligned at that point.
                BaseValueLayout.aliasSideAlignment(textDeviceId, inputLic);
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the clipboard service is unavailable, only a toast is shown; otherwise the
                // current device id is copied as plain text with no label.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) {
                    ToastUtils.showShortToast(mContext, R.string.lib_jalleto_offline_lic_setting_copy_none);
                } else {
                    ClipData mClipData = ClipData.newPlainText(null, DeviceUtils.getDeviceId(mContext));
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showShortToast(mContext, R.string.lib_jalleto_offline_lic_setting_copy_success);
                }
            }
        });
        commitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(mContext, R.string.lib_jalleto_offline_lic_setting_no_lic);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String licText;
                try {
                    // getValue may throw; its message is shown and the click ends without calling
                    // setLicence.
                    licText = inputLic.getValue().toString();
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, e.getMessage());
                    return;
                }
                // The licence is set first and registration is checked second. Only a successful
                // check sets RESULT_OK and closes the screen; either failure shows a toast and
                // leaves the screen open for another try.
                if (setLicence(licText)) {
                    MobileLicVerifyResult result = checkDeviceRegistered();
                    if (result.isSuccess()) {
                        ToastUtils.showShortToast(mContext, R.string.lib_jalleto_offline_lic_setting_lic_success);
                        setResult(RESULT_OK);
                        finish();
                        return;
                    } else {
                        ToastUtils.showShortToast(mContext, result.getMessage());
                    }
                } else {
                    ToastUtils.showShortToast(mContext, R.string.lib_jalleto_offline_lic_setting_lic_failure);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the cancel button but shows no toast; returning true consumes the key so
        // the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void registeredResult(MobileLicVerifyResult r) {
        // 不需要执行注册结果处理操作
    }

}
