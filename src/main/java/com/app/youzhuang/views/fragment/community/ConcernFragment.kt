package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.adapters.ConcernAdapter
import com.app.youzhuang.views.adapters.SuggestFollowerAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_concern.view.*

@LayoutId(R.layout.fragment_concern)
class ConcernFragment : AppFragment<ConcernViewModel>() {

    private lateinit var concernAdapter  : ConcernAdapter
    private lateinit var suggestFollowerAdapter: SuggestFollowerAdapter
    // Set while no followed diaries show; a refresh or user change then asks for the diaries
    // again, and diaries coming back clear it.
    private var isShowMember = false;
    private var position = 0

    override fun initView() {
        super.initView()
        // Adapters must exist before observeData and setListener run, since both use them without
        // null checks.
        concernAdapter = ConcernAdapter(requireView().rvConcern)
        suggestFollowerAdapter = SuggestFollowerAdapter(requireView().rvSuggestion)
        requireView().refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
    }

    override fun observeData() {
        super.observeData()

        // A null user (logged out) triggers no reload; any non-null change reloads the list
        // currently shown.
        observe(appCache.userLive, this){
            if (it != null)
                refreshData()
        }

        observe(viewModel.followDiarySuccess, this){
            concernAdapter.submit(it!!.data)
            // No followed diaries: switch to the suggested members list
            if (it.total == 0){
                isShowMember = true
                requireView().rvConcern.hide()
                requireView().layoutSuggestion.show()
                // Page 1 of suggestions is requested only when the diary total is zero; the diary
                // adapter still receives the empty page first.
                viewModel.followMemberList.value = 1;
            } else if (isShowMember) {
                isShowMember = false
                requireView().layoutSuggestion.hide()
                requireView().rvConcern.show()
            }
        }

        observe(viewModel.followMemberListSuccess, this){
            suggestFollowerAdapter.submit(it!!.data)
            suggestFollowerAdapter.notifyDataSetChanged()
        }

        observe(appEvent.deleteCommunity, this){
            concernAdapter.removeItemById(it!!)
        }

        observe(viewModel.followSaveSuccess, this){ id ->
            // The row is the member this reply is for, so two clicks before the first reply lands
            // each toggle their own row.
            val position = suggestFollowerAdapter.items().data.indexOfFirst { it.id == id }
            val data = suggestFollowerAdapter.items().data[position]
            if (data.isFollow == 1)
                data.isFollow = 0
            else
                data.isFollow = 1
            suggestFollowerAdapter.items().data[position] = data
            suggestFollowerAdapter.notifyDataSetChanged()
        }

        observe(viewModel.deleteFollowSuccess, this){ id ->
            // Same toggle as a successful follow save, on the row of the member this reply is for.
            val position = suggestFollowerAdapter.items().data.indexOfFirst { it.id == id }
            val data = suggestFollowerAdapter.items().data[position]
            if (data.isFollow == 1)
                data.isFollow = 0
            else
                data.isFollow = 1
            suggestFollowerAdapter.items().data[position] = data
            suggestFollowerAdapter.notifyDataSetChanged()
        }

        // One loading flag drives both adapters and the swipe spinner, so neither list can show
        // loading independently.
        observe(viewModel.refreshLoading, this){
            concernAdapter.setLoading(it!!)
            suggestFollowerAdapter.setLoading(it)
            requireView().refreshLayout.isRefreshing = it
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().refreshLayout.setOnRefreshListener {
            refreshData()
        }

        concernAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.followDiary.value = page
        }

        suggestFollowerAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.followMemberList.value = page
        }

        concernAdapter.setOnItemClickListener{
            CommunityDetailFragment.show(this, it.idx)
        }

        // The index is saved before the request; the success observers find their row by member.
        suggestFollowerAdapter.onAddClickListener = { index, item ->
                position = index;
                viewModel.followSave.value = item?.id
        }

        suggestFollowerAdapter.onRemoveClickListener = { index, item ->
            position = index;
            viewModel.deleteFollow.value = item?.id
        }
    }

    // Clearing before resetting to page 1 keeps stale rows from mixing with the fresh first page.
    private fun refreshData(){
        if (!isShowMember){
            concernAdapter.clear()
            viewModel.followDiary.value = 1
        }else{
            // The diaries answer decides: none asks for the suggestions again, any shows them.
            suggestFollowerAdapter.clear()
            concernAdapter.clear()
            viewModel.followDiary.value = 1
        }
    }

}
