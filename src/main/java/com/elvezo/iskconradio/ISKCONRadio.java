/*
 * Plays one of a fixed list of internet audio streams on a single screen, with buttons for play,
 * refresh, volume and station choice. Station picks, refresh and call-state changes all lead to
 * the play button's click handler through performClick. There the shared loaded flag decides
 * between two paths: toggling pause and start, or resetting the one MediaPlayer and loading the
 * stored station on a background thread. The volume bar sets the music stream volume directly. A
 * phone-state listener stops playback during calls, and onDestroy unregisters it and releases the
 * player.
 */
package com.elvezo.iskconradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

public class ISKCONRadio extends Activity {

	/**
	 * Reports the screen's start to the analytics tracker, and onStop reports the matching stop,
	 * so each visible period is counted as one activity session.
	 */
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	protected AdView adView;
	/**
	 * The only player, reused for every station. It is reset before each load and released in
	 * onDestroy.
	 */
	MediaPlayer mp;
	Button play;
	/**
	 * Address of the chosen stream. It stays null until a station is picked, and the play and
	 * refresh handlers check for that.
	 */
	String station;

	RelativeLayout layout;
	VerticalSeekBar sb;
	AudioManager am;
	// 0 means the selected station still has to be loaded into the player
	int loaded = 1;
	/**
	 * Holds the exit-confirmation preference, which is read again on each Back press.
	 */
	boolean chk;

	ProgressDialog progressDialog;
	TextView title;
	NotificationManager nm;

