/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine's player view).
 * UnitySendMessage prints each message the Android side sends to the game and keeps it in
 * `messages`, so the launcher and tests can read what the game was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to the game, oldest first, as "<obj> <method> <arg>". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        String message = obj + " " + method + " " + arg;
        messages.add(message);
        System.out.println("UnitySendMessage " + message);
    }
}
