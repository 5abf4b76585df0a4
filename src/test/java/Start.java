/*
 * Two manual starts under Robolectric against the server from Host.server(), with Android logging
 * sent to standard output. game answers the archive loading screen's permission request as
 * granted, waits for it to start the game screen, and then builds that screen from the started
 * intent. sdk builds the SDK's main activity and then waits on a condition that never becomes
 * true.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tordetix.sdk.GamePipMainActivity;
import com.welsatix.thailand.sokAn.LoadArchiveActivity;
import com.welsatix.thailand.sokAn.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

/** The README's starts, in Robolectric with the stand-in server; not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void game() throws Exception {
		Host.server();
		ShadowLog.stream = System.out;
		LoadArchiveActivity act = Robolectric.buildActivity(LoadArchiveActivity.class).setup().get();
		shadowOf(act).clearNextStartedActivities();
		// Zeros in the results array are PERMISSION_GRANTED, which lets the loading screen go on
		// to the game.
		act.onRequestPermissionsResult(100, new String[2], new int[2]);
		assertTrue("the game screen did not open", Host.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null));
		Robolectric.buildActivity(UnityPlayerNativeActivity.class, shadowOf(act).getNextStartedActivity()).setup();
		System.out.println("the game screen is open");
	}

	@Test
	public void sdk() throws Exception {
		Host.server();
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(GamePipMainActivity.class).setup();
		Host.waitFor(() -> false);
	}
}
