package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.getFilePath

/**
 * Asks whether to take a photo or pick one from the gallery.
 */
class PhotoPickerDialog : AppDialog {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(fragment: Fragment) : super(fragment) {
        init()
    }

    /**
     * Read on each use; the dialog's context must lead to an AppActivity, or the cast throws.
     */
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    private var onCameraClick: (() -> Unit)? = null
    private var onGalleryClick: (() -> Unit)? = null

    private fun init() {
        setContentView(R.layout.dialog_photo_picker)
        isSlideShow = true
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        // The dialog closes before the action starts.
        findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener { dismiss(); onCameraClick?.invoke() }
        findViewById<TextView>(R.id.tvChoosePhoto).setOnClickListener { dismiss(); onGalleryClick?.invoke() }
    }

    /** Gives the file path of the photo taken or picked. */
    fun show(function: (String) -> Unit) {
        // Each show replaces the actions of the last one; a uri with no file path gives no
        // callback.
        onCameraClick = { mActivity.appSettings.openCameraForImage { uri -> context.getFilePath(uri)?.let(function) } }
        onGalleryClick = { mActivity.appSettings.openGalleryForImage { uri -> context.getFilePath(uri)?.let(function) } }
        super.show()
    }

    /**
     * Gives (true, path) for a photo taken; a gallery choice gives (false, "") and leaves the
     * picking to the caller.
     */
    fun show(function: (Boolean, String) -> Unit) {
        onCameraClick = { mActivity.appSettings.openCameraForImage { uri -> context.getFilePath(uri)?.let { function(true, it) } } }
        // Nothing is opened for the gallery here; the caller gets (false, "") at once.
        onGalleryClick = { function(false, "") }
        super.show()
    }
}
