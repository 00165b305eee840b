/*
 * Keeps its own list of fragments placed into container layouts through a wrapped androidx
 * FragmentManager, and switches between them by showing and hiding rather than recreating them.
 * Each operation builds one transaction, commits it with state loss allowed, and updates the list.
 * The list is the only set later class-based lookups, hides and removals act on. Refresh and hide
 * callbacks on fragments that implement the listener interfaces are posted to a Handler, so they
 * run later rather than inside the call. After destroy() clears the wrapped manager, most methods
 * return without doing anything.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 碎片管理类 控制碎片显示与隐藏 --采用show()与hide()方式
 *
 */
class FragmentManager4Transaction extends FragmentManager{
	
	private androidx.fragment.app.FragmentManager fragmentManager;
	/**
	 * Tracked fragments in insertion order; the first class-name match wins in hide(Class),
	 * showFragmentOnly and getFragment.
	 */
	private List<Fragment> fragmentList;
	private Handler mHandler =null; //用于延后派发碎片的刷新与隐藏回调

	FragmentManager4Transaction(androidx.fragment.app.FragmentManager fragmentManager){
		this.fragmentManager = fragmentManager;
		this.fragmentList = new ArrayList<>();
		// The no-argument Handler binds to the constructing thread's Looper, so posted callbacks
		// run on that thread.
		mHandler = new Handler();
		
		// The list starts empty, so removing every fragment the wrapped manager already holds
		// keeps the manager's contents in step with the list.
		if(getResetManager()){
			androidx.fragment.app.FragmentManager fm = getV4FragmentManager();
			List<Fragment> fragments = fm.getFragments();
			FragmentTransaction fmTransaction = fm.beginTransaction();
			if(fragments != null){
				for(Fragment f :  fragments){
					fmTransaction.remove(f);
				}
			}
			fmTransaction.commitAllowingStateLoss();
		}
	}


	@Override
	public void destroy() {
		removeAll();
		// With the manager cleared, every method that checks it returns at once, so later calls
		// are no-ops.
		fragmentManager = null;
	}
	
	@Override
	public androidx.fragment.app.FragmentManager getV4FragmentManager() {
		return fragmentManager;
	}
	
	
	@Override
	public List<Fragment> getList() {
		return fragmentList;
	}
	

	@Override
	public void add(final Fragment fragment, int layoutId) {
		add(fragment,layoutId,true);
	}

	@Override
	public void add(final Fragment fragment, int layoutId, boolean isShow) {
		add(fragment, layoutId,isShow, null, null);
	}

