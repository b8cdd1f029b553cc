/*
 * Shows one ingredient, received as a navigation argument. The action bar title is set to the
 * ingredient's name, and the screen has a product list and a row of category tabs. loadData fills
 * the list from Rank.mocks() and fires searchCategoryList. The searchCategoryListSuccess observer
 * then rebuilds the tabs from the returned categories. The companion show puts the ingredient into
 * the bundle that the argument delegate reads back.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Ingredient
import com.app.youzhuang.models.Rank
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.ProductIngredientAdapter
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_ingredient_detail.*

@LayoutId(R.layout.fragment_ingredient_detail)
@ActionBarOptions(
    back = true,
    title = R.string.text_my_collection,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class IngredientDetailFragment : AppFragment<SearchViewModel>() {
    private lateinit var mAdapter: ProductIngredientAdapter
    private val ingredient by argument<Ingredient>()

    override fun initView() {
        super.initView()

        mAdapter = ProductIngredientAdapter(rvProduct)
        // Both !! assertions throw if the fragment has no context or the divider drawable cannot
        // be loaded.
        val decoration = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvProduct.addItemDecoration(decoration)
    }

    override fun loadData() {
        super.loadData()
        mAdapter.submit(Rank.mocks())
        // call only triggers the request; the categories arrive later through
        // searchCategoryListSuccess.
        viewModel.searchCategoryList.call()
    }

    override fun observeData() {
        super.observeData()

        viewModel.searchCategoryListSuccess.observe(this) { list ->
            viewTabCategory.removeAllTabs()
            viewTabCategory.addTab(viewTabCategory.newTab().setText(R.string.text_all))

            // A null list leaves only the "All" tab.
            list?.forEach {
                viewTabCategory.addTab(viewTabCategory.newTab().setText(it.cateoneName))
            }
        }
    }

    override fun onFragmentStarted() {
        super.onFragmentStarted()
        // The title names the ingredient that was tapped.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(ingredient.name)
    }

    companion object {
        /**
         * Carries the tapped ingredient, read back by ingredient.
         */
        fun show(nav: Navigable, ingredient: Ingredient) = nav.animNavigate(R.id.ingredientDetailFragment, ingredient.toBundle())
    }
}
