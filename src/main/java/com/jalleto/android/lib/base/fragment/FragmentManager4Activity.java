/*
 * Keeps its own list of fragments added through a FragmentActivity's support FragmentManager and
 * drives show, hide, add, replace and remove transactions on them. Each operation opens a fresh
 * transaction on the activity's manager, commits it with commitAllowingStateLoss and mirrors the
 * change in fragmentList. The class-based methods look only through that list and match on exact
 * class name. After a commit, listener callbacks (onRefresh with the passed Bundle and object, or
 * onHide) are posted through a Handler rather than called inline. destroy removes the tracked
 * fragments and drops the activity, after which the methods guarded by the activity null check do
 * nothing.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/***************************************
 * 内容摘要：Fragment管理类 <p>
 **********************************/
class FragmentManager4Activity extends FragmentManager {
    /**
     * Host activity; destroy sets it to null, and afterwards add, replace, show, hide, remove,
     * removeAll and the showFragment variants return without effect.
     */
    private FragmentActivity mActivity;
    /**
     * Fragments this manager added, in insertion order; class lookups scan it front to back, and
     * getList hands out this same list object, so callers see later changes.
     */
    private List<Fragment> fragmentList;
    /**
     * Built with the no-argument constructor, so callbacks run on the looper of the thread that
     * creates the manager; that thread must have a Looper, usually the main thread.
     */
    private Handler mHandler = null;

