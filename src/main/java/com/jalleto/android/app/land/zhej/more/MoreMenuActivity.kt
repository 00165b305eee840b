/*
 * Shows the user's home menu, capped at seven entries, above every available menu grouped by
 * category, and lets the user edit which entries appear on the home menu. Both lists load on
 * background threads from a local store. The full list is then refreshed from the server and
 * written back to the local store. In view mode a tap opens the menu's url after a permission
 * check. Edit mode swaps the tap handlers so that tapping a home entry removes it and tapping a
 * group entry adds it to selectList, and clickSave uploads selectList.
 */
package com.jalleto.android.app.land.zhej.more

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.app.land.zhej.databinding.ActivityHomeMoreBinding
import com.jalleto.android.app.land.zhej.databinding.ActivityHomeMoreItemBinding
import com.jalleto.android.app.land.zhej.home.CenterMenuInfo
import com.jalleto.android.app.land.zhej.home.HomeRequest
import com.jalleto.android.app.land.zhej.home.HomeSqliteDao
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity

class MoreMenuActivity : AppActivity() {
    private lateinit var binding: ActivityHomeMoreBinding

    /**
     * Set to true once an entry has actually been added or removed during editing. It decides
     * whether cancelling asks for confirmation, and only the dialog's confirm action resets it.
     */
    private var isEdit = false
    /**
     * True while edit mode is on. Back presses then cancel editing instead of finishing, and
     * fillAllMenu re-applies the edit handlers after it rebuilds the rows.
     */
    private var isEditable = false

    /**
     * Entries of the home group in display order. This is exactly what clickSave uploads, and the
     * load loops and the add handler keep it at most seven long.
     */
    private val selectList = ArrayList<CenterMenuInfo>()
    /**
     * One binding per group row inside layoutAll, rebuilt by fillAllMenu. openEdit and cancelEdit
     * walk it to swap each row's tap handler.
     */
    private val itemBindingList = ArrayList<ActivityHomeMoreItemBinding>()

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeMoreBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        binding.navBarView.setOnLeftClickListener { clickGoBack() }
        // Entries whose url is "none" or empty are skipped, and the first seven usable ones are
        // kept in stored order. For example, nine stored entries with two "none" urls give the
        // seven others.
        syncSelectMenu { list ->
            selectList.clear()
            for (info in list) {
                if (info.url != "none" && info.url != "") {
                    selectList.add(info)
                    if (selectList.size >= 7) break
                }
            }
            fillSelectMenu()
        }
        // This callback can run twice, first with the cached list and then with the server list,
        // and each run rebuilds all group rows.
        syncAllMenu { fillAllMenu(it) }

        binding.tvEdit.setOnClickListener { openEdit() }
        binding.tvCancel.setOnClickListener { checkCancelDialog() }
        binding.tvSave.setOnClickListener { clickSave() }

