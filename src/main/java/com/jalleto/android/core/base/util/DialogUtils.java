/*
 * Shows dialogs on an Activity and keeps static handles so they can be closed later. The spinner
 * and the horizontal progress dialog each live in their own static field. The alert, bottom-sheet,
 * single-choice and multi-choice dialogs go into one shared static list. Each show method returns
 * null when the activity is finishing. The list-based ones first call cancelDialog, so a new
 * dialog replaces the previous one instead of stacking on it. The many overloads all lead to one
 * full showTitleMessageDialog, one full showTitleMessageBottomDialog and one array-based method
 * each for single and multi select, which fill in defaults such as the confirm and cancel texts.
 */
package com.jalleto.android.core.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.core.base.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 提示工具类
 */
public final class DialogUtils {

    /**
     * Throws even when called by reflection, so the class can only be used through its static
     * methods.
     */
    private DialogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 进度对话框
     */
    private static ProgressDialog progressDialog;
    /**
     * 水平进度对话框
     */
    private static ProgressDialog horizontalProgressDialog;
    /**
     * 显示的对话框列表
     */
    private static final List<Dialog> dialogList = new ArrayList<>();
    /**
     * Holds the activity from the most recent progress call. Each progress show clears it and
     * replaces it, and the cancel listeners compare against it.
     */
    private static WeakReference<Activity> weakReference = null;

