/*
 * Wraps an inflated search layout (a text field, a clear icon and an optional voice icon) and
 * turns user actions into one search callback that receives the field's current text. The
 * constructor reads the value, hint and isSpeech attributes, then wires the listeners. Typing
 * toggles the clear icon. The clear icon, the keyboard search key and the voice icon all end in
 * searchContent, which passes getValue() as a String to searchContentCallback. The clear and voice
 * callbacks are each handed a continuation, so the host decides whether and when the search runs.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseSearchBinding

/**
 * 搜索控件
 *
 */
class SearchView : RelativeLayout {
    /**
     * Inflated without a parent; the constructor attaches it with full width and wrapped height.
     */
    internal val binding: ViewBaseSearchBinding =
        ViewBaseSearchBinding.inflate(LayoutInflater.from(context))

    /**
     * 点击语音识别的回调方法，接收传递结果的回调方法
     */
    private var clickAudioRecordCallback: (((String) -> Unit) -> Unit)? = null

    /**
     * 点击清除按钮的回调方法，接收触发搜索的回调方法
     */
    private var clickClearCallback: (((() -> Unit)) -> Unit)? = null

    /**
     * 触发搜索方法的回调，回调获取当前搜索条件
     */
    private var searchContentCallback: ((String) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context,
        attrs,
        0
    )

    /**
     * Both shorter constructors end here with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SearchView
        )
        val value = typedArray.getString(R.styleable.SearchView_value)
        val hint = typedArray.getString(R.styleable.SearchView_hint)
        // Defaults to false, so the voice icon and its divider stay hidden unless this attribute
        // is true or setClickAudioRecordCallback is called later.
        val isSpeech = typedArray.getBoolean(R.styleable.SearchView_isSpeech, false)
        typedArray.recycle()

        addView(
            binding.root, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        )

        binding.etSearchShow.setText(value)
        binding.etSearchShow.hint = hint
        // TextUtils.isEmpty treats null as empty, so a missing value attribute also hides the
        // clear icon.
        if (!TextUtils.isEmpty(value))
            binding.imgSearchClear.visibility = View.VISIBLE
        else
            binding.imgSearchClear.visibility = View.GONE

        //是否开启语音识别
        if (!isSpeech) {
            binding.imgSearchRecord.visibility = View.GONE
            binding.viewLine.visibility = View.GONE
        }

        binding.etSearchShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // Runs on every change, including setText calls from setValue, the clear button
                // and voice input, so the clear icon always follows the field's content.
                val searchStr = binding.etSearchShow.text.toString()
                if (TextUtils.isEmpty(searchStr))
                    binding.imgSearchClear.visibility = View.GONE
                else
                    binding.imgSearchClear.visibility = View.VISIBLE
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        //清除按钮触发事件
        binding.imgSearchClear.setOnClickListener {
            // Emptying the field fires the text watcher first, which hides the clear icon before
            // any callback runs.
            binding.etSearchShow.setText("")
            //清除搜索按钮触发回调
            clickClearCallback?.invoke {
                // With a clear callback set, a search runs only if that callback invokes the
                // continuation it receives. Without one, the search runs at once with an empty
                // string.
                searchContent()
            } ?: let {
                searchContent()
            }
        }

        //监听键盘搜索事件
        binding.etSearchShow.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only IME_ACTION_SEARCH is consumed (true). Other editor actions return false and
                // keep their default handling.
                searchContent()
                //软键盘手动下收
                KeyboardUtils.hideSoftInput(context, textView)
                true
            } else {
                false
            }
        }

        //语音识别触发事件
        binding.imgSearchRecord.setOnClickListener {
            //语音识别触发回调
            clickAudioRecordCallback?.invoke {
                // This continuation goes to the host. Each call replaces the field text with the
                // recognized string and then searches.
                binding.etSearchShow.setText(it)
                searchContent()
            }
        }
    }

    /**
     * 设置数据并触发搜索
     */
    fun setValue(value: CharSequence?) {
        // Unlike the value attribute in the constructor, which only fills the field, this always
        // triggers a search.
        binding.etSearchShow.setText(value)
        searchContent()
    }

    /**
     * 获取数据
     */
    fun getValue(): CharSequence {
        // Returns the field's live Editable, which keeps changing as the user types. Call toString
        // for a fixed value.
        return binding.etSearchShow.text
    }

    fun setHint(value: CharSequence?) {
        binding.etSearchShow.hint = value
    }

    /**
     * 设置点击语音识别回调
     */
    fun setClickAudioRecordCallback(callback: ((String) -> Unit) -> Unit) {
        // Shows the voice icon and divider whatever isSpeech was, so setting a callback is enough
        // to enable voice input.
        binding.imgSearchRecord.visibility = View.VISIBLE
        binding.viewLine.visibility = View.VISIBLE
        clickAudioRecordCallback = callback
    }

    /**
     * 设置点击清除按钮回调
     */
    fun setClickClearCallback(callback: ((() -> Unit)) -> Unit) {
        clickClearCallback = callback
    }

    /**
     * 设置搜索回调方法
     */
    fun setSearchContentCallback(callback: (String) -> Unit) {
        searchContentCallback = callback
    }

    /**
     * 搜索前的基础方法
     */
    private fun searchContent() {
        // If no search callback has been set, a search does nothing.
        val searchStr = getValue()
        searchContentCallback?.let {
            it(searchStr.toString())
        }
    }
}
