/*
 * Hosts the MineCore game view as an Android activity and connects it to device services: a
 * screen-bright wake lock held between resume and pause, vibration, in-app billing and optional
 * LIFX light control. On creation it imports level progress from a demo package once, mirrors
 * progress to a file, and builds the core view at the display size. It then starts billing setup,
 * which on finishing queries the prices and ownership of two expansion SKUs. Purchase and
 * inventory callbacks write rainPrice and minePrice, which core reads through the getters, and
 * results reach the player by replacing core.mCurrentToast.
 */
package au.com.norlenex.mine2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import au.com.norlenex.mine2.billing.IabHelper;
import au.com.norlenex.mine2.billing.IabResult;
import au.com.norlenex.mine2.billing.Inventory;
import au.com.norlenex.mine2.billing.Purchase;
import au.com.norlenex.mine2.billing.SkuDetails;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.framework.Toast;

import java.util.ArrayList;
import java.util.Map;

import lifx.java.android.client.LFXClient;
import lifx.java.android.entities.LFXHSBKColor;
import lifx.java.android.entities.LFXTypes;
import lifx.java.android.network_context.LFXNetworkContext;

public class MineMain extends Activity implements
		IabHelper.QueryInventoryFinishedListener {

	MineCore core;
	Vibrator mVibrator;
	private LFXNetworkContext networkContext;
	/**
	 * SKU of the latest purchase launch; the purchase callback reads it only for the already-owned
	 * response, where it picks which price field to mark.
	 */
	private String purchaseAttempt = "";
	IabHelper mHelper;
	/**
	 * Acquired in onResume; onPause and onDestroy release it only if it is held, so a lock already
	 * released there is not released again.
	 */
	PowerManager.WakeLock mWakeLock;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// core is built in onCreate, which runs before this callback, so it is set here.
		core.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The game resumes when the window gains focus; losing focus does nothing here, since
			// pausing goes through onPause and releaseResources.
			core.resume();
		}
	}

	@SuppressLint("WorldReadableFiles")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created but not acquired; it keeps the screen bright only between onResume and onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MineMain");
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		int difficulty = 1;
		Bundle extras = getIntent().getExtras();

		try {
			SharedPreferences sp = getSharedPreferences("minemeta",
					Context.MODE_PRIVATE);
			// The flag is set only after a successful import, so if the demo package is absent the
			// exception skips it and the check repeats on every launch.
			boolean haveChecked = sp.getBoolean("demoTransfer", false);
			if (!haveChecked) {
				try {
					Context myContext = this.createPackageContext(
							"au.com.norlenex.mine2demo",
							Context.CONTEXT_INCLUDE_CODE);
					SharedPreferences demoPrefs = myContext
							.getSharedPreferences("levelProgress",
									Context.MODE_WORLD_READABLE);
					if (demoPrefs != null) {
						SharedPreferences prefs = getSharedPreferences(
								"levelProgress", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						Map<String, ?> all = demoPrefs.getAll();
						for (String key : all.keySet()) {
							// Each key keeps the larger of the two values, with a missing key
							// counting as 0: full 3 and demo 5 writes 5, while full 7 and demo 5
							// leaves 7. A non-Integer demo value throws here, is caught below, and
							// leaves the flag unset.
							if (prefs.getInt(key, 0) < (Integer) all.get(key)) {
								editor.putInt(key, (Integer) all.get(key));
							}
						}
						editor.commit();
						editor = sp.edit();
						editor.putBoolean("demoTransfer", true);
						editor.commit();
					}
				} catch (Exception e) {
					// No demo app installed!
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences sp = getSharedPreferences("levelProgress",
				Context.MODE_PRIVATE);
		// Runs on every launch whenever any progress exists, including values just imported.
		if (sp.getAll().size() != 0) {
			FileAdaptor.saveSavedProgressFile(sp.getAll());
		}
		if (extras != null) {
			// Difficulty stays 1 when there are no extras or the key is missing.
			difficulty = extras.getInt("difficulty", 1);
		}
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
		core = new MineCore(this, width, height);
		core.setId(8769);
		// Lets the view take key events and focus even after touch input.
		core.setFocusableInTouchMode(true);
		core.setDifficulty(difficulty);
		core.setVibrator(mVibrator);
		setContentView(core);

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d("MINE", "Problem setting up In-app Billing: " + result);
				}
				// The inventory query runs whether or not setup succeeded; a failure is only
				// logged.
				getInAppItems();
			}
		});
	}

	public void lifxOff() {
		// Each LIFX method does nothing unless connectLifx has made a context that is still
		// connected, so callers need no check of their own.
		if (networkContext != null && networkContext.isConnected()) {
			networkContext.getAllLightsCollection().setPowerState(
					LFXTypes.LFXPowerState.OFF);
		}
	}

	public void lifxOn() {
		if (networkContext != null && networkContext.isConnected()) {
			networkContext.getAllLightsCollection().setPowerState(
					LFXTypes.LFXPowerState.ON);
		}
	}

	public void lifxSetColour(float h, float s, float b) {
		if (networkContext != null && networkContext.isConnected()) {
			// Kelvin is fixed at 6500, and the colour goes to every light in the local network
			// collection at once.
			LFXHSBKColor color = LFXHSBKColor.getColor(h, s, b, 6500);
			networkContext.getAllLightsCollection().setColor(color);
		}
	}

	public void lifxSetColourOverTime(float h, float s, float b, long time) {
		if (networkContext != null && networkContext.isConnected()) {
			LFXHSBKColor color = LFXHSBKColor.getColor(h, s, b, 6500);
			networkContext.getAllLightsCollection().setColorOverDuration(color,
					time);
		}
	}

	@Override
	protected void onPause() {
		// Game resources are released first; the wake lock is dropped after, so the screen may
		// sleep while paused.
		core.releaseResources();
		super.onPause();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	protected boolean isFullscreenOpaque() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back presses go wholly to core; the default behaviour that finishes the activity is
		// never called.
		core.onBackPressed();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int status = core.getStatus();
		try {
			// The menu is rebuilt only for status 4, which refreshes the pickaxe label; for any
			// other status, or if an exception is swallowed, returning false keeps the menu from
			// showing.
			if (status == 4) {
				if (menu.size() > 0) {
					// Clears the items from the last build so they are not added twice.
					menu.removeGroup(0);
				}
				menu.add(0, 1, 0, "Rescue Me!");
				menu.add(0, 2, 1,
						core.getLockedPickaxe() ? "Enable Pickaxe"
								: "Disable Pickaxe");
				menu.add(0, 3, 2, "Reference");
				menu.add(0, 4, 3, "Options");
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 match the cases in onOptionsItemSelected, and the order argument sets
		// where each item is shown.
		menu.add(0, 1, 0, "Rescue Me!");
		menu.add(0, 2, 1, core.getLockedPickaxe() ? "Enable Pickaxe"
				: "Disable Pickaxe");
		menu.add(0, 3, 2, "Reference");
		menu.add(0, 4, 3, "Options");
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		core.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnect from Lifx if necessary
		disconnectLifx();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case 1:
			core.rescue();
			break;
		case 2:
			core.lockPickaxe();
			break;
		case 3:
			core.changeState(27);
			break;
		case 4:
			core.changeState(25);
			break;

		default:
			// Returning false for an unknown id passes the item on to the default handling.
			retVal = false;
		}
		return retVal;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkContext != null) {
			networkContext.disconnect();
		}
		core.releaseResources();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		// Destroy in app purchases
		if (isFinishing()) {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		}

	}

	public void getInAppItems() {
		ArrayList<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add("gm2_mp_rain_1");
		additionalSkuList.add("gm2_mp_mine_1");
		try {
			// The true flag asks for SKU details, so prices come back along with ownership.
			mHelper.queryInventoryAsync(true, additionalSkuList, this);
		} catch (IllegalStateException e) {
			Log.d("MINE", "Could not get in app items - multiple async tasks in progress");
		}
	}

	/**
	 * Both stay null until an inventory query or purchase sets them; they then hold a price string
	 * from SkuDetails or "purchased", and "purchased" wins.
	 */
	private String minePrice;
	private String rainPrice;

	public void purchaseItem(String sku) {
		purchaseAttempt = sku;
		try {
			IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result,
						Purchase purchase) {
					// A null result and any failure both return early, so purchase is only read
					// after a success and core.pokeForPurchases is not called on failure.
					if (result == null || result.isFailure()) {
						if (result != null) {
							switch (result.getResponse()) {
							case -1005: // Purchase cancelled
								core.mCurrentToast = new Toast(2, "*RError Purchasing",
										"Purchase cancelled!", 0);
								break;
							case 3: // Billing unavailable
								core.mCurrentToast = new Toast(2, "*RError Purchasing",
										"Billing system unavailable!",

										0);
								break;
							case 7: // Already bought
								// No toast here; the owned item is known only from
								// purchaseAttempt, because no Purchase object comes with this
								// response.
								if (purchaseAttempt != null
										&& purchaseAttempt
												.equals("gm2_mp_rain_1")) {
									rainPrice = "purchased";
								} else if (purchaseAttempt != null
										&& purchaseAttempt
												.equals("gm2_mp_mine_1")) {
									minePrice = "purchased";
								}

								break;
							default:
								core.mCurrentToast = new Toast(2, "*RError Purchasing",
										"Please try again ("
												+ result.getResponse() + ")",

										0);
							}
						} else {
							core.mCurrentToast = new Toast(2, "*RError Purchasing",
									"Please try again later", 0);

						}

						// Handle error
						return;
					}

					// A successful purchase of any other SKU shows no toast and changes no price,
					// but core is still told to check purchases.
					if (purchase.getSku().equals("gm2_mp_rain_1")) {
						core.mCurrentToast = new Toast(2, "*HThankyou!",
								"Rainforest expansion available!",

								0);
						rainPrice = "purchased";
					} else if (purchase.getSku().equals("gm2_mp_mine_1")) {
						core.mCurrentToast = new Toast(2, "*HThankyou!",
								"Tech mine expansion available!",

								0);
						minePrice = "purchased";
					}
					core.pokeForPurchases();
				}
			};
			// The purchase screen's result comes back through onActivityResult with this request
			// code, which is why that override hands every result to mHelper.
			mHelper.launchPurchaseFlow(this, sku, 12345,
					mPurchaseFinishedListener);
		} catch (IllegalStateException e) {
			Log.d("MINE", "Could not purchase item - multiple async tasks in progress");
		}
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isFailure() || inv == null) {
			Log.d("MINE", "Error getting inventory");
		} else {

			// Price is read first and ownership is applied after it, so an owned item ends as
			// "purchased": rain details of "$1.99" with a purchase on record leave rainPrice as
			// "purchased".
			SkuDetails rain = inv.getSkuDetails("gm2_mp_rain_1");
			if (rain != null) {
				rainPrice = rain.getPrice();
			}
			if (inv.hasPurchase("gm2_mp_rain_1")) {
				rainPrice = "purchased";
			}
			SkuDetails mine = inv.getSkuDetails("gm2_mp_mine_1");
			if (mine != null) {
				minePrice = mine.getPrice();
			}
			if (inv.hasPurchase("gm2_mp_mine_1")) {
				minePrice = "purchased";
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The focused game view has had the key already; what it leaves goes to the activity's own handling.
		return (!core.hasFocus() && core.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases go only to core, and its return value is reported as handled or not.
		return core.onKeyUp(keyCode);

	}

	public String getRainPrice() {
		return rainPrice;
	}

	public String getMinePrice() {
		return minePrice;
	}


	/**
	 * Returns true once connect returns without throwing; success is judged only by that, not by
	 * whether any light is found.
	 */
	public boolean connectLifx(boolean flashOnConnect) {
		Log.d("MINE", "Connecting to LIFX...");
		try {
			// Try to connect to lifx lights
			networkContext = LFXClient.getSharedInstance(
					getApplicationContext()).getLocalNetworkContext();
			networkContext.connect();
			if (flashOnConnect) {
				core.mCurrentToast = new Toast(2, "*HLIFX enabled!",
						"Note: this feature is experimental!", 0);
			}
			Log.d("MINE", "OK");
			return true;
		} catch (Exception e) {
			// Any exception shows an error toast, while a NoClassDefFoundError, raised when the
			// LIFX classes are missing at run time, is only logged; both paths return false.
			core.mCurrentToast = new Toast(2, "*RError!", "Lifx lights not found",
					0);
		} catch (NoClassDefFoundError e) {
			Log.d("MINE", "No LIFX class found");
		}
		return false;
	}

	public boolean disconnectLifx() {
		// Returns true only when a connected context was disconnected; networkContext is kept, so
		// the LIFX methods do nothing until connectLifx is called again.
		if (networkContext != null && networkContext.isConnected()) {
			networkContext.disconnect();
			return true;
		}
		return false;
	}
}
