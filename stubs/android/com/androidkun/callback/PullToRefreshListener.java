// Stand-in for the PullToRefreshRecyclerView library's listener: a pull at the top refreshes, the last row loads more.
package com.androidkun.callback;

public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
