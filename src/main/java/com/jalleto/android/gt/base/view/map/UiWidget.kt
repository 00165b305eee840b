/*
 * Base class for map widgets that runs each widget's start and finish lifecycle and tells the
 * widget manager before and after each step; a before hook that returns true cancels that step.
 * start marks the widget active and selected, then adds or reshows its fragments in the drawer,
 * bottom or full container picked by getType, then calls onCreate. A cached bottom widget that the
 * result manager already holds is selected and resumed instead of created. finish either pauses a
 * cached widget or destroys it and removes its fragments. The fragment manager is fetched from the
 * widget manager when fragments are first added and reused after that.
 */
package com.jalleto.android.gt.base.view.map

import android.content.Context
import android.view.View
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.WidgetManager
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.lib.base.fragment.FragmentManager

/**
 * 地图控件基类
 */
abstract class UiWidget(
    var mapView: MapView,
    var name: String,
    var group:String,
    var alias: String = "",
    var description: String = "",
    var resId: Int = 0,
    var resBoxId: Int = 0){

    val context: Context = mapView.context

    /**
     * Selection state of this view follows isActive, except for auto-finishing widgets, whose
     * selection start and finish never change.
     */
    var view: View?=null
        internal set

    var isActive: Boolean = false
        internal set
    var widgetManager: WidgetManager?=null
        internal set
    /**
     * Set lazily by the init*Fragment methods; while null, the fragment helpers do nothing.
     */
    private var fragmentManager: FragmentManager?=null

    protected open fun getType():Type{
        return Type.NONE
    }

    /**
     * 是否缓存结果
     */
    open fun isCacheResult():Boolean{
        return false
    }

    //为true时，启动后立即执行finish()
    open fun isAutoFinish():Boolean{
        return false
    }

    protected open fun getFragmentList(): ArrayList<GMapFragment>{
        return arrayListOf()
    }

    //region 控件事件
    protected abstract fun onCreate()
    protected open fun onPause(){}
    protected open fun onResume(){}
    protected abstract fun onDestroy()
    //endregion

    /**
     * 启动控件
     */
    fun start(){
        // A before hook that returns true stops the whole start: no state change, no fragments, no
        // callbacks.
        if(widgetManager?.beforeWidgetCreate?.invoke(this)==true)
            return
        if (isAutoFinish()) {
            // An auto-finishing widget is finished first, but the code below still builds its
            // fragments and calls onCreate.
            finish()
        } else {
            this.isActive = true
            view?.isSelected = true
        }
        createFragment()
        // For a cached bottom widget, the result manager decides between resuming and creating. If
        // the manager already contains this widget, it is only selected and onResume runs.
        // Otherwise the widget is registered and onCreate runs.
        if(isCacheResult() && this.getType()==Type.BOTTOM){
            val manger=this.widgetManager?.resultManger
            if(manger!=null && manger.contains(this)){
                manger.select(this)
                onResume()
            }else{
                manger?.add(this)
                onCreate()
            }
        }else{
            onCreate()
        }
        widgetManager?.afterWidgetCreate?.invoke(this)
    }

    fun finish(){
        this.finish(true)
    }

    /**
     * The public finish passes isCacheDestroy true, so it always reaches onDestroy and fragment
     * removal. Only closeMutexWidget passes false.
     */
    internal fun finish(isCacheDestroy:Boolean=true,isPauseFragment:Boolean=true){
        if(widgetManager?.beforeWidgetDestroy?.invoke(this)==true)
            return
        if (!isAutoFinish()) {
            // With isPauseFragment false, the widget stays active even though its view is
            // deselected.
            if(isPauseFragment)
                this.isActive = false
            this.view?.isSelected = false
        }
        // A cached widget that is not being destroyed gets onPause. Its fragments are removed only
        // when isPauseFragment is true.
        if(isCacheResult() && !isCacheDestroy){
            onPause()
            if(!isCacheDestroy && isPauseFragment)
                destroyFragment()
        }else {
            onDestroy()
            this.destroyFragment()
        }
        widgetManager?.afterWidgetDestroy?.invoke(this)
    }

    open fun setVisible(visible: Boolean){
        this.view?.visibility=if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Runs only when this widget's name is in the mutex list. Each other listed widget that is
     * active is then finished with isCacheDestroy false. For example, if this widget caches
     * results, a cached peer is paused, becomes inactive and loses its fragments. If this widget
     * does not cache, a cached peer is paused but stays active and keeps its fragments. A
     * non-cached peer is always destroyed.
     */
    internal fun closeMutexWidget() {
        val manager=widgetManager?:return

        val mutexWidget=manager.getMutexWidget()
        if(mutexWidget.isNullOrEmpty())
            return
        if(!mutexWidget.contains(name))
            return

        mutexWidget.forEach {
            if(it!=name){
                widgetManager?.getWidget(it)?.apply {
                    if(isActive){
                        this.finish(false,this@UiWidget.isCacheResult())
                    }
                }
            }
        }
    }

    //region Fragment

    private fun createFragment(){
        // The first start adds every fragment to the container for this type. Later starts only
        // show the first fragment again. Type NONE builds nothing.
        if( this.getType()==Type.DRAWER){
            val flist=getFragmentList()
            if(flist.isNotEmpty()){
                if(isFragmentInit())
                    this.showFragment(flist[0].javaClass)
                else
                    initDrawerFragment(flist)
            }
        }else if( this.getType()==Type.BOTTOM){
            val manger=this.widgetManager?.resultManger
            manger?.setTitleVisible(isCacheResult())

            val flist=getFragmentList()
            if(flist.isNotEmpty()){
                if(isFragmentInit())
                    this.showFragment(flist[0].javaClass)
                else
                    initBottomFragment(flist)
            }
        }else if( this.getType()==Type.FULL){
            // The bottom sheet is closed before a full-screen fragment appears.
            mapView.uiManager.closeBottomSheet()
            val flist=getFragmentList()
            if(flist.isNotEmpty()){
                if(isFragmentInit())
                    this.showFragment(flist[0].javaClass)
                else
                    initFullFragment(flist)
            }
        }
    }

    private fun destroyFragment(){
        try {
            // A null manager throws here, and that error is swallowed together with any failure in
            // removeAll.
            fragmentManager!!.removeAll()
        }catch (e:Exception){
        }
    }

    private fun isFragmentInit():Boolean{
        if(fragmentManager==null)
            return false

        // Counts as initialised only when the manager exists and already holds fragments.
        val list=fragmentManager?.getList()?:return false
        return list.isNotEmpty()
    }

    private fun initDrawerFragment(fragmentList: List<GMapFragment>,obj:Any?=null){
        if (fragmentManager == null) {
            fragmentManager = widgetManager?.getFragmentManager()
        }

        val manger = fragmentManager ?: return

        // Each fragment gets the map view and the widget manager before it is added.
        fragmentList.forEach {
            it.mapView=mapView
            it.widgetManager=widgetManager
        }
        manger.addList(fragmentList, R.id.frameBaseDrawer, null, obj)
    }

    private fun initBottomFragment(fragmentList: List<GMapFragment>,obj:Any?=null){
        if (fragmentManager == null) {
            fragmentManager = widgetManager?.getFragmentManager()
        }

        val manger = fragmentManager ?: return

        fragmentList.forEach {
            it.mapView=mapView
            it.widgetManager=widgetManager
        }
        manger.addList(fragmentList, R.id.frameBaseBottom, null, obj)
    }
    private fun initFullFragment(fragmentList: List<GMapFragment>,obj:Any?=null){
        if (fragmentManager == null) {
            fragmentManager = widgetManager?.getFragmentManager()
        }

        val manger = fragmentManager ?: return

        fragmentList.forEach {
            it.mapView=mapView
            it.widgetManager=widgetManager
        }
        manger.addList(fragmentList, R.id.frameBaseFull, null, obj)
    }

    fun showFragment(fragmentClass: Class<out GMapFragment>, obj:Any?=null){
        val manger = fragmentManager ?: return
        if(!isFragmentInit())
            return

        try {
            // Failures while showing a fragment are ignored.
            manger.showFragment(fragmentClass, null, obj)
        }catch (e:Exception){
        }
    }

    fun<T : GMapFragment> getFragment(fragmentClass: Class<T>): T? {
        // Returns null until fragments have been initialised.
        return fragmentManager?.getFragment(fragmentClass)
    }

    //endregion

    enum class Type {
        DRAWER,BOTTOM,FULL, NONE
    }

    abstract fun onClear()
}