    /****************************************
     * @说明：创建Fragment管理类
     * @参数：[activity Activity]
     * @返回类型： void
     ****************************************/
    FragmentManager4Activity(FragmentActivity activity) {
        this.mActivity = activity;
        this.fragmentList = new ArrayList<>();
        mHandler = new Handler();

        // 根据默认参数重置Fragment管理器中的所有元素
        if (getResetManager()) {
            // When the flag is set, removal of every fragment the activity's manager holds is
            // queued in one transaction, including fragments not added through this class.
            androidx.fragment.app.FragmentManager manager4Tran = getV4FragmentManager();
            List<Fragment> fragments = manager4Tran.getFragments();
            FragmentTransaction transaction = manager4Tran.beginTransaction();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public androidx.fragment.app.FragmentManager getV4FragmentManager() {
        // Always the activity's top-level support manager, never a child manager.
        return mActivity.getSupportFragmentManager();
    }

    @Override
    public List<Fragment> getList() {
        return fragmentList;
    }

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID]
     * @返回类型： void
     ****************************************/
    @Override
    public void add(Fragment fragment, int resID) {
        // Defaults isShow to true, so the fragment is visible and, if it is an
        // OnFragmentRefreshListener, receives onRefresh with null data and object.
        add(fragment, resID, true);
    }

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID，isShow 是否显示]
     * @返回类型： void
     ****************************************/
    @Override
    public void add(final Fragment fragment, int resID, boolean isShow) {
        // All add overloads end in the five-argument version, here with a null Bundle and object.
        add(fragment, resID, isShow, null, null);
    }

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID，isShow 是否显示，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void add(final Fragment fragment, int resID, boolean isShow, final Bundle data, final Object obj) {
        // A null fragment or a destroyed manager turns the call into a no-op.
        if (fragment != null && mActivity != null) {
            FragmentTransaction transaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            transaction.add(resID, fragment);
            // The fragment joins the tracked list before the commit, and commits run later, so
            // class lookups find it even before the transaction has been executed.
            fragmentList.add(fragment);
            if (isShow) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state; in that case the change may be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
            // onRefresh is sent only when the fragment is shown; adding it hidden (isShow false)
            // sends no callback at all.
            if (isShow && fragment instanceof OnFragmentRefreshListener) {
                // Posting defers onRefresh to a later pass of the handler's looper, so it runs
                // after this method has returned rather than inside it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                        ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：Fragment容器内容替换
     * @参数：[fragment 新的Fragment，resID 要显示的View容器ID，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void replace(final Fragment fragment, int resID, final Bundle data, final Object obj) {
        if (fragment != null && mActivity != null) {
            // The tracked list is emptied and then holds only the new fragment, whatever container
            // the earlier entries were in, so later class lookups no longer find them.
            fragmentList.clear();
            fragmentList.add(fragment);
            FragmentTransaction transaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            // replace removes the fragments currently in container resID and adds this one in
            // their place.
            transaction.replace(resID, fragment);
            transaction.commitAllowingStateLoss();
            // Unlike add, replace always sends onRefresh to a listener, because the new fragment
            // is always visible.
            if (fragment instanceof OnFragmentRefreshListener) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                        ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id]
     * @返回类型： void
     ****************************************/
    @Override
    public void addList(List<Fragment> fragmentList, int resID) {
        // The null Bundle and object reach only the first fragment's onRefresh.
        addList(fragmentList, resID, null, null);
    }

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void addList(List<Fragment> fragmentList, int resID, Bundle data, Object obj) {
        // A null list returns early; an empty list still commits an empty transaction and sends no
        // callback.
        if (fragmentList == null) {
            return;
        }
        FragmentTransaction transaction = mActivity
                .getSupportFragmentManager().beginTransaction();
        // Holds the first fragment of the list, which is the only one shown.
        Fragment fragmentAdd = null;
        for (final Fragment fragment : fragmentList) {
            transaction.add(resID, fragment);
            // this.fragmentList is the field; the parameter with the same name shadows it inside
            // this method.
            this.fragmentList.add(fragment);
            // Only the first entry is shown and every later one is hidden; for [A, B, C], A is
            // visible while B and C are added hidden.
            if (fragmentAdd == null) {
                transaction.show(fragment);
                fragmentAdd = fragment;
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        // Only that shown first fragment gets onRefresh; the hidden ones get no callback.
        if (fragmentAdd != null && fragmentAdd instanceof OnFragmentRefreshListener) {
            final Fragment fragment = fragmentAdd;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                    ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                }
            });
        }
    }

    /****************************************
     * @说明：隐藏指定的Fragment
     * @参数：[fragment 需要隐藏的Fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void hide(final Fragment fragment) {
        if (fragment != null && mActivity != null) {
            // The hide transaction is issued only for a tracked fragment; an untracked one keeps
            // its visibility.
            if (fragmentList.contains(fragment)) {
                FragmentTransaction transaction = mActivity
                        .getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
            // onHide is posted whether or not the fragment was tracked and actually hidden.
            if (fragment != null && fragment instanceof OnFragmentHideListener) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((OnFragmentHideListener) fragment).onHide();
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：隐藏指定Class的Fragment
     * @参数：[fragmentClass 需要隐藏的Fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void hide(Class<?> fragmentClass) {
        if (mActivity == null) {
            return;
        }
        // One transaction covers the search, and it is committed even when no tracked fragment
        // matches.
        FragmentTransaction transaction = mActivity
                .getSupportFragmentManager().beginTransaction();
        for (final Fragment fragment : this.fragmentList) {
            // Fully qualified class names are compared, so only the exact class matches and a
            // subclass of fragmentClass is not found.
            if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                transaction.hide(fragment);

                if (fragment != null && fragment instanceof OnFragmentHideListener) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((OnFragmentHideListener) fragment).onHide();
                        }
                    });
                }
                // Stops at the first match, so with two tracked fragments of the same class only
                // the earlier one is hidden and notified.
                break;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /****************************************
     * @说明：显示指定的Fragment
     * @参数：[fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void show(Fragment fragment) {
        show(fragment, null, null);
    }

    /****************************************
     * @说明：显示指定的Fragment
     * @参数：[fragment 要显示的Fragment，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void show(final Fragment fragment, final Bundle data, final Object obj) {
        if (fragment != null && mActivity != null) {
            // Only a tracked fragment is shown; an untracked one is left as it is.
            if (fragmentList.contains(fragment)) {
                FragmentTransaction transaction = mActivity
                        .getSupportFragmentManager().beginTransaction();
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
            // onRefresh is posted even for an untracked fragment that this call did not show.
            if (fragment instanceof OnFragmentRefreshListener) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                        ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：删除指定的Fragment
     * @参数：[fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void remove(Fragment fragment) {
        if (fragment != null && mActivity != null) {
            // List.remove drops one occurrence, so a fragment added twice keeps one entry in the
            // list.
            if (fragmentList.contains(fragment)) {
                this.fragmentList.remove(fragment);
            }
            // The removal transaction is queued even for a fragment this manager never tracked.
            FragmentTransaction transaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /****************************************
     * @说明：销毁所有Fragment
     * @参数：[]
     * @返回类型： void
     ****************************************/
    @Override
    public void removeAll() {
        if (mActivity == null) {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        // Only tracked fragments are removed; other fragments in the activity's manager stay.
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Cleared after the commit, so getFragment and the class-based methods find nothing until
        // new fragments are added.
        fragmentList.clear();
    }

    /****************************************
     * @说明：显示指定Class的Fragment
     * @参数：[fragmentClass]
     * @返回类型： void
     ****************************************/
    @Override
    public void showFragment(Class<?> fragmentClass) {
        showFragment(fragmentClass, null, null);
    }

    /****************************************
     * @说明：显示指定Class的Fragment,并隐藏其他Fragment
     * @参数：[fragmentClass 要显示的Fragment，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void showFragment(Class<?> fragmentClass, Bundle data, Object obj) {
        if (fragmentClass != null && mActivity != null) {
            FragmentTransaction transaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            Fragment fragmentShow = null;
            // Every tracked fragment is visited: all of the requested class are shown, and all
            // others are hidden with onHide posted.
            for (final Fragment fragment : fragmentList) {
                if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                    transaction.show(fragment);
                    // With several matches this ends at the last one; for tracked [A1, B, A2] and
                    // A's class, A1 and A2 are shown, B is hidden and gets onHide, and only A2
                    // gets onRefresh.
                    fragmentShow = fragment;
                } else {
                    transaction.hide(fragment);

                    if (fragment != null && fragment instanceof OnFragmentHideListener) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((OnFragmentHideListener) fragment).onHide();
                            }
                        });
                    }
                }
            }
            transaction.commitAllowingStateLoss();
            // If nothing matches, every tracked fragment has been hidden and no onRefresh is sent.
            if (fragmentShow != null && fragmentShow instanceof OnFragmentRefreshListener) {
                final Fragment fragment = fragmentShow;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                        ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：显示指定Class的Fragment
     * @参数：[fragmentClass]
     * @返回类型： void
     ****************************************/
    public void showFragmentOnly(Class<?> fragmentClass) {
        showFragmentOnly(fragmentClass, null, null);
    }

    /****************************************
     * @说明：显示指定Class的Fragment,不隐藏其他Fragment
     * @参数：[fragmentClass，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    public void showFragmentOnly(Class<?> fragmentClass, Bundle data, Object obj) {
        if (fragmentClass != null && mActivity != null) {
            FragmentTransaction transaction = mActivity
                    .getSupportFragmentManager().beginTransaction();
            Fragment fragmentShow = null;
            // Other fragments keep their visibility; only the first tracked match is shown, and it
            // is the only one refreshed.
            for (Fragment fragment : fragmentList) {
                if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                    transaction.show(fragment);
                    fragmentShow = fragment;
                    break;
                }
            }
            // Committed even without a match, in which case the transaction is empty.
            transaction.commitAllowingStateLoss();
            if (fragmentShow != null && fragmentShow instanceof OnFragmentRefreshListener) {
                final Fragment fragment = fragmentShow;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知fragment数据已经发生改变,fragment需要自行刷新数据
                        ((OnFragmentRefreshListener) fragment).onRefresh(data, obj);
                    }
                });
            }
        }
    }

    /****************************************
     * @说明：获取已经存在的Fragment
     * @参数：[fragmentClass]
     * @返回类型： T
     ****************************************/
    @Override
    public <T extends Fragment> T getFragment(Class<T> fragmentClass) {
        // Returns the first tracked fragment with that exact class name, or null; fragments
        // present in the activity but not added here are not found, unlike getExistFragment.
        for (final Fragment fragment : fragmentList) {
            if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                return (T) fragment;
            }
        }
        return null;
    }

    /****************************************
     * @说明：销毁Fragment管理类,释放所有Fragment<p>
     * 销毁完成之后，管理类不再持有Activity，其方法不再生效
     * @参数：[]
     * @返回类型： void
     ****************************************/
    @Override
    public void destroy() {
        // removeAll must run first, because it returns early once mActivity is null.
        removeAll();
        // After this the activity null checks turn most calls into no-ops.
        mActivity = null;
    }

    /**
     * Runs destroy when the object is finalized; after an explicit destroy, this second call does
     * nothing because removeAll returns early on the null activity.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }
}
