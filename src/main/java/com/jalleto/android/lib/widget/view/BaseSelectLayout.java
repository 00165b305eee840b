/*
 * Base for option pickers that build on BaseValueLayout. During construction it fills its option
 * list from the dictionary object when a dictType attribute is set, and otherwise from the
 * comma-separated options attribute. setOptions and setDictType replace the list and call the
 * subclass's initOptionViews to rebuild the option views. Option codes and aliases go through the
 * dictionary when one exists, and otherwise fall back to the label itself.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jalleto.android.lib.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***************************************************************************************************
 * 自定义选择布局，可设置其选项内容、绑定其选项值，以及设置选中事件
 ***************************************************************************************************
 */
@Deprecated
public abstract class BaseSelectLayout extends BaseValueLayout {

    /**
     * 下拉框最后一个选择项铺满整个框
     */
    private boolean lastRowFull;
    /**
     * 选项的内容集合
     */
    private List<CharSequence> options;

    public BaseSelectLayout(Context context) {
        super(context);
    }

    public BaseSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public Handler getHandler() {
        // super.getHandler returns null while the view is detached. A main-looper handler is
        // returned then, so posting from a detached layout still works.
        Handler handler = super.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // The list is created here rather than with a field initializer, because init runs inside
        // the base constructor before field initializers would execute.
        options = new ArrayList<>();
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseSelectLayout);
        String options = ta.getString(R.styleable.BaseSelectLayout_options);
        lastRowFull = ta.getBoolean(R.styleable.BaseSelectLayout_lastRowFull, false);
        ta.recycle();
        // 找到了字典
        if (!TextUtils.isEmpty(dictType)) {
            // dictType was set by BaseValueLayout.init in the super call above. If the dictionary
            // object could not be created, the list stays empty even though a dictType is set.
            if (selectLayoutDict != null) {
                this.options.addAll(selectLayoutDict.getDictOptions());
            }
        } else {
            if (options != null) {
                // For example, "a,b,c" gives three options. A doubled comma gives an empty option,
                // and trailing empty entries are dropped by String.split.
                String[] splitOptions = options.split(",");
                Collections.addAll(this.options, splitOptions);
            }
        }
    }

    /**
     * 设置下拉选项
     *
     * @param options
     */
    public void setOptions(List<CharSequence> options) {
        // The given list is copied, so later changes to the caller's list do not reach this
        // layout. A null list throws here.
        this.options.clear();
        this.options.addAll(options);
        initOptionViews();
    }

    /**
     * 设置字典类型，用在下拉框属性中
     *
     * @param dictType 字典类型，要求先在布局文件中已设置了字典帮助文件
     */
    public void setDictType(String dictType) {
        // Without a dictionary object, the options are cleared but the option views are not
        // rebuilt here.
        if (selectLayoutDict == null) {
            options.clear();
            return;
        }
        selectLayoutDict.setDictType(dictType);
        options.clear();
        options.addAll(selectLayoutDict.getDictOptions());
        initOptionViews();
    }

    /**
     * 获取全部下拉选项
     */
    protected List<CharSequence> getOptions() {
        return options;
    }

    /**
     * 初始化下拉选项值
     */
    abstract void initOptionViews();

    /**
     * 获取选项的值
     *
     * @param option
     * @return
     */
    protected CharSequence getOptionCode(CharSequence option) {
        // For example, with no dictionary, the label "Yes" is also its code. With a dictionary,
        // the mapping is up to the dictionary subclass.
        return selectLayoutDict != null ? selectLayoutDict.getOptionCode(option) : option;
    }

    /**
     * 获取选项的别名
     *
     * @param option
     * @return
     */
    protected CharSequence getOptionAlias(CharSequence option) {
        return selectLayoutDict != null ? selectLayoutDict.getOptionAlias(option) : option;
    }

    /**
     * 选项卡铺满整行
     *
     * @return
     */
    public boolean isLastRowFull() {
        return lastRowFull;
    }

    public interface OnSelectChangedListener {
        void selectValue(CharSequence code);
    }

    public interface OnMultiSelectChangedListener {
        void selectValue(List<CharSequence> codeList);
    }

}
