/*
 * Declares the operations for adding, replacing, showing, hiding and removing fragments in view
 * containers, and builds a concrete manager from whatever the caller holds. The generic factory
 * picks an implementation by the argument's runtime type (FragmentActivity, Fragment or androidx
 * FragmentManager). The IExecuteManager factories build FragmentManager4Execute, either leaving
 * the host's fragments in place or clearing them first. The package-private reset flag is state
 * that subclasses read while they are being built, to decide whether to empty the underlying
 * manager. getExistFragment gives subclasses a lookup over the real androidx manager instead of
 * their own tracked lists.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalleto.android.lib.base.IExecuteManager;

import java.util.List;

/***************************************
 * @内容摘要：Fragment管理类 <p>
 **********************************/
public abstract class FragmentManager {

    /**
     * Reset flag that subclasses read, typically in their constructors; it starts false and
     * changes only through setResetManager, which is visible only inside this package.
     */
    private boolean isResetManager = false;

    boolean getResetManager() {
        return isResetManager;
    }

    void setResetManager(boolean resetManager) {
        isResetManager = resetManager;
    }

    /****************************************
     * @说明：工厂模式
     * @参数：[object]
     * @返回类型： com.jalleto.android.lib.base.fragment.FragmentManager
     ****************************************/
    @Deprecated
    public static <T> FragmentManager createFragmentManager(T object) {
        // The checks run in this order and the first matching runtime type decides, whatever T is
        // at compile time; for example, passing a FragmentActivity typed as Object still yields
        // FragmentManager4Activity.
        if (object instanceof FragmentActivity) {
            return new FragmentManager4Activity((FragmentActivity) object);
        } else if (object instanceof Fragment) {
            return new FragmentManager4Fragment((Fragment) object);
        } else if (object instanceof androidx.fragment.app.FragmentManager) {
            return new FragmentManager4Transaction((androidx.fragment.app.FragmentManager) object);
        }
        // Any other object, including null (instanceof is false for null), yields null, so callers
        // must check the result before using it.
        return null;
    }

    /****************************************
     * @说明：使用执行接口获取FragmentManager,默认不重置Fragment管理器
     * @参数：* @param execute
     * @返回类型： com.jalleto.android.lib.base.fragment.FragmentManager
     ****************************************/
    public static FragmentManager createFragmentManager(IExecuteManager execute) {
        // Java picks this overload over the generic one when the argument's static type is
        // IExecuteManager, because it is the more specific method.
        FragmentManager4Execute manager4Execute = new FragmentManager4Execute(execute);
        // With the flag off, fragments already held by the resolved host manager are left
        // untouched.
        manager4Execute.setResetManager(false);
        return manager4Execute;
    }

    /****************************************
     * @说明：使用执行接口获取并重置FragmentManager
     * @参数：* @param execute
     * @返回类型： com.jalleto.android.lib.base.fragment.FragmentManager
     ****************************************/
    public static <T> FragmentManager createFragmentManagerWithReset(IExecuteManager execute) {
        // The true argument makes the constructor queue removal of every fragment already in the
        // resolved manager before this method returns.
        FragmentManager4Execute manager4Execute = new FragmentManager4Execute(execute, true);
        manager4Execute.setResetManager(true);
        return manager4Execute;
    }

    /*************************************************
     * @功能说明：在FragmentManager中查找指定类的Fragment
     * @参数：[fragmentClass 需要查找的class，fragmentManager要查找的管理类]
     * @返回值：T
     *************************************************/
    protected <T extends Fragment> T getExistFragment(Class<T> fragmentClass, androidx.fragment.app.FragmentManager fragmentManager) {
        // Searches the androidx manager's own fragment list, so it also finds fragments that were
        // added by other code and not through any tracked list.
        for (Fragment f : fragmentManager.getFragments()) {
            // Compared with ==, so only the exact class matches; an instance of a subclass of
            // fragmentClass is skipped.
            if (f.getClass() == fragmentClass) {
                // The first match in the manager's order is returned; the cast matches the
                // requested type because the class comparison was exact.
                return (T) f;
            }
        }
        // Returns null when no fragment of exactly that class is attached to the manager.
        return null;
    }

    /****************************************
     * @说明：获取FragmentManager对象
     * @参数：[]
     * @返回类型： androidx.fragment.app.FragmentManager
     ****************************************/
    public abstract androidx.fragment.app.FragmentManager getV4FragmentManager();

    /****************************************
     * @说明：获取Fragment列表
     * @参数：[]
     * @返回类型： List<Fragment>
     ****************************************/
    public abstract List<Fragment> getList();

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID]
     * @返回类型： void
     ****************************************/
    public abstract void add(Fragment fragment, int resID);

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID，isShow 是否显示]
     * @返回类型： void
     ****************************************/
    public abstract void add(Fragment fragment, int resID, boolean isShow);

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的fragment，resID 要显示的View容器ID，isShow 是否显示，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public abstract void add(Fragment fragment, int resID, boolean isShow, Bundle data, Object obj);

    /****************************************
     * @说明：Fragment容器内容替换
     * @参数：[fragment 新的Fragment，resID 要显示的View容器ID，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public abstract void replace(Fragment fragment, int resID, Bundle data, Object obj);

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id]
     * @返回类型： void
     ****************************************/
    public abstract void addList(List<Fragment> fragmentList, int resID);

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public abstract void addList(List<Fragment> fragmentList, int resID, Bundle data, Object obj);

    /****************************************
     * @说明：显示指定的Fragment
     * @参数：[fragment]
     * @返回类型： void
     ****************************************/
    public abstract void show(Fragment fragment);

    /****************************************
     * @说明：显示指定的Fragment
     * @参数：[fragment 要显示的Fragment，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public abstract void show(Fragment fragment, Bundle data, Object obj);

    /****************************************
     * @说明：显示指定Class的Fragment
     * @参数：[fragmentClass]
     * @返回类型： void
     ****************************************/
    public abstract void showFragment(Class<?> fragmentClass);

    /****************************************
     * @说明：显示指定Class的Fragment
     * @参数：[fragmentClass 要显示的Fragment，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public abstract void showFragment(Class<?> fragmentClass, Bundle data, Object obj);

    /****************************************
     * @说明：隐藏指定的Fragment
     * @参数：[fragment 需要隐藏的Fragment]
     * @返回类型： void
     ****************************************/
    public abstract void hide(Fragment fragment);

    /****************************************
     * @说明：隐藏指定Class的Fragment
     * @参数：[fragmentClass 需要隐藏的Fragment]
     * @返回类型： void
     ****************************************/
    public abstract void hide(Class<?> fragmentClass);

    /****************************************
     * @说明：销毁指定的Fragment
     * @参数：[fragment]
     * @返回类型： void
     ****************************************/
    public abstract void remove(Fragment fragment);

    /****************************************
     * @说明：获取已经存在的Fragment
     * @参数：[fragmentClass]
     * @返回类型： T
     ****************************************/
    public abstract <T extends Fragment> T getFragment(Class<T> fragmentClass);

    /****************************************
     * @说明：销毁所有Fragment
     * @参数：[]
     * @返回类型： void
     ****************************************/
    public abstract void removeAll();

    /****************************************
     * @说明：销毁FragmentManager
     * @参数：[]
     * @返回类型： void
     ****************************************/
    public abstract void destroy();
}
