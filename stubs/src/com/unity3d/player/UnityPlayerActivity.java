// Stand-in for the Unity engine's UnityPlayerActivity (the real one comes with the Unity export).
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, this starts no player.
 */
public class UnityPlayerActivity extends Activity {
}
