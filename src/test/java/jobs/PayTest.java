/*
 * Pays one order through the web pay page and checks each place the result lands: the recorded
 * PayListener call, Unity's onFinish message, the server's order status and the game's order
 * query.
 */
package jobs;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.zalnovio.sdk.bean.PayData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An order paid on the web pay page ends in PayListener.onSuccess and Unity onFinish;
 * the game's order query then answers 1 (paid).
 */
public class PayTest extends PayJobTest {
    @Test
    public void webPayPaidThenQueryAnswersPaid() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        // Wraps the game's listener, so payCalls logs each result while the game still gets it.
        recordPayListener();

        payWith("G-1001", "bt_payermax");
        Intent page = payPage();
        // The SDK's own order id, which keys both the success call and the server's orders entry.
        String sdkOrderId = ((PayData) page.getSerializableExtra("data")).getSdkOrderId();
        payOnPage(page);
        closePage(page);
        runUntil("paid? dialog", () -> view("tv_confirm") != null);
        view("tv_confirm").performClick();
        runUntil("pay result", () -> !payCalls.isEmpty());
        assertEquals("success G-1001 " + sdkOrderId + " PAY_PAYERMAX", payCalls.get(0));
        assertTrue(UnityPlayer.messages.contains("PlatformProxy onFinish "));
        assertEquals(1, serverState().getJSONObject("orders").getJSONObject(sdkOrderId).getIntValue("status"));

        activity.ckps("G-1001");
        // ckp answers -1 until the query's reply arrives, so the wait ends on the real answer.
        runUntil("order query", () -> activity.ckp("") != -1);
        assertEquals(1, activity.ckp(""));
    }
}