    /**
     * 显示圆形进度条
     */
    public static Dialog showProgressDialog(final Activity activity, String message) {
        // Callers must handle a null result when the activity is already finishing.
        if (activity.isFinishing()) {
            return null;
        }
        if (weakReference != null) {
            weakReference.clear();
        }
        weakReference = new WeakReference<>(activity);

        // Closes any existing spinner first, so there is at most one spinner and the field always
        // points at the newest one.
        cancelProgressDialog();
        progressDialog = new ProgressDialog(weakReference.get());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        // Drops the field only when the activity captured here is still the one last registered
        // and is finishing, so a newer activity's dialog is not lost.
        progressDialog.setOnCancelListener(dialog -> {
            if (activity == weakReference.get() && activity.isFinishing()) {
                //activity已被销毁
                progressDialog = null;
            }
        });
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 关闭圆形进度条
     */
    public static void cancelProgressDialog() {
        try {
            // Cancels only when the dialog is showing and prints any exception, for example from
            // an already detached window. The finally block still nulls the field, so the next
            // show always builds a fresh dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Same as the three-argument form with a null message.
     */
    public static Dialog showHorizontalProgressDialog(Activity activity, int progress) {
        return showHorizontalProgressDialog(activity, null, progress);
    }

    public static Dialog showHorizontalProgressDialog(final Activity activity, String message, int progress) {
        if (activity.isFinishing()) {
            return null;
        }
        if (weakReference != null) {
            weakReference.clear();
        }
        weakReference = new WeakReference<>(activity);
        // A dialog that is already showing is reused and only its message and progress change. For
        // example, calls with 10 and then 40 move one bar instead of opening two dialogs.
        if (horizontalProgressDialog != null && horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.setMessage(message);
        } else {
            horizontalProgressDialog = new ProgressDialog(weakReference.get());
            horizontalProgressDialog.setCancelable(false);
            horizontalProgressDialog.setMessage(message);
            horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            horizontalProgressDialog.show();
        }
        // Set again on every call, so the listener captures the activity from the latest call.
        horizontalProgressDialog.setOnCancelListener(dialog -> {
            if (activity == weakReference.get() && activity.isFinishing()) {
                //activity已被销毁
                horizontalProgressDialog = null;
            }
        });
        // Applied on both paths, to a newly built dialog and to a reused one.
        horizontalProgressDialog.setProgress(progress);
        return horizontalProgressDialog;
    }

    public static void cancelHorizontalProgressDialog() {
        try {
            if (horizontalProgressDialog != null && horizontalProgressDialog.isShowing()) {
                horizontalProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            horizontalProgressDialog = null;
        }
    }

    /**
     * Dismisses every tracked dialog that is still showing. The list is cleared in finally even if
     * a dismiss throws, so no old entry survives. Progress dialogs are not in this list.
     */
    public static void cancelDialog() {
        try {
            for (Dialog dialog : dialogList) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialogList.clear();
        }
    }

    /**
     * 标题 内容 多按钮提示对话框
     *
     * @param activity     活动页面
     * @param title        标题
     * @param message      内容
     * @param buttonTexts  按钮显示内容
     * @param listeners    点击事件，若按钮显示内容为空，则不添加 若按钮点击事件为空，则按照默认点击关闭
     * @param cancelable   是否可以通过非按钮范围关闭窗口，对话框外或后退
     */
    public static Dialog showTitleMessageDialog(final Activity activity, final View view, CharSequence title, CharSequence message, CharSequence[] buttonTexts, DialogInterface.OnClickListener[] listeners, boolean cancelable) {
        // Builds an AlertDialog with an optional title, message, custom view and up to three
        // buttons, then registers it in the shared list.
        if (activity.isFinishing()) {
            return null;
        }
        // Closes the previous list dialog so this one replaces it.
        cancelDialog();
        // This local reference shadows the static field, so the progress dialogs' activity
        // reference is left as it is.
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        if (view != null) {
            builder.setView(view);
        }
        // Buttons are added only when both arrays are non-null. Text index 0 becomes the positive
        // button, 1 the neutral button and 2 the negative button, and further texts are ignored. A
        // missing listener is passed as null, and AlertDialog then just closes on that click. For
        // example, texts {OK, Cancel} with listeners {l} give OK positive with l and Cancel
        // neutral with no listener.
        if(buttonTexts!=null&&buttonTexts.length!=0&&listeners!=null) {
            int listenerCount = listeners.length;
            for (int i = 0; i < buttonTexts.length; i++) {
                if (i == 0) {//正面
                    builder.setPositiveButton(buttonTexts[i], listenerCount > i ? listeners[i] : null);
                } else if (i == 1) {//中立
                    builder.setNeutralButton(buttonTexts[i], listenerCount > i ? listeners[i] : null);
                } else if (i == 2) {//反面
                    builder.setNegativeButton(buttonTexts[i], listenerCount > i ? listeners[i] : null);
                }
            }
        }
        final Dialog dialog = builder.show();
        // Only cancellation by back or an outside touch removes the entry. A button dismissal does
        // not pass through here, so that entry stays until the next cancelDialog.
        dialog.setOnCancelListener(dialog1 -> dialogList.remove(dialog));
        dialogList.add(dialog);
        return dialog;
    }

    /**
     * 标题 内容 多按钮提示对话框
     * @param activity 活动
     * @param buttonTexts 按钮显示内容
     * @param listeners 点击事件，若按钮显示内容为空，则不添加 若按钮点击事件为空，则按照默认点击关闭
     */
    public static Dialog showTitleMessageBottomDialog(final Activity activity, final View view, CharSequence title, CharSequence message, CharSequence[] buttonTexts, DialogInterface.OnClickListener[] listeners) {
        // A Material bottom sheet built from a fixed layout. Unlike the AlertDialog version, it is
        // always cancelable.
        if (activity.isFinishing()) {
            return null;
        }
        cancelDialog();
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        BottomSheetDialog dialog = new BottomSheetDialog(weakReference.get());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.base_dialog_botom_title_message);
        Window dialogWindow = dialog.getWindow();
        // Fails at once with a NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialogWindow);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // The window spans the full screen width and wraps its height, anchored to the bottom.
        lp.width = ScreenUtils.getScreenWidth(weakReference.get().getApplicationContext());    //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        dialogWindow.setAttributes(lp);
        // Clears the Material sheet container's own background, so only the drawable set on
        // layoutBackground below is seen.
        dialogWindow.findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);


        View layoutBackground = dialog.findViewById(R.id.layoutBackground);
        Objects.requireNonNull(layoutBackground).setBackgroundResource(R.drawable.shape_core_base_dialog_bottom_bg);

        // An empty or null title hides the whole top panel; otherwise the text goes into
        // alertTitle. The message uses the same rule with contentPanel.
        if(TextUtils.isEmpty(title)){
            View topPanel = dialog.findViewById(R.id.topPanel);
            Objects.requireNonNull(topPanel).setVisibility(View.GONE);
        }else {
            TextView alertTitle = dialog.findViewById(R.id.alertTitle);
            Objects.requireNonNull(alertTitle).setText(title);
        }
        if(TextUtils.isEmpty(message)){
            View contentPanel = dialog.findViewById(R.id.contentPanel);
            Objects.requireNonNull(contentPanel).setVisibility(View.GONE);
        }else {
            TextView messageTextView = dialog.findViewById(R.id.message);
            Objects.requireNonNull(messageTextView).setText(message);
        }
        // A custom view fills the width and wraps its height inside the custom frame; without one,
        // the whole custom panel is hidden.
        if(view!=null){
            FrameLayout customPanel = dialog.findViewById(R.id.custom);
            Objects.requireNonNull(customPanel).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }else {
            View customPanel = dialog.findViewById(R.id.customPanel);
            Objects.requireNonNull(customPanel).setVisibility(View.GONE);
        }
        // No button texts hide the entire button row.
        if(buttonTexts==null||buttonTexts.length==0){
            View buttonPanel = dialog.findViewById(R.id.buttonPanel);
            Objects.requireNonNull(buttonPanel).setVisibility(View.GONE);
        }else {
            // The layout must provide all three button ids, even when fewer texts are given, or
            // requireNonNull throws.
            Button button1 = dialog.findViewById(R.id.button1);
            Button button2 = dialog.findViewById(R.id.button2);
            Button button3 = dialog.findViewById(R.id.button3);
            Objects.requireNonNull(button1);
            Objects.requireNonNull(button2);
            Objects.requireNonNull(button3);
            List<Button> buttonList = new ArrayList<>();
            buttonList.add(button1);
            buttonList.add(button2);
            buttonList.add(button3);
            // With a single text, the first button gets weight 0.5 and is centred, and the spacers
            // are shown if the layout has them.
            if(buttonTexts.length==1){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button1.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.weight = 0.5f;
                button1.setLayoutParams(layoutParams);
                View leftSpacer = dialog.findViewById(R.id.leftSpacer);
                if (leftSpacer != null) {
                    leftSpacer.setVisibility(View.VISIBLE);
                }
                View rightSpacer = dialog.findViewById(R.id.rightSpacer);
                if (rightSpacer != null) {
                    rightSpacer.setVisibility(View.VISIBLE);
                }
            }

            // Texts and clicks are set only when listeners is non-null. Texts past the third are
            // skipped by the size check. A missing listener becomes one that just dismisses. For
            // example, texts {A, B} with listeners {l} give button1 "A" calling l and button2 "B"
            // closing the sheet.
            if (listeners != null) {
                int listenerCount = listeners.length;
                for (int i = 0; i < buttonTexts.length; i++) {
                    if (i < buttonList.size()) {
                        buttonList.get(i).setText(buttonTexts[i]);
                        DialogInterface.OnClickListener buttonListener = listenerCount > i ? listeners[i] : null;
                        if(buttonListener==null){
                            buttonListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        }
                        DialogInterface.OnClickListener finalButtonListener = buttonListener;
                        int finalI = i;
                        buttonList.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the AlertDialog version, which is the button's index 0 to
                                // 2, not the DialogInterface.BUTTON_* constants.
                                finalButtonListener.onClick(dialog, finalI);
                            }
                        });
                    }
                }
            }
        }

