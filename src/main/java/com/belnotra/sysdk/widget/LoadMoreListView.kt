/*
 * A ListView that calls the load-more listener once when the last item scrolls into view, then
 * stays silent until the caller reports the load done with setLoadCompleted or the end of data
 * with loadMoreEnd.
 */
package com.belnotra.sysdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ListView

class LoadMoreListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {

    private var mLoading = false
    private var mEnded = false
    private var mListener: (() -> Unit)? = null

    init {
        setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, first: Int, visibleCount: Int, totalCount: Int) {
                // totalCount > 0: an empty list does not ask for more
                if (totalCount > 0 && first + visibleCount >= totalCount && !mLoading && !mEnded) {
                    mLoading = true
                    mListener?.invoke()
                }
            }
        })
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        mListener = listener
    }

    fun setLoadCompleted() {
        mLoading = false
    }

    /**
     * mEnded is never cleared in this class, so after this no further loads are asked for.
     */
    fun loadMoreEnd() {
        mEnded = true
        mLoading = false
    }
}
