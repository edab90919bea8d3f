/*
 * Callbacks the loading footer uses to request items and set loading.
 */
package app.scroll.footer;

public interface LoadMoreListener {
    void onLoadMore();
    void setLoading(boolean loading);
}
