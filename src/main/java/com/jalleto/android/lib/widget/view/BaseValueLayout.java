/*
 * Base for layouts that hold a value: unit, hint, toast, required flag, alias and value gravity,
 * plus an optional dictionary object that init creates by reflection. Each setter stores its value
 * and then goes through refreshView, so changes appear only once the base layout allows a rebuild.
 * initOption is a shared helper for the select subclasses. It wraps option views into rows that
 * fit the measured width of a container, and it can stretch each row to fill that width.
 * aliasSideAlignment gives several layouts the same alias width.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.lib.widget.R;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************************
 * 值类型布局的基类
 ***************************************************************************************************
 */
@Deprecated
public abstract class BaseValueLayout extends BaseLayout {

    protected static final String DEFAULT_DATABASE_NAME = "GMobile.db";
    protected static final String DEFAULT_DICT_CLASS = "com.jalleto.android.lib.esri.sqlite.GMapSelectLayoutDict";

    public static final int GRAVITY_START = 0;
    public static final int GRAVITY_END = 1;

    /**
     * 属性值后的单位，在复杂布局中为英文
     */
    protected CharSequence unit;
    /**
     * 输入框默认显示的提示信息，同时也显示了具体的属性值内容，在简单布局中为单位
     */
    protected CharSequence hint;
    /**
     * 点击时的提示信息，显示在Toast列表
     */
    protected CharSequence toast;
    /**
     * 标签显示的位置（左或右），一般复杂布局类型才会左右对齐，默认右边对齐
     */
    protected int aliasGravity;
    /**
     * 值布局显示位置（左或右），默认左边对齐
     */
    protected int valueGravity;
    /**
     * 该布局必须填写，否则无法提交
     */
    protected boolean required;
    /**
     * 字典类型
     */
    protected String dictType;
    /**
     * 字典操作实现类
     */
    protected String dictClass;
    /**
     * 数据库名称
     */
    protected String databaseName;
    /**
     * 字典操作对象
     */
    protected AbstractSelectLayoutDict selectLayoutDict;

    public BaseValueLayout(Context context) {
        super(context);
    }

    public BaseValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseValueLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Aliases default to end alignment and values to start alignment when their attributes are
        // missing.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseValueLayout);
        unit = ta.getString(R.styleable.BaseValueLayout_unit);
        hint = ta.getString(R.styleable.BaseValueLayout_hint);
        toast = ta.getString(R.styleable.BaseValueLayout_toast);
        required = ta.getBoolean(R.styleable.BaseValueLayout_required, false);
        aliasGravity = ta.getInt(R.styleable.BaseValueLayout_aliasGravity, GRAVITY_END);
        valueGravity = ta.getInt(R.styleable.BaseValueLayout_valueGravity, GRAVITY_START);

        dictType = ta.getString(R.styleable.BaseValueLayout_dictType);
        dictClass = ta.getString(R.styleable.BaseValueLayout_dictClass);
        databaseName = ta.getString(R.styleable.BaseValueLayout_databaseName);
        ta.recycle();

