/*
 * Collects pages of items into one list and reports each inserted range (start index, count)
 * through onItemsInserted, which must be assigned before addAll or that lateinit access throws.
 */
package android.support.core.base

class PageList<T>(private val pageSize: Int) {
    private val mItems = arrayListOf<T>()

    var shouldLoadMore: Boolean = true
        private set

    /**
     * With pageSize 20 and 40 items held, 40 / 20 + 1 gives page 3.
     */
    val nextPage: Int
        get() = mItems.size / pageSize + 1

    val size: Int
        get() = mItems.size

    operator fun get(index: Int) = mItems[index]

    internal lateinit var onItemsInserted: (Int, Int) -> Unit

    fun addAll(items: List<T>) {
        val start = mItems.size
        mItems.addAll(items)
        if (items.size != pageSize) {
            shouldLoadMore = false
        }
        onItemsInserted(start, items.size)
    }

    val data: ArrayList<T> get() = mItems

    fun clear() {
        mItems.clear()
        shouldLoadMore = true
    }
}
