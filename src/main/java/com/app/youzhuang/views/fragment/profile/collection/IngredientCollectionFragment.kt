/*
 * Shows a list of ingredients, taken from Ingredient.mocks(), with dividers between rows, and
 * opens the detail screen for a tapped row. initView creates the adapter that loadData fills and
 * setListener wires, so it must run first.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import androidx.recyclerview.widget.DividerItemDecoration
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.Ingredient
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.IngredientAdapter
import kotlinx.android.synthetic.main.fragment_ingredient_collection.*

@LayoutId(R.layout.fragment_ingredient_collection)
class IngredientCollectionFragment : AppFragment<AuthorViewModel>() {
    private lateinit var mAdapter: IngredientAdapter

    override fun initView() {
        super.initView()

        // The adapter is bound to rvIngredient here; loadData and setListener both depend on it
        // existing.
        mAdapter = IngredientAdapter(rvIngredient)
        rvIngredient.addItemDecoration(
            DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun loadData() {
        super.loadData()
        mAdapter.submit(Ingredient.mocks())
    }

    override fun setListener() {
        super.setListener()
        // The clicked item is passed on, so the detail screen shows that ingredient.
        mAdapter.onItemClickListener = {
          IngredientDetailFragment.show(this, it)
        }
    }
}
