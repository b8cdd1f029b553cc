/*
 * Shows categories in a RecyclerView through SCategoryAdapter, reports the tapped category to a
 * callback and then dismisses. The adapter's click handler reads onItemClickListener at click
 * time, so the callback from the latest show call is the one invoked. The close button and
 * allLayout dismiss without making a choice.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.Category
import com.app.youzhuang.views.adapters.SCategoryAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

class ChooseCategoryDialog : AppDialog {

    private lateinit var mAdapter: SCategoryAdapter


    var onItemClickListener: ((Category) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_category)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        // Both constructors build the same adapter and handlers, so a change to one needs the same
        // change in the other.
        mAdapter = SCategoryAdapter(findViewById<RecyclerView>(R.id.rvCategory))
        // The !! requires R.drawable.divider to resolve to a drawable.
        findViewById<RecyclerView>(R.id.rvCategory).addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(this.context, R.drawable.divider)!!))
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.allLayout).setOnClickListener { dismiss() }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_category)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        mAdapter = SCategoryAdapter(findViewById<RecyclerView>(R.id.rvCategory))
        findViewById<RecyclerView>(R.id.rvCategory).addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider)!!))
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.allLayout).setOnClickListener { dismiss() }
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * Each call replaces both the listed categories and the callback before showing.
     */
    fun show(categories: List<Category>, function: (Category) -> Unit) {
        mAdapter.submitList(categories)
        onItemClickListener = function
        super.show()
    }
}
