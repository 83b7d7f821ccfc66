package jobs;

import com.zalnovio.sdk.AwInSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The game's save goes to the socket server and comes back through getServerData and
 * isNeedRevert ("1" when the account has none); game config is saved and read back by key.
 */
public class CloudSaveTest extends JobTest {
    @Test
    public void saveAndConfigAreStoredAndReadBack() throws Exception {
        launch();
        assertFalse("no save is asked for before login", activity.getServerData());
        runUntil("login", () -> !activity.getAccount("").isEmpty());

        activity.getServerData();
        runUntil("answer for a new account", () -> !activity.isNeedRevert("").isEmpty());
        assertEquals("1", activity.isNeedRevert(""));

        activity.uploadData("{\"gold\":5,\"stage\":2}");
        activity.getServerData();
        runUntil("save read back", () -> !activity.isNeedRevert("").isEmpty());
        assertEquals("{\"gold\":5,\"stage\":2}", activity.isNeedRevert(""));

        AwInSDK.getInstance().saveGameConfigData("event", "summer");
        String[] config = {null};
        AwInSDK.getInstance().getGameConfigData("event", json -> config[0] = json);
        runUntil("config read back", () -> config[0] != null);
        assertEquals("summer", config[0]);
    }
}
