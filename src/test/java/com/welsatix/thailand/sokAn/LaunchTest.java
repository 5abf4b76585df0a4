/*
 * Tests LoadArchiveActivity's launch path. After the storage permission is answered, it checks or
 * downloads the OBB file from the server's cdnDir into external storage, compares its MD5 with
 * obb_md5_code, reports install steps and starts UnityPlayerNativeActivity. When a download or
 * check fails, it asks again in a dialog. Tests steer the server through cdnDir, cdnDrops and
 * cdnIgnoresRanges and read back its installs, ranges and crashes. The last tests cover the Unity
 * game screen and CrashHandler.
 */
package com.welsatix.thailand.sokAn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.welsatix.soklib.HashFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	StandInServer server;
	/**
	 * cdnObb is the file the server serves; obb is the copy the launch writes, with the same name,
	 * under Android/obb/<package>/ in external storage.
	 */
	File obb, cdnObb = new File("stubs/cdn/main.1.com.welsatix.thailand.sokAn.obb");

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// Records and switches are reset so that each test reads only its own requests.
		server.installs.clear();
		server.ranges.clear();
		server.cdnIgnoresRanges = server.cdnDrops = false;
		obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.welsatix.thailand.sokAn/" + cdnObb.getName());
		// The directory is made up front, so tests can write a partial or wrong file there before
		// starting.
		obb.getParentFile().mkdirs();
	}

	LoadArchiveActivity start(boolean grant) {
		LoadArchiveActivity act = Robolectric.buildActivity(LoadArchiveActivity.class).setup().get();
		// Activities started during setup are cleared, so gameScreen sees only what follows the
		// permission answer.
		shadowOf(act).clearNextStartedActivities();
		// Request code 100 with two results; zeros are PERMISSION_GRANTED and -1 is
		// PERMISSION_DENIED.
		act.onRequestPermissionsResult(100, new String[2], grant ? new int[2] : new int[] {-1, -1});
		return act;
	}

	Intent gameScreen(LoadArchiveActivity act) throws Exception {
		// The game screen starts only after the download and check, so its start is awaited.
		assertTrue(Host.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null));
		return shadowOf(act).getNextStartedActivity();
	}

	// waits for the dialog that asks again with this title, and answers it with download
	void askedAgainDownload(LoadArchiveActivity act, int title) throws Exception {
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& act.getString(title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		// The retry gets the real CDN directory and a connection that is not dropped, so answering
		// download succeeds.
		server.cdnDir = cdnObb.getParentFile();
		server.cdnDrops = false;
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void freshDownloadVerifiesOpensTheGameAndReportsEachStepOnce() throws Exception {
		LoadArchiveActivity act = start(true);
		assertNotNull(act.findViewById(R.id.customProgress));
		assertEquals(UnityPlayerNativeActivity.class.getName(), gameScreen(act).getComponent().getClassName());
		assertEquals(act.getString(R.string.obb_md5_code), HashFile.getHash(obb.getPath(), "MD5"));
		// A fresh start makes two range requests, bytes=2-3 first and then the whole file from
		// byte 0 to 4860, which is 4861 bytes since both ends are inclusive.
		assertEquals(Arrays.asList("bytes=2-3", "bytes=0-4860"), server.ranges);
		assertEquals(2, server.installs.size());
		// There are two install reports, action=1 and then action=2, and the second names the game
		// and the channel.
		assertTrue(server.installs.get(0).contains("action=1") && server.installs.get(1).contains("action=2"));
		assertTrue(server.installs.get(1).contains("game=sokAn") && server.installs.get(1).contains("channel=standin"));
		// the next start, on a device that gives no phone state, finds the file verified and sends neither report again
		shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		gameScreen(start(true));
		assertEquals(2, server.installs.size());
	}

	@Test
	public void partialFileResumesFromItsLengthOrIsFetchedWholeWhenRangesAreIgnored() throws Exception {
		for (boolean ignored : new boolean[] {false, true}) {
			server.cdnIgnoresRanges = ignored;
			server.ranges.clear();
			// obb holds the first 1000 bytes of the CDN file, so resuming asks for
			// bytes=1000-4860; when ranges are ignored, the test expects null recorded for that
			// request instead.
			Files.write(obb.toPath(), Arrays.copyOf(Files.readAllBytes(cdnObb.toPath()), 1000));
			gameScreen(start(true));
			assertEquals(ignored ? null : "bytes=1000-4860", server.ranges.get(1));
			// In either case the final file matches the CDN file byte for byte.
			assertArrayEquals(Files.readAllBytes(cdnObb.toPath()), Files.readAllBytes(obb.toPath()));
		}
	}

	@Test
	public void fullFileWithTheWrongMd5IsRecreatedAndAsksAgain() throws Exception {
		// A file of the full length but wrong content fails the MD5 check, and the test expects it
		// emptied to length 0 before the verify-failed dialog.
		Files.write(obb.toPath(), new byte[(int) cdnObb.length()]);
		LoadArchiveActivity act = start(true);
		assertTrue(Host.waitFor(() -> obb.length() == 0));
		askedAgainDownload(act, R.string.obb_md5_verify_failed);
		gameScreen(act);
	}

	@Test
	public void failedDownloadAsksAgain() throws Exception {
		File cdn = Files.createTempDirectory("cdn").toFile();
		// The CDN here serves only the first 1000 bytes, so the download comes up short and the
		// download-failed dialog appears; the retry uses the full file, and the MD5 then matches.
		Files.write(new File(cdn, cdnObb.getName()).toPath(), Arrays.copyOf(Files.readAllBytes(cdnObb.toPath()), 1000));
		server.cdnDir = cdn;
		LoadArchiveActivity act = start(true);
		askedAgainDownload(act, R.string.obb_dl_failed);
		gameScreen(act);
		assertEquals(act.getString(R.string.obb_md5_code), HashFile.getHash(obb.getPath(), "MD5"));
	}

	@Test
	public void droppedOrMissingPlainDownloadAsksAgain() throws Exception {
		// First the server drops the connection, then it serves an empty directory where the file
		// is missing; each case ends in the download-failed dialog, and the retry opens the game.
		for (boolean dropped : new boolean[] {true, false}) {
			server.cdnDrops = dropped;
			if (!dropped)
				server.cdnDir = Files.createTempDirectory("cdn").toFile();
			LoadArchiveActivity act = start(true);
			askedAgainDownload(act, R.string.obb_dl_failed);
			gameScreen(act);
			// The downloaded file is deleted, so the second pass must download again.
			obb.delete();
		}
	}

	@Test
	public void deniedStorageFinishes() {
		assertTrue(start(false).isFinishing());
	}

	@Test
	public void gameScreenHostsTheUnityPlayer() {
		ActivityController<UnityPlayerNativeActivity> game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		UnityPlayer player = game.get().mUnityPlayer;
		// The player is the first child of the content view, and setup leaves it resumed.
		assertSame(player, ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("resumed", player.state);
		game.pause();
		assertEquals("paused", player.state);
		// quit is reached through onDestroy, after stop.
		game.stop().destroy();
		assertEquals("quit", player.state);
	}

	@Test
	public void crashIsPostedWithDefaultsThenGivenValuesThenHandedOn() throws Exception {
		Throwable[] handedOn = {null};
		// A crash must be handed on to the handler set here, before init.
		Thread.setDefaultUncaughtExceptionHandler((thread, err) -> handedOn[0] = err);
		CrashHandler.getInstance().init();
		// init runs twice, and the crash still reaches that earlier handler with the original
		// throwable.
		CrashHandler.getInstance().init();
		// With null params, the post falls back to version 1.0, account unknown and type crash.
		CrashHandler.getInstance().setCrashPostParams(null, null, null);
		crash();
		Map<String, String> post = server.crashes.get(server.crashes.size() - 1);
		assertEquals("1.0 unknown crash", post.get("version") + " " + post.get("account") + " " + post.get("errtype"));
		// The stacktrace starts with the exception's toString and a newline.
		assertTrue(post.get("stacktrace").startsWith("java.lang.IllegalStateException: boom\n"));
		CrashHandler.getInstance().setCrashPostParams("2.0", "player", "fatal");
		crash();
		post = server.crashes.get(server.crashes.size() - 1);
		assertEquals("2.0 player fatal", post.get("version") + " " + post.get("account") + " " + post.get("errtype"));
		assertEquals("boom", handedOn[0].getMessage());
	}

	/**
	 * Throwing on a new thread sends the exception to the default uncaught handler, and join
	 * returns only after that handler has run on the thread, so the test reads the post without
	 * waiting.
	 */
	void crash() throws InterruptedException {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		t.join();
	}
}
