/*
 * Shows one user's community posts in a grid, with pull-to-refresh, endless scrolling and heart
 * toggling. The fragment posts requests as (cursor, user id) pairs to the view model's
 * communityUserList, and the results arrive through communityUserListSuccess. A null cursor asks
 * for the first page and resets the list. Any other cursor appends the next page after the last
 * loaded post. Heart clicks store the tapped row index, so that the save result can update that
 * row's heart state and count.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.util.Log
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_user_community.*

@LayoutId(R.layout.fragment_user_community)
@ActionBarOptions(title = R.string.text_search, visible = true, visibleCancel = true, back = false, save = false, visibleHome = false)
@MainBottomBarOption(visible = false)
class UserCommunityFragment : AppFragment<CommunityViewModel>() {

    // The arguments must hold a Pair<Int, String> keyed by the Pair class name, as show() builds
    // them; otherwise the cast fails on first access.
    private val mArgs by lazy { arguments?.get(Pair::class.java.name) as Pair<Int, String> }
    private val mUserID by lazy { mArgs.first }
    private val mNickName by lazy { mArgs.second }

    private lateinit var communityAdapter: CommunityAdapter

    private var mPage = 1

    private var mLastInScreen = 0

    private var isFirst = false
    private var isLoading = false
    private var isLoadMore = false

    // Paging cursor. Null means the next result is a first page, which replaces the adapter
    // contents; otherwise it holds the idx of the last loaded post.
    private var mLastCommunityIdx: Int? = null

    // Row of the most recent heart click; the save result is applied to whatever item sits at this
    // index when it arrives.
    private var position = 0


    companion object {
        fun show(nav: Navigable, userID: Int, nickName: String) {
            nav.animNavigate(R.id.userCommunityFragment, (userID to nickName).toBundle())
        }
    }

    override fun initView() {
        super.initView()

        communityAdapter = CommunityAdapter(activity!!)

        gvBlog.adapter = communityAdapter

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

    }

    override fun loadData() {
        super.loadData()

        isLoading = true

        // A null cursor requests the first page of this user's posts.
        viewModel.communityUserList.value = null to mUserID
    }

    override fun observeData() {
        super.observeData()

        observe(viewModel.communityUserListSuccess) {
            // The adapter is cleared only for first-page results; later pages are appended.
            if (mLastCommunityIdx == null) communityAdapter.clear()
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()

            if (it.community?.isNotEmpty() == true) mLastCommunityIdx = it.community?.last()?.idx

            // Only a full page (at least NUMBER_ITEM_PAGE items) allows another request; a shorter
            // page ends endless scrolling.
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            (it.community!!.size == 0).show(noneLayout)
        }

        observe(viewModel.refreshLoading) {
            // Keeping isLoading in step with the view model stops the scroll listener from firing
            // duplicate page requests while one is in flight.
            isLoading = it!!
            refreshLayout.isRefreshing = it
        }

        observe(viewModel.communityHeartSaveSuccess) {
            // The count is read before the flag changes. For example, "5" becomes "6" when
            // save_type is true and "4" when it is false.
            val likeCount = (communityAdapter.getItem(position) as Community?)?.heart_cnt?.toInt() ?: 0
            if (it!!.save_type) {
                (communityAdapter.getItem(position) as Community?)?.is_heart = true
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (likeCount + 1).toString()
            } else {
                (communityAdapter.getItem(position) as Community?)?.is_heart = false
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (likeCount - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()

        gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }


            override fun onScroll(view: AbsListView?, firstVis: Int, visCnt: Int, total: Int) {
                val lastInScreen = firstVis + visCnt

                // The last row is visible when firstVis + visCnt equals total. The > 0 check stops
                // an empty list (0 == 0) from triggering a load.
                if (lastInScreen > 0 && lastInScreen == total) {
                    if (isLoadMore && !isLoading) viewModel.communityUserList.value = mLastCommunityIdx to mUserID
                }

                // Pull-to-refresh is only allowed while the list is scrolled to the very top
                refreshLayout.isEnabled = if (firstVis == 0) {
                    // A top of 0 or more means the first row is fully shown; with no child view,
                    // refresh stays enabled.
                    val topRowVerticalPosition = view?.getChildAt(0)?.top ?: 0
                    topRowVerticalPosition >= 0
                } else false

                if (!isFirst && lastInScreen > 0) {
                    isFirst = true
                    mLastInScreen = lastInScreen
                }

                Log.d("devtag", "lastInScreen ${view?.getChildAt(0)?.top}")
            }

        })

        refreshLayout.setOnRefreshListener {
            // Resetting the cursor makes the success handler clear the list before showing the
            // fresh first page.
            mLastCommunityIdx = null
            viewModel.communityUserList.value = mLastCommunityIdx to mUserID
        }

        communityAdapter.setOnHeartClickListener { pos, communityIdx ->
            position = pos
            viewModel.communityHeartSave.value = communityIdx
        }

        communityAdapter.setOnItemClickListener {
            CommunityDetailFragment.show(this, it)
        }

    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // The action bar title is set to the user's nickname on every resume, replacing the search
        // title.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(mNickName)
    }
}
