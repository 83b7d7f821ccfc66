/*
 * Persists the SDK's local state as typed values in one private SharedPreferences file: the
 * saved-account list, the SDK config, pending analytics events, pending socket messages, one-shot
 * report flags and counters. Typed values go through save and the private getValue, which pick the
 * SharedPreferences method from the runtime class of the value or default. Lists and beans are
 * stored as JSON strings through FastJsonUtils, and each list update reads the whole list, changes
 * it in memory and writes it back. Callers must treat a null result from the list getters as
 * "nothing stored".
 */
package com.zalnovio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.bean.SocketMessageProtocol;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.SdkController;

public class SPUtils {
    /**
     * Used both as the SharedPreferences file name and as the prefix of every key below.
     */
    private static final String FILE_NAME = "aw_sdk_sp_";
    private static final String USER_INFO_LIST = FILE_NAME + "user_info_list";
    private static final String RANDOM_ID = FILE_NAME + "random_id";
    private static final String SDK_CONFIG = FILE_NAME + "sdk_config_v29";
    private static final String LAST_CHECKED_TIME = FILE_NAME + "last_checked_time";
    private static final String USER_EVENT = FILE_NAME + "user_event";
    private static final String SOCKET_DATA_LIST = FILE_NAME + "socket_data_list";
    private static final String SOCKET_ACTIVE_REPORT = FILE_NAME + "socket_active_report";
    private static final String RETAINED_REPORT = FILE_NAME + "have_retained_report";
    private static final String FIRST_CHARGE_OK = FILE_NAME + "first_charge_ok";
    private static final String SOCKET_FIRST_START = FILE_NAME + "socket_first_start";
    private static final String SHOW_VERSION_DIALOG_TIME = FILE_NAME + "show_version_dialog_time";
    private static final String CLICK_ROLL_CLOSE_NUM = FILE_NAME + "click_roll_close_num";
    private static final String ADJUST_DATA = FILE_NAME + "adjust_data";
    private static final String DEEP_FACEBOOK_ID = FILE_NAME + "deep_facebook_id";

