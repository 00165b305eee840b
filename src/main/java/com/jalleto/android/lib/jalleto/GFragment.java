package com.jalleto.android.lib.jalleto;

import com.jalleto.android.lib.base.BaseFragment;

/**
 * 应用开发框架的Fragment
 */
public class GFragment extends BaseFragment {
}