	@Override
	public void add(final Fragment fragment, int layoutId, boolean isShow, Bundle bundle, Object extras){
		if(fragment == null || fragmentManager ==null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(layoutId, fragment);
		// There is no membership check, so adding the same fragment twice records it twice in the
		// list.
		fragmentList.add(fragment);
		if(isShow){
			fragmentTransaction.show(fragment);
		}else{
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		// A fragment added hidden gets no refresh callback; it receives one only when it is later
		// shown.
		if(isShow && fragment instanceof OnFragmentRefreshListener<?>){
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}

	@Override
	public void replace(final Fragment fragment, int layoutId, final Bundle bundle, final Object extras){
		if(fragment == null || fragmentManager ==null){
			return;
		}
		// replace() swaps out the container's content, so the list is reset to hold just the new
		// fragment.
		fragmentList.clear();
		fragmentList.add(fragment);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(layoutId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		if(fragment instanceof OnFragmentRefreshListener<?>){
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}

	@Override
	public void addList(List<Fragment> additional, int layoutId) {
		addList(additional,layoutId,null,null);
	}

	@Override
	public void addList(List<Fragment> additional, int layoutId, Bundle bundle, Object extras) {
		if(additional==null || fragmentManager==null){
			return;
		}
		Fragment showFragment = null;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The first fragment is shown and the rest are hidden; for [A, B, C], A is visible and
		// only A is refreshed. An empty list commits an empty transaction and posts nothing.
		for (Fragment fragment : additional) {
			fragmentTransaction.add(layoutId, fragment);
			fragmentList.add(fragment);
			if (showFragment == null) {
				fragmentTransaction.show(fragment);
				showFragment = fragment;
			} else {
				fragmentTransaction.hide(fragment);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
		if(showFragment != null && showFragment instanceof OnFragmentRefreshListener<?>){
			final Fragment fragment = showFragment;
			mHandler.post(new Runnable() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}
	
	@Override
	public void hide(final Fragment fragment) {
		if(fragment == null || fragmentManager == null){
			return;
		}
		// Untracked fragments are left as they are, but onHide is still posted for them below.
		if(fragmentList.contains(fragment)){
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		if(fragment!= null && fragment instanceof OnFragmentHideListener){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((OnFragmentHideListener)fragment).onHide();
				}
			});
		}
	}

	@Override
	public void hide(Class<?> fragmentClass) {
		if(fragmentManager==null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragmentList) {
			// Classes are matched by exact name, so a subclass instance does not match its parent
			// class. The break means only the first matching fragment is hidden.
			if (fragment.getClass().getName().equals(fragmentClass.getName())) {
				fragmentTransaction.hide(fragment);
				if(fragment!= null && fragment instanceof OnFragmentHideListener){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							((OnFragmentHideListener)fragment).onHide();
						}
					});
				}
				break;
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void show(Fragment fragment) {
		show(fragment,null,null);
	}

	@Override
	public void show(final Fragment fragment, final Bundle bundle, final Object extras) {
		if(fragment == null || fragmentManager == null){
			return;
		}
		// The refresh callback below is posted even when the fragment is not tracked and nothing
		// was shown.
		if(fragmentList.contains(fragment)){
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		if(fragment instanceof OnFragmentRefreshListener<?>){
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}

	@Override
	public void remove(Fragment fragment) {
		if(fragment == null || fragmentManager == null){
			return;
		}
		if(fragmentList.contains(fragment)){
			fragmentList.remove(fragment);
		}
		// The remove transaction is committed whether or not the fragment was tracked.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void removeAll() {
		if(fragmentManager==null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Only tracked fragments are removed; other fragments in the wrapped manager stay, and the
		// list is emptied after the commit.
		for (Fragment fragment : fragmentList) {
			fragmentTransaction.remove(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		fragmentList.clear();
	}

	@Override
	public void showFragment(Class<?> fragmentClass) {
		showFragment(fragmentClass,null,null);
	}

	@Override
	public void showFragment(Class<?> fragmentClass, final Bundle bundle, final Object extras) {
		if(fragmentClass==null||fragmentManager==null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment showFragment = null;
		// Every non-matching fragment is hidden and gets onHide. With no break, a later match
		// overwrites showFragment, so the last match is the one refreshed. For [A, B] and class B,
		// A is hidden and notified, and B is shown and refreshed. If nothing matches, all are
		// hidden and none is refreshed.
		for (Fragment fragment : fragmentList) {
			if (fragment.getClass().getName().equals(fragmentClass.getName())) {
				fragmentTransaction.show(fragment);
				showFragment = fragment;
			} else {
				fragmentTransaction.hide(fragment);
				if(fragment!= null && fragment instanceof OnFragmentHideListener){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							((OnFragmentHideListener)fragment).onHide();
						}
					});
				}
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
		if(showFragment != null && showFragment instanceof OnFragmentRefreshListener<?>){
			final Fragment fragment = showFragment;
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}

	public void showFragmentOnly(Class<?> fragmentClass) {
		showFragmentOnly(fragmentClass,null,null);
	}

	/**
	 * Unlike showFragment, this shows only the first match and leaves the other fragments'
	 * visibility and callbacks untouched.
	 */
	public void showFragmentOnly(Class<?> fragmentClass, final Bundle bundle, final Object extras) {
		if(fragmentClass==null||fragmentManager==null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment showFragment = null;
		for (Fragment fragment : fragmentList) {
			if (fragment.getClass().getName().equals(fragmentClass.getName())) {
				fragmentTransaction.show(fragment);
				showFragment = fragment;
				break;
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
		if(showFragment != null && showFragment instanceof OnFragmentRefreshListener<?>){
			final Fragment fragment = showFragment;
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					((OnFragmentRefreshListener<Object>)fragment).onRefresh(bundle, extras);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Fragment> T getFragment(Class<T> fragmentClass) {
		// Returns the first tracked fragment whose class name equals the requested one, or null
		// when none match; the cast is unchecked.
		Fragment fragment = null;
		for (Fragment f : fragmentList) {
			if (f.getClass().getName().equals(fragmentClass.getName())) {
				fragment = f;
				break;
			}
		}
		return (T)fragment;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// destroy() also runs on finalization, removing any still-tracked fragments if the manager
		// has not already been cleared.
		destroy();
	}



}
