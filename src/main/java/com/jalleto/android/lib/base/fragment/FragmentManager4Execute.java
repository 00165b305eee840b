/*
 * Keeps the same tracked-fragment bookkeeping as the activity variant, but finds the target
 * FragmentManager through an IExecuteManager on every call. That target is the child manager of
 * the BaseFragment it returns, or the activity's support manager when there is none. Each
 * operation begins a fresh transaction on that manager, commits with commitAllowingStateLoss,
 * mirrors the change in fragmentList and posts refresh or hide callbacks through a Handler. The
 * reset flag is stored before the constructor checks it, so building with resetManager true queues
 * removal of every fragment in the resolved manager. destroy removes the tracked fragments but
 * keeps the IExecuteManager, so the manager can still be used afterwards.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.IExecuteManager;

import java.util.ArrayList;
import java.util.List;

class FragmentManager4Execute extends FragmentManager {
    /**
     * Queried anew by every getV4FragmentManager call, so the target manager follows whatever
     * fragment it returns at that moment.
     */
    private IExecuteManager execute;
    /**
     * Fragments added through this manager in insertion order; getList returns this same object,
     * not a copy.
     */
    private List<Fragment> fragmentList;
    /**
     * Created on the constructing thread's looper, which must exist; every listener callback is
     * posted here.
     */
    private Handler mHandler = null;

    /*************************************************
     * @功能说明：使用IExecuteManager来获取FragmentManager
     * @参数：* @param execute
     * @返回值：
     *************************************************/
    FragmentManager4Execute(IExecuteManager execute) {
        // Defaults to leaving the host's existing fragments in place.
        this(execute, false);
    }

    /*************************************************
     * @功能说明：使用IExecuteManager来获取FragmentManager
     * @参数：* @param execute, resetManager 是否重置Fragment管理器
     * @返回值：
     *************************************************/
    FragmentManager4Execute(IExecuteManager execute, boolean resetManager) {
        this.execute = execute;
        this.fragmentList = new ArrayList<>();
        mHandler = new Handler();
        // Stored before the check below so the reset branch sees the argument; otherwise the
        // inherited flag would still be false here.
        setResetManager(resetManager);

        // 根据参数重置Fragment管理器中的所有元素
        if (getResetManager()) {
            // Queues removal of everything in the resolved manager, not only fragments from this
            // class; fragmentList is still empty at this point.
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
        // A non-null BaseFragment takes precedence, so fragments are nested under it; the
        // activity's manager is used only when getFragment returns null.
        BaseFragment fragment = execute.getFragment();
        if (fragment != null) {
            return fragment.getChildFragmentManager();
        }
        return execute.getActivity().getSupportFragmentManager();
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
        // Defaults to visible, so a listener fragment gets onRefresh with null data and object.
        add(fragment, resID, true);
    }

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID，isShow 是否显示]
     * @返回类型： void
     ****************************************/
    @Override
    public void add(final Fragment fragment, int resID, boolean isShow) {
        add(fragment, resID, isShow, null, null);
    }

    /****************************************
     * @说明：添加一个新的Fragment
     * @参数：[fragment 新打开的Fragment，resID 要显示的View容器ID，isShow 是否显示，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void add(final Fragment fragment, int resID, boolean isShow, final Bundle data, final Object obj) {
        // Only a null fragment is rejected; the call otherwise needs IExecuteManager to supply a
        // fragment or an activity.
        if (fragment == null) {
            return;
        }

        // Resolved at call time; if the execute manager's fragment changes between calls, later
        // transactions go to a different manager than the one holding earlier fragments.
        FragmentTransaction transaction = getV4FragmentManager().beginTransaction();
        transaction.add(resID, fragment);
        // Tracked before the commit runs, so class lookups see the fragment straight away.
        fragmentList.add(fragment);
        if (isShow) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        // A fragment added hidden gets no onRefresh; a shown listener gets it on a later looper
        // pass.
        if (isShow && fragment instanceof OnFragmentRefreshListener) {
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
     * @说明：Fragment容器内容替换
     * @参数：[fragment 新的Fragment，resID 要显示的View容器ID，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void replace(final Fragment fragment, int resID, final Bundle data, final Object obj) {
        if (fragment == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        // After this the list holds only the new fragment, dropping entries from any container.
        fragmentList.clear();
        fragmentList.add(fragment);
        FragmentTransaction transaction = manager4Tran.beginTransaction();
        // Replaces whatever currently sits in container resID within the resolved manager.
        transaction.replace(resID, fragment);
        transaction.commitAllowingStateLoss();
        // Sent whenever the fragment is a listener, since a replaced-in fragment is always
        // visible.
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

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id]
     * @返回类型： void
     ****************************************/
    @Override
    public void addList(List<Fragment> fragmentList, int resID) {
        addList(fragmentList, resID, null, null);
    }

    /****************************************
     * @说明：添加一个Fragment列表
     * @参数：[fragmentList 需要显示的fragment列表，resID view容器的id，data 传递数据，obj 对象数据]
     * @返回类型： void
     ****************************************/
    @Override
    public void addList(List<Fragment> fragmentList, int resID, Bundle data, Object obj) {
        // A null list does nothing; an empty list commits an empty transaction with no callback.
        if (fragmentList == null) {
            return;
        }

        FragmentTransaction transaction = getV4FragmentManager().beginTransaction();
        Fragment fragmentAdd = null;
        for (final Fragment fragment : fragmentList) {
            transaction.add(resID, fragment);
            // Writes to the field; the parameter named fragmentList shadows it here.
            this.fragmentList.add(fragment);
            // The first fragment is shown and the rest hidden; for [A, B, C], only A is visible
            // and only A can be refreshed.
            if (fragmentAdd == null) {
                transaction.show(fragment);
                fragmentAdd = fragment;
            } else {
                transaction.hide(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
        // Only the first, visible fragment gets onRefresh.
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
        if (fragment == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        // The hide transaction is issued only for a tracked fragment.
        if (fragmentList.contains(fragment)) {
            FragmentTransaction transaction = manager4Tran.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
        // onHide is posted even when the fragment was not tracked and so not hidden.
        if (fragment != null && fragment instanceof OnFragmentHideListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((OnFragmentHideListener) fragment).onHide();
                }
            });
        }
    }

    /****************************************
     * @说明：隐藏指定Class的Fragment
     * @参数：[fragmentClass 需要隐藏的Fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void hide(Class<?> fragmentClass) {
        // One transaction for the search, committed even without a match; fragmentClass must not
        // be null while the list is non-empty, as its name is read in each comparison.
        FragmentTransaction transaction = getV4FragmentManager().beginTransaction();
        for (final Fragment fragment : this.fragmentList) {
            // Exact class-name equality, so subclass instances never match.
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
                // Only the first tracked fragment of that class is hidden and notified.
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
        if (fragment == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        // Only a tracked fragment gets the show transaction.
        if (fragmentList.contains(fragment)) {
            FragmentTransaction transaction = manager4Tran.beginTransaction();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
        // onRefresh is posted regardless of whether the fragment was tracked and shown.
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

    /****************************************
     * @说明：删除指定的Fragment
     * @参数：[fragment]
     * @返回类型： void
     ****************************************/
    @Override
    public void remove(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        // Removes one occurrence from the list; a fragment added twice keeps one entry.
        if (fragmentList.contains(fragment)) {
            this.fragmentList.remove(fragment);
        }
        // Queued against the resolved manager even for a fragment this class never tracked.
        FragmentTransaction transaction = manager4Tran.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /****************************************
     * @说明：销毁所有Fragment
     * @参数：[]
     * @返回类型： void
     ****************************************/
    @Override
    public void removeAll() {
        FragmentTransaction transaction =
                getV4FragmentManager()
                .beginTransaction();
        // Only tracked fragments are removed; anything else in the resolved manager stays.
        for (Fragment fragment : this.fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Emptied so later class lookups and getFragment return nothing until new adds.
        this.fragmentList.clear();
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
        if (fragmentClass == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        FragmentTransaction transaction = manager4Tran.beginTransaction();
        Fragment fragmentShow = null;
        // All tracked fragments are visited: every one of the requested class is shown and every
        // other is hidden with onHide posted.
        for (final Fragment fragment : this.fragmentList) {
            if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                transaction.show(fragment);
                // Keeps the last match; for [A1, B, A2] and A's class, both A fragments are shown
                // but only A2 is refreshed.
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
        // If no fragment matched, all tracked ones are now hidden and no onRefresh is sent.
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
        if (fragmentClass == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager4Tran =
                getV4FragmentManager();
        FragmentTransaction transaction = manager4Tran.beginTransaction();
        Fragment fragmentShow = null;
        // Shows only the first tracked match and leaves every other fragment's visibility as it
        // was.
        for (Fragment fragment : this.fragmentList) {
            if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                transaction.show(fragment);
                fragmentShow = fragment;
                break;
            }
        }
        // Committed even when nothing matched, as an empty transaction.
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

    /****************************************
     * @说明：获取已经存在的Fragment
     * @参数：[fragmentClass]
     * @返回类型： T
     ****************************************/
    @Override
    public <T extends Fragment> T getFragment(Class<T> fragmentClass) {
        // First tracked fragment whose class name equals fragmentClass's; fragments in the
        // resolved manager but not added here are not found.
        for (final Fragment fragment : this.fragmentList) {
            if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                return (T) fragment;
            }
        }
        // null when no tracked fragment has exactly that class.
        return null;
    }

    /****************************************
     * @说明：销毁Fragment管理类,释放所有Fragment
     * @参数：[]
     * @返回类型： void
     ****************************************/
    @Override
    public void destroy() {
        // Only the tracked fragments are removed; execute is kept, so add and show still work on
        // the same host afterwards.
        removeAll();
    }
}
