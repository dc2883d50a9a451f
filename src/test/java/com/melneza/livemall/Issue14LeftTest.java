package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melneza.livemall.ui.activity.MyOrderActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 14 leftovers. */
@RunWith(RobolectricTestRunner.class)
public class Issue14LeftTest {

    /** MyOrderActivity (nothing starts it; it reads no extras): my paid orders; a pull reloads the first page in place. */
    @Test
    public void myOrderListsPaidOrdersAndPullReloads() throws Exception {
        TestServer.fresh();
        final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        TestServer.waitText(a.getWindow().getDecorView(), "纯棉T恤");
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_my_orders);
        assertEquals(1, rv.getAdapter().getItemCount());
        TestServer.get().markPaid(Issue14JobsTest.placeOrder());
        Issue15JobsTest.pullDown(a.findViewById(R.id.refreshlayout_order_list));
        assertTrue(Issue14JobsTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= 2;
            }
        }));
        TestServer.idle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
