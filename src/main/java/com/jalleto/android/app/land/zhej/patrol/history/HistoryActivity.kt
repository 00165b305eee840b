/*
 * Shows the check history of one patrol task, split into province, city and county tabs. onCreate
 * sets up the nav bar and a FragmentManager, then initView reads the task and its features from
 * the intent, wires the tabs and creates one ProvinceFragment per level the user may see.
 * queryRecord loads the task's records off the main thread and hands each record, with a bundle
 * holding the address, to the fragment for its taskLevel. The tab listeners only toggle which of
 * those fragments is shown, so a tab stays empty until queryRecord has added records to its
 * fragment.
 */
package com.jalleto.android.app.land.zhej.patrol.history

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.NavBarView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager

class HistoryActivity : AppActivity() {
    /**
     * Task taken from the "task" extra; its businessId keys the history query.
     */
    private var info: TTask? = null
    /**
     * Features taken from the "featureList" extra; they are only read to build address.
     */
    private var featureList: ArrayList<TaskFeature> = ArrayList()
    private var provinceFragment: ProvinceFragment? = null /**省级**/
    private var cityFragment : ProvinceFragment? = null /**市级**/
    private var countryFragment: ProvinceFragment? = null /**县级**/
    /**
     * Keeps one of the three tab layouts selected; assigned in initView before any listener can
     * fire.
     */
    private lateinit var viewSelect: ViewManager4Selector
    private var fragmentManager:FragmentManager? = null
    private var dict: Dict? = null
    private var userInfo:UserInfo? = null
    /**
     * Passed to the fragments under the "address" key; stays null when featureList is empty.
     */
    private var address: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_history)
        //初始化父NavBar
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener { finish() }
        // Created before initView because the tab listeners and queryRecord both reach it through
        // this field.
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        initView()
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        //沉浸式透明NavBar
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    private fun initView() {
        // The target type is non-null, so a missing "task" extra makes this cast throw.
        info = intent.getSerializableExtra("task") as TTask
        featureList = intent.getSerializableExtra("featureList") as ArrayList<TaskFeature>
        // Each pass overwrites address, so the value kept joins the last feature's smc, xmc and
        // xzmc fields in that order.
        for (i in featureList.indices){
            address = featureList[i].properties?.smc +featureList[i].properties?.xmc+featureList[i].properties?.xzmc
        }
        dict = MapView.getDict(mapConfig)
        userInfo = (application as AppApplication).userInfo
        viewSelect = ViewManager4Selector()
        viewSelect.addView(findViewById<LinearLayout>(R.id.tvProvince),findViewById<LinearLayout>(R.id.tvCity),findViewById<LinearLayout>(R.id.tvCountry))
        viewSelect.selectOrCancel(findViewById<LinearLayout>(R.id.tvProvince))
        // The three levels share one fragment class, so each tab shows its own fragment instance and
        // hides the others; a level without a record leaves the frame empty.
        findViewById<LinearLayout>(R.id.tvProvince).setOnClickListener {
            viewSelect.selectOrCancel(findViewById<LinearLayout>(R.id.tvProvince))
            // commitAllowingStateLoss lets the show/hide change commit even after the activity
            // state was saved, at the cost of that change possibly not being restored.
            fragmentManager?.v4FragmentManager?.beginTransaction()?.apply {
                fragmentManager?.list?.forEach { if (it === provinceFragment) show(it) else hide(it) }
            }?.commitAllowingStateLoss()
        }
        findViewById<LinearLayout>(R.id.tvCity).setOnClickListener {
            viewSelect.selectOrCancel(findViewById<LinearLayout>(R.id.tvCity))
            fragmentManager?.v4FragmentManager?.beginTransaction()?.apply {
                fragmentManager?.list?.forEach { if (it === cityFragment) show(it) else hide(it) }
            }?.commitAllowingStateLoss()
        }
        findViewById<LinearLayout>(R.id.tvCountry).setOnClickListener {
            viewSelect.selectOrCancel(findViewById<LinearLayout>(R.id.tvCountry))
            fragmentManager?.v4FragmentManager?.beginTransaction()?.apply {
                fragmentManager?.list?.forEach { if (it === countryFragment) show(it) else hide(it) }
            }?.commitAllowingStateLoss()
        }
        /**判断当前用户等级，设置当前view可见性，生成当前等级的Fragment空视图**/
        val level = userInfo?.getUserLevel(ModelInfo.GD_FLH)
        // Level 0 shows all three tabs, 1 hides province, and any other value, including a null
        // level, shows only county. Fragments are created only for shown tabs, so the rest stay
        // null; for example, a city user (1) gets cityFragment and countryFragment while
        // provinceFragment stays null.
        when (level) {
            0 -> {//省
                findViewById<LinearLayout>(R.id.tvProvince).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tvCity).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tvCountry).visibility = View.VISIBLE
                provinceFragment = ProvinceFragment()
                cityFragment = ProvinceFragment()
                countryFragment = ProvinceFragment()
            }
            1 -> {//市
                findViewById<LinearLayout>(R.id.tvProvince).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tvCity).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tvCountry).visibility = View.VISIBLE
                cityFragment = ProvinceFragment()
                countryFragment = ProvinceFragment()
            }
            else -> {//县
                findViewById<LinearLayout>(R.id.tvProvince).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tvCity).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tvCountry).visibility = View.VISIBLE
                countryFragment = ProvinceFragment()
            }
        }

        // Runs after the fragments exist, because the result callback attaches records to them.
        queryRecord(info)

    }

    /**
     * 查询任务对应的核查历史记录
     */
    private fun queryRecord(task: TTask?) {
        // The dialog is cancelled in both the success and the error callback.
        DialogUtils.showProgressDialog(this, "正在查询核查历史")
        ThreadRunUtils.doInThread<List<TTask>>(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
            override fun doInBackground(vararg params: Void): List<TTask> {
                // Runs on the worker thread; the !! throws if the application has no user, and a
                // null task sends a null businessId.
                return getModelObject(PatrolRequest::class.java).getTaskRecordDetail2(userInfo!!, task?.businessId)
            }
        }, ThreadRunUtils.OnResultOK<List<TTask>> { result ->
            DialogUtils.cancelProgressDialog()
            // An empty result hides both the frame and the tab title row, so no tab can be picked.
            if (result.isEmpty()) {
                ToastUtils.showShortToast(mContext, "没有历史记录")
                findViewById<FrameLayout>(R.id.frame).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.frame).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
                // One bundle instance goes with every record, so all fragments receive the same
                // address.
                val bundle = Bundle()
                bundle.putString("address", address)
                for (i in result.indices){
                    // Records are routed by taskLevel: 0 to province, 1 to city, 2 to county, and
                    // other values are dropped. Several records of one level each make their own
                    // add call on the same fragment instance.
                    when (result[i].taskLevel){
                        0 -> fragmentManager?.add(provinceFragment, R.id.frame,true,bundle,result[i])
                        1 -> fragmentManager?.add(cityFragment, R.id.frame,true,bundle,result[i])
                        2 -> fragmentManager?.add(countryFragment, R.id.frame,true,bundle,result[i])
                    }
                }
            }
        }, ThreadRunUtils.OnResultError { ex ->
            DialogUtils.cancelProgressDialog()
            // The dialog button calls queryRecord again with the same task, which shows a fresh
            // progress dialog and repeats the query.
            DialogUtils.showTitleMessageDialog(this@HistoryActivity, "提示", "查询失败,是否重试？",
                    DialogInterface.OnClickListener { dialog, which -> queryRecord(task) })
            LogUtils.e(TAG, "" + ex.message)
        })

    }

    companion object {
        /**
         * Log tag for the failure message written in the error callback.
         */
        private val TAG = "HistoryActivity"
    }
}
