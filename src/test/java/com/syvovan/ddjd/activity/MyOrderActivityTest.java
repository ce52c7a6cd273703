/*
 * Creates orders on the test server, marks some as paid with paymentNotice, then opens
 * MyOrderActivity and reads its ListView through the adapter that HeaderViewListAdapter wraps,
 * because the list also carries a load-more footer. The first test switches state tabs, opens an
 * order's detail and follows its pay-now button to AffirmOrderActivity. The second fills sixteen
 * paid orders so that a first page of fifteen leaves one order for page two, and checks that a
 * failed page request can be retried and that asking past the last order reports the end.
 */
package com.syvovan.ddjd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.MyOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.syvovan.ddjd.activity.AffirmOrderActivityTest.*;
import static org.junit.Assert.assertEquals;

/** My orders by state, an order's details, and "pay now" back to the order screen with the order's data. */
public class MyOrderActivityTest extends AppTestBase {
    @Test
    public void ordersByStateWithDetailsAndPayNow() throws Throwable {
        signIn(LEARNER);
        // The paid order is made first; the default tab is expected to show only that paid group,
        // as one row.
        String paid = order("p0102", "4050").get("id").getAsString(), unpaid = order("p0101", "3600").get("id").getAsString();
        server.paymentNotice(paid);
        MyOrderActivity orders = start(MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_activity_order);
        // Waiting for the success log rather than on the list keeps the test from reading the
        // adapter before the first page arrives.
        waitUntil(() -> ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith("MyOrderActivity  onSuccess")).count() >= 1);
        assertEquals(paid + " 1", groupId(list) + " " + rows(list).getCount());

        click(orders, R.id.ll_activity_order_wait);
        waitUntil(() -> unpaid.equals(groupId(list)));
        // The row is built with getView and used directly, so its buttons are clicked without any
        // layout pass.
        View item = rows(list).getView(0, null, null);
        item.findViewById(R.id.btn_activity_order_left).performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, waitForStarted());
        // For the unpaid 3600 order the detail is expected to show the unpaid status, a discount
        // of 0 and the full 3600 to pay.
        assertEquals("未支付 ¥ 0 ¥ 3600", text(detail, R.id.tv_activity_order_detail_status) + " " + text(detail, R.id.tv_rl_orderdetail_discount)
                + " " + text(detail, R.id.tv_rl_yy_orderdetail_pay));

        item.findViewById(R.id.btn_activity_order_right).performClick();
        AffirmOrderActivity affirm = start(AffirmOrderActivity.class, waitForStarted());
        assertEquals("已填写 普通班", text(affirm, R.id.tv_activity_affirm_order_info) + " " + text(affirm, R.id.tv_activity_affirm_order_taocan));
        click(affirm, R.id.ll_activity_affirm_order_onLine);
        click(affirm, R.id.btn_activity_affirm_order);
        // Confirming online payment must start the next screen with the unpaid order's id as the
        // id extra.
        assertEquals(unpaid, waitForStarted().getStringExtra("id"));

        ShadowToast.reset(); // an earlier empty page-2 answer may have toasted already
        click(orders, R.id.ll_activity_order_cancel);
        waitUntil(() -> "未请求到数据".equals(toast()));
        // An empty cancelled tab hides the list instead of showing it empty.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void furtherPagesLoadAfterAPageAndAfterAFailedOne() throws Throwable {
        signIn(LEARNER);
        // With fifteen orders on a page, as the wait below expects, sixteen paid orders leave
        // exactly one for page two.
        for (int i = 0; i < 16; i++) server.paymentNotice(order("p0101", "3600").get("id").getAsString());
        MyOrderActivity orders = start(MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_activity_order);
        waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == 15);
        System.setProperty("ddjd.server", "127.0.0.1:1"); // nothing answers there
        more(list);
        // After the failed request the footer must still work, which the retry once the real port
        // is restored proves.
        waitUntil(() -> "网络错误，请重试".equals(toast()));
        System.setProperty("ddjd.server", "127.0.0.1:" + server.port());
        more(list);
        waitUntil(() -> rows(list).getCount() == 16);
        // A third tap asks past the sixteenth order, so the end-of-list toast is expected.
        more(list);
        waitUntil(() -> "已到达末尾".equals(toast()));
    }

    /** Taps the list's 加载更多 footer. */
    private static void more(ListView list) {
        // The footer sits at the adapter's last position, and its first child is the view that
        // takes the tap.
        ListAdapter all = list.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    private static ListAdapter rows(ListView list) {
        // Unwraps the footer-carrying adapter, so counts and items cover orders only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String groupId(ListView list) {
        // Each row is a MyOrder.UserOrderListEntity, and the first row's group id tells which
        // tab's data is showing.
        return ((MyOrder.UserOrderListEntity) rows(list).getItem(0)).getGroupId();
    }
}
