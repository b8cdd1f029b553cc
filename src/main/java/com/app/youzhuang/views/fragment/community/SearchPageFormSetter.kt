package com.app.youzhuang.views.fragment.community

import android.widget.EditText
import com.app.youzhuang.R
import com.app.youzhuang.models.form.SearchForm

// Fills the search form for the requested page with the current search text
internal class SearchPageFormSetter(
    private val fragment: SearchProductFragment,
    private val index: Int
) : (SearchForm) -> Unit {

    /**
     * The loader passes the page index; the text is read again on each call, so it follows the
     * search box as it stands now.
     */
    override fun invoke(form: SearchForm) {
        form.run {
            this.page = index
            this.searchs = fragment.view!!.findViewById<EditText>(R.id.etSearch).text.toString()
            // Kept equal to the sort in refreshData so all pages follow one order.
            this.sort = "pro_searchNo"
        }
    }
}
