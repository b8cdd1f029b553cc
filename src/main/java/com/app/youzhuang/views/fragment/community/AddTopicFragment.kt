/*
 * Lets the user pick topics for a post, starting from the topics passed in by show(). An empty
 * query loads the topic list, and its first topic is then searched automatically. Checking or
 * unchecking search results adds or removes removable tags in layoutTag. Save sends the selection
 * to checkTopic, and on success the list is published to appEvent.refreshTopic before the fragment
 * closes.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SearchTopicAdapter
import com.app.youzhuang.views.adapters.TopicAdapter
import com.app.youzhuang.widgets.AppActionBar

import kotlinx.android.synthetic.main.fragment_add_topic.*
import kotlinx.android.synthetic.main.item_recent_search.view.*

@LayoutId(R.layout.fragment_add_topic)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
    visible = true,
    back = false,
    title = R.string.text_add_hot_topics,
    save = true,
    visibleCancel = true,
    visibleHome = false
)
class AddTopicFragment : AppFragment<CommunityViewModel>() {
    companion object {
        fun show(nav: Navigable, topics: ArrayList<String>) {
            // The list is bundled as the navigation arguments and read back lazily by
            // topicSelectedList.
            nav.animNavigate(R.id.addTopicFragment, topics.toBundle())
        }
    }

    private lateinit var searchTopicAdapter: SearchTopicAdapter
    private lateinit var topicAdapter: TopicAdapter
    // Read from the arguments under the ArrayList class-name key. This same list is changed by the
    // check and clear handlers and is sent on save.
    private val topicSelectedList: ArrayList<String> by lazy {
        arguments?.get(ArrayList::class.java.name) as ArrayList<String>
    }

    private var isSearch = false
    // Maps each selected topic to its tag view in layoutTag, so that unchecking or clearing it can
    // remove that exact view.
    private val topicSelectedViewList = linkedMapOf<String, View>()

    override fun initView() {
        super.initView()
        searchTopicAdapter = SearchTopicAdapter(rvSearchTopic)
        topicAdapter = TopicAdapter(rvTopic)
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Seeds the search adapter's selection, so topics chosen earlier show as checked in search
        // results.
        searchTopicAdapter.mTopicSelectedList.addAll(topicSelectedList)
        topicSelectedList.forEach {
            addTopicSelectedView(it)
        }
        // An empty query asks for the full topic list; the observer's empty-query branch handles
        // the reply.
        viewModel.communityTopicList.value = ""
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityTopicListSuccess.observe(this) {
            it?.let {
                // An empty query loads the topic list; otherwise it is a search result
                if (it.first.isEmpty()) {
                    topicAdapter.submitList(it.second!!.topics)
                    if (it.second!!.topics.isNotEmpty())
                        // Chains a second request. For example, with topics ["A","B"], the topic
                        // list shows A and B, then the query "A" fills the search list through the
                        // else branch.
                        viewModel.communityTopicList.value = it.second!!.topics.first()
                } else {
                    searchTopicAdapter.submitList(it.second!!.topics)
                }
            }
        }

        viewModel.checkTopicSuccess.observe(this) {
            // The shared event carries the same list that was sent on save.
            appEvent.refreshTopic.value = topicSelectedList
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                isSearch = true
                viewModel.communityTopicList.value = etSearch.text.toString()
                // Sends a done action so the search action is not handled again.
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                true
            } else {
                false
            }
        }

        // Tapping a topic runs it as a search, which replaces the search result list.
        topicAdapter.onItemClickListener = {
            isSearch = true
            viewModel.communityTopicList.value = it
        }

        searchTopicAdapter.onItemClickListener = { item, checked ->
            if (checked) {
                topicSelectedList.add(item)
                addTopicSelectedView(item)
            } else {
                topicSelectedList.remove(item)
                // The view is looked up through the map before the entry is dropped; the order
                // matters because removing the entry first would leave the tag on screen.
                layoutTag.removeView(topicSelectedViewList[item])
                topicSelectedViewList.remove(item)
            }
        }

        // Only the save button submits the selection; leaving any other way skips checkTopic and
        // refreshTopic.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            viewModel.checkTopic.value = topicSelectedList
        }

        btClear.setOnClickListener { etSearch.setText("") }
    }

    private fun addTopicSelectedView(topic: String) {
        // Each tag gets a fixed size taken from the dimension resources.
        val width = resources.getDimension(R.dimen.size_20).toInt()
        val height = resources.getDimension(R.dimen.size_5).toInt()
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_recent_search, null)

        with(itemView) {
            tvKeyword.text = topic
            tvKeyword.setTextColor(ContextCompat.getColor(this@AddTopicFragment.context!!, R.color.bittersweet))
            layoutTag.addView(itemView, ViewGroup.LayoutParams(width, height))
            ivClear.setOnClickListener {
                topicSelectedList.remove(topic)
                searchTopicAdapter.mTopicSelectedList.remove(topic)
                // The search adapter is refreshed so the cleared topic's row shows as unchecked
                // again.
                searchTopicAdapter.notifyDataSetChanged()
                layoutTag.removeView(topicSelectedViewList[topic])
                topicSelectedViewList.remove(topic)
            }
        }
        // Registered after the view is added, so the clear handlers above can find it.
        topicSelectedViewList[topic] = itemView
    }
}
