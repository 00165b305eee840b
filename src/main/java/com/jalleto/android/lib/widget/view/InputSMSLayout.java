/*
 * Input row with a send button that is swapped for a countdown label. startCountDown stores the
 * number of seconds in count, hides the button, shows the label and calls refreshCountDown.
 * refreshCountDown writes the label and posts message 1 for one second later. The main-thread
 * handler decrements count and either refreshes again or, at zero, brings the button back. A tap
 * on the send button does not start the countdown by itself: callers attach a listener with
 * setOnSendClickListener and call startCountDown themselves.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

/** 带验证码的输入布局
 */
@Deprecated
public class InputSMSLayout extends BaseInputLayout {
    @AFindView
    private TextView tvAlias;
    @AFindView
    private TextView etValue;
    @AFindView
    private Button btnSend;
    @AFindView
    private TextView tvCountDown;

    /**
     * Used when startCountDown receives zero or a negative number.
     */
    private static final int DEFAULT_COUNT = 60;
    private int count = DEFAULT_COUNT;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may change view
     * visibility and text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                count--;
                // Trace for startCountDown(3): the label shows 3, then 2 after one second and 1
                // after two. After three seconds count reaches 0, and the button reappears with no
                // further message posted.
                if (count == 0) {
                    btnSend.setVisibility(VISIBLE);
                    tvCountDown.setVisibility(GONE);
                } else {
                    refreshCountDown();
                }
            }
        }
    };

    public InputSMSLayout(Context context) {
        super(context);
    }

    public InputSMSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputSMSLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputSMSLayout(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始化视图
        View view = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance()
                .getTheme().getViewInputSmsLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);
        initInputType(etValue);
        initGravity(aliasGravity, tvAlias);
        initGravity(valueGravity, etValue);
        if (hint == null) {
            etValue.setHint(getContext().getResources().getString(R.string
                    .base_view_hint_input_text));
        } else {
            etValue.setHint(hint);
        }
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
        tvAlias.setText(alias);
    }

    @Override
    public int getAliasWidth() {
        return tvAlias.getWidth();
    }

    @Override
    void setAliasWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvAlias.getLayoutParams();
        params.width = width;
        tvAlias.setLayoutParams(params);
    }

    @Override
    public void setValue(CharSequence value) {
        etValue.setText(value);
    }

    @Override
    public CharSequence getValue() throws Exception {
        CharSequence value = etValue.getText();
        // A required row with empty text throws with the custom toast or the input message
        // formatted with the alias; otherwise the text is returned as read from etValue.
        if (TextUtils.isEmpty(value) && required) {
            throw new Exception(
                    (toast == null) ? getContext().getResources().getString(R.string
                            .base_view_toast_input_text, alias) : toast.toString()
            );
        }
        return value;
    }

    /**
     * 设置发送监听
     * @param listener 监听
     */
    public void setOnSendClickListener(OnClickListener listener) {
        btnSend.setOnClickListener(listener);
    }

    /**
     * 开始倒计时
     * @param countDown 倒计时，大于0时有效
     */
    public void startCountDown(int countDown) {
        // Any value of 1 or more is used as the number of seconds; 0 and -5 both give 60.
        if (countDown > 0) {
            count = countDown;
        } else {
            count = DEFAULT_COUNT;
        }
        tvCountDown.setVisibility(VISIBLE);
        btnSend.setVisibility(GONE);
        refreshCountDown();
    }

    private void refreshCountDown() {
        tvCountDown.setText(getContext().getResources().getString(R.string.base_view_sms_countdown,
                count));
        // Message 1 is the only what value the handler reacts to, and each refresh schedules
        // exactly one next tick.
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
