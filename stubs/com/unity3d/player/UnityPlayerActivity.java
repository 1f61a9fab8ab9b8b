package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, the host that the game provides at run time; it lets the
 * bridge compile and run in tests and is left out of the jar.
 */
public class UnityPlayerActivity extends Activity {
}
