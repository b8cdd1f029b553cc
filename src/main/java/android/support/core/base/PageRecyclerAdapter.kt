package android.support.core.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds a list that grows a page at a time; scrolling near its end asks the listener for the next
 * page while more may come.
 */
abstract class PageRecyclerAdapter<T : Any>(val view: RecyclerView, pageSize: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val mItems = PageList<T>(pageSize)
    private var mOnLoadMore: ((page: Int, totalItemsCount: Int) -> Unit)? = null
    private var mLoading = false

    init {
        // An inserted page ends the pending load, so the next scroll to the end may ask again.
        mItems.onItemsInserted = { start, count -> mLoading = false; notifyItemRangeInserted(start, count) }
        view.adapter = this
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot scroll further down.
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    fun items(): PageList<T> = mItems

    fun setOnLoadMoreListener(function: (page: Int, totalItemsCount: Int) -> Unit) {
        mOnLoadMore = function
    }

    /** While loading is true, scrolling to the end asks for no further page. */
    fun setLoading(loading: Boolean) {
        mLoading = loading
    }

    fun loadMore() {
        // An empty list never asks; the first page has to be submitted, and scrolling asks for the
        // pages after it.
        if (mLoading || !mItems.shouldLoadMore || mItems.size == 0) return
        // Set before the listener runs, so scroll events during the request ask for nothing more.
        mLoading = true
        mOnLoadMore?.invoke(mItems.nextPage, mItems.size)
    }

    open fun submit(items: List<T>?) {
        mItems.addAll(items ?: emptyList())
    }

    private var mUserName: String? = null

    /** As [submit]; rows are bound with [RecyclerHolder.bind] (item, userName). */
    fun submit(items: List<T>?, userName: String) {
        // Kept for every later bind; clear does not reset it.
        mUserName = userName
        submit(items)
    }

    open fun clear() {
        mItems.clear()
        mLoading = false
        notifyDataSetChanged()
    }

    override fun getItemCount() = mItems.size

    /**
     * Holders that are not RecyclerHolders are left unbound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RecyclerHolder<T>)?.let { h -> mUserName?.let { h.bind(mItems[position], it) } ?: h.bind(mItems[position]) }
    }
}
