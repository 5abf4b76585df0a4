package com.tordetix.sdk;

import static org.junit.Assert.*;

import android.util.Log;

import com.tordetix.callback.InitCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	@Test
	public void exampleScreenInitsTheSdk() {
		Robolectric.buildActivity(GamePipMainActivity.class).setup();
		assertTrue(GamePipSdk.getIntance().isInitialize());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk"))
			logged |= item.msg.equals("init success");
		assertTrue(logged);
	}
}
