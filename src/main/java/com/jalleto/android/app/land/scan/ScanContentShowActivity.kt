/*
 * Displays a scanned text string on its own screen. Callers use startPage, which puts the text in
 * the intent extra "content". onCreate inflates the layout, wires the back button to finish, and
 * copies that extra into the text view. immersionLayoutInit reads binding, so it works only after
 * onCreate has assigned it.
 */
package com.jalleto.android.app.land.scan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.databinding.ActivityLandScanContentBinding
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager

/**
 * @describe 扫码-内容展示界面
 *
 */
class ScanContentShowActivity : AppActivity() {
    /** ViewBinding实例 */
    private lateinit var binding: ActivityLandScanContentBinding

    companion object {
        fun startPage(exe: IExecuteManager, content: String) {
            val intent = Intent(exe.applicationContext, ScanContentShowActivity::class.java)
            // The key must match the one read in onCreate, or the text view receives null and
            // shows nothing.
            intent.putExtra("content", content)
            exe.startActivity(intent)
        }
    }

    override fun getStatusBarStyle() = BaseActivity.StatusBarStyle.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandScanContentBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener { finish() }
        binding.tvShow.text = intent.getStringExtra("content")
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }
}
