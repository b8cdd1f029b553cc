// Stand-in for the old support-v4 library (not served here), which com.etsy.android.grid's
// StaggeredGridView calls: the members it uses, handed to androidx.
package android.support.v4.util

open class SparseArrayCompat<E> : androidx.collection.SparseArrayCompat<E>()
