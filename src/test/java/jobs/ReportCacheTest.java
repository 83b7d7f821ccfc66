/*
 * Checks the socket report cache in SPUtils across server restarts. While the server is stopped, a
 * tracked event is cached under one msgId. A server restarted with a different report.salt
 * receives that same msgId but refuses it, so the report stays cached. A server restarted with the
 * usual salt acks it, and the cache drops it.
 */
package jobs;

import com.alibaba.fastjson.JSONObject;
import com.zalnovio.sdk.bean.SocketMessageProtocol;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Socket reports stay cached until the server acks them: not cleared while the server is down or
 * when it refuses one (wrong sign); resent on reconnect and cleared once acked.
 */
public class ReportCacheTest extends JobTest {
    @Test
    public void reportIsKeptUntilAckedAndResentOnReconnect() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        // The start-up reports must be acked first, so the only id cached afterwards is the new
        // event's.
        runUntil("start-up reports acked", () -> cachedIds().isEmpty());

        server.stop();
        activity.trackEvent("{\"type\":\"levelup\",\"level\":7}");
        List<Integer> cached = cachedIds();
        assertEquals(1, cached.size());
        int msgId = cached.get(0);

        settings.setProperty("report.salt", "another-salt");
        server = StandinServer.start(settings);
        runUntil("report resent and refused", () -> GameReportTest.gameReport(server, "levelup", true) != null);
        JSONObject refused = GameReportTest.gameReport(server, "levelup", true);
        assertEquals(msgId, refused.getIntValue("msgId"));
        // Three more seconds give a wrongly cleared cache time to show before the check.
        runFor(3000);
        assertTrue("a refused report stays cached", cachedIds().contains(msgId));

        server.stop();
        settings.setProperty("report.salt", "YOUR_SIGN_SALT");
        server = StandinServer.start(settings);
        runUntil("report resent, acked and uncached", () -> !cachedIds().contains(msgId));
        assertEquals(msgId, GameReportTest.gameReport(server, "levelup", false).getIntValue("msgId"));
    }

    /**
     * Lists the msgIds of the cached reports; a null list reads as empty.
     */
    private static List<Integer> cachedIds() {
        List<Integer> ids = new ArrayList<>();
        List<SocketMessageProtocol> list = SPUtils.getSocketDataList();
        if (list != null) {
            for (SocketMessageProtocol m : list) ids.add(m.getMsgId());
        }
        return ids;
    }
}