        binding.moreGroupView.setOnItemClickListener {
            if (it == null) return@setOnItemClickListener
            if (it.checkPermission) {
                if (!hasPermission(it)) {
                    // Menu names may contain the marker "<->", which is stripped before the name
                    // is shown in the toast.
                    ToastUtils.showShortToast(mContext, "“${it.name?.replace("<->", "") ?: ""}”暂未开通")
                    return@setOnItemClickListener
                }
            }
            val url = it.url ?: return@setOnItemClickListener
            SystemUtils.openActivity(executeIntent, url) { _, _ -> }
        }
    }

    /**
     * Back is routed through clickGoBack so that pressing it during editing cancels the edit
     * rather than closing the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                clickGoBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    private fun clickGoBack() {
        if (!isEditable) {
            finish()
        } else {
            checkCancelDialog()
        }
    }

    /**
     * Confirmation is only needed when something changed. Otherwise edit mode ends straight away.
     */
    private fun checkCancelDialog() {
        if (isEdit) {
            DialogUtils.showTitleMessageDialog(this, "消息", "是否取消编辑？") { _, _ ->
                isEdit = false
                cancelEdit()
            }
        } else {
            cancelEdit()
        }
    }

    /**
     * Unsaved additions and removals are discarded by reloading the stored selection, not by
     * restoring an in-memory copy.
     */
    private fun cancelEdit() {
        isEditable = false
        binding.tvCancel.visibility = View.GONE
        binding.tvSave.visibility = View.GONE
        binding.tvEdit.visibility = View.VISIBLE
        binding.navBarView.setLeftVisible(true)
        binding.navBarView.setTitle("首页应用")
        binding.moreGroupView.setDeletable(false)
        // Restores the open-menu tap handler that openEdit replaced with the remove handler, on the
        // home group and on every group below it.
        val openMenu: (CenterMenuInfo) -> Unit = openMenu@{
            if (it == null) return@openMenu
            if (it.checkPermission) {
                if (!hasPermission(it)) {
                    ToastUtils.showShortToast(mContext, "“${it.name?.replace("<->", "") ?: ""}”暂未开通")
                    return@openMenu
                }
            }
            val url = it.url ?: return@openMenu
            SystemUtils.openActivity(executeIntent, url) { _, _ -> }
        }
        binding.moreGroupView.setOnItemClickListener(openMenu)
        itemBindingList.forEach { it.moreGroupView.setOnItemClickListener(openMenu) }

        // Keeps at most the first seven stored entries, replacing whatever edited selection was
        // shown.
        syncSelectMenu { list ->
            selectList.clear()
            for (info in list) {
                selectList.add(info)
                if (selectList.size >= 7) break
            }
            fillSelectMenu()
        }
    }

    /**
     * Besides the edit button, fillAllMenu also calls this to re-attach edit handlers to freshly
     * inflated group rows.
     */
    private fun openEdit() {
        isEditable = true
        binding.tvCancel.visibility = View.VISIBLE
        binding.tvSave.visibility = View.VISIBLE
        binding.tvEdit.visibility = View.GONE
        binding.navBarView.setLeftVisible(false)
        binding.navBarView.setTitle("编辑应用")
        binding.moreGroupView.setDeletable(true)
        binding.moreGroupView.setOnItemClickListener(null)
        binding.moreGroupView.setOnItemClickListener {
            isEdit = true
            // ArrayList.remove drops the first element equal to the tapped entry, then the home
            // group is redrawn.
            selectList.remove(it)
            fillSelectMenu()
        }
        for (bd in itemBindingList) {
            bd.moreGroupView.setOnItemClickListener {
                // Duplicates are found by group and name, so an entry from a refreshed server list
                // counts as already selected even when it is a different object.
                if (isMenuSelect(it)) {
                    ToastUtils.showShortToast(mContext, "${(it.name ?: "").replace("<->", "")}已在首页应用")
                } else {
                    // With seven entries already selected the tap is refused with a toast, which
                    // keeps selectList within the cap.
                    if (selectList.size >= 7) {
                        ToastUtils.showShortToast(mContext, "首页应用数量已达上限")
                    } else {
                        isEdit = true
                        selectList.add(it)
                        fillSelectMenu()
                        ToastUtils.showShortToast(mContext, "添加成功")
                    }
                }
            }
        }
    }

    /**
     * On success it returns RESULT_OK and finishes so the caller can refresh its menu. On failure
     * the progress dialog closes and the screen stays in edit mode with the selection intact.
     */
    private fun clickSave() {
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在保存...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                getModelObject(HomeRequest::class.java).saveCustomCenterConfig(user, selectList)
                return null
            }
        }, { result1 ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }, { ex ->
            DialogUtils.cancelProgressDialog()
            ex.printStackTrace()
            ToastUtils.showShortToast(mContext, "保存失败")
        })
    }

    private fun isMenuSelect(menu: CenterMenuInfo): Boolean {
        selectList.forEach {
            if (menu.group == it.group && menu.name == it.name) return true
        }
        return false
    }

    /**
     * Without a logged-in user it shows a toast and the callback never runs. Otherwise the
     * callback runs on the result of the local query.
     */
    private fun syncSelectMenu(callback: (List<CenterMenuInfo>) -> Unit) {
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<CenterMenuInfo>>() {
            override fun doInBackground(vararg params: Void?): List<CenterMenuInfo> {
                return getModelObject(HomeSqliteDao::class.java).queryCenterMenu(user, false)
            }
        }, { result ->
            if (result == null) return@doInThread
            callback.invoke(result)
        }, { ex ->
            ex.printStackTrace()
            ToastUtils.showShortToast(mContext, ex.message)
        })
    }

    /**
     * The callback runs first with the cached menu and again with the server result. If the server
     * call fails, the error toast appears and the cached rows stay on screen.
     */
    private fun syncAllMenu(callback: (List<CenterMenuInfo>) -> Unit) {
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread({}, object : ThreadRunUtils.DoInBackground<Void, List<CenterMenuInfo>, List<CenterMenuInfo>>() {
            override fun doInBackground(vararg params: Void?): List<CenterMenuInfo> {
                // show the cached menu first, then refresh it from the server
                publishProgress(getModelObject(HomeSqliteDao::class.java).queryCenterMenu(user, true))

                // A null server response fails here through !!, so it goes to the error callback
                // instead of overwriting the cache.
                val result = getModelObject(HomeRequest::class.java).queryAllCenterConfig(user)!!
                // Writing the server list back into the cache means the next visit shows it
                // immediately through the progress step.
                getModelObject(HomeSqliteDao::class.java).replaceCenterMenu(user, result, true)
                return result
            }
        }, { result ->
            if (result != null && result.isNotEmpty()) {
                // Published values arrive as an array, and index 0 holds the cached list published
                // above.
                callback.invoke(result[0])
            }
        }, { result1 ->
            if (result1 == null) return@doInThread
            callback.invoke(result1)
        }, { ex ->
            ex.printStackTrace()
            ToastUtils.showShortToast(mContext, ex.message)
        })
    }

    /**
     * Every change to selectList ends by calling this, so the home group is always redrawn from
     * the list itself.
     */
    private fun fillSelectMenu() {
        binding.moreGroupView.setData("首页应用", selectList)
    }

    /**
     * Groups keep the order in which they first appear, and items without a group are dropped. For
     * example, [A/x, B/y, A/z] becomes A:[x, z], B:[y].
     */
    private fun fillAllMenu(dataList: List<CenterMenuInfo>) {
        val groupList = LinkedHashMap<String, ArrayList<CenterMenuInfo>>()
        for (item in dataList) {
            val group = item.group ?: continue
            var list = groupList[group]
            if (list == null) {
                list = ArrayList()
                groupList[group] = list
            }
            list.add(item)
        }
        // Old rows and bindings are cleared first so that the second callback from syncAllMenu
        // replaces the groups instead of duplicating them.
        binding.layoutAll.removeAllViews()
        itemBindingList.clear()
        for ((group, list) in groupList) {
            val bd = ActivityHomeMoreItemBinding.inflate(LayoutInflater.from(mContext))
            bd.moreGroupView.setData(group, list)
            binding.layoutAll.addView(bd.root)
            itemBindingList.add(bd)
            // This open handler is replaced by the edit handler below when edit mode is active, so
            // a server refresh that arrives during editing keeps the group items adding menus.
            bd.moreGroupView.setOnItemClickListener { info ->
                if (info == null) return@setOnItemClickListener
                if (info.checkPermission) {
                    if (!hasPermission(info)) {
                        ToastUtils.showShortToast(mContext, "“${info.name?.replace("<->", "") ?: ""}”暂未开通")
                        return@setOnItemClickListener
                    }
                }
                val url = info.url ?: return@setOnItemClickListener
                SystemUtils.openActivity(executeIntent, url) { _, _ -> }
            }
        }
        if (isEditable) openEdit()
    }


    /**
     * The "more" entry is always allowed. Any other entry needs a logged-in user whose hasSys
     * accepts its code, and a null code is checked as an empty string.
     */
    private fun hasPermission(menuEntity: CenterMenuInfo): Boolean {
        if (menuEntity.code == "more") return true
        val user = this.user ?: return false
        return user.hasSys(menuEntity.code ?: "")
    }
}
