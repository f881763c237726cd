/*
 * Checks the membership screen: setUp logs in a fixed account and waits for three plans to load.
 * Paying goes through the button's menu dialog. Each payment choice is verified by reading the
 * server's recorded orders by reflection and comparing the list's size before and after. The
 * second test replaces the adapter's data with plans built in code to check the state text for
 * each kind of end time.
 */
package com.ixdebex.music.ui.vip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.vip.adapter.VipListdapter;
import com.ixdebex.music.ui.vip.model.VipBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** Membership plans, paying with WeChat or Alipay (both unpaid here), and the plan state text. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private VipActivity vip;
    private RecyclerView list;

    @Before
    public void setUp() {
        Accounts.login("13800000131");
        vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        list = vip.findViewById(R.id.ry_list);
        // Every test starts from the three loaded plans; rows exist as children only once they are
        // loaded.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void plansAreListedAndBothPaymentsStayUnpaid() throws Exception {
        assertEquals("月度会员 1个月", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("￥30", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("未开通", text(list.getChildAt(0), R.id.activity_price));

        // With no plan selected, paying only toasts and places no order.
        pay(0);
        assertEquals("请选择需要开通的会员", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        // The count is taken before paying, so the new order is found at that index whatever
        // earlier tests left in the static list.
        int orders = orders().size();
        pay(0);
        Backend.waitUntil(() -> orders().size() == orders + 1);
        JSONObject order = orders().get(orders);
        assertEquals("2", order.getString("typeId"));
        assertEquals(0, order.getIntValue("payType"));

        // Menu item 1 also records an order, with payType 1, and since it is never paid it ends in
        // the failure toast.
        pay(1);
        Backend.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders().get(orders + 1).getIntValue("payType"));
    }

    @Test
    public void planStateFollowsTheEndTime() {
        VipBean free = plan(null);
        // A zero price makes the row show the free label instead of a price.
        free.setPrice(new BigDecimal(0));
        ((VipListdapter) list.getAdapter()).setNewInstance(Arrays.asList(free,
                plan("2000-01-01 00:00:00"), plan("2999-12-31 23:59:59")));
        // The measure and layout pass makes the RecyclerView create the rows that getChildAt
        // reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("免费领取", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("未开通", text(list.getChildAt(0), R.id.activity_price));
        // A past end time shows as expired, a future one as a valid-until text with its date, and
        // a null one as not opened.
        assertEquals("已过期", text(list.getChildAt(1), R.id.activity_price));
        assertEquals("有效期至2999-12-31 23:59:59", text(list.getChildAt(2), R.id.activity_price));
    }

    private void pay(int position) {
        vip.findViewById(R.id.btn_open_vip).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    private static VipBean plan(String endTime) {
        VipBean b = new VipBean();
        b.setName("会员");
        b.setDuration(1);
        b.setPrice(new BigDecimal("9.9"));
        b.setEndTime(endTime);
        return b;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() throws Exception {
        Field f = server.StubServer.class.getDeclaredField("ORDERS");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(null);
    }
}
