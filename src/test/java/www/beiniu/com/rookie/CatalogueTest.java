package www.beiniu.com.rookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.beiniu.com.rookie.ApiTestSupport.badge;
import static www.beiniu.com.rookie.ApiTestSupport.idleUntil;
import static www.beiniu.com.rookie.ApiTestSupport.nextStarted;
import static www.beiniu.com.rookie.ApiTestSupport.text;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import www.beiniu.com.rookie.activities.HistoryPriceActivity;
import www.beiniu.com.rookie.activities.MainActivity;
import www.beiniu.com.rookie.activities.MineActivity;
import www.beiniu.com.rookie.activities.SelectGreensActivity;
import www.beiniu.com.rookie.activities.ShoppingCartActivity;
import www.beiniu.com.rookie.adapters.SelectGreensPageAdapter;
import www.beiniu.com.rookie.fragments.ImageDialogFragment;
import www.beiniu.com.rookie.models.ShoppingCartModel;

/**
 * The main screen and select greens, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startApi();
        ApiTestSupport.logIn("abc123");
    }

    /**
     * Clicks the button and returns the class name of the activity that click started; nextStarted
     * removes that intent, so each call sees only the start made by its own click.
     */
    private static String opened(View button) {
        button.performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void mainScreenShowsBannerAndListAndFillsTheCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = main.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        ListView list = main.findViewById(R.id.lv_most_data);
        // The banner's pager and the list are both filled from network answers, so the wait covers
        // all of them: both adapters set and the list holding its ten rows.
        idleUntil(() -> pages.getAdapter() != null && list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // Advances the looper clock five seconds so the banner's timed paging can run; by then it
        // shows the page at index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("菠菜", text(row, R.id.tv_item_title));
        assertEquals("￥3.0(元/斤)", text(row, R.id.tv_item_price));
        row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.plus).performClick();
        // The picker starts at 1, so two plus clicks give 3; the three minus clicks that follow
        // stop at 1 rather than going to 0.
        assertEquals("3", text(row, R.id.number));
        for (int i = 0; i < 3; i++) {
            row.findViewById(R.id.minus).performClick();
        }
        assertEquals("1", text(row, R.id.number));
        row.findViewById(R.id.plus).performClick();
        // One plus takes the picker from 1 to 2, and adding puts that quantity in the cart, so the
        // badge reads 2.
        row.findViewById(R.id.ib_add2cart).performClick();
        assertEquals("2", badge(main));
        // the picker of a line in the cart starts from the cart's quantity, which a new add replaces
        row = list.getAdapter().getView(1, null, list);
        assertEquals("2", text(row, R.id.number));
        row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.ib_add2cart).performClick();
        // Still one line, and the badge reads 3 rather than 2 + 3 = 5, so the second add replaced
        // the line's quantity instead of summing it.
        assertEquals(1, ShoppingCartModel.getInstance().getCart().size());
        assertEquals("3", badge(main));

        row.findViewById(R.id.iv_item).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The image dialog is found by the empty tag; executePendingTransactions runs first
        // because the fragment manager only commits the show later.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("") instanceof ImageDialogFragment);

        assertEquals(MineActivity.class.getName(), opened(main.findViewById(R.id.iv_mine)));
        assertEquals(ShoppingCartActivity.class.getName(), opened(main.findViewById(R.id.iv_shopping_cart)));
        assertEquals(HistoryPriceActivity.class.getName(), opened(main.findViewById(R.id.rl_look_his_price)));
        assertEquals(SelectGreensActivity.class.getName(), opened(main.findViewById(R.id.iv_select_greens)));
    }

    private static Fragment page(SelectGreensActivity activity, int position) {
        // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager id>:<item
        // id>, so rebuilding that tag from getItemId finds the page's fragment, or null while the
        // pager has not created it yet.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp + ":" + pages.getItemId(position));
    }

    private static ListView pageList(SelectGreensActivity activity, int position) {
        return page(activity, position).getView().findViewById(R.id.lv);
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    @Test
    public void selectGreensListsEachTypeAndSearchesIt() throws Exception {
        ActivityController<SelectGreensActivity> screen = Robolectric.buildActivity(SelectGreensActivity.class).setup();
        SelectGreensActivity activity = screen.get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabpagetindicator)).getChildAt(0);
        // The tab strip's first child holds one tab per type; the wait ends once three tabs exist
        // and the pager has created the second page's fragment.
        idleUntil(() -> tabs.getChildCount() == 3 && page(activity, 1) != null);
        ListView leafy = pageList(activity, 0);
        ListView roots = pageList(activity, 1);
        // The first type's list fills a whole page of 10, while the second type holds only 5 rows.
        idleUntil(() -> count(leafy) == 10 && count(roots) == 5);

        // scrolling to the end appends the next page
        leafy.setSelection(9);
        // Selecting row 9 shows the end of the list, which loads the next page; its 2 extra rows
        // bring the count to 12.
        idleUntil(() -> count(leafy) == 12);
        assertEquals("西兰花", text(leafy.getAdapter().getView(11, null, leafy), R.id.tv_item_title));

        // pull to refresh reloads the first page with the current word
        leafy.setSelection(0);
        // The refresh is started by calling the PtrFrameLayout's handler directly, read by
        // reflection from the list's grandparent, instead of by a drag gesture; the handler is
        // kept for the failure check at the end.
        PtrHandler pull = ReflectionHelpers.getField(leafy.getParent().getParent(), "mPtrHandler");
        pull.onRefreshBegin((PtrFrameLayout) leafy.getParent().getParent());
        idleUntil(() -> count(leafy) == 10);

        // a search reaches only the page of the current type
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("白菜");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two leafy rows match the word while the root list still holds 5, which shows the search
        // reached only the current tab's page.
        idleUntil(() -> count(leafy) == 2);
        assertEquals("大白菜", text(leafy.getAdapter().getView(1, null, leafy), R.id.tv_item_title));
        assertEquals(5, count(roots));

        search.setText("土豆");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no match in the current type empties the list.
        idleUntil(() -> count(leafy) == 0);

        // the arrow shows the type's vegetables as tags; a tag searches its name
        View tagsPanel = activity.findViewById(R.id.rl_tag);
        ViewGroup tags = activity.findViewById(R.id.tagview);
        activity.findViewById(R.id.iv_show_dialog).performClick();
        idleUntil(() -> tagsPanel.getVisibility() == View.VISIBLE);
        // The panel shows one tag per vegetable of the current type; clicking the tag at index 1
        // hides the panel and searches that name, which leaves one row.
        assertEquals(10, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertEquals(View.GONE, tagsPanel.getVisibility());
        idleUntil(() -> count(leafy) == 1);
        assertEquals("菠菜", text(leafy.getAdapter().getView(0, null, leafy), R.id.tv_item_title));

        // tapping the current tab again lists the whole type
        tabs.getChildAt(0).performClick();
        // Clicking the tab that is already selected drops the search, so the list goes back to at
        // least a full page.
        idleUntil(() -> count(leafy) >= 10);

        View row = roots.getAdapter().getView(0, null, roots);
        row.findViewById(R.id.ib_add2cart).performClick();
        // A root row added at the picker's starting quantity of 1 shows 1 on this screen's badge
        // as well.
        assertEquals("1", badge(activity));
        activity.findViewById(R.id.iv_shopping_cart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a changed type list finds each type's own page
        SelectGreensPageAdapter pages = (SelectGreensPageAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
        // Swaps the first two types; page 0's fragment, found again by its tag, must carry the id
        // of the type now at position 0.
        pages.setVegeTypeBeans(Arrays.asList(pages.getItemBean(1), pages.getItemBean(0), pages.getItemBean(2)));
        assertEquals(pages.getItemBean(0).getId(), page(activity, 0).getArguments().getString("type_id"));
        // Waits for every pending request to be answered and handled before the failure check
        // below starts its own request.
        ApiTestSupport.idleUntilAnswered();

        // a load that fails after the screen has closed still tells so
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing the socket when the try ends leaves nothing
        // listening there; pointing the proxy setting at it makes the app's next connection fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ApiTestSupport.appClient().connectionPool().evictAll();
        try {
            pull.onRefreshBegin((PtrFrameLayout) leafy.getParent().getParent());
            // The screen is destroyed while the refresh is in flight; the failure toast must still
            // appear once the request's error is handled.
            screen.pause().stop().destroy();
            ApiTestSupport.idleUntilAnswered();
            assertEquals("获取蔬菜失败", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
