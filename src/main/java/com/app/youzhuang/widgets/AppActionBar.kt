/*
 * Builds a custom action bar from its own layout, with a title, back, home, save, cancel and
 * notification controls that can each be shown or hidden. Every constructor runs the same init
 * sequence: it inflates the layout, records the default elevation, reads XML attributes into
 * fields, and then applies those fields to the child views. Later, setupWithOptions reconfigures
 * the same children from an ActionBarOptions object, and the setOn...ClickListener methods attach
 * callbacks to them. Every child is found with findViewById on the inflated layout, so nothing
 * here works before init has inflated it.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.core.extensions.showKeyboard
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setContentView

class AppActionBar : ConstraintLayout {
    private var mTitle: String? = null
    private var mShowBack: Boolean = false
    private var mShowHome: Boolean = false
    /**
     * This is public, but it is read only in setupViews, so changing it later does not repaint the
     * bar.
     */
    var mBackgroundColor: Int = 0

    /**
     * Captured by saveDefault before any attribute or option is applied; it stays 0 below
     * Lollipop.
     */
    private var mDefaultElevation: Float = 0f
    private var mDefaultTranslateZ: Float = 0f

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * The order matters. The layout must be inflated before setupViews looks up children, and
     * loadAttrs must fill the fields before setupViews reads them.
     */
    private fun init(attrs: AttributeSet?) {
        setContentView(this, R.layout.app_action_bar)
        saveDefault()
        loadAttrs(attrs)
        setupViews()
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        // A bar built from code without attributes keeps the field defaults. setupViews then hides
        // the title, makes back and home invisible and sets colour 0, which is fully transparent.
        if (attrs == null) {
            return
        }

        // The background falls back to bittersweet when the attribute is absent.
        context.obtainStyledAttributes(attrs, R.styleable.AppActionBar).apply {
            mTitle = getString(R.styleable.AppActionBar_abTitle)
            mShowBack = getBoolean(R.styleable.AppActionBar_abShowBack, false)
            mShowHome = getBoolean(R.styleable.AppActionBar_abShowHome, false)
            mBackgroundColor = getColor(R.styleable.AppActionBar_abBackgroundColor, ContextCompat.getColor(context, R.color.bittersweet))
            recycle()
        }
    }

    private fun saveDefault() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDefaultElevation = getElevation()
            mDefaultTranslateZ = translationZ
        }
    }

    private fun setupViews() {
        showTitle(mTitle)
        showBack(mShowBack)
        showHome(mShowHome)
        setBackgroundColor(mBackgroundColor)
    }

    private fun showElevation(show: Boolean) {
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = resources.getDimension(R.dimen.size_10)
                translationY = resources.getDimension(R.dimen.size_10)
            }
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = mDefaultElevation
            translationZ = mDefaultTranslateZ
        }
    }

    fun showTitle(title: String?) {
        // A null title goes to hideTitle. An empty string reaches showText instead, which sets the
        // view GONE.
        if (title == null) {
            hideTitle()
            return
        }
        showTitleShort(title)
    }

    fun showTitle(title: Int) {
        if (title == 0) {
            hideTitle()
            return
        }

        context.getString(title)
        showTitleShort(title)
    }

    private fun hideTitle() {
        findViewById<TextView>(R.id.abTitleShort).hide()
    }

    private fun showTitleShort(title: String) {
        showText(findViewById(R.id.abTitleShort), title)
    }

    private fun showTitleShort(title: Int) {
        showText(findViewById<TextView>(R.id.abTitleShort), title)
    }

    private fun showBack(show: Boolean) {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for save and
        // cancel.
        findViewById<ImageButton>(R.id.abBack)
                .visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showHome(show: Boolean) {
        findViewById<ImageButton>(R.id.abHome)
                .visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showNoti(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.abNoti)
                .visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showSave(show: Boolean) {
        findViewById<TextView>(R.id.abSave)
                .visibility = if (show) View.VISIBLE else View.GONE
        // Showing save hides home, but setupWithOptions calls showHome afterwards, so the final
        // home visibility comes from visibleHome.
        if (show) {
            findViewById<ImageButton>(R.id.abHome)
                    .visibility = View.GONE
        }
    }

    private fun showCancel(show: Boolean) {
        findViewById<TextView>(R.id.abCancel)
                .visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setupWithOptions(actionBarOptions: ActionBarOptions) {
        show(actionBarOptions.visible)
        // A hidden bar returns early and leaves its children as the previous call set them.
        if (!actionBarOptions.visible) {
            return
        }
        showTitle(actionBarOptions.title)
        showBack(actionBarOptions.back)
        showCancel(actionBarOptions.visibleCancel)
        showSave(actionBarOptions.save)
        showNoti(actionBarOptions.visibleNoti)
        // This runs after showBack and overrides it. With icon 0 it repeats the back flag. With
        // any non-zero icon, the back button becomes VISIBLE with that image even when back is
        // false.
        showIcon(findViewById<ImageButton>(R.id.abBack), actionBarOptions.icon, actionBarOptions.back)

        showHome(actionBarOptions.visibleHome)
        setBackground(actionBarOptions.backgroundColor)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. The text
     * colour check is an exact string comparison, so only "#FFFFFF" gives black text; "#ffffff"
     * paints the same white background but sets white text.
     */
    private fun setBackground(color: String) {
        setBackgroundColor(Color.parseColor(color))
        if (color == "#FFFFFF") {
            findViewById<TextView>(R.id.abTitleShort).setTextColor(ContextCompat.getColor(context, R.color.black))
        } else {
            findViewById<TextView>(R.id.abTitleShort).setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    private fun show(show: Boolean) {
        this.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Null or empty text sets the view GONE; otherwise the view is made VISIBLE and given the
     * text.
     */
    private fun showText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.text = text
    }

    private fun showText(view: TextView, text: Int) {
        if (text == 0) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setText(text)
    }

    private fun showText(view: Button, text: Int) {
        if (text == 0) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setText(text)
    }

    private fun showIcon(view: ImageButton, icon: Int, isShowBack: Boolean) {
        // With no custom icon, the current image is kept and visibility follows isShowBack.
        if (icon == 0) {
            if (isShowBack) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
            return
        }
        view.visibility = View.VISIBLE
        view.setImageResource(icon)
    }

    private fun showIcon(view: ImageButton, showHome: Boolean) {
        if (showHome) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * The back button and the cancel text share this listener. A null listener still installs both
     * handlers, so clicks still call showKeyboard(false).
     */
    fun setOnBackClickListener(listener: ((view: View) -> Unit)?) {
        findViewById<ImageButton>(R.id.abBack).setOnClickListener {
            listener?.invoke(it)
            context.showKeyboard(false)
        }

        findViewById<TextView>(R.id.abCancel).setOnClickListener {
            listener?.invoke(it)
            context.showKeyboard(false)
        }
    }

    fun setOnSaveClickListener(listener: ((view: View) -> Unit)?) {
        findViewById<TextView>(R.id.abSave).setOnClickListener {
            listener?.invoke(it)
            context.showKeyboard(false)
        }
    }

    fun setOnHomeClickListener(listener: ((view: View) -> Unit)?) {
        findViewById<ImageButton>(R.id.abHome).setOnClickListener {
            listener?.invoke(it)
            context.showKeyboard(false)
        }
    }

    fun setOnTitleClickListener(listener: ((view: View) -> Unit)?) {
        // Unlike back, save and home, clicks on the title and notification do not call
        // showKeyboard.
        findViewById<TextView>(R.id.abTitleShort).setOnClickListener { view -> listener?.invoke(view) }
    }

    fun setOnNotiClickListener(listener: ((view: View) -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.abNoti).setOnClickListener { view -> listener?.invoke(view) }
    }
}
