/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: the game's host activity, an
 * Activity whose content is the Unity player view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }
}
