package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show

/**
 * Dialog quy định các kiểu thông báo chuyên dùng thường sử dụng khi giao diện
 * [AppDialog]
 */


class CommonDialog(context: Context) : AppDialog(context) {

    /**
     * Called before the dialog is dismissed, so it runs while the dialog is still showing; a null
     * listener just closes the dialog.
     */
    var positiveClickListener: (() -> Unit)? = null
    var negativeClickListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_common)
        requestWidthMatchParent()
        isSlideShow = true

        // Each button dismisses after its listener, so callers never need to close the dialog
        // themselves.
        findViewById<Button>(R.id.btNegative).setOnClickListener {
            negativeClickListener?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.btPositive).setOnClickListener {
            positiveClickListener?.invoke()
            dismiss()
        }
        // The close button dismisses without calling either listener.
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }

    fun hideTitle() {
        hide(findViewById<TextView>(R.id.tvTitle))
    }

    /**
     * Hàm thiết lập tiêu đề hộp thoại
     * @param title ID chuỗi mã String
     */
    fun setTitleDialog(@StringRes title: Int) {
        show(findViewById<TextView>(R.id.tvTitle))
        // A resource id of 0 leaves the old title text in place but still makes the title view
        // visible.
        if (title != 0) findViewById<TextView>(R.id.tvTitle).setText(title)
    }

    /**
     * Hàm thiết lập tiêu đề hộp thoại
     * @param title Tiêu đề
     */
    fun setTitleDialog(title: String) {
        show(findViewById<TextView>(R.id.tvTitle))
        // An empty string keeps the previous title; only visibility changes.
        if (title.isNotEmpty()) findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Hàm thiết lập nội dung tên button Negative
     * @param textNegative ID chuỗi mã String
     */
    fun setTextNegative(@StringRes textNegative: Int) {
        // The 0 check lets callers pass 0 to keep the layout's default label.
        if (textNegative != 0) findViewById<Button>(R.id.btNegative).setText(textNegative)
    }

    /**
     * Hàm thiết lập nội dung tên button Negative
     * @param textNegative Chuỗi String
     */
    fun setTextNegative(textNegative: String) {
        if (textNegative.isNotEmpty()) findViewById<Button>(R.id.btNegative).text = textNegative
    }

    /**
     * Hàm thiết lập nội dung tên button Positive
     * @param textPositive ID chuỗi mã String
     */
    fun setTextPositive(@StringRes textPositive: Int) {
        if (textPositive != 0) findViewById<Button>(R.id.btPositive).setText(textPositive)
    }

    /**
     * Hàm thiết lập nội dung tên button Positive
     * @param textPositive Chuỗi String
     */
    fun setTextPositive(textPositive: String) {
        if (textPositive.isNotEmpty()) findViewById<Button>(R.id.btPositive).text = textPositive
    }

    /**
     * Hàm thiết lập nội dung hộp thoại
     * @param message ID chuỗi mã String
     */
    fun setMessageDialog(@StringRes message: Int) {
        // A resource id of 0 keeps whatever message the layout already holds.
        if (message != 0) findViewById<TextView>(R.id.tvMessage).setText(message)
    }

    fun setMessageDialog(message: String) {
        if (message.isNotEmpty()) findViewById<TextView>(R.id.tvMessage).text = message
    }

    /**
     * Replaces any positiveClickListener set earlier; the negative listener is left unchanged.
     */
    fun show(onCallBack: () -> Unit) {
        positiveClickListener = onCallBack
        super.show()
    }


}
