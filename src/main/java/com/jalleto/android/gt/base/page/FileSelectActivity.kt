/*
 * Hosts a file picker: one fragment per title type is added to a shared container, a title popup
 * switches between them, and the fragments report picks through selectOrCancelFile, which edits
 * selectFileList and refreshes the size hint and the confirm button. Confirm returns the chosen
 * paths as a string array list under the "data" extra with RESULT_OK. The left nav button and the
 * back key return RESULT_CANCELED. binding and fragmentManager are set in onCreate, so the other
 * methods rely on it having run first.
 */
package com.jalleto.android.gt.base.page

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ActivityBasePageFileSelectBinding
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.base.fragment.FragmentManager
import java.io.File
import java.text.DecimalFormat

/**
 * 描述：文件选择器
 */
class FileSelectActivity: BaseActivity() {
    lateinit var binding: ActivityBasePageFileSelectBinding
    lateinit var fragmentManager: FragmentManager

    /**
     * This order sets the order in which fragments are added to the container; each entry's clazz
     * is instantiated and its alias is shown as the title.
     */
    private val titleTypeList = arrayListOf(TitleType.COMMON, TitleType.STORAGE)

    /** 筛选类型列表 */
    internal val selectTypeList = arrayListOf(FileSelectType.ALL, FileSelectType.DING_TALK, FileSelectType.WE_CHAT, FileSelectType.QQ)
    /** 已选择文件列表 */
    internal val selectFileList = ArrayList<String>()

    /**
     * Keeps at most one decimal and drops a trailing zero, so 1.0 formats as "1" and 1.25 as
     * "1.2".
     */
    private val df1 = DecimalFormat("0.#")

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBasePageFileSelectBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // With no title types, nothing below is wired up and the page stays inert.
        if (titleTypeList.isEmpty()) return
        // 左侧点击
        binding.navBarView.setOnLeftClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // 添加Fragment
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        val list = ArrayList<Fragment>()
        titleTypeList.forEach {
            // A type whose class cannot be instantiated or cast to BaseFragment is skipped, so the
            // container may hold fewer fragments than titleTypeList.
            val fragment = try {
                it.clazz.newInstance() as BaseFragment
            } catch (e: Exception) {
                return@forEach
            }
            list.add(fragment)
        }
        fragmentManager.addList(list, R.id.frameLayout)
        // 标题点击
        binding.layoutTitle.setOnClickListener {
            val titlePopup = FileSelectTitlePopup(this, titleTypeList) {
                binding.tvFileTypeTitle.text = it.alias
                fragmentManager.showFragment(it.clazz)
            }
            // The negative offsets shift the drop-down 12dp left and 12dp up from the tapped title
            // view.
            var dip12 = resources.getDimension(R.dimen.dip_12).toInt()
            titlePopup.showAsDropDown(it, -dip12, -dip12)
        }
        binding.btnConfirm.setOnClickListener {
            if (selectFileList.isEmpty()) {
                ToastUtils.showShortToast(mContext, R.string.base_page_file_select_hint_no_file)
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putStringArrayListExtra("data", selectFileList)
            setResult(RESULT_OK, intent)
            finish()
        }

        // 计算和刷新显示
        calculateAndRefreshShow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // The current tab is found by comparing the title text with the storage alias, which
            // the popup callback writes when the tab changes.
            if (binding.tvFileTypeTitle.text == TitleType.STORAGE.alias) {
                (fragmentManager.getFragment(TitleType.STORAGE.clazz) as? FileSelectStorageFragment)?.apply {
                    // Inside the storage tab, back first climbs out of the current folder; only
                    // when the fragment cannot go back does it cancel the page.
                    if (canGoBack()) {
                        goBack()
                        return true
                    }
                }
            }
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 选中或者取消选中文件 */
    fun selectOrCancelFile(info: FileSelectInfo) {
        // Folders cannot be picked. The path is the key, so a second tap on the same file
        // deselects it.
        if (info.isFolder) return
        if (selectFileList.contains(info.path)) {
            selectFileList.remove(info.path)
        }else{
            // The list holds at most 9 paths; a tenth add is refused with a toast and leaves the
            // list and the display unchanged.
            if (selectFileList.size >= 9) {
                ToastUtils.showShortToast(mContext, R.string.base_page_file_select_hint_max)
                return
            }
            selectFileList.add(info.path)
        }
        // 重新计算和刷新显示
        calculateAndRefreshShow()
    }

    /** 计算和刷新显示 */
    private fun calculateAndRefreshShow() {
        var selectFileSize = 0L
        // Files that no longer exist add nothing to the total, but they still count toward the
        // number on the button.
        selectFileList.forEach {
            val file = File(it)
            if (file.exists()) {
                selectFileSize += file.length()
            }
        }
        binding.tvSelectHit.text = getString(R.string.base_page_file_select_file_hint,
            getFileSizeStr(selectFileSize))
        binding.btnConfirm.text = getString(R.string.base_page_file_select_file_btn,
            selectFileList.size)
        binding.btnConfirm.isEnabled = selectFileList.isNotEmpty()
    }

    /**
     * Bytes to Kb, Mb, Gb for String
     */
    private fun getFileSizeStr(size: Long): String {
        return when {
            // Each tier divides by 1024 per step: 1572864 bytes gives 1572864/1024 = 1536, then
            // 1536/1024.0 = 1.5, shown as "1.5M".
            size < 1024L -> "${size}" + "B"
            size < 1048576L -> df1.format(size / 1024.0) + "K"
            size < 1073741824L -> df1.format(size / 1024 / 1024.0) + "M"
            size < 1099511627776L -> df1.format(size / 1024 / 1024 / 1024.0) + "G"
            else -> "${size}" + "B"
        }
    }

    override fun isImmersionLayout(): Boolean {
        return true
    }

    override fun isImmersive(): Boolean {
        return true
    }
}
