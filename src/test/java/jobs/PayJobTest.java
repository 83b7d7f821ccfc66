package jobs;

import android.content.Intent;
import android.os.Looper;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.callback.PayListener;
import com.zalnovio.sdk.ui.activity.WebPayActivity;
import com.zalnovio.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the pay tests share: the game's pay calls as Unity makes them, and the web pay page. */
public abstract class PayJobTest extends JobTest {
    /** Each PayListener call as "success|fail|cancel <game order> ...", then passed on to the game's own listener. */
    protected final List<String> payCalls = new CopyOnWriteArrayList<>();

    protected static String order(String orderNum) {
        return "{\"goodsId\":\"iap1\",\"goodsName\":\"\",\"amount\":\"4.99\",\"notify_url\":\"http://game.example/notify\","
                + "\"orderNum\":\"" + orderNum + "\",\"server_id\":\"s1\",\"role_id\":\"r42\"}";
    }

    protected void recordPayListener() {
        PayListener game = AwInSDK.payListener;
        AwInSDK.getInstance().setPayListener(new PayListener() {
            public void onSuccess(String orderNum, String sdkOrderId, String payType) {
                payCalls.add("success " + orderNum + " " + sdkOrderId + " " + payType);
                game.onSuccess(orderNum, sdkOrderId, payType);
            }

            public void onFail(String orderNum, String sdkOrderId, String payType, String errMsg) {
                payCalls.add("fail " + orderNum + " " + sdkOrderId + " " + payType);
                game.onFail(orderNum, sdkOrderId, payType, errMsg);
            }

            public void onCancel(String orderNum) {
                payCalls.add("cancel " + orderNum);
                game.onCancel(orderNum);
            }
        });
    }

    /**
     * Unity's startPay, then the user picks a pay type in the PayDialog. Each waits out the SDK's
     * double-tap guards on the app's clock (a busy machine lets runFor lag behind it).
     */
    protected void payWith(String orderNum, String button) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.startPay(order(orderNum));
        runUntil("pay dialog", () -> view(button) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view(button).performClick();
    }

    /** The pay page the app started for its result. */
    protected Intent payPage() throws Exception {
        ShadowActivity.IntentForResult[] started = {null};
        runUntil("pay page", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0].intent;
    }

    /** The user pays on the page, as the page's Pay link does. */
    protected static void payOnPage(Intent page) throws Exception {
        try (InputStream in = new URL(page.getStringExtra("url").replace("pay/page", "pay/confirm")).openStream()) {
            in.readAllBytes();
        }
    }

    /** The user closes the pay page; its result goes back to the game activity. */
    protected void closePage(Intent page) {
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, page).setup().get();
        web.findViewById(ResourceUtil.getId(web, "close_view")).performClick();
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }
}
