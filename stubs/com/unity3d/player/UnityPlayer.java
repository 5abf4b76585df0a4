package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain view
 * that shows the game's place and keeps the state the activity last handed it.
 */
public class UnityPlayer extends TextView {
	public String state = "created";

	public UnityPlayer(Activity activity) {
		super(activity);
		setText("Unity player");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setFocusable(true);
	}

	public void pause() {
		state = "paused";
	}

	public void resume() {
		state = "resumed";
	}

	public void quit() {
		state = "quit";
	}
}
