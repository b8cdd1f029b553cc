/*
 * Shows a product's user reviews with its store and review counts, and lets signed-in users store
 * the product, like or delete reviews, and refresh or page through the list. Each action posts a
 * value or submits a form to the view model, and the matching success observer updates the views
 * or the adapter in place. The delete and like handlers set mPosition, and the success observers
 * apply their results to that row. Every list request sends the sort order currently chosen in the
 * spinner.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_comment_list.*

@LayoutId (R.layout.fragment_comment_list)
@ActionBarOptions (back = true, visible = true, visibleHome = false, title = R.string.title_review_of_user)
@MainBottomBarOption (visible = false)
class CommentListFragment : AppFragment<ProductViewModel> () {
    companion object {
        fun show (nav : Navigable, productID : Int) {
            nav.navigate (R.id.commentListFragment, productID.toBundle ())
        }
    }

    // Read under the boxed Integer class name as key; the cast to non-null Int throws if the
    // argument is absent.
    internal val mProductID by lazy {
        (arguments?.get (Int::class.javaObjectType.name) as Int)
    }

    private lateinit var mAdapter : PCommentAdapter
    internal val deleteDialog by lazy { DeleteDialog (context !!) }

    // Row index of the last delete confirmation or like click, read by the remove and like success
    // observers.
    var mPosition = 0

    override fun initView() {
        super.initView()
        // Must exist before setListener assigns its callbacks, or the lateinit access throws.
        mAdapter = PCommentAdapter (rvComment)
        val itemDecorator = DividerItemDecorator (ContextCompat.getDrawable (context !!, R.drawable.divider) !!)
        rvComment.addItemDecoration (itemDecorator)
        refreshLayout.setColorSchemeColors (ContextCompat.getColor (context !!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        // Posting the ID triggers the product-info request whose result fills the counters and the
        // comment button. The reviews load when the sort spinner makes its first selection.
        viewModel.productGetInfo.value = mProductID
    }

    override fun observeData() {
        super.observeData()

        observe (viewModel.productGetInfoSuccess) { data ->
            tvAddNumber.text = formatNumber (data !!.store_all_cnt)
            btAdd.setSelector(data.is_store)
            tvReviewNumber.text = formatNumber  (data.review_all_cnt)
            // Re-registered on each info result, so the click always sees the latest data.
            tvComment.setOnClickListener {
                appCache.getUser()?.let {
                    // Only a cached user reaches the review form; otherwise the login screen
                    // opens.
                    CommentProductFragment.show (this, data)
                }?: LoginActivity.showClose (this)
            }
        }

        observe(viewModel.reviewListFormSuccess) {
            // With no signed-in user the adapter receives "none" as the username.
            mAdapter.submit (it !!.reviews, appCache.getUser()?.username ?: "none")
        }

        observe(viewModel.storeProductSuccess) {
            btAdd.setSelector(it?.is_store ?: false)
            tvAddNumber.text = formatNumber (it?.store_cnt ?: 0)
            tvLikeNumber.text = "${formatNumber (it !!.store_cnt)}人"
        }

        observe(viewModel.productRemoveReviewSuccess) {
            appInfoDialog.showWithMessage ("You have successfully deleted the product review")
            // Removes the row chosen when the delete dialog was confirmed, not the clicked row at
            // result time.
            mAdapter.removeItem (mPosition)
        }

        observe (viewModel.productLikeReviewSuccess) {
            mAdapter.updateLike (mPosition, it !!.is_heart,it.heart_cnt)
        }

        observe(viewModel.refreshLoading) {
            refreshLayout.isRefreshing = it !!
            mAdapter.setLoading (it)
        }
    }

    // Clearing first means a refresh replaces the list instead of appending to it.
    private fun refreshData () {
        mAdapter.clear ()
        viewModel.reviewListForm.submit {
            product_id = mProductID
            offset = 0
            // Spinner position 0 sends 1; any other position sends -1.
            orderby_like = if (spSort.selectedItemPosition == 0) 1 else - 1
        }
    }

    override fun setListener() {
        super.setListener()
        btAdd.setOnClickListener {
            appCache.getUser()?.let {
                viewModel.storeProduct.value = mProductID
            } ?: LoginActivity.showClose (this)
        }
        refreshLayout.setOnRefreshListener { refreshData ()}
        // The position is stored only once the delete is confirmed, so cancelling leaves mPosition
        // unchanged.
        mAdapter.onMoreClickListener = { position, review ->
            deleteDialog.show (R.string.text_delete_a_comment) {
                mPosition = position
                viewModel.productRemoveReview.value = review.review_id
            }
        }

        // The position is stored even when the user is sent to login instead.
        mAdapter.onLikeClickListener = { position, review ->
            mPosition = position
            appCache.getUser()?.let{
                viewModel.productLikeReview.value = review.review_id
            } ?:LoginActivity.showClose (this)
        }

        mAdapter.setOnLoadMoreListener {
            page, totalCount ->
            viewModel.reviewListForm.submit {
                product_id = mProductID
                // Page 1 maps to offset 0 and page 3 to offset 2.
                offset = page - 1
                orderby_like = if (spSort.selectedItemPosition == 0) 1 else - 1
            }
        }

// Sort
        spSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Every selection, including the first one, reloads from offset 0.
                refreshData ()
            }
        }
    }
}
