/*
 * Shows the logged-in user's name, username and a region, and wires three actions: checking for
 * updates through PgyerUtils, deleting the contents of the app cache folder, and asking
 * Home3Activity to log out. The cache size label is computed when the view is created and again
 * right after each clear.
 */
package com.jalleto.android.app.land.zhej.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.utils.PgyerUtils
import com.jalleto.android.app.land.zhej.databinding.FragmentHomeMineBinding
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.base.BaseActivity

/**
 * 我的页面：用户信息、检查更新、清除缓存、退出登录
 */
class Home3MineFragment : AppFragment() {
    private var binding: FragmentHomeMineBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeMineBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding?.navBarView?.setImmersionHeight(barHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // Without a user, the text views keep whatever the layout sets.
            user?.let {
                tvName.text = it.relName
                tvUsername.text = it.username
                tvPhone.text = it.username
                // The region named in the user's module rights; the app holds no organization.
                tvRegion.text = ModelInfo.values()
                    .firstNotNullOfOrNull { m -> it.getModelPermissionInfo(m)?.areaName?.ifEmpty { null } }
            }
            // 检查更新
            layoutCheckVersion.setOnClickListener {
                // noUpdate also fires when the check fails, so this toast appears in that case
                // too.
                PgyerUtils.checkUpdate(executeIntent, { ToastUtils.showShortToast(mContext, "已是最新版本") }, {
                    PgyerUtils.hintAndDownloadNewVersion(executeIntent, it)
                })
            }
            // 清除缓存
            layoutClearCache.setOnClickListener {
                FileUtils.deleteFilesInDir(AppPath.getAppCacheFolder(mContext))
                showCacheSize()
                ToastUtils.showShortToast(mContext, "缓存已清除")
            }
            // 退出登录
            tvExit.setOnClickListener { (activity as? Home3Activity)?.logout() }
        }
        showCacheSize()
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
    }

    private fun showCacheSize() {
        // Walks the cache folder recursively and sums the file sizes. Integer division rounds
        // down, so 1,536 bytes shows 1KB and anything under 1,024 bytes shows 0KB.
        val size = AppPath.getAppCacheFolder(mContext).walk().filter { it.isFile }.sumOf { it.length() }
        binding?.tvClearCache?.text = "清除缓存（${size / 1024}KB）"
    }
}
