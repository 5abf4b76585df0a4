package com.welsatix.thailand.sokAn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.welsatix.soklib.HashFile;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	StandInServer server;
	File obb;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		server.installs.clear();
		obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.welsatix.thailand.sokAn/main.1.com.welsatix.thailand.sokAn.obb");
	}

	LoadArchiveActivity start(boolean grant) {
		LoadArchiveActivity act = Robolectric.buildActivity(LoadArchiveActivity.class).setup().get();
		shadowOf(act).clearNextStartedActivities();
		act.onRequestPermissionsResult(100, new String[2], grant ? new int[2] : new int[] {-1, -1});
		return act;
	}

	@Test
	public void freshDownloadVerifiesAndOpensTheGame() throws Exception {
		LoadArchiveActivity act = start(true);
		assertNotNull(act.findViewById(R.id.customProgress));
		assertTrue(Host.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(act.getString(R.string.obb_md5_code), HashFile.getHash(obb.getPath(), "MD5"));
		System.out.println(server.installs);
	}
}
