/*
 * Shows a list of point records taken from its arguments in a RecyclerView with vertical dividers,
 * and opens a detail dialog for the tapped record. initView builds the adapter on the rvRecord
 * list, loadData submits the argument list to it, and setListener routes item taps to the dialog.
 * The companion show opens this screen by navigation instead of as a ScoreFragment page.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.PointDetail
import com.app.youzhuang.views.adapters.RecordPointAdapter
import com.app.youzhuang.views.dialogs.PointDetailDialog

@LayoutId(R.layout.fragment_get_records)
class GetRecordsFragment : AppFragment<EmptyViewModel>() {

    /**
     * Resolved lazily on first use in loadData; the arguments must hold the list under the
     * ArrayList class name key, the same key toBundle writes.
     */
    private val mPointList by lazy { arguments?.get(ArrayList::class.java.name) as ArrayList<PointDetail> }
    private lateinit var mAdapter: RecordPointAdapter

    /**
     * Lazy, so the dialog is built on the first tap and then reused for every later tap.
     */
    private val pointDetailDialog: PointDetailDialog by lazy { PointDetailDialog(appActivity) }

    override fun initView() {
        super.initView()
        // mAdapter is lateinit, so this must run before loadData or setListener touches it.
        mAdapter = RecordPointAdapter(view!!.findViewById<RecyclerView>(R.id.rvRecord))
        view!!.findViewById<RecyclerView>(R.id.rvRecord).addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
    }

    override fun loadData() {
        super.loadData()
        mAdapter.submit(mPointList)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = {
            pointDetailDialog.show(it)
        }
    }

    companion object {
        /**
         * Packs the list into the argument bundle this fragment reads back in mPointList.
         */
        fun show(nav: Navigable, list: ArrayList<PointDetail>) {
            nav.animNavigate(R.id.getRecordsFragment, list.toBundle())
        }
    }
}