	Button volume;
	PhoneStateListener phoneStateListener;
	TelephonyManager mgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iskconradio);
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		sb = (VerticalSeekBar) findViewById(R.id.songProgressBar);
		play = (Button) findViewById(R.id.play);
		adView = (AdView) findViewById(R.id.ad);
		// Draws the ad view above its siblings in the layout, so overlapping views don't hide it.
		adView.bringToFront();
		adView.loadAd(new AdRequest());

		layout = (RelativeLayout) findViewById(R.id.linearLayout2);
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				sb.setVisibility(View.INVISIBLE);
				// Returning false leaves the touch unconsumed, so a tap anywhere on the layout
				// hides the volume bar and still reaches any other handling.
				return false;
			}
		});
		volume = (Button) findViewById(R.id.button3);
		volume.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (sb.getVisibility() == View.VISIBLE) {
					sb.setVisibility(View.INVISIBLE);
				} else {
					sb.setVisibility(View.VISIBLE);
				}
			}
		});

		title = (TextView) findViewById(R.id.textView1);
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar's range is the stream's own number of volume steps, so a progress value can go
		// straight to setStreamVolume. For example, a maximum of 15 and a current volume of 7 put
		// the thumb just under halfway.
		int maxv = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curv = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		sb.setMax(maxv);
		sb.setProgress(curv);

		// The click handler finds the chosen station by comparing the entry with these same
		// literal texts. Renaming an entry here means renaming it in its check too.
		final CharSequence[] stationNames = {"Today's Lecture", "Srila Prabhupada Japa", "Kirtan Mix", "Kirtans", "Mantra Kirtan Radio", "Live Kirtan Los Angeles", "ISKCON Melbourne", "Audio Lectures", "Radhanath Swami Maharaj's Lecture", "Dwaraka Lectures"};
		// Starts at 1, so a tap on play does nothing to the player until a station choice sets it
		// to 0.
		loaded = 1;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick a Station");
		builder.setItems(stationNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Each entry works the same way. Picking the station that is already set does
				// nothing. A different one stores its address, sets loaded to 0 and clicks play, so the
				// play handler loads and starts the new stream.
				if (stationNames[which] == "Kirtans") {
					if (station != "http://sc8.spacialnet.com:25846") {
						station = "http://sc8.spacialnet.com:25846";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						// performClick runs the play handler at once on this thread. The handler
						// sees loaded at 0 and starts the loading thread. The icon is set to pause
						// afterwards because the loading path leaves the icon alone.
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Audio Lectures") {
					if (station != "http://216.3.109.212:8020") {
						station = "http://216.3.109.212:8020";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}
				
				if (stationNames[which] == "Radhanath Swami Maharaj's Lecture") {
					if (station != "http://66.45.246.202:8250/") {
						station = "http://66.45.246.202:8250/";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Live Kirtan Los Angeles") {
					if (station != "http://sc8.spacialnet.com:25870") {
						station = "http://sc8.spacialnet.com:25870";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Srila Prabhupada Japa") {
					if (station != "http://audiokrishna.com/stations/japa2.mp3") {
						station = "http://audiokrishna.com/stations/japa2.mp3";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Today's Lecture") {
					if (station != "http://harekrishna.com/jpeg/class.mp3") {
						station = "http://harekrishna.com/jpeg/class.mp3";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Kirtan Mix") {
					if (station != "http://sc8.spacialnet.com:25872") {
						station = "http://sc8.spacialnet.com:25872";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Dwaraka Lectures") {
					if (station != "http://216.3.109.212:8015") {
						station = "http://216.3.109.212:8015";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "ISKCON Melbourne") {
					if (station != "http://38.96.148.253:8108") {
						station = "http://38.96.148.253:8108";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

				if (stationNames[which] == "Mantra Kirtan Radio") {
					if (station != "http://play.mantraradio.eu:8435") {
						station = "http://play.mantraradio.eu:8435";
						loaded = 0;
						title.setText("Playing " + stationNames[which]);
						play.performClick();
						play.setBackgroundResource(R.drawable.btn_pause);
					}
				}

			}

		});

		final Button pickStation = (Button) findViewById(R.id.button2);

		pickStation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The one builder creates a fresh dialog each time the button is tapped.
				builder.show();

			}

		});

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The listener is attached after setProgress in onCreate, so the starting thumb
				// position is not written back as a volume change. Flag 0 shows no system volume
				// panel.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		Button refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With a station chosen, setting loaded to 0 makes the play handler reload the same
				// stream from scratch. Without one, the click only shows the "select station
				// first" message.
				if (station != null) {
					loaded = 0;
					// The pause icon is set here because the loading path in the play handler
					// never changes the icon.
					play.setBackgroundResource(R.drawable.btn_pause);
				}
				// Clicks play even with no station, so that case gets the same "select station
				// first" message as a direct tap.
				play.performClick();
			}
		});
		play.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device without a mobile radio has no mobile network info.
				NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Playback needs wifi or mobile in the CONNECTED state. If neither is connected,
				// the else branch toasts only when mobile is missing or either network is
				// DISCONNECTED, and other in-between states end the click silently.
				if ((connec != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)) {

					// Only a station that is already loaded is toggled here. With loaded at 0 the
					// stream is reset and loaded by the thread below.
					if (station != null && loaded != 0) {
						if (mp.isPlaying()) {
							mp.pause();
							play.setBackgroundResource(R.drawable.btn_play);
						} else {
							mp.start();
							play.setBackgroundResource(R.drawable.btn_pause);
						}
					}
					// The volume bar is hidden while a new stream loads.
					if (loaded == 0) {
						sb.setVisibility(View.INVISIBLE);
					}
					// The dialog is shown on both paths. With no station it is dismissed just
					// below; otherwise the background thread dismisses it.
					progressDialog = ProgressDialog.show(ISKCONRadio.this, "", "Connecting...");
					if (station == null) {
						Toast.makeText(getApplicationContext(), "You must select station first", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}

					else {
						// prepare() blocks until the stream is reachable, so loading runs on its
						// own thread while the "Connecting..." dialog stays up. The thread always
						// dismisses that dialog when it ends, even when loaded is not 0 and nothing is
						// loaded.
						Thread myThread = new Thread() {
							public void run() {
								try {
									if (loaded == 0) {
										try {
											// loaded goes back to 1 before loading starts, so a later
											// tap of play toggles pause and start instead of
											// loading the stream again. A failed load sets it to 0
											// again, skips the rest and leaves the next tap to load.
											loaded = 1;
											// setDataSource is accepted only in the idle state,
											// and the player may still be playing, paused or
											// stopped from an earlier stream, so reset comes
											// first.
											mp.reset();
											mp.setDataSource(station);

										} catch (IllegalArgumentException e) {
											toast("1");
											loaded = 0;
										} catch (SecurityException e) {
											e.printStackTrace();
											toast("1");
											loaded = 0;
										} catch (IllegalStateException e) {
											e.printStackTrace();
											toast("1");
											loaded = 0;
										} catch (IOException e) {
											e.printStackTrace();
											toast("1");
											loaded = 0;
										}
										try {
											// Skips prepare when setDataSource failed, since
											// loaded was set to 0 by its catch.
											if (loaded == 1) {
												mp.prepare();
											}
										} catch (IllegalStateException e) {
											toast("1");
											loaded = 0;
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
											toast("1");
											loaded = 0;
										}
										if (loaded == 1) {
											// Starts only when both steps succeeded and loaded is
											// still 1.
											mp.start();
										}
									}
								} catch (Exception e) {
									// Any other exception from loading ends up here, and its
									// message is shown through the UI-thread toast.
									toast(e.getMessage());
								}
								progressDialog.dismiss();
							}
						};
						myThread.start();
					}
				} else if (mobile == null || mobile.getState() == NetworkInfo.State.DISCONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

					Toast.makeText(getApplicationContext(), "You must be connected to the internet", Toast.LENGTH_SHORT).show();
				}

			}
		});

		phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// A ringing or answered call stops the player and marks the station to be loaded
				// again. Returning to idle after that runs the play button handler again.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					mp.stop();
					loaded = 0;
				} else if (state == TelephonyManager.CALL_STATE_IDLE && loaded == 0 && station != null) {
					play.performClick();
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					mp.stop();
					loaded = 0;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			// Registers for call-state callbacks only. onDestroy clears the registration with
			// LISTEN_NONE.
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	// The player and the call listener belong to this screen and end with it.
	@Override
	protected void onDestroy() {
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mp.release();
		super.onDestroy();
	}

	/**
	 * Back hides the volume bar and reads the checkbox preference, which counts as true when it is
	 * unset. True asks to close through exitm and consumes the key. False opens the home screen
	 * and still passes the key on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			chk = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxa", true);
			sb.setVisibility(View.INVISIBLE);

			if (chk == true) {
				exitm();
				return true;

			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	// The loading thread can't toast itself, so its messages are shown on the UI thread.
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Yes cancels the app's notification, stops the player, finishes the screen and ends the
	 * process. No has a null listener, so it only closes the dialog.
	 */
	private void exitm() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Close Application")
		.setMessage("Are you sure you want to close this application?")
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						nm.cancel(22484);
						mp.stop();
						ISKCONRadio.this.finish();
						System.exit(0);							

					}

				}).setNegativeButton("No", null).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_iskconradio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each item is checked with its own if. The ids differ, so at most one branch runs per
		// selection.
		if (item.getItemId() == R.id.exit) {
			exitm();	

		}
		// This item opens the home screen, as Back does when confirmation is off. The settings
		// item below is the one that opens Prefs.
		if (item.getItemId() == R.id.menu_settings) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		if (item.getItemId() == R.id.settings) {
			Intent settingsIntent = new Intent(ISKCONRadio.this, Prefs.class);
			startActivity(settingsIntent);
		}
		if (item.getItemId() == R.id.contact) {
			// A mailto view intent hands the message to an email app, with the subject filled in.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:admin@radio-app.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "About ISKCON Radio App");
			startActivity(intent);
		}
		// The superclass result is returned even when a branch above handled the item.
		return super.onOptionsItemSelected(item);
	}
}
