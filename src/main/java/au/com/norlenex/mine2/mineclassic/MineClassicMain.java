package au.com.norlenex.mine2.mineclassic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import au.com.norlenex.mine2.R;

/**
 * Main Activity for the classic Mine game.
 * 
 * <br>
 * <br>
 * Responsibilities:
 * <br>
 * - Start the game.
 * <br>
 * - Saving / Restoring State.
 * <br>
 * - Initialising MineCore.
 * <br>
 */
public class MineClassicMain extends Activity {
	
	MineCore core;
	
	protected boolean isFullscreenOpaque() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore state of minecore, which is created in onCreate
		core.restoreState(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		// keep the screen on while playing
		mWakeLock.acquire();
		core.resume();
	}

	PowerManager.WakeLock mWakeLock; // keeps the screen on while the game is playing
	
	
	Vibrator mVibrator;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		SharedPreferences settings = getSharedPreferences("GM2Options", Context.MODE_PRIVATE ); 

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// wake lock
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"MineMain");

		// vibration
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// load settings passed to this activity
		int saveSlot = 1;
		int difficulty = 1;
		boolean showCow = false;
		GameSettings aim = null;

		
		// get Intent that created this activity and it's data in bundle
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
	

		if (data != null) {
			
			// retrieve settings from the bundle
			saveSlot = data.getInt("saveSlot", -1);
			String cow = data.getString("useCow");
			if ("true".equals(cow))
				showCow = true;
			difficulty = data.getInt("difficulty", 1);
			
			if(data.getInt("difficulty", -1) != -1);
				
			// for tutorial / missions games
			aim = (GameSettings) data.getSerializable("gamesettings");
			
		}
		
		// determine screen size
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels;
		int screenW = dm.widthPixels;
		
		core = new MineCore(this, screenW, screenH);
		core.setId(8769);
		core.setFocusableInTouchMode(true);
		core.setSound(settings.getBoolean("sound", true));
		core.setSaveSlot(saveSlot);
		core.setDifficulty(difficulty);

		if (settings.getBoolean("vibration", true)) 
			core.setVibrator(mVibrator);
		core.setAim(aim);
		
		setContentView(core);
		
		if (savedInstanceState==null)
		{			
			core.doStart();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		core.releaseResources();
		super.onPause();
		
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, this.getString(R.string.quit));

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		core.saveState(outState);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnval = false;

		switch (item.getItemId()) {

		case 0:
			core.togglepause() ;
			return returnval = true;

		case 1:
			finish(); // back to previous screen
			return returnval = true;
		}
		return returnval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return core.onKeyDown(keyCode);
	}



}
