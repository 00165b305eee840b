/*
 * A title bar with a left icon menu, a row of right menu icons, and a centre area that shows
 * either a title text or a fragment. currentFragment holds the centre fragment; setCenterFragment
 * sets it, getCenterFragment reads it, and refreshBackground checks it. refreshBackground chooses
 * between a see-through bar and a solid bar that blocks touches, based on which menus are present
 * and whether a fragment fills the centre. Menu items take their icon, and for the left menu
 * optionally an image URL, plus a click listener from TopMenuInfo.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

import java.util.List;

/**
 * @Package com.jalleto.android.lib.widget.view
 * @Description: 标题头Layout 包含左菜单，右菜单和中间的fragment
 */
@Deprecated
public class TopLayout extends BaseLayout {
    //头部布局
    @AFindView
    private RelativeLayout layoutBackground;
    //-----左侧菜单布局
    @AFindView
    private LinearLayout layoutLeft;
    @AFindView
    private ImageView imgMenu;
    //-----右侧菜单
    @AFindView
    private LinearLayout layoutRight;
    //标题
    @AFindView
    private TextView tvTitle;
    // 当前中心展示fragment
    private BaseFragment currentFragment = null;

    public TopLayout(Context context) {
        super(context);
    }

    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        View root = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance().getTheme().getViewTopLayoutLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(root, this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root fills this layout, and frameCenter inside it is where setCenterFragment places
        // a fragment.
        addView(root, layoutParams);
        // 设置默认标题
        setTitle(alias);
    }


    /**
     * Left empty because the title is already set in init and the menus are set through their own
     * setters.
     */
    @Override
    void initView() {
    }

    /**
     * 设置中间标题
     */
    public void setTitle(CharSequence title) {
        this.tvTitle.setText(title);
    }

    public CharSequence getTitle() {
        return this.tvTitle.getText();
    }

    /**
     * 设置中间标题颜色
     */
    public void setTitleColor(int color) {
        this.tvTitle.setTextColor(color);
    }

    /**
     * 设置中间标题颜色
     */
    public void setTitleColors(ColorStateList colors) {
        // The normal text color is set from the given color state list.
        this.tvTitle.setTextColor(colors);
    }

    /**
     * 设置中间标题大小
     */
    public void setTitleSize(Float size) {
        // The Float is unboxed for setTextSize, which reads it as scaled pixels; a null size
        // throws NullPointerException.
        this.tvTitle.setTextSize(size);
    }

    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Colours both this layout and the inner background view, since the inner view covers this
        // one.
        this.layoutBackground.setBackgroundColor(color);
    }

    /**
     * 设置左侧按钮
     */
    public void setLeftMenu(TopMenuInfo topMenuInfo) {
        if (topMenuInfo == null) {
            this.imgMenu.setVisibility(GONE);
            this.imgMenu.setOnClickListener(null);
        } else {
            this.imgMenu.setVisibility(VISIBLE);
            // A non-empty resUrl takes priority and is loaded by Glide in the background;
            // otherwise the drawable resource id is used.
            if (TextUtils.isEmpty(topMenuInfo.getResUrl())) {
                this.imgMenu.setImageResource(topMenuInfo.getResId());
            } else {
                Glide.with(getContext()).load(Uri.parse(topMenuInfo.getResUrl())).into(imgMenu);
            }
            // A null listener leaves the icon visible with no click action.
            this.imgMenu.setOnClickListener(topMenuInfo.getClickListener());
        }
    }

    /**
     * 设置右侧按钮
     */
    public void setRightMenu(List<TopMenuInfo> rightMenuList) {
        // Each call replaces all right items; an empty list clears them, and the list itself must
        // not be null.
        layoutRight.removeAllViews();
        for (int i = 0; i < rightMenuList.size(); i++) {
            TopMenuInfo topMenuInfo = rightMenuList.get(i);
            View itemLayout = getRightMenuItem(topMenuInfo);
            // Only the first item gets the dip_12 left margin that separates the row from the
            // title; later items use the default parameters of the row.
            if (i == 0) {
                //第一个菜单左边距12dp
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dip_12);
                layoutRight.addView(itemLayout, layoutParams);
            } else {
                layoutRight.addView(itemLayout);
            }
            itemLayout.setOnClickListener(topMenuInfo.getClickListener());
        }
    }

    /**
     * 获取右侧菜单
     */
    private View getRightMenuItem(TopMenuInfo topMenuInfo) {
        // The themed item layout must contain a view with id imgShow; right items use only
        // getResId and ignore any image URL.
        View itemRightLayout = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance().getTheme().getItemTopRightLayout(), null, false);
        ImageView imgShow = itemRightLayout.findViewById(R.id.imgShow);
        imgShow.setImageResource(topMenuInfo.getResId());
        return itemRightLayout;
    }

    /**
     * 设置中间显示的Fragment
     */
    public void setCenterFragment(FragmentManager childFragmentManager, BaseFragment centerFragment) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Passing null removes the current fragment if one is set; otherwise the transaction is
        // committed with no changes.
        if (centerFragment == null) {
            if (currentFragment != null) {
                transaction.remove(currentFragment);
                currentFragment = null;
            }
        } else {
            currentFragment = centerFragment;
            // Replaces whatever is in frameCenter, and the title text is cleared so it does not
            // show alongside the fragment.
            transaction.replace(R.id.frameCenter, centerFragment);
            //标题设置为空
            setTitle("");
        }
        //允许状态丢失
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据内容刷新背景色
     */
    public boolean refreshBackground() {
        // The bar becomes transparent only when there is no left icon, no right item, and a
        // fragment fills the centre, and the method then returns true.
        if (imgMenu.getVisibility() == GONE && layoutRight.getChildCount() == 0 && currentFragment != null) {
            //背景透明，不拦截点击事件
            this.layoutBackground.setBackgroundColor(Color.TRANSPARENT);
            // Returning false lets touches on the bar reach the views behind it.
            layoutBackground.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            return true;
        } else {
            //防止穿透
            layoutBackground.setBackground(new ColorDrawable(getContext().getResources().getColor(AppUtils.getResourcesIdByName(getContext(), "colorPrimary", "color"))));
            layoutBackground.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截点击事件穿透到后面的控件
                    return true;
                }
            });
            // False means the bar is opaque and consumes touches.
            return false;
        }
    }

    /**
     * 获取中间的Fragment
     */
    public BaseFragment getCenterFragment() {
        return this.currentFragment;
    }

}