        // 找到了字典
        if (dictType == null) {
            // Without a dictType no dictionary object is created, and selectLayoutDict stays null.
            // An empty string is not null, so it still goes on to create one.
            return;
        }
        try {
            // Both defaults are filled in before reflection, so the fallback below also gets a
            // database name.
            if (dictClass == null) {
                dictClass = DEFAULT_DICT_CLASS;
            }
            if (databaseName == null) {
                databaseName = DEFAULT_DATABASE_NAME;
            }
            // The class needs a public no-argument constructor. Only reflection failures reach the
            // catch below.
            Class<?> dictCls = Class.forName(dictClass);
            selectLayoutDict = (AbstractSelectLayoutDict) dictCls.newInstance();
            selectLayoutDict.setDictType(dictType);
            selectLayoutDict.setDatabaseName(databaseName);

        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            e.printStackTrace();
            // Second attempt with the default class. If this also fails, selectLayoutDict stays
            // null and nothing is reported.
            try {
                Class<?> dictCls;
                dictCls = Class.forName(DEFAULT_DICT_CLASS);
                selectLayoutDict = (AbstractSelectLayoutDict) dictCls.newInstance();
                selectLayoutDict.setDictType(dictType);
                selectLayoutDict.setDatabaseName(databaseName);
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException ignored) {
            }
        }
    }

    /**
     * 设置属性后的单位，设为空时不显示此项
     *
     * @param unit
     */
    public void setUnit(CharSequence unit) {
        this.unit = unit;
        refreshView();
    }

    /**
     * 设置提示信息，在简单布局中即为设置单位信息
     *
     * @param hint
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        refreshView();
    }

    /**
     * 设置属性点击时的提示信息，当为空时表示不做提示
     *
     * @param toast
     */
    public void setToast(CharSequence toast) {
        this.toast = toast;
        refreshView();
    }

    /**
     * 设置此项是否为必输项
     *
     * @param required
     */
    public void setRequired(boolean required) {
        this.required = required;
        refreshView();
    }

    /**
     * 设置别名的布局位置
     *
     * @param aliasGravity
     */
    public void setAliasGravity(int aliasGravity) {
        this.aliasGravity = aliasGravity;
        refreshView();
    }

    /**
     * 设置值的布局位置
     *
     * @param valueGravity
     */
    public void setValueGravity(int valueGravity) {
        this.valueGravity = valueGravity;
        refreshView();
    }

    /**
     * 获取属性输入框的值
     *
     * @return
     * @throws Exception
     */
    public abstract CharSequence getValue() throws Exception;

    /**
     * 设置属性输入框的值
     *
     * @param value
     */
    public abstract void setValue(CharSequence value);

    /**
     * 初始化单位内容，在需要显示单位时调用
     *
     * @param widget
     */
    protected void initUnit(TextView widget) {
        // A null or empty unit hides the widget entirely, using GONE, so it takes no space.
        if (TextUtils.isEmpty(unit)) {
            widget.setVisibility(GONE);
        } else {
            widget.setVisibility(VISIBLE);
            widget.setText(unit);
        }
    }

    protected void initGravity(int gravity, TextView widget) {
        // Start gravity and unknown values leave the widget's existing gravity as it is.
        switch (gravity) {
            case GRAVITY_START:
                break;
            case GRAVITY_END:
                widget.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
    }

    /**
     * 获取别名TextView的宽度
     *
     * @return 标签布局的宽度
     */
    public abstract int getAliasWidth();

    /**
     * 设置别名TextView的宽度
     *
     * @param width 标签布局的宽度
     */
    abstract void setAliasWidth(int width);

    /**
     * 初始化item选项
     *
     * @param llLayout LayoutSelect
     * @param options  选项
     */
    protected List<View> initOption(LinearLayout llLayout, List<CharSequence> options, boolean fillLastRow) {
       // Returns the created option views in option order, each tagged with its label. Rows are
       // rebuilt from scratch inside llLayout.
       List<View> itemViews = new ArrayList<>();

       int itemW = llLayout.getMeasuredWidth();
       // An unmeasured container gives an empty list and leaves its existing children in place, so
       // callers must wait until it has been laid out, for example with afterMeasured.
       if (itemW == 0) {
            return new ArrayList<>();
        }

        llLayout.removeAllViews();

       // The same dip_4 size serves as the height of the spacer between rows and as the width of
       // the spacer between options in a row.
       int lineMargin = (int) getContext().getResources().getDimension(R.dimen.dip_4);
       ViewGroup.LayoutParams vLine = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineMargin);
       ViewGroup.LayoutParams hLine = new ViewGroup.LayoutParams(lineMargin, ViewGroup.LayoutParams.MATCH_PARENT);
       List<View> fillLayout = new ArrayList<>();// 自动填充布局view
       List<Integer> fillViewW = new ArrayList<>();// 自动填充布局view的宽度

        int linePostion = 0;
       int lineW = 0;
       // A throwaway item view is inflated from the theme only to read its text size, so the width
       // estimates match the real option views.
       float textSize = ((TextView) LayoutInflater.from(getContext()).inflate(
                WidgetViewConfig.getInstance().getTheme().getItemOptionSelectLayout(), null)
                .findViewById(R.id.tvSelect)).getTextSize();
        for (; linePostion < options.size(); ) {
            CharSequence option = options.get(linePostion);
            // The width is the text's bounding box plus dip_16 of padding, from getTextWidth.
            int optionW = getTextWidth(option, textSize);
            lineW += optionW;

            //  换行操作
            if (lineW > itemW && fillLayout.size() != 0) {
                // The overflowing option is taken back out. linePostion is not advanced, so the
                // continue below retries it on a fresh row with lineW at 0.
                lineW -= optionW;

                // 创建一个装载item的行布局
                LinearLayout widget = new LinearLayout(getContext());
                widget.setGravity(Gravity.CENTER_VERTICAL);
                llLayout.addView(widget,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 判断是否还有item
                if (linePostion != options.size() - 1) {
                    llLayout.addView(new View(getContext()), vLine);
                }

                // The spare width is shared evenly. For example, with itemW 300, options of 100
                // and 80 and a margin of 8, fillWidth is (300-180-8-1)/2 = 55.
                int fillWidth = (itemW - lineW - lineMargin * (fillLayout.size() - 1) - 1) / fillLayout.size();
                int w = 0;
                for (int j = 0; j < fillLayout.size(); j++) {
                    int vWidth = fillViewW.get(j) + fillWidth;
                    View view = fillLayout.get(j);
                    // The last view takes whatever width is left, itemW - w, which absorbs
                    // rounding. In the example the first view gets 155, w becomes 163 after its
                    // spacer, and the last view gets 137.
                    if (j == fillLayout.size() - 1) {
                        widget.addView(view, new LinearLayout.LayoutParams(itemW - w, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        widget.addView(view,
                                new LinearLayout.LayoutParams(vWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                        widget.addView(new View(getContext()), hLine);
                        w += lineMargin;
                    }
                    w += vWidth;
                }
                fillLayout.clear();
                fillViewW.clear();
                lineW = 0;
                continue;
            }
            View optionLayout = createOptionView(option);
            optionLayout.setTag(option);
            itemViews.add(optionLayout);
            // The stored width is capped at the container width. lineW still adds the uncapped
            // width.
            fillViewW.add(optionW > itemW ? itemW : optionW);
            fillLayout.add(optionLayout);
            linePostion += 1;
        }

        // 把剩下的item，铺满
        if (fillLayout.size() != 0) {
            // With a single option, this spacer sits above the final row. When no break has
            // happened, it appears above the only row.
            if (fillLayout.size() == 1) {
                llLayout.addView(new View(getContext()), vLine);
            }
            LinearLayout widget = new LinearLayout(getContext());
            llLayout.addView(widget);

            // When fillLastRow is true, the final row is stretched exactly like the wrapped rows.
            // Otherwise each option keeps its measured width, with spacers only between options.
            if (fillLastRow) {
                int w = 0;
                int fillWidth = (itemW - lineW - lineMargin * (fillLayout.size() - 1) - 1) / fillLayout.size();
                for (int i = 0; i < fillLayout.size(); i++) {
                    int vWidth = fillViewW.get(i) + fillWidth;
                    View view = fillLayout.get(i);
                    if (i == fillLayout.size() - 1) {
                        widget.addView(view, new LinearLayout.LayoutParams(itemW - w, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        widget.addView(view,
                                new LinearLayout.LayoutParams(vWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                        widget.addView(new View(getContext()), hLine);
                        w += lineMargin;
                    }
                    w += vWidth;
                }
            } else {
                for (int i = 0; i < fillLayout.size(); i++) {
                    widget.addView(fillLayout.get(i), new LinearLayout.LayoutParams(fillViewW.get(i), ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (i != fillLayout.size() - 1) {
                        widget.addView(new View(getContext()), hLine);
                    }
                }
            }

        }
        return itemViews;
   }


    /**
     * Measures with a fresh anti-aliased Paint at the item text size. The typeface is not set, so
     * the result is an estimate of the real TextView width.
     */
    private int getTextWidth(CharSequence text, float textSize) {
        Paint tvWidth = new Paint();
        tvWidth.setTextSize(textSize);
        tvWidth.setAntiAlias(true);
        Rect bounds = new Rect();
        tvWidth.getTextBounds(text.toString(), 0, text.toString().length(), bounds);
        return (int) (bounds.width() + getContext().getResources().getDimension(R.dimen.dip_16));
    }

    /**
     * The view is inflated with a null parent, so its own layout params are replaced by the ones
     * initOption passes to addView.
     */
    private View createOptionView(CharSequence option) {
        View optionLayout = LayoutInflater.from(getContext()).inflate(
                WidgetViewConfig.getInstance().getTheme().getItemOptionSelectLayout(), null);
        TextView widget = optionLayout.findViewById(R.id.tvSelect);
        widget.setText(option);
        return optionLayout;
    }

    /**
     * 布局左右对齐
     *
     * @param layouts
     */
    public static void aliasSideAlignment(BaseValueLayout... layouts) {
        // Takes the largest alias width. For example, widths 80, 120 and 0 give 120 to all three
        // layouts.
        int maxWidth = 0;
        for (BaseValueLayout layout : layouts) {
            maxWidth = Math.max(layout.getAliasWidth(), maxWidth);
        }
        // If every width is 0, as happens before layout, nothing is changed.
        if (maxWidth == 0) {
            return;
        }
        for (BaseValueLayout layout : layouts) {
            layout.setAliasWidth(maxWidth);
        }
    }

}
