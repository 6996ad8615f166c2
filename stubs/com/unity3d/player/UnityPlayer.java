package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player class (the host that loads these plug-ins). The engine
 * sets currentActivity to the game's activity before it calls a plug-in.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