    /**
     * Picks the editor method from the simple class name of data, so only String, Integer,
     * Boolean, Float and Long are stored; any other type puts nothing and applies an empty edit.
     * data must be non-null because getClass is called on it.
     */
    public static void save(String key, Object data) {

        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = AwInSDK.mApplication.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (type) {
            case "String":
                editor.putString(key, (String) data);
                break;
            case "Integer":
                editor.putInt(key, (Integer) data);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) data);
                break;
            case "Float":
                editor.putFloat(key, (Float) data);
                break;
            case "Long":
                editor.putLong(key, (Long) data);
                break;
        }
        // apply writes asynchronously, but reads through the same SharedPreferences instance see
        // the new value at once.
        editor.apply();
    }

    /**
     * Reads a key as a String, returning "" for an empty key or an absent value.
     */
    public static String getValue(String key) {
        if (Kits.Empty.check(key)) {
            return "";
        }
        return (String) getValue(key, "");
    }

    /**
     * The default's class chooses the typed getter, so callers cast the result to that same type;
     * SharedPreferences throws ClassCastException if the key was stored with another type.
     */
    private static Object getValue(String key, Object defaultValue) {

        SharedPreferences sharedPreferences = AwInSDK.mApplication.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String type = defaultValue.getClass().getSimpleName();
        switch (type) {
            case "String":
                return sharedPreferences.getString(key, (String) defaultValue);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) defaultValue);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) defaultValue);
            case "Long":
                return sharedPreferences.getLong(key, (Long) defaultValue);
            default:
                return defaultValue;
        }
    }

    public static void remove(String key) {

        SharedPreferences sharedPreferences = AwInSDK.mApplication.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void setRandomId(String id) {
        save(RANDOM_ID, id);
    }

    public static String getRandomId() {
        return (String) getValue(RANDOM_ID, "");
    }

    // 保存本地用户信息
    public static void saveUserInfo(LoginResultBean.DataBean userInfo) {
        // Scene 0 saves the account without notifying SdkController of a login result.
        saveUserInfo(userInfo, 0);
    }

    // 保存用户信息
    public static void saveUserInfo(LoginResultBean.DataBean userInfo, int loginScene) {
        LogTool.d("保存类型：" + loginScene + ";保存用户信息：" + (userInfo == null ? null : userInfo.account));

        // Null fields are replaced with defaults before storing, so later lookups can call equals
        // on account and show_account.
        if (userInfo == null) return;
        if (userInfo.account == null) {
            userInfo.account = "";
        }
        if (userInfo.show_account == null) {
            userInfo.show_account = "";
        }
        if (userInfo.pwd == null) {
            userInfo.pwd = "";
        }
        if (userInfo.new_user_pwd == null) {
            userInfo.new_user_pwd = "";
        }
        if (userInfo.type == null) {
            userInfo.type = "LOGIN_VISITOR";
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            userInfoList = new ArrayList<>();
        }
        // Keeps the index of the last entry with the same account; saveUserInfo itself never
        // leaves more than one such entry.
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(userInfo.account)) {
                index = i;
            }
        }

        // Caps the list at five accounts. Example: with five saved accounts and a new one, the
        // fifth is dropped and the new one is inserted at the front, leaving five. An existing
        // account is moved to the front instead.
        if (index >= 0) {
            userInfoList.remove(index);
        } else {
            if (userInfoList.size() >= 5) {
                userInfoList.remove(4);
            }
        }
        // The front entry counts as the current user for getFirstUserInfo, getUserInfo,
        // getLocalToken and logOut.
        userInfoList.add(0, userInfo);
        refreshUserInfoList(userInfoList);

        if (loginScene != 0) {
            SdkController.notifyLoginResult(userInfo, loginScene);
        }
    }

    // 获取本地保存用户列表
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        // Returns null rather than an empty list when nothing is stored.
        String json = (String) getValue(USER_INFO_LIST, "");
        if (Kits.Empty.check(json)) {
            return null;
        }
        return (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(json, LoginResultBean.DataBean.class);
    }

    // 刷新本地用户列表
    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> userInfoList) {
        // An empty or null list leaves the key removed, so getUserInfoList then returns null.
        remove(USER_INFO_LIST);
        if (!Kits.Empty.check(userInfoList)) {
            save(USER_INFO_LIST, FastJsonUtils.toJson(userInfoList));
        }
    }

    // 删除某个用户信息
    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(account)) {
                index = i;
            }
        }

        // The list is written back only when a matching account was found.
        if (index >= 0) {
            userInfoList.remove(index);
            refreshUserInfoList(userInfoList);
        }
    }

    // 获取本地存储用户信息
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        return userInfoList.get(0);
    }

    // 获取用户信息
    public static LoginResultBean.DataBean getUserInfo() {
        // Returns the front entry only when the SDK reports a login or IS_TD is set, and only if
        // that entry still has a token.
        if (!SdkController.isLoggedIn && !Constants.IS_TD) return null;
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        LoginResultBean.DataBean userInfo = userInfoList.get(0);
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return null;
        }
        return userInfo;
    }

    // 获取用户信息
    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList) || Kits.Empty.check(showAccount)) {
            return null;
        }
        // Matches on show_account, not account, and returns the first match.
        for (LoginResultBean.DataBean userInfo : userInfoList) {
            if (userInfo.show_account.equals(showAccount)) {
                return userInfo;
            }
        }
        return null;
    }

    // 登出：清空第一个用户的Token
    public static void logOut() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        // Only the token is cleared; the account stays at the front, so getFirstUserInfo still
        // returns it while getUserInfo and getToken treat the user as logged out.
        LoginResultBean.DataBean userInfo = userInfoList.get(0);
        userInfo.token = "";
        userInfoList.remove(0);
        userInfoList.add(0, userInfo);

        refreshUserInfoList(userInfoList);
    }

    // 获取当前登录用户的Token
    public static String getToken() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return "";
        }
        return userInfo.token;
    }

    // 获取本地存储的Token
    public static String getLocalToken() {
        // Unlike getToken, ignores the logged-in check and reads the front entry's token directly.
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return "";
        }
        LoginResultBean.DataBean userInfo = userInfoList.get(0);
        if (userInfo == null || Kits.Empty.check(userInfo.token)) {
            return "";
        }
        return userInfo.token;
    }

    // 保存sdk配置
    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        // A null or empty config leaves the key removed.
        remove(SDK_CONFIG);
        if (!Kits.Empty.check(sdkConfig)) {
            save(SDK_CONFIG, FastJsonUtils.toJson(sdkConfig));
        }
    }

    // 获取sdk配置
    public static SdkConfigBean.DataBean getSdkConfig() {
        String sdkConfigStr = (String) getValue(SDK_CONFIG, "");
        if (Kits.Empty.check(sdkConfigStr)) {
            return null;
        }
        SdkConfigBean.DataBean sdkConfig = FastJsonUtils.toObj(sdkConfigStr, SdkConfigBean.DataBean.class);
        // A stored config without a domain is reported as absent.
        if (sdkConfig.domain == null) {
            return null;
        }
        return sdkConfig;
    }

    // 上次检查的时间
    public static void setLastCheckedTime(long time) {
        save(LAST_CHECKED_TIME, time);
    }

    public static long getLastCheckedTime() {
        // Defaults to 0 when no check time was stored.
        return (long) getValue(LAST_CHECKED_TIME, 0L);
    }

    // 获取待上传的事件列表
    public static List<EventData> getLocalEventList() {
        // Pending events are grouped per user: each EventData record holds one unique_id and its
        // list of events.
        String localEventList = (String) SPUtils.getValue(USER_EVENT, "");
        if (Kits.Empty.check(localEventList)) {
            return null;
        }
        return FastJsonUtils.toList(localEventList, EventData.class);
    }

    // 刷新待上传事件列表
    public static void refreshLocalEvent(List<EventData> eventDataList) {
        // Overwrites the whole stored event list with the given one.
        String eventJson = FastJsonUtils.toJson(eventDataList);
        SPUtils.save(USER_EVENT, eventJson);
        LogTool.v("aw_event", "保存要上报的数据：" + eventJson);
    }

    // 保存事件
    public static void saveEventData(String key) {
        if (Kits.Empty.check(key)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }

        EventData.EventsBean eventData = new EventData.EventsBean();
        eventData.event = key;

        saveEventData(eventData);
    }

    /**
     * Appends one event to the stored records in the user's record, a record without a user id, or
     * a new record, then writes the whole list back.
     */
    public static void saveEventData(EventData.EventsBean eventData) {
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        List<EventData> localEvents = getLocalEventList();

        // With no logged-in user, or nothing stored yet, the event goes to the first record
        // lacking a unique_id; if none exists a new record is added, keyed to the user when there
        // is one.
        if (Kits.Empty.check(localEvents) || userInfo == null) {
            if (!Kits.Empty.check(localEvents)) {
                // 未登录时事件归入没有用户标识的记录
                for (EventData localEvent : localEvents) {
                    if (Kits.Empty.check(localEvent.unique_id)) {
                        if (localEvent.events == null) {
                            localEvent.events = new ArrayList<>();
                        }
                        localEvent.events.add(eventData);
                        refreshLocalEvent(localEvents);
                        return;
                    }
                }
            } else {
                localEvents = new ArrayList<>();
            }
            addNewUserEvent(userInfo, localEvents, eventData);
            refreshLocalEvent(localEvents);
            return;
        }

        // Over 50 records, the five oldest records are dropped and a new record is appended for
        // this event, even if the user already has one. Example: 51 records become 46, then 47.
        if (localEvents.size() > 50) {
            localEvents.subList(0, 5).clear();
            addNewUserEvent(userInfo, localEvents, eventData);
            refreshLocalEvent(localEvents);
            return;
        }

        boolean hasSameUserId = false;
        for (int i = 0; i < localEvents.size(); i++) {
            EventData localEvent = localEvents.get(i);
            // Only the first record whose unique_id equals the account receives the event; its
            // channel, device and version fields are refreshed each time.
            if (!Kits.Empty.check(localEvent.unique_id) && localEvent.unique_id.equals(userInfo.account)) {
                hasSameUserId = true;
                List<EventData.EventsBean> events = localEvent.events;

                localEvent.channel_id = (Kits.Empty.check(Constants.CHANNEL_ID)) ? "0" : Constants.CHANNEL_ID;
                localEvent.device_id = (Kits.Empty.check(Constants.IMEI)) ? Constants.OAID : Constants.IMEI;
                localEvent.app_ver = Kits.Package.getVersionName() + "&1.5.2";

                // Over 100 events in one record, the five oldest are dropped before appending.
                // Example: 101 becomes 96, then 97.
                if (Kits.Empty.check(events)) {
                    events = new ArrayList<>();
                } else if (events.size() > 100) {
                    events.subList(0, 5).clear();
                }
                events.add(eventData);

                localEvent.events = events;
                break;
            }
        }

        // No record for this account yet, so one is appended.
        if (!hasSameUserId) {
            addNewUserEvent(userInfo, localEvents, eventData);
        }

        refreshLocalEvent(localEvents);
    }

    private static void addNewUserEvent(LoginResultBean.DataBean userInfo, List<EventData> localEvents, EventData.EventsBean eventData) {
        EventData localEvent = new EventData();
        // Records built without a user with an account get no unique_id, which marks them as the
        // shared no-user record.
        if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            localEvent.unique_id = userInfo.account;
        }
        // Channel falls back to "0" and the device id falls back to OAID when IMEI is empty.
        localEvent.channel_id = (Kits.Empty.check(Constants.CHANNEL_ID)) ? "0" : Constants.CHANNEL_ID;
        localEvent.device_id = (Kits.Empty.check(Constants.IMEI)) ? Constants.OAID : Constants.IMEI;
        localEvent.app_ver = Kits.Package.getVersionName() + "&1.5.2";

        localEvent.events = new ArrayList<>();
        localEvent.events.add(eventData);
        localEvents.add(localEvent);
    }

    // 移除本地列表中已上报的事件
    public static void clearEventData(List<EventData> newEvents) {
        // Nothing is written when either list is empty.
        if (Kits.Empty.check(newEvents)) return;

        List<EventData> localEvents = getLocalEventList();
        if (Kits.Empty.check(localEvents)) return;

        Iterator<EventData> iterator = localEvents.iterator();

        while (iterator.hasNext()) {
            EventData localEvent = iterator.next();
            if (localEvent == null) continue;

            String unique_id = localEvent.unique_id;

            // Records without a unique_id, and records with no events, are dropped whole on any
            // call, whether or not they appear in newEvents.
            if (Kits.Empty.check(unique_id)) {
                iterator.remove();
                continue;
            }

            List<EventData.EventsBean> localEventsList = localEvent.events;
            if (Kits.Empty.check(localEventsList)) {
                iterator.remove();
                continue;
            }

            boolean isFilter;
            for (int i = 0; i < newEvents.size(); i++) {
                EventData newEvent = newEvents.get(i);
                String newEventUId = newEvent.unique_id;

                // Only sent records with the same unique_id and a non-empty event list are
                // compared.
                if (newEventUId == null || !unique_id.equals(newEventUId)) continue;
                List<EventData.EventsBean> newEventsList = newEvent.events;
                if (Kits.Empty.check(newEventsList)) continue;

                Iterator<EventData.EventsBean> listIterator = localEventsList.iterator();
                while (listIterator.hasNext()) {
                    isFilter = false;
                    EventData.EventsBean localEventsBean = listIterator.next();
                    for (EventData.EventsBean newEventBean : newEventsList) {
                        // An event counts as sent when both its timestamp and event name match one
                        // in the sent record; records left with no events stay until a later call
                        // drops them.
                        if (newEventBean.timestamp == localEventsBean.timestamp && newEventBean.event.equals(localEventsBean.event)) {
                            isFilter = true;
                            break;
                        }
                    }
                    if (isFilter) {
                        listIterator.remove();
                    }
                }
            }
        }

        // Writes back the filtered list, replacing the stored one.
        save(USER_EVENT, FastJsonUtils.toJson(localEvents));
    }

    /**
     * The socket methods are synchronized on the class, so their read-modify-write steps do not
     * interleave with each other.
     */
    public static synchronized ArrayList<SocketMessageProtocol> getSocketDataList() {
        String json = (String) getValue(SOCKET_DATA_LIST, "");
        if (Kits.Empty.check(json)) {
            return null;
        }
        return (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(json, SocketMessageProtocol.class);
    }

    public static synchronized void saveSocketData(SocketMessageProtocol messageProtocol) {
        if (messageProtocol == null) return;

        List<SocketMessageProtocol> messages = SPUtils.getSocketDataList();

        // Over 50 stored messages, the five oldest are dropped before appending. Example: 51
        // become 46, then 47.
        if (Kits.Empty.check(messages)) {
            messages = new ArrayList<>();
        } else if (messages.size() > 50) {
            messages.subList(0, 5).clear();
        }

        messages.add(messageProtocol);

        save(SOCKET_DATA_LIST, FastJsonUtils.toJson(messages));
    }

    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> sockets = getSocketDataList();
        // A negative msgId or an empty store leaves the stored list unchanged.
        if (Kits.Empty.check(sockets) || msgId < 0) return;
        for (SocketMessageProtocol socket : sockets) {
            if (socket.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                // Removes only the first message with this id; the break ends the loop before the
                // iterator sees the changed list.
                sockets.remove(socket);
                break;
            }
        }

        // The list is written back even when no message matched.
        save(SOCKET_DATA_LIST, FastJsonUtils.toJson(sockets));
    }

    /**
     * The report flags default to true and are switched off once by the matching setter, so each
     * report is needed until it is marked done.
     */
    public static boolean isNeedActiveReport() {
        return (boolean) getValue(SOCKET_ACTIVE_REPORT, true);
    }

    public static boolean isRetainedReport() {
        return (boolean) getValue(RETAINED_REPORT, true);
    }

    public static void setNotNeedActiveReport() {
        save(SOCKET_ACTIVE_REPORT, false);
    }

    public static void setNotNeedRetainedReport() {
        save(RETAINED_REPORT, false);
    }

    public static void setNoFirstChargeOk() {
        save(FIRST_CHARGE_OK, false);
    }

    public static boolean isNeedFirstChargeOk() {
        return (boolean) getValue(FIRST_CHARGE_OK, true);
    }

    public static void setNoFirstStartReport() {
        save(SOCKET_FIRST_START, false);
    }

    public static boolean isNeedFirstStartReport() {
        return (boolean) getValue(SOCKET_FIRST_START, true);
    }

    /**
     * Stores the time as int seconds, read back with 0 as the default.
     */
    public static void resetShowVersionDialogTime(int epochSeconds) {
        save(SHOW_VERSION_DIALOG_TIME, epochSeconds);
    }

    public static int getLastShowVersionDialogTime() {
        return (int) getValue(SHOW_VERSION_DIALOG_TIME, 0);
    }

    public static void saveClickRollCloseNum() {
        // Increments the stored close count, starting from 0 when absent.
        int num = (int) getValue(CLICK_ROLL_CLOSE_NUM, 0);
        save(CLICK_ROLL_CLOSE_NUM, ++num);
    }

    public static boolean notShowRollMsg() {
        int num = (int) getValue(CLICK_ROLL_CLOSE_NUM, 0);
        // True once the close action has been recorded three or more times.
        return num >= 3;
    }

    public static void setAdjustData(String data) {
        save(ADJUST_DATA, data);
    }

    /**
     * Returns "" when nothing has been stored.
     */
    public static String getAdjustData() {
        return (String) getValue(ADJUST_DATA,"");
    }

    public static void setDeepAttr(String id) {
        save(DEEP_FACEBOOK_ID, id);
    }

    /**
     * Returns "" when no id has been stored.
     */
    public static String getDeepAttr() {
        return (String) getValue(DEEP_FACEBOOK_ID,"");
    }

}
