// Stand-in for the Unity engine's UnityPlayer: messages to the game are printed and kept for tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Unlike Unity, nothing reaches GameObjects.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		String line = obj + "." + method + "(" + msg + ")";
		System.out.println("[unity] " + line);
		messages.add(line);
	}
}
