package au.com.norlenex.mine2.mineclassic;
import android.media.SoundPool;
import android.opengl.GLU;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.ShopItem;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Game entry point that sets up the GL state, shows a loading frame, loads sprites and builds or
 * upgrades the knapsack catalogues.
 */
public class MineCore extends AndroidGLGame
{
	/**
	 * This is the logical drawing area used for the ortho projection and for centring the loading
	 * graphic.
	 */
	private float mCanvasWidth = 480.0f;
	private float mCanvasHeight = 320.0f;
	private KnapSack knapSack = new KnapSack();
	private SoundPool soundPool;
	GLSprite mPlayerStatic;
	GLSprite mDrill;

	GameSettings gameSettings;
	
	public void releaseResources()
	{
	    soundPool.release();
	}

	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface)
	{
		// set up gl environment
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// These calls used the 'texBuff' buffer object
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		// Texture coordinates come from one shared buffer for every sprite, so this client state
		// is enabled once here.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Sprites are flat and drawn in order, so depth testing and lighting stay off.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);

		// This replaces the blend function set above and stays in effect after init. A source
		// factor of GL_ONE adds the texture colour unscaled by its alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Load loading sprite
		GLSprite spr = createSprite(gl, getContext(), R.drawable.loading, 128, 128);

		// set up the 2D projection to the canvas size
		GLU.gluOrtho2D(gl, 0.0f, mCanvasWidth, 0.0f, mCanvasHeight);

		// clear the color buffer and show the loading graphic before drawing anything else.
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// The loading sprite is centred at 240, 160 on the 480 by 320 canvas. It is shown by the
		// buffer swap before the slower sprite setup begins.
		drawSprite(gl, spr, mCanvasWidth / 2.0f, 1, mCanvasHeight / 2.0f, 1, 0.0f, 1.0f, 1.0f, false);
		egl.eglSwapBuffers(dpy, surface);

		// This colour is set only after the swap, so the loading frame clears to white and later
		// frames clear to brown.
		gl.glClearColor(0.33f, 0.176f, 0.039f, 1.0f); // brown
		gl.glLoadIdentity();

		// finishInit reads mDrill, mPlayerStatic and the SpriteHandler sprites, so sprites must be
		// set up before it runs.
		setupSprites(gl, 0, getContext());

		finishInit();
	}

	/**
	 * If the knapsack has no shop list, this builds both catalogues and the starting bag.
	 * Otherwise it upgrades the stored lists in place and keeps the player's counts.
	 */
	private void finishInit()
	{
		if (knapSack.SHOP_ITEMS == null)
		{
			// Each array index is a fixed slot referenced by index further down. Reordering
			// entries means changing every setStageType and setSprite call as well.
			knapSack.SHOP_ITEMS = new ShopItem[16];
			knapSack.SHOP_ITEMS[0] = new ShopItem(10, SpriteHandler.support, new int[] {10}, new String[] {"support"}, new String[] {"use supports to stop rocks from collapsing in your mine."});
			knapSack.SHOP_ITEMS[1] = new ShopItem(8, SpriteHandler.ladder, new int[] {50}, new String[] {"5 ladders"}, new String[] {"ladders let your move upwards in the mine, make sure you always carry plenty!"});
			knapSack.SHOP_ITEMS[2] = new ShopItem(1, SpriteHandler.flare, new int[] {200,300,450,650,900,1200,1800,2200}, new String[] {"small lantern","medium lantern","large lantern","small torch","medium torch","large torch","huge torch","light pro 3000"}, new String[] {"upgrading your lantern lets you see a larger area around you."});
			knapSack.SHOP_ITEMS[3] = new ShopItem(5,SpriteHandler.bag_upgrade, new int[] {220,450,650,1000,1500,2000,2500,3000,5000}, new String[] {"compact bag","small bag","canvas bag","medium bag","large bag","huge bag","bag 5000"}, new String[] {"a larger bag lets you carry more ore, metals and gems up from the mine."});
			knapSack.SHOP_ITEMS[4] = new ShopItem(2, SpriteHandler.pickaxe_upgrade, new int[] {450,800,1400,2000,3200,4000,5000}, new String[] {"wooden pickaxe","balanced pickaxe","steel pickaxe","titanium pickaxe","diamond tipped","pick 2000 lite","pick 2000 pro"}, new String[] {"upgrading your pickaxe makes it quicker and easier to dig, saving you time and stamina."});
			knapSack.SHOP_ITEMS[5] = new ShopItem(3, SpriteHandler.camp_upgrade, new int[] {350,700,1200,1600,2000,3000,5000}, new String[] {"sleeping bag","camp fire","hammock","camp bed","small bed","comfy bed","coffee machine"}, new String[] {"upgrading your camp lets you rest better, increasing your maximum stamina."});
			knapSack.SHOP_ITEMS[6] = new ShopItem(6, SpriteHandler.liftmoving, new int[] {500}, new String[] {"short lift"}, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift."});
			knapSack.SHOP_ITEMS[7] = new ShopItem(9, SpriteHandler.liftmoving, new int[] {1200}, new String[] {"long lift"}, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift."});
			knapSack.SHOP_ITEMS[8] = new ShopItem(12, SpriteHandler.seismic_scanner, new int[] {150}, new String[] {"seismic charge"}, new String[] {"seismic analysis reveals an area of the map around you."});
			knapSack.SHOP_ITEMS[9] = new ShopItem(13 ,SpriteHandler.survivalKit, new int[] {180}, new String[] {"survival kit"}, new String[] {"a survival kit replenishes a small amount of your stamina. useful in case you get stuck down the mine."});
			knapSack.SHOP_ITEMS[10] = new ShopItem(4, mDrill, new int[] {2000,3000,5000,10000}, new String[] {"basic drill","advanced drill","diamond tipped","drillomatic 5000"}, new String[] {"drills are more powerful than pickaxes and require less stamina to use."});
			knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
			knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to remove and reuse ladders and supports."});
			knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftmoving, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
			knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
			knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});

			// Only these consumable entries are switched off staging. The lantern, bag, pickaxe,
			// camp, drill and saw keep the constructor's stage type.
			knapSack.SHOP_ITEMS[0].setStageType(false); // support
			knapSack.SHOP_ITEMS[1].setStageType(false); // ladders
			knapSack.SHOP_ITEMS[6].setStageType(false); // short lift
			knapSack.SHOP_ITEMS[7].setStageType(false); // long lift
			knapSack.SHOP_ITEMS[8].setStageType(false); // seismic charge
			knapSack.SHOP_ITEMS[9].setStageType(false); // survival kit
			knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
			knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
			knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
			knapSack.SHOP_ITEMS[15].setStageType(false); // sign

			// Bag slots do not line up with shop slots; for example, the short lift is shop 6 but
			// bag 2. The first constructor argument is what matches between the two lists, such as
			// 10 for supports in both.
			knapSack.BAG_ITEMS = new ShopItem[11];
			knapSack.BAG_ITEMS[0] = new ShopItem(10, SpriteHandler.support, new int[] {100}, null, new String[] {"use supports to stop rocks from collapsing in your mine."});
			knapSack.BAG_ITEMS[1] = new ShopItem(8, SpriteHandler.ladder, new int[] {100}, null, new String[] {"ladders let your move upwards in the mine, make sure you always carry plenty!"});
			knapSack.BAG_ITEMS[2] = new ShopItem(6, SpriteHandler.liftmoving, new int[] {100}, null, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift.","stand where you want to place the top of your lift before using."});
			knapSack.BAG_ITEMS[3] = new ShopItem(9, SpriteHandler.liftmoving, new int[] {100}, null, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift.","stand where you want to place the top of your lift before using."});
			knapSack.BAG_ITEMS[4] = new ShopItem(12, SpriteHandler.seismic_scanner, new int[] {100}, null, new String[] {"seismic analysis reveals an area of the map around you."});
			knapSack.BAG_ITEMS[5] = new ShopItem(13, SpriteHandler.survivalKit, new int[] {100}, null, new String[] {"use this if you run out of stamina down the mine."});
			knapSack.BAG_ITEMS[6] = new ShopItem(7, mPlayerStatic, new int[] {100}, null, new String[] {"if you have no survival kits left and run out of stamina, your only choice is to use this!","you will lose any discoveries you picked up on this trip."});
			knapSack.BAG_ITEMS[7] = new ShopItem(14, SpriteHandler.teleporter, new int[] {100}, null, new String[] {"set this down to teleport to the surface. tap up when in front of one to use it."});
			knapSack.BAG_ITEMS[8] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {100}, null, new String[] {"use this when standing on a lift to upgrade it to a turbo elevator."});
			knapSack.BAG_ITEMS[9] = new ShopItem(17, SpriteHandler.walkway, new int[] {100}, null, new String[] {"walkways allow you to cross chasms. stand one space in front of the chasm before using."});
			knapSack.BAG_ITEMS[10] = new ShopItem(18, SpriteHandler.sign, new int[] {100}, null, new String[] {"use signs to remind yourself which way to go or indicate danger"});

			// Under condition 1 the starting bag has no supports, and under condition 2 it has no
			// ladders.
			if (gameSettings.getCondition() != 1)
			{
				knapSack.BAG_ITEMS[0].addNumber(10); // 10 support
			}

			if (gameSettings.getCondition() != 2)
			{
				knapSack.BAG_ITEMS[1].addNumber(20);// 20 ladders
			}

			knapSack.BAG_ITEMS[4].addNumber(2); // 2 seismic charges
			knapSack.BAG_ITEMS[5].addNumber(1); // 1 survival kit
			// This is one unit of the item drawn with mPlayerStatic.
			knapSack.BAG_ITEMS[6].addNumber(1);
			knapSack.BAG_ITEMS[9].addNumber(1); // 1 walkway

		}
		else
		{
			ShopItem tempShopItem[];

			// handle shop items
			if (knapSack.SHOP_ITEMS.length < 16)
			{
				tempShopItem = knapSack.SHOP_ITEMS;
				knapSack.SHOP_ITEMS = new ShopItem[16];
				for (int i = 0; i < tempShopItem.length; i++)
					knapSack.SHOP_ITEMS[i] = tempShopItem[i];

				// new shopItems
				if (knapSack.SHOP_ITEMS[11] == null)
				{
					knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
					knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
				}

				if (knapSack.SHOP_ITEMS[12] == null)
				{
					knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to reuse ladders and supports."});
				}

				if (knapSack.SHOP_ITEMS[13] == null)
				{
					knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
					knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
				}

				if (knapSack.SHOP_ITEMS[14] == null)
				{
					knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
					knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
				}

				if (knapSack.SHOP_ITEMS[15] == null)
				{
					knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});
					knapSack.SHOP_ITEMS[15].setStageType(false); // sign
				}
			}
			else
			{
				// A full-length array can still hold null slots. They are filled with the same
				// entries as the growth branch above, and both copies must stay in step with the
				// first-build list.
				if (knapSack.SHOP_ITEMS[11] == null)
				{
					knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
					knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
				}

				if (knapSack.SHOP_ITEMS[12] == null)
				{
					knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to reuse ladders and supports."});
				}

				if (knapSack.SHOP_ITEMS[13] == null)
				{
					knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
					knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
				}

				if (knapSack.SHOP_ITEMS[14] == null)
				{
					knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
					knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
				}

				if (knapSack.SHOP_ITEMS[15] == null)
				{
					knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});
					knapSack.SHOP_ITEMS[15].setStageType(false); // sign
				}
			}

			// ensure all ShopItems have their correct sprite
			knapSack.SHOP_ITEMS[0].setSprite(SpriteHandler.support);
			knapSack.SHOP_ITEMS[1].setSprite(SpriteHandler.ladder);
			knapSack.SHOP_ITEMS[2].setSprite(SpriteHandler.flare);
			knapSack.SHOP_ITEMS[3].setSprite(SpriteHandler.bag_upgrade);
			knapSack.SHOP_ITEMS[4].setSprite(SpriteHandler.pickaxe_upgrade);
			knapSack.SHOP_ITEMS[5].setSprite(SpriteHandler.camp_upgrade);
			knapSack.SHOP_ITEMS[6].setSprite(SpriteHandler.liftmoving);
			knapSack.SHOP_ITEMS[7].setSprite(SpriteHandler.liftmoving);
			knapSack.SHOP_ITEMS[8].setSprite(SpriteHandler.seismic_scanner);
			knapSack.SHOP_ITEMS[9].setSprite(SpriteHandler.survivalKit);
			knapSack.SHOP_ITEMS[10].setSprite(mDrill);
			knapSack.SHOP_ITEMS[11].setSprite(SpriteHandler.teleporter);
			knapSack.SHOP_ITEMS[12].setSprite(SpriteHandler.saw);
			knapSack.SHOP_ITEMS[13].setSprite(SpriteHandler.liftRocketa);
			knapSack.SHOP_ITEMS[14].setSprite(SpriteHandler.walkway);
			knapSack.SHOP_ITEMS[15].setSprite(SpriteHandler.sign);

			// handle bag items
			if (knapSack.BAG_ITEMS.length < 11)
			{
				tempShopItem = knapSack.BAG_ITEMS;
				knapSack.BAG_ITEMS = new ShopItem[11];
				for (int i = 0; i < tempShopItem.length; i++)
					knapSack.BAG_ITEMS[i] = tempShopItem[i];

				if (knapSack.BAG_ITEMS[7] == null)
				{
					knapSack.BAG_ITEMS[7] = new ShopItem(14, SpriteHandler.teleporter, new int[] {100}, null, new String[] {"set this down to teleport to the surface. tap up when in front of one to use it."});
				}

				if (knapSack.BAG_ITEMS[8] == null)
				{
					knapSack.BAG_ITEMS[8] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {100}, null, new String[] {"use this when standing on a lift to upgrade it to a turbo elevator."});
				}

				if (knapSack.BAG_ITEMS[9] == null)
				{
					knapSack.BAG_ITEMS[9] = new ShopItem(17, SpriteHandler.walkway, new int[] {100}, null, new String[] {"walkways allow you to cross chasms. stand one space in front of the chasm before using."});
				}

				if (knapSack.BAG_ITEMS[10] == null)
				{
					knapSack.BAG_ITEMS[10] = new ShopItem(18, SpriteHandler.sign, new int[] {100}, null, new String[] {"use signs to remind yourself which way to go or indicate danger"});
				}
			}


			// ensure all ShopItems have their correct sprite
			knapSack.BAG_ITEMS[0].setSprite(SpriteHandler.support);
			knapSack.BAG_ITEMS[1].setSprite(SpriteHandler.ladder);
			knapSack.BAG_ITEMS[2].setSprite(SpriteHandler.liftmoving);
			knapSack.BAG_ITEMS[3].setSprite(SpriteHandler.liftmoving);
			knapSack.BAG_ITEMS[4].setSprite(SpriteHandler.seismic_scanner);
			knapSack.BAG_ITEMS[5].setSprite(SpriteHandler.survivalKit);
			knapSack.BAG_ITEMS[6].setSprite(mPlayerStatic);
			knapSack.BAG_ITEMS[7].setSprite(SpriteHandler.teleporter);
			knapSack.BAG_ITEMS[8].setSprite(SpriteHandler.liftRocketa);
			knapSack.BAG_ITEMS[9].setSprite(SpriteHandler.walkway);
			knapSack.BAG_ITEMS[10].setSprite(SpriteHandler.sign);

			// update torch beam
			if (knapSack.getMaxTorchPulser() < 1.25)
				knapSack.setMaxTorchPulser(1.25f);
		}
	}

}
