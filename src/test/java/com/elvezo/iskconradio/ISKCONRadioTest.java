/*
 * Robolectric tests drive ISKCONRadio through its buttons, dialogs, menu, back key and phone-call
 * state, and check the screen, the toasts and the shadowed MediaPlayer in activity.mp. setUp
 * registers the Kirtan Mix stream with ShadowMediaPlayer as 60000 ms long with no preparation
 * delay, so picking list entry 2 can load it. Each test gets a fresh activity and cleared toasts.
 * The helpers choose, waitForConnecting and pick open the station picker and wait for the
 * "Connecting..." dialog to close, and most playback checks need that wait first.
 */
package com.elvezo.iskconradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ISKCONRadioTest {

	/**
	 * Stream behind picker entry 2; pickingStationLoadsAndPlaysIt asserts that this exact string
	 * reaches the player.
	 */
	static final String KIRTAN_MIX = "http://sc8.spacialnet.com:25872";

	ActivityController<ISKCONRadio> controller;
	ISKCONRadio activity;

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KIRTAN_MIX), new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(ISKCONRadio.class).setup();
		activity = controller.get();
		// Clears toasts so getTextOfLatestToast sees only toasts raised by the test body.
		ShadowToast.reset();
	}

	/** Picks an entry of "Pick a Station" and waits until its "Connecting..." dialog is gone. */
	void pick(int which) throws InterruptedException {
		choose(which);
		waitForConnecting();
	}

	/**
	 * Clicks button2, takes the newest AlertDialog as the picker and clicks the given item. It
	 * returns without waiting, so callers can inspect the dialogs while the load is still pending.
	 */
	AlertDialog choose(int which) {
		activity.findViewById(R.id.button2).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(picker).clickOnItem(which);
		return picker;
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms and draining the main looper each time, which gives
	 * loading off the main thread about five seconds to post back. The newest dialog at call time
	 * is taken as the connecting one, so call this right after the action that opens it; if no new
	 * dialog opened, the latest one is already closed and the call passes at once.
	 */
	Dialog waitForConnecting() throws InterruptedException {
		Dialog connecting = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && connecting.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(connecting.isShowing());
		return connecting;
	}

	/**
	 * Resource id the background drawable was created from, which tells btn_play from btn_pause.
	 */
	int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsMainScreenAndTracksAnalytics() {
		assertEquals("Pick a station", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.songProgressBar).getVisibility());
		assertTrue(activity.findViewById(R.id.ad).isShown());
		assertEquals(R.drawable.btn_play, background(R.id.play));
		assertNull(ShadowDialog.getLatestDialog());
		// Matches the log text of the EasyTracker stub; entry 1 appears only once the controller
		// stops the activity.
		assertEquals("activityStart com.elvezo.iskconradio.ISKCONRadio", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		controller.pause().stop();
		assertEquals("activityStop com.elvezo.iskconradio.ISKCONRadio", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
	}

	@Test
	public void pickingStationLoadsAndPlaysIt() throws Exception {
		AlertDialog picker = choose(2);
		assertEquals("Pick a Station", shadowOf(picker).getTitle().toString());
		assertEquals(10, shadowOf(picker).getItems().length);
		// The connecting dialog is already the latest dialog before any waiting.
		assertEquals("Connecting...", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		waitForConnecting();
		assertEquals("Playing Kirtan Mix", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals(DataSource.toDataSource(KIRTAN_MIX), shadowOf(activity.mp).getDataSource());
		assertTrue(activity.mp.isPlaying());
		assertEquals(R.drawable.btn_pause, background(R.id.play));

		// Picking the playing station again opens no connecting dialog, so the latest dialog stays
		// the picker.
		assertSame(choose(2), ShadowDialog.getLatestDialog());

		MediaPlayer first = activity.mp;
		// A landscape change must keep the same activity and player playing, while a full recreate
		// must release the old player, which moves it to END.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		assertSame(activity, controller.get());
		assertTrue(first.isPlaying());
		controller.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void playTogglesPauseAndStart() throws Exception {
		pick(2);
		View play = activity.findViewById(R.id.play);
		// Pausing opens no new dialog, so the wait here returns at once on the already closed one.
		play.performClick();
		waitForConnecting();
		assertFalse(activity.mp.isPlaying());
		assertEquals(R.drawable.btn_play, background(R.id.play));
		play.performClick();
		waitForConnecting();
		assertTrue(activity.mp.isPlaying());
		assertEquals(R.drawable.btn_pause, background(R.id.play));
	}

	@Test
	public void playAndRefreshWithoutStationAskForOne() {
		activity.findViewById(R.id.play).performClick();
		assertEquals("You must select station first", ShadowToast.getTextOfLatestToast());
		// Play with no station leaves a dialog that is already closed by the time the click
		// returns.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		activity.findViewById(R.id.refresh).performClick();
		assertEquals("You must select station first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playOfflineAsksForInternet() {
		ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a disconnected mobile network and no mobile network info at all must give the same
		// toast.
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.findViewById(R.id.play).performClick();
		assertEquals("You must be connected to the internet", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		activity.findViewById(R.id.play).performClick();
		assertEquals("You must be connected to the internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshReloadsStream() throws Exception {
		pick(2);
		// Seeks to 30 s of the 60 s stream; a refresh must restart it, shown by the position
		// dropping below 30000.
		activity.mp.seekTo(30000);
		activity.findViewById(R.id.refresh).performClick();
		waitForConnecting();
		assertTrue(activity.mp.isPlaying());
		assertTrue(activity.mp.getCurrentPosition() < 30000);
	}

	@Test
	public void volumeBarShowsHidesAndSetsVolume() {
		View bar = activity.findViewById(R.id.songProgressBar);
		activity.findViewById(R.id.button3).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());

		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// A touch at y 0 gives full volume and one at the bar's height gives 0, through
		// VerticalSeekBar's mapping from y to progress.
		bar.dispatchTouchEvent(touch(bar.getWidth() / 2, 0));
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		bar.dispatchTouchEvent(touch(bar.getWidth() / 2, bar.getHeight()));
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.findViewById(R.id.button3).performClick();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// The bar is shown again, so the next touch on linearLayout2 at x 5 is what has to hide
		// it.
		activity.findViewById(R.id.button3).performClick();
		View screen = activity.findViewById(R.id.linearLayout2);
		screen.dispatchTouchEvent(touch(5, screen.getHeight() / 2));
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	/**
	 * Builds an ACTION_DOWN at (x, y) with equal down and event times and no meta state.
	 */
	static MotionEvent touch(float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
	}

	@Test
	public void callsStopPlayerAndIdleRunsPlayAgain() throws Exception {
		pick(2);
		// EMULATE makes calls in a wrong player state act as on a real MediaPlayer.
		shadowOf(activity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
		Dialog before = ShadowDialog.getLatestDialog();
		// Going idle plays again through a new connecting dialog, so the dialog after must differ
		// from the one before.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(before != waitForConnecting());
		assertTrue(activity.mp.isPlaying());
		activity.findViewById(R.id.refresh).performClick();
		waitForConnecting();
		// Off-hook after a refresh must still stop playback, so the call handling must also reach
		// the refreshed player.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
	}

	@Test
	public void backKeyAsksBeforeClosing() throws Exception {
		pick(2);
		// Back is consumed and asks first; No keeps the player playing and the activity open, and
		// Yes stops playback and exits.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Close Application", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(activity.mp.isPlaying());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertExits(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(activity.mp.isPlaying());
	}

	/**
	 * Installs a SecurityManager that allows everything but turns System.exit into a
	 * SecurityException, so the test JVM survives and the exit status can be checked. If the click
	 * does not exit, an AssertionError is thrown instead. The finally block removes the manager
	 * either way.
	 */
	void assertExits(View yes) {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			yes.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// True only if finish was called before System.exit threw.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingOffMakesBackKeyGoHome() {
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		CheckBoxPreference box = (CheckBoxPreference) prefs.findPreference("checkboxa");
		// The box is checked by default; unchecking it through Prefs makes back start the home
		// screen instead of asking.
		assertTrue(box.isChecked());
		box.setChecked(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void menuItems() {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// settings opens Prefs, menu_settings goes home, contact sends a mailto with a fixed
		// subject, and exit asks the same question as back.
		assertEquals(4, menu.size());
		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(Prefs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		shadowOf(activity).clickMenuItem(R.id.contact);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("About ISKCON Radio App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertEquals("Close Application", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void streamThatFailsToLoadToastsAndClosesDialog() throws Exception {
		// A load that throws must still close the connecting dialog, which pick asserts, and must
		// show a toast reading "1".
		ShadowMediaPlayer.addException(DataSource.toDataSource(KIRTAN_MIX), new IOException("unreachable"));
		pick(2);
		assertTrue(ShadowToast.showedToast("1"));
	}
}
