/*
 * Stand-in for the load-more part of the cube pull-to-refresh views, which the served ultra-ptr
 * lacks: told when the list has been scrolled to its end.
 */
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
