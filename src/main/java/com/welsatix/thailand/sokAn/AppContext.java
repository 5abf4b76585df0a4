package com.welsatix.thailand.sokAn;

import android.app.Application;

/**
 * The application; CrashHandler reads its strings through it.
 */
public class AppContext extends Application {
	private static AppContext Ins;

	public static AppContext getInstance() {
		return Ins;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Ins = this;
	}
}
