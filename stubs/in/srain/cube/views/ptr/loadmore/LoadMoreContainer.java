/*
 * Stand-in for the load-more part of the cube pull-to-refresh views (see LoadMoreHandler).
 */
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreContainer {
    void setLoadMoreHandler(LoadMoreHandler handler);
}
