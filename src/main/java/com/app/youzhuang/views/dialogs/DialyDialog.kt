/*
 * Shows a pop-up image in a dialog with a transparent window background. Choosing tvHidden records
 * today's date in AppCache.dateDialy before dismissing, while tvClose only dismisses.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.widgets.image.AppImageView
import android.support.core.di.DependenceContext

class DialyDialog(context: Context) : BaseDialog(context) {
    /**
     * Resolved from DependenceContext on first use; the !! throws if AppCache is not registered.
     */
    private val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }


    init {
        setContentView(R.layout.dialog_dialy)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        findViewById<TextView>(R.id.tvHidden).setOnClickListener {
            appCache.dateDialy = Utils.getDateWithoutTimeUsingFormat()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
    }

    fun show(popUp: PopUp) {
        // No separator is inserted, so filePath and imageUrl must carry their own slashes. For
        // example, filePath "/a/" and imageUrl "b.png" append "/a/b.png" to the base.
        var url = "https://api.app.example" + popUp.filePath + popUp.imageUrl
        findViewById<AppImageView>(R.id.imageView).setImageUrl(url)
        super.show()
    }
}
