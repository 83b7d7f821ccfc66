package jobs;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pay and order-query branches: before login the query answers 0 and startPay marks 3; closing
 * the pay dialog cancels; a web order left unpaid fails and queries as 2; Google Play (the
 * billing stand-in answers unpaid) ends in onCancel; an unknown order answers 0.
 */
public class PayFaultsTest extends PayJobTest {
    @Test
    public void unpaidClosedAndUnknownOrders() throws Exception {
        launch();
        activity.ckps("G-1");
        assertEquals(0, activity.ckp(""));
        activity.startPay(order("G-1"));
        assertEquals(3, activity.ckp(""));
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        recordPayListener();

        payWith("G-2", "iv_close");
        assertEquals("cancel G-2", payCalls.get(0));
        assertEquals(1, Collections.frequency(UnityPlayer.messages, "PlatformProxy onCancel "));

        payWith("G-3", "bt_payermax");
        closePage(payPage());
        runUntil("paid? dialog", () -> view("tv_confirm") != null);
        view("tv_confirm").performClick();
        runUntil("pay result", () -> payCalls.size() == 2);
        assertTrue(payCalls.get(1), payCalls.get(1).startsWith("fail G-3 SO"));
        activity.ckps("G-3");
        runUntil("order query", () -> activity.ckp("") != -1);
        assertEquals(2, activity.ckp(""));

        payWith("G-4", "bt_google");
        runUntil("Google Play result", () -> payCalls.size() == 3);
        assertEquals("cancel G-4", payCalls.get(2));
        assertEquals(2, Collections.frequency(UnityPlayer.messages, "PlatformProxy onCancel "));

        activity.ckps("G-404");
        runUntil("order query", () -> activity.ckp("") != -1);
        assertEquals(0, activity.ckp(""));
    }
}