        // Registered before show, with the same cancel-only removal as the AlertDialog version.
        dialog.setOnCancelListener(dialog1 -> dialogList.remove(dialog));
        dialogList.add(dialog);
        dialog.show();

        return dialog;
    }

    public static Dialog showTitleMessageDialog(final Activity activity, View view, CharSequence title, CharSequence message, CharSequence[] buttonTexts, DialogInterface.OnClickListener[] listeners) {
        // Not cancelable by back or an outside touch unless the full overload is used.
        return showTitleMessageDialog(activity, view, title, message, buttonTexts, listeners, false);
    }

    public static Dialog showTitleMessageDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence[] buttonTexts, DialogInterface.OnClickListener[] listeners) {
        return showTitleMessageDialog(activity, null, title, message, buttonTexts, listeners);
    }

    /**
     * 自定义View底部对话框（无标题、内容与按钮）
     *
     * @param activity 活动页面
     * @param view     自定义View
     */
    public static Dialog showTitleMessageBottomDialog(Activity activity, View view) {
        return showTitleMessageBottomDialog(activity, view, null, null, null, null);
    }

    public static Dialog showTitleMessageBottomDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence[] buttonTexts, DialogInterface.OnClickListener[] listeners) {
        return showTitleMessageBottomDialog(activity, null, title, message, buttonTexts, listeners);
    }

    /**
     * 消息提示对话框
     *
     * @param activity 活动页面
     * @param title    标题
     * @param message  提示消息
     * @param listener 点击事件
     */
    public static Dialog showAlertDialog(Activity activity, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        // One confirm button, using the string resource, that runs the given listener.
        return showTitleMessageDialog(activity, title, message, new CharSequence[]{activity.getResources().getString(R.string.core_base_confirm)}, new DialogInterface.OnClickListener[]{listener});
    }

    public static Dialog showAlertBottomDialog(Activity activity, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        return showTitleMessageBottomDialog(activity, title, message, new CharSequence[]{activity.getResources().getString(R.string.core_base_confirm)}, new DialogInterface.OnClickListener[]{listener});
    }

    /**
     * 消息对话框
     *
     * @param activity        活动页面
     * @param title           标题
     * @param message         内容
     * @param positiveLisener 点击事件
     */
    public static Dialog showTitleMessageDialog(Activity activity, View view, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveLisener) {
        // Confirm and cancel buttons, where only confirm gets the listener. Cancel becomes the
        // neutral button with no listener, which just closes.
        return showTitleMessageDialog(activity, view, title, message, new CharSequence[]{activity.getResources().getString(R.string.core_base_confirm), activity.getResources().getString(R.string.core_base_cancel)}, new DialogInterface.OnClickListener[]{positiveLisener});
    }

    public static Dialog showTitleMessageBottomDialog(Activity activity, View view, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveLisener) {
        // Same two buttons. Here cancel falls back to the default listener that dismisses.
        return showTitleMessageBottomDialog(activity, view, title, message, new CharSequence[]{activity.getResources().getString(R.string.core_base_confirm), activity.getResources().getString(R.string.core_base_cancel)}, new DialogInterface.OnClickListener[]{positiveLisener});
    }

    public static Dialog showTitleMessageDialog(Activity activity, CharSequence title, CharSequence message, DialogInterface.OnClickListener positivedLisener) {
        return showTitleMessageDialog(activity, null, title, message, positivedLisener);
    }

    public static Dialog showTitleMessageBottomDialog(Activity activity, CharSequence title, CharSequence message, DialogInterface.OnClickListener positivedLisener) {
        return showTitleMessageBottomDialog(activity, null, title, message, positivedLisener);
    }

    /**
     * 单选对话框
     *
     * @param activity  页面活动
     * @param stringRes 集合资源
     * @param tvShow    选中的内容展示
     * @param listener  点击事件
     */
    public static Dialog showTextSelectDialog(Activity activity, int stringRes, TextView tvShow, DialogInterface.OnClickListener listener) {
        // Loads the items from a string-array resource.
        return showTextSelectDialog(activity, activity.getResources().getStringArray(stringRes), tvShow, listener);
    }

    /**
     * 单选对话框
     *
     * @param activity 页面活动
     * @param stringL  集合
     * @param tvShow   选中内容展示
     * @param listener 点击事件
     */
    public static Dialog showTextSelectDialog(Activity activity, List<? extends CharSequence> stringL, TextView tvShow, DialogInterface.OnClickListener listener) {
        // Copies the list into an array and delegates.
        return showTextSelectDialog(activity, stringL.toArray(new CharSequence[0]), tvShow, listener);
    }

    /**
     * 集合展示
     *
     * @param activity 页面活动
     * @param items    集合
     * @param tvShow   选中内容保存
     * @param listener 点击监听
     */
    public static Dialog showTextSelectDialog(Activity activity, CharSequence[] items, final TextView tvShow, final DialogInterface.OnClickListener listener) {
        // Preselects the item equal to tvShow's current text. The wrapper writes the picked item
        // into tvShow before calling the caller's listener.
        return showTextSelectDialog(activity, items, tvShow.getText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tvShow.setText(items[i]);
                if (listener != null) {
                    listener.onClick(dialogInterface, i);
                }
            }
        });
    }

    /**
     * 集合展示
     *
     * @param activity 页面活动
     * @param items    集合
     * @param value    选中项
     * @param listener 点击监听
     */
    public static Dialog showTextSelectDialog(Activity activity, final CharSequence[] items, CharSequence value, final DialogInterface.OnClickListener listener) {
        //如果界面已销毁
        if (activity.isFinishing()) {
            return null;
        }
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        cancelDialog();
        // A null items array returns null, but only after earlier list dialogs have already been
        // closed.
        if (items == null) {
            return null;
        }
        //获取选中项位置
        int selectIndex = indexOfStringArr(items, value);

        AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
        // When no item matches, the first item is shown checked. For example, a value "x" that is
        // not among the items checks index 0.
        builder.setSingleChoiceItems(items, selectIndex == -1 ? 0 : selectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                // Picking an item closes the dialog right away. This is a dismiss, not a cancel,
                // so the list entry stays until the next cancelDialog.
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.show();
        dialog.setOnCancelListener(dialog1 -> dialogList.remove(dialog));
        dialogList.add(dialog);
        return dialog;
    }

    /**
     * 获取字符串数组中某个元素的位置
     */
    private static int indexOfStringArr(CharSequence[] array, CharSequence value) {
        // Matching uses value.equals, so a String value only matches an equal String element, and
        // with duplicates the first match wins. A null array or null value gives -1.
        if (array != null && value != null) {
            for (int i = 0, len = array.length; i < len; ++i) {
                if (value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static Dialog showTextMultiSelectDialog(Activity activity, int stringRes, TextView tvShow, final OnMultiChoiceClickListener listener) {
        // Loads the items from a string-array resource.
        return showTextMultiSelectDialog(activity, activity.getResources().getStringArray(stringRes), tvShow, listener);
    }

    public static Dialog showTextMultiSelectDialog(Activity activity, List<? extends CharSequence> stringL, TextView tvShow, final OnMultiChoiceClickListener listener) {
        // Copies the list into an array and delegates.
        return showTextMultiSelectDialog(activity, stringL.toArray(new CharSequence[0]), tvShow, listener);
    }

    public static Dialog showTextMultiSelectDialog(Activity activity, final CharSequence[] items, final TextView tvShow, final OnMultiChoiceClickListener listener) {
        // Splitting the current text on commas gives the preselected values: "A,C" gives {"A",
        // "C"}, and an empty text gives {""}, which matches nothing. On each toggle, the wrapper
        // rebuilds the comma-joined text from every checked item.
        return showTextMultiSelectDialog(activity, items, tvShow.getText().toString().split(","), new OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b, CharSequence[] checkedItemList) {
                StringBuilder stringBuilder = null;
                for (CharSequence checkedItem : checkedItemList) {
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder(checkedItem);
                    } else {
                        stringBuilder.append(",").append(checkedItem);
                    }
                }
                //复制选中项
                tvShow.setText(stringBuilder);
                if (listener != null) {
                    listener.onClick(dialogInterface, i, b, checkedItemList);
                }
            }
        });
    }

    /**
     * 多选集合 对话框
     *
     * @param activity 页面活动
     * @param items    集合
     * @param values   选中内容
     * @param listener 点击事件监听
     */
    public static Dialog showTextMultiSelectDialog(Activity activity, final CharSequence[] items, CharSequence[] values, final OnMultiChoiceClickListener listener) {
        //如果界面已销毁
        if (activity.isFinishing()) {
            return null;
        }
        // Closes earlier list dialogs before the null check, so a null items array still closes
        // them.
        cancelDialog();
        if (items == null) {
            return null;
        }
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        //获取原始状态
        boolean[] selectStatusArr = selectStatusArrOfStringArr(items, values);

        AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
        // selectStatusArr holds the state for every box and is updated with the clicked one. The
        // checked items are then collected in item order, not click order. For example, with items
        // {A, B, C}, A checked and C then ticked, the listener receives {A, C}.
        builder.setMultiChoiceItems(items, selectStatusArr, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                if (listener != null) {
                    selectStatusArr[i] = b;
                    List<CharSequence> checkedList = new ArrayList<>();
                    for (int j = 0; j < items.length; j++) {
                        if (selectStatusArr[j]) {
                            checkedList.add(items[j]);
                        }
                    }
                    CharSequence[] checkedItemList = new CharSequence[checkedList.size()];
                    for (int j = 0; j < checkedList.size(); j++) {
                        checkedItemList[j] = checkedList.get(j);
                    }
                    listener.onClick(dialogInterface, i, b, checkedItemList);
                }
            }
        });
        // Confirm only closes the dialog; results reach the listener on each toggle, not on
        // confirm.
        builder.setPositiveButton(weakReference.get().getResources().getString(R.string.core_base_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.show();
        dialog.setOnCancelListener(dialog1 -> dialogList.remove(dialog));
        dialogList.add(dialog);
        return dialog;
    }

    /**
     * 根据选择项获取字符串数组的切换情况
     *
     * @param array  全部集合
     * @param values 初始选中项
     */
    private static boolean[] selectStatusArrOfStringArr(CharSequence[] array, CharSequence[] values) {
        // Every entry starts false, so null values mean nothing is checked. An item is checked
        // when any value equals it, and duplicate values have no extra effect.
        boolean[] selectStatusArr = new boolean[array.length];
        if (values == null) {
            return selectStatusArr;
        }
        List<CharSequence> oldCheckedList = new ArrayList<>(Arrays.asList(values));
        for (int i = 0; i < array.length; i++) {
            selectStatusArr[i] = oldCheckedList.contains(array[i]);
        }
        return selectStatusArr;
    }

    //========================回调====================================
    public interface OnMultiChoiceClickListener {
        /**
         * i is the toggled item's index, b its new state, and items holds every checked item in
         * list order.
         */
        void onClick(DialogInterface dialogInterface, int i, boolean b, CharSequence[] items);
    }
}
