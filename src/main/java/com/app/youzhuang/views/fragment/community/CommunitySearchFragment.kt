/*
 * Searches community content. It shows saved keywords as tappable chips above a hot-search list
 * loaded through the view model, and sends any chosen keyword to ResultCommunityFragment. loadData
 * sets searchHistoryDB to 1, and the list that comes back on searchHistoryDBSuccess fills the
 * adapter built in initView. The chips are rebuilt from appCache each time the fragment resumes.
 * The isSearchProduct argument, packed by show, only selects the action bar title. A
 * closeSearchProduct event from appEvent pops this screen.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.HotSearchProductAdapter
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.PredicateLayout

@LayoutId(R.layout.fragment_community_search)
@ActionBarOptions(back = false, visible = true, visibleHome = false, visibleCancel = true)
@MainBottomBarOption(visible = false)
class CommunitySearchFragment : AppFragment<CommunityViewModel>() {
    private lateinit var hotSearchProductAdapter: HotSearchProductAdapter
    /**
     * Read once, on first use, from the argument keyed by the boxed Boolean class name; the cast
     * to a non-null Boolean throws if that argument is absent.
     */
    private val isSearchProduct: Boolean by lazy {
        arguments?.get(Boolean::class.javaObjectType.name) as Boolean
    }
    override fun initView() {
        super.initView()
        // setListener and observeData both use this lateinit field, so it must exist before they
        // run.
        hotSearchProductAdapter = HotSearchProductAdapter(requireView().findViewById(R.id.rvHotSearch))
    }
    override fun setListener() {
        appCache.userLive
        super.setListener()
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Sending DONE to the field closes the keyboard before navigation. Returning true
                // marks the search key as handled, and any other action returns false so default
                // handling applies.
                requireView().findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_DONE)
                ResultCommunityFragment.show(this@CommunitySearchFragment, requireView().findViewById<EditText>(R.id.etSearch).text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        requireView().findViewById<ImageButton>(R.id.btDeleteHistory).setOnClickListener{
            // The cached list and the chips are both cleared at once, so the history disappears
            // without waiting for the next resume.
            appCache.searchHistoryList = ArrayList()
            requireView().findViewById<PredicateLayout>(R.id.layoutHistory).removeAllViews()
        }
        hotSearchProductAdapter.onItemClickListener = {
            ResultCommunityFragment.show(this@CommunitySearchFragment, it)
        }
        requireView().findViewById<ImageButton>(R.id.btClear).setOnClickListener{
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    /**
     * Runs on every new argument bundle, but the lazy flag keeps the first value it read.
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        if(isSearchProduct){
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_adding_goods)
        }else{
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_search)
        }
    }

    override fun loadData() {
        super.loadData()
        // Setting the trigger to 1 starts the view model's load, and the result comes back through
        // searchHistoryDBSuccess.
        viewModel.searchHistoryDB.value = 1
    }
    override fun observeData() {
        super.observeData()
        appEvent.closeSearchProduct.observe(this){
            navigateUp()
        }
        viewModel.searchHistoryDBSuccess.observe(this){
            // Throws if the result or its data is null.
            hotSearchProductAdapter.submitList(it!!.data!!)
        }
    }
    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Rebuilding on each resume shows any change made to appCache.searchHistoryList while this
        // screen was hidden.
        displayHistory()
    }
    private fun displayHistory(){
        showKeywordHistory(appCache.searchHistoryList)
    }
    private fun showKeywordHistory(keywordList: List<String>){
        // Old chips are removed first, so three saved keywords still give three chips after any
        // number of resumes.
        requireView().findViewById<PredicateLayout>(R.id.layoutHistory).removeAllViews()
        // The size_5 dimension in pixels, truncated to Int, is used as both the width and the
        // height of each chip's layout params.
        val margin = (resources.getDimension(R.dimen.size_5) ).toInt()
        for(keyword in keywordList){
            // Inflated with no parent, so the layout params come only from addView below.
            val view = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            view.findViewById<TextView>(R.id.tvKeyword).text = "#" + keyword
            view.findViewById<TextView>(R.id.tvKeyword).setOnClickListener {
                ResultCommunityFragment.show(this@CommunitySearchFragment, keyword)
            }
            requireView().findViewById<PredicateLayout>(R.id.layoutHistory).addView(view, ViewGroup.LayoutParams(margin, margin))
        }
    }
    companion object{
        /**
         * Puts the flag in a bundle with toBundle and navigates to this screen with an animation.
         */
        fun show(nav: Navigable, isSearchProduct: Boolean){
            nav.animNavigate(R.id.communitySearchFragment, isSearchProduct.toBundle())
        }
    }
}
