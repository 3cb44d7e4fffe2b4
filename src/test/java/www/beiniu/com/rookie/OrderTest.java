package www.beiniu.com.rookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.beiniu.com.rookie.ApiTestSupport.awaitToast;
import static www.beiniu.com.rookie.ApiTestSupport.idleUntil;
import static www.beiniu.com.rookie.ApiTestSupport.nextStarted;
import static www.beiniu.com.rookie.ApiTestSupport.text;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import www.beiniu.com.rookie.activities.ConfirmOrderActivity;
import www.beiniu.com.rookie.activities.HistoryPriceActivity;
import www.beiniu.com.rookie.activities.MainActivity;
import www.beiniu.com.rookie.activities.MyAddressActivity;
import www.beiniu.com.rookie.activities.OrderDetailActivity;
import www.beiniu.com.rookie.activities.OrderListActivity;
import www.beiniu.com.rookie.activities.ShoppingCartActivity;
import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.fragments.ImageDialogFragment;
import www.beiniu.com.rookie.models.ShoppingCartModel;
import www.beiniu.com.rookie.utils.TimeUtil;

/**
 * Cart, confirm order, orders and history prices, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startApi();
        user = ApiTestSupport.logIn("abc123");
    }

    /** Adds the main list's first rows to the cart with the given quantities. */
    private static void fillCart(int... quantities) throws Exception {
        // A main screen is built only to use its rows, and its ten rows must have loaded before
        // getView can be called for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_most_data);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        for (int i = 0; i < quantities.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The picker starts at 1, so quantity q takes q − 1 plus clicks; for example 3 takes
            // two clicks, and 0 or 1 takes none and still adds 1.
            for (int n = 1; n < quantities[i]; n++) {
                row.findViewById(R.id.plus).performClick();
            }
            row.findViewById(R.id.ib_add2cart).performClick();
        }
    }

    private static View row(ListView list, int position) {
        // Idling first lets the list lay its rows out again after a change; getChildAt then counts
        // visible children, which match positions only while the list starts at its top.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /** The total and the count of the selected lines, once the list has been drawn again. */
    private static String total(ShoppingCartActivity cart) {
        // The result reads like ￥8.0 去下单（3): the total of the selected lines, a space, then the
        // order button's text with their unit count.
        shadowOf(Looper.getMainLooper()).idle();
        return text(cart.getWindow().getDecorView(), R.id.tv_total) + " "
                + text(cart.getWindow().getDecorView(), R.id.btn_go_order);
    }

    @Test
    public void cartCountsTheSelectedLines() throws Exception {
        fillCart(2, 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.lv_shopping_cart);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("小白菜", text(row(lines, 0), R.id.tv_sc_item_title));
        assertEquals("￥8.0 去下单（3)", total(cart));

        row(lines, 0).findViewById(R.id.plus).performClick();
        // One more unit of the first line adds 2.5, so with the second line at 3.0: 3 × 2.5 + 3.0
        // = 10.5 over 4 units, and before it 2 × 2.5 + 3.0 = 8.0 over 3.
        assertEquals("￥10.5 去下单（4)", total(cart));
        // From 3, four minus clicks stop at 1, which leaves 2.5 + 3.0 = 5.5 over 2 units.
        for (int i = 0; i < 4; i++) {
            row(lines, 0).findViewById(R.id.minus).performClick();
        }
        assertEquals("1", text(row(lines, 0), R.id.number));
        assertEquals("￥5.5 去下单（2)", total(cart));

        ((CheckBox) row(lines, 1).findViewById(R.id.checkbox_item_select)).setChecked(false);
        // Unselecting the second line leaves only the first line's 2.5 and its 1 unit.
        assertEquals("￥2.5 去下单（1)", total(cart));
        // a row handed on to the other line leaves the first line's choice as it was
        lines.getAdapter().getView(1, lines.getAdapter().getView(0, null, lines), lines);
        assertEquals("￥2.5 去下单（1)", total(cart));

        CheckBox all = cart.findViewById(R.id.checkbox_all_select);
        all.setChecked(false);
        // Unchecking the select-all box unselects every line, and ordering with nothing selected
        // only toasts.
        assertEquals("￥0.0 去下单（0)", total(cart));
        cart.findViewById(R.id.btn_go_order).performClick();
        assertEquals("您还没有选购菜品", ShadowToast.getTextOfLatestToast());
        all.setChecked(true);
        // Select-all restores both lines, and with a selection the button starts the confirm
        // screen for a result.
        assertEquals("￥5.5 去下单（2)", total(cart));
        cart.findViewById(R.id.btn_go_order).performClick();
        assertEquals(ConfirmOrderActivity.class.getName(),
                shadowOf(cart).getNextStartedActivityForResult().intent.getComponent().getClassName());

        cart.findViewById(R.id.tv_clear_cart).performClick();
        // Clearing the cart empties the list and resets the total to 0.0 over 0 units.
        assertEquals(0, lines.getAdapter().getCount());
        assertEquals("￥0.0 去下单（0)", total(cart));
    }

    @Test
    public void confirmOrderAsksForAnAddressAndPostsTheSelectedLines() throws Exception {
        fillCart(2, 1, 3);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.lv_shopping_cart);
        ((CheckBox) row(lines, 2).findViewById(R.id.checkbox_item_select)).setChecked(false);
        cart.findViewById(R.id.btn_go_order).performClick();
        Intent go = shadowOf(cart).getNextStartedActivityForResult().intent;

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, go).setup().get();
        View screen = confirm.getWindow().getDecorView();
        assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_confirm_order)).getAdapter().getCount());
        assertEquals("￥8.0", text(screen, R.id.tv_confrim_total));
        // The receiver's name and phone come from the user registered and saved in setUp.
        assertEquals("老王", text(screen, R.id.tv_reveiver_name));
        assertEquals(user.getMobile(), text(screen, R.id.tv_reveiver_phone));

        // no address anywhere: My address opens, and the saved one comes back
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        // The user was registered without an address, so the confirm screen starts My address for
        // a result; that start happens only after the looper has run, hence the wait above.
        Intent ask = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(MyAddressActivity.class.getName(), ask.getComponent().getClassName());
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class, ask).setup().get();
        ((EditText) address.findViewById(R.id.et_myaddress_receiver_address)).setText("菜市场路1号");
        // Saving through the title bar's right text sends the address; the screen finishes once
        // that is answered, and its result code and intent are handed back to the confirm screen
        // as the answer to its request.
        address.findViewById(R.id.stb_modaddress).findViewById(R.id.top_right_text).performClick();
        idleUntil(address::isFinishing);
        shadowOf(confirm).receiveResult(ask, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("菜市场路1号", text(screen, R.id.tv_reveiver_address));

        confirm.findViewById(R.id.rl_confirm_address).performClick();
        // Tapping the address row opens My address again for a result.
        assertEquals(MyAddressActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Submitting posts the selected lines; on success it toasts, finishes with result code 200
        // and removes the ordered lines, which leaves only the unselected third line in the cart.
        confirm.findViewById(R.id.btn_submit_order).performClick();
        awaitToast("下单成功");
        assertTrue(confirm.isFinishing());
        assertEquals(200, shadowOf(confirm).getResultCode());
        assertEquals(1, ShoppingCartModel.getInstance().getCart().size());
        // Passing 200 back makes the cart screen show just 生菜, the line left out of the order.
        shadowOf(cart).receiveResult(go, 200, null);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("生菜", text(row(lines, 0), R.id.tv_sc_item_title));

        // the order placed is the one Orders shows, and its row opens the detail
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.lv_ol);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View order = row(list, 0);
        assertEquals(TimeUtil.currentTime1(), text(order, R.id.tv_order_date));
        assertEquals("￥8.0", text(order, R.id.tv_order_accopunt));
        // The summary names each ordered line with its quantity in brackets, in cart order.
        assertEquals("小白菜(2), 菠菜(1)", text(order, R.id.tv_ol_num));
        assertEquals("待配送", text(order, R.id.tv_ol_state));
        // Clicking the row starts the detail screen, which is then built from that intent.
        list.performItemClick(order, 0, 0);
        Intent detailIntent = nextStarted();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        View detailScreen = detail.getWindow().getDecorView();
        assertEquals("老王", text(detailScreen, R.id.tv_od_reveiver_name));
        assertEquals("菜市场路1号", text(detailScreen, R.id.tv_od_reveiver_address));
        assertEquals("￥8.0", text(detailScreen, R.id.tv_od_total));
        ListView detailLines = detail.findViewById(R.id.lv_od_order);
        assertEquals(2, detailLines.getAdapter().getCount());
        assertEquals("(2)", text(row(detailLines, 0), R.id.tv_confrom_order_num));

        // another day from the calendar
        CaldroidFragment calendar = openCalendar(orders, R.id.stb_order);
        // Selecting yesterday calls the calendar's listener directly; the title switches to that
        // date and the list empties, since the only order was placed today.
        calendar.getCaldroidListener().onSelectDate(yesterday(), null);
        assertEquals(TimeUtil.date2Time1(yesterday()) + "订单", text(orders.getWindow().getDecorView(), R.id.tv_date));
        idleUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void confirmOrderToastsTheApiError() throws Exception {
        fillCart(1);
        RookieApplication.user.setId("999999");
        // the address of a user the API doesn't know stays blank
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // Waits for the address lookup to be answered before checking that the field stayed empty.
        ApiTestSupport.idleUntilAnswered();
        assertEquals("", text(confirm.getWindow().getDecorView(), R.id.tv_reveiver_address));
        // Setting an address on the user lets submit go on to post the order to the API.
        RookieApplication.user.setAddress("菜市场路1号");
        confirm.findViewById(R.id.btn_submit_order).performClick();
        awaitToast("用户不存在");
        // On the API error the screen stays open and the cart keeps its line.
        assertFalse(confirm.isFinishing());
        assertEquals(1, ShoppingCartModel.getInstance().getCart().size());
    }

    private static Date yesterday() {
        // Exactly 24 hours before now, in milliseconds.
        return new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
    }

    private static CaldroidFragment openCalendar(FragmentActivity activity, int titleBarId) {
        // The title bar's right text opens the Caldroid dialog; running the pending transactions
        // makes it findable by the tag it was shown with.
        activity.findViewById(titleBarId).findViewById(R.id.top_right_text).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (CaldroidFragment) activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
    }

    @Test
    public void historyPricesLeaveOutZeroPricesAndChangeDay() throws Exception {
        HistoryPriceActivity history = Robolectric.buildActivity(HistoryPriceActivity.class).setup().get();
        GridView grid = history.findViewById(R.id.gv_his_price);
        assertEquals(TimeUtil.current2Time2() + "菜价", text(history.getWindow().getDecorView(), R.id.tv_date));
        // Today's grid holds 22 cells once loaded.
        idleUntil(() -> grid.getAdapter().getCount() == 22);

        CaldroidFragment calendar = openCalendar(history, R.id.stb);
        calendar.getCaldroidListener().onSelectDate(yesterday(), null);
        assertEquals(TimeUtil.date2Time2(yesterday()) + "菜价", text(history.getWindow().getDecorView(), R.id.tv_date));
        // the eggplant had no price yesterday
        idleUntil(() -> grid.getAdapter().getCount() == 21);
        // Cell 19 is read after the day changed, so it shows yesterday's price.
        View cell = grid.getAdapter().getView(19, null, grid);
        assertEquals("青椒", text(cell, R.id.tv_item_hp_title));
        assertEquals("￥3.5(元/斤)", text(cell, R.id.tv_item_hp_price));

        // Tapping the cell's image shows the image dialog, which is found by the empty tag once
        // the pending transactions have run.
        cell.findViewById(R.id.iv_item_hp).performClick();
        history.getSupportFragmentManager().executePendingTransactions();
        assertTrue(history.getSupportFragmentManager().findFragmentByTag("") instanceof ImageDialogFragment);
    }
}
