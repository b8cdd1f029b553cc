/*
 * Shows article categories as tabs over a ViewPager2 with one ArticleFragment per category.
 * loadData requests the categories, and the success observer builds the pager from them, so tabs
 * exist only after that reply. The order of tabs and pages follows the order of the category list.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
import com.app.youzhuang.views.pager.ViewPagerArticleAdapter
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.fragment_article_main.*

@LayoutId(R.layout.fragment_article_main)
class ArticleMainFragment : AppFragment<ArticleViewModel>() {

    private lateinit var vpArticleAdapter: ViewPagerArticleAdapter

    override fun loadData() {
        super.loadData()
        // The reply arrives on articleGetCategorySuccess and is handled in observeData.
        viewModel.articleGetCategory.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.articleGetCategorySuccess.observe(this) {
            it?.let {
                initViewPager(it.categories!!)
            }
        }
    }

    private fun initViewPager(categories: List<String>) {
        // Each success reply builds a new adapter and a new set of pages.
        vpArticleAdapter = ViewPagerArticleAdapter(childFragmentManager, lifecycle)
        categories.forEach {
            val fragment: Fragment = ArticleFragment()
            // Each page receives its category string as arguments.
            fragment.addArgs(it.toBundle())
            vpArticleAdapter.addFragment(fragment)
        }
        with(vpArticle) {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = vpArticleAdapter
            // Swiping is off, so the user changes pages only by tapping a tab.
            isUserInputEnabled = false

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            // Tab titles come from the same categories list, so tab i is named after the category
            // of page i.
            TabLayoutMediator(
                viewTabArticle,
                vpArticle,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = categories[position]
                }).attach()
        }
    }
}
