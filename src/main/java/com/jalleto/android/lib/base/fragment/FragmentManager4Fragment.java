/*
 * Builds the inherited FragmentManager4Transaction on a fragment's child fragment manager, so the
 * fragments it handles live inside that fragment rather than the activity.
 */
package com.jalleto.android.lib.base.fragment;

import androidx.fragment.app.Fragment;

/***************************************
 * 内容摘要：Fragment管理类，管理Fragment内的子Fragment（getChildFragmentManager）<p>
 **********************************/
class FragmentManager4Fragment extends FragmentManager4Transaction {

    /****************************************
     * @说明：创建Fragment管理类
     * @参数：[fragment 已附着到Activity的Fragment]
     * @返回类型： void
     ****************************************/
    FragmentManager4Fragment(Fragment fragment) {
        // getChildFragmentManager throws IllegalStateException when the fragment is not yet
        // attached to its host.
        super(fragment.getChildFragmentManager());
    }
}
