/*
 * Shows a refreshable list of published reviews fetched through ProductViewModel and lets each row
 * be liked or deleted. Requests are sent by writing page numbers or review ids into the view
 * model's LiveData, and the success observers pass the results to PCommentAdapter. mPosition
 * carries the tapped row from a click listener to the observer that later updates or removes that
 * row.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_my_comment.*

@LayoutId(R.layout.fragment_my_comment)
class MyCommentFragment : AppFragment<ProductViewModel>() {

    // Lateinit and set in initView, so any observer or listener that touches it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: PCommentAdapter

    internal var mPosition = 0

    // Created on first use; context!! throws if the fragment is detached at that moment.
    internal val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }

    override fun initView() {
        super.initView()
        mAdapter = PCommentAdapter(rvComment)
        val dividerItemDecoration = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvComment.addItemDecoration(dividerItemDecoration)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMyPublishedReviewSuccess.observe(this) {
            // Uses "none" as the username when appCache holds no user.
            mAdapter.submit(it!!.reviews, appCache.getUser()?.username ?: "none")
        }
        viewModel.productLikeReviewSuccess.observe(this) {
            // Applies the like result to the row last stored in mPosition, not to a row named by
            // the response.
            mAdapter.updateLike(mPosition, it!!.is_heart, it.heart_cnt)
        }
        viewModel.productRemoveReviewSuccess.observe(this) {
            mAdapter.removeItem(mPosition)
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refreshData() }
        // The adapter's page is lowered by one before the request, so page 2 is sent as 1;
        // refreshData sends 0 directly.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getMyPublishedReview.value = page - 1
        }
        mAdapter.onMoreClickListener = { position, review ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                mPosition = position
                viewModel.productRemoveReview.value = review.review_id
            }
        }
        // mPosition is stored before the login check, so it changes even when LoginActivity opens
        // instead of a like request.
        mAdapter.onLikeClickListener = { position, review ->
            mPosition = position
            if (appCache.getUser() == null) LoginActivity.showClose(this)
            else viewModel.productLikeReview.value = review.review_id
        }
    }

    private fun refreshData() {
        // Empties the list before requesting page 0 again.
        mAdapter.clear()
        viewModel.getMyPublishedReview.value = 0
    }

}
