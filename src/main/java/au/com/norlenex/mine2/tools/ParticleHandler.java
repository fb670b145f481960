/*
 * Keeps fixed-size pools of particles (falling and flying chips, sparks, screen-space sparks,
 * stars, smokes, gas, water bubbles, rain or snow, and fireflies), all allocated once in the
 * constructor. The add methods scan a pool for slots whose dead flag is set and reset them with
 * the effect's sprite, position and randomised motion; when no slot is dead, nothing is spawned.
 * update advances the live particles each frame and turns chips near the player point into
 * inventory pickups through the parent. The draw methods render the pools in separate layers:
 * world particles are converted to screen space with the camera offsets, and the screen-space pool
 * is drawn as is. The pool contents and the isForeground toggle are shared by all of these
 * methods.
 */
package au.com.norlenex.mine2.tools;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.types.Bubble;
import au.com.norlenex.mine2.types.Chip;
import au.com.norlenex.mine2.types.Fan;
import au.com.norlenex.mine2.types.Firefly;
import au.com.norlenex.mine2.types.Gas;
import au.com.norlenex.mine2.types.Invisimarker;
import au.com.norlenex.mine2.types.MiniTurbine;
import au.com.norlenex.mine2.types.Rain;
import au.com.norlenex.mine2.types.Smoke;
import au.com.norlenex.mine2.types.Star;
import au.com.norlenex.mine2.types.Tile;

import javax.microedition.khronos.opengles.GL10;

public class ParticleHandler 
{
	/**
	 * Shared pool of 60 used by water drips, sweat, falling chips, feathers, ore chips, tile
	 * pieces and sleep Zs. Its chips are drawn in the background or midground by their foreground
	 * flag, or in the foreground while being sent to the inventory.
	 */
	private Chip[] mChips;
	private Rain[] mRain;
	/**
	 * Spark, flame, scientist bubble and clover pool; update advances every slot whether dead or
	 * not, and drawParticleForeground skips any spark at world Y of 200 or less.
	 */
	private Chip[] mSparks;
	/**
	 * Screen-space pool: drawAbsoluteParticles draws it without camera offsets, and
	 * updateAbsoluteParticlesOnly can advance it on its own.
	 */
	private Chip[] mAbsoluteSparks;
	private Star[] mStars;
	/**
	 * Smoke, dust, breath and extinguish effects all compete for the same 10 mSmokes slots;
	 * surface smoke has its own 4 slots and is drawn only by drawSurfaceSmokeBackground.
	 */
	private Smoke[] mSmokes, mSurfaceSmokes;		// Dust
	private Bubble[] mBubbles;
	private Gas[] mGasses;
	private Firefly[] mFireflys;
	/**
	 * Flipped after each spawn by the methods that read it, so consecutive chips or sparks
	 * alternate between the two layers.
	 */
	private boolean isForeground;				// Between background + foreground - every 2nd is foreground
	private MineCore parent;
	
	/**
	 * Every pool is filled here and never grows, so the array sizes are the hard caps on how many
	 * of each effect can be alive at once.
	 */
	public ParticleHandler(MineCore c)
	{		
		mChips = new Chip[60];
		mRain = new Rain[50];
		mSparks = new Chip[100];
		mAbsoluteSparks = new Chip[50];
		mStars = new Star[20];
		mSmokes = new Smoke[10];
		mSurfaceSmokes = new Smoke[4];
		mGasses = new Gas[10];
		mBubbles = new Bubble[10];
		mFireflys = new Firefly[5];
		parent = c;
		
		for(int i = 0; i < mRain.length; i++)
		{
			// Drops start at X in [-50, 600) and Y in [0, 300); the third argument falls in (-25,
			// -15] and the fourth in [300, 400). How many drops are used each frame depends on
			// raininess.
			mRain[i] = new Rain(-50 + (float) Math.random() * 650, (float) Math.random() * 300, 
					-15 - (Math.random() * 10), 300 + (Math.random() * 100));			
		}
		
		for(int i = 0; i < mChips.length; i++)
		{
			mChips[i] = new Chip();
		}
		for(int i = 0; i < mSparks.length; i++)
		{
			mSparks[i] = new Chip();
		}
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			mAbsoluteSparks[i] = new Chip();
		}
		for(int i = 0; i < mGasses.length; i++)
		{
			mGasses[i] = new Gas();
		}
		for(int i = 0; i < mBubbles.length; i++)
		{
			mBubbles[i] = new Bubble();
		}
		for(int i = 0; i < mSmokes.length; i++)
		{
			mSmokes[i] = new Smoke();
		}
		for(int i = 0; i < mSurfaceSmokes.length; i++)
		{
			mSurfaceSmokes[i] = new Smoke();
		}
		for(int i = 0; i < mStars.length; i++)
		{
			mStars[i] = new Star();
		}		
		
		// Five fireflies sit at fixed world positions; the third is placed at one of two spots by
		// a coin flip. update and draw still skip null entries.
		mFireflys[0] = new Firefly(1840, 255);
		mFireflys[1] = new Firefly(1880, 265);
		if(Math.random() > 0.5)
		{
			mFireflys[2] = new Firefly(1850, 235);
		}
		else
		{
			mFireflys[2] = new Firefly(1412, 215);
		}
		mFireflys[3] = new Firefly(1400, 230);
		mFireflys[4] = new Firefly(1440, 245);
	}

	/**
	 * Marks chips, sparks, smokes, surface smokes and bubbles dead. Stars, gas, screen-space
	 * sparks, rain and fireflies are not cleared here.
	 */
	public void reset()
	{
		for(int i = 0; i < mChips.length; i++)
		{
			mChips[i].setDead(true);
		}
		for(int i = 0; i < mSparks.length; i++)
		{
			mSparks[i].setDead(true);
		}
		for(int i = 0; i < mSmokes.length; i++)
		{
			mSmokes[i].setDead(true);
		}
		for(int i = 0; i < mSurfaceSmokes.length; i++)
		{
			mSurfaceSmokes[i].setDead(true);
		}
		for(int i = 0; i < mBubbles.length; i++)
		{
			mBubbles[i].setDead(true);
		}
	}
	
	/**
	 * Per-frame step. xOffset and yOffset serve only as the pickup point for chips, while
	 * sleepTimer and isWinter set how fast rain or snow moves.
	 */
	public void update(Tile[][] grid, float sleepTimer, double elapsed, 
			boolean isWinter, double raininess, double windSpeed, float xOffset, float yOffset)
	{		
		// Update Chips
		for(int i = 0; i < mChips.length; i++)
		{
			if(!mChips[i].dead)
			{
				mChips[i].update(parent, elapsed, grid);
				
				// Only chips that report themselves pickuppable are checked against the pickup
				// box.
				if(mChips[i].pickUppable())
				{
					// The box is 30 units each way around (xOffset - 5, yOffset - 10). For
					// example, a chip at (100, 200) with offsets (110, 215) gives |100 - 105| = 5
					// and |200 - 205| = 5, so it is picked up.
					if(Math.abs(mChips[i].getX() - (xOffset - 5)) < 30 && Math.abs(mChips[i].getY() - (yOffset - 10)) < 30)
					{
						// Pick up!
						int count = parent.addOre(mChips[i].getType());
						// A count of 0 shows the toast and leaves the chip in the world, so it is
						// tested again next frame. A count above 1 gives three stars and sound 19.
						// Any other value, including 1, gives one star and sound 9.
						if(count == 0)
						{
							// Inventory full!
							parent.showInventoryFullToast();
						}
						else if(count > 1)
						{
							addStar(mChips[i].getX(), mChips[i].getY(), 1);
							addStar(mChips[i].getX() + 5, mChips[i].getY() + 7, 0.5f);
							addStar(mChips[i].getX() - 5, mChips[i].getY() + 5, 0.5f);
							parent.playSound(19, false);
							// Only successful pickups hand the chip to the inventory animation;
							// drawParticleForeground then draws it instead of the layered draws.
							mChips[i].sendToInventory();
						}
						else
						{
							addStar(mChips[i].getX(), mChips[i].getY(), 0.5f);
							parent.playSound(9, false);
							mChips[i].sendToInventory();
						}
					}
				}
			}
		}		
		
		// Update Rain / Snow
		double d = raininess - 30;
		// The number of drops is raininess - 30, capped at 49. Raininess 50 updates drops 0 to 19,
		// raininess 30 or less updates none, and 50.5 gives d = 20.5, which runs i up to 20, so 21
		// drops.
		if(d > 49) d = 49;
		for(int i = 0; i < d; i++)
		{						
			// Snow advances at half the elapsed time and rain at full time. While sleepTimer is
			// positive, both run four times their normal rate (2x versus 0.5x for snow, 4x versus
			// 1x for rain).
			if(isWinter)
			{
				if(sleepTimer > 0)
				{
					mRain[i].update((2 * elapsed), windSpeed);
				}
				else
				{
					mRain[i].update(elapsed / 2, windSpeed);
				}
			}
			else
			{
				// Rain
				if(sleepTimer > 0)
				{
					mRain[i].update((4 * elapsed), windSpeed);
				}
				else
				{
					mRain[i].update(elapsed, windSpeed);
				}
			}
		}	
		
		// Update Smoke
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(!mSmokes[i].dead)
			{
				mSmokes[i].update(elapsed, grid);
			}
		}
		// Update Surface smoke
		for(int i = 0; i < mSurfaceSmokes.length; i++)
		{
			if(!mSurfaceSmokes[i].dead)
			{
				mSurfaceSmokes[i].update(elapsed, grid);
			}
		}

		// Update Sparks
		for(int i = 0; i < mSparks.length; i++)
		{
			// Unlike the other pools, sparks are updated without a dead check; Chip.update
			// receives every slot.
			mSparks[i].update(parent, elapsed, grid);
		}
		

		// Update Absolute Sparks
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			// Screen-space sparks are also updated without a dead check.
			mAbsoluteSparks[i].update(parent, elapsed, grid);
		}
		

		// Update Fireflys
		for(int i = 0; i < mFireflys.length; i++)
		{
			if(mFireflys[i] != null)
			{
				mFireflys[i].update(elapsed);
			}
		}	
		
		// Update Star
		for(int i = 0; i < mStars.length; i++)
		{
			if(!mStars[i].dead)
			{
				mStars[i].update(elapsed, grid);
			}
		}
		
		// Update Gas
		for(int i = 0; i < mGasses.length; i++)
		{
			if(!mGasses[i].dead)
			{
				mGasses[i].update(elapsed, grid);
			}
		}
		
		// Update Water Bubble
		for(int i = 0; i < mBubbles.length; i++)
		{
			if(!mBubbles[i].dead)
			{
				mBubbles[i].update(elapsed, grid);
			}
		}
	}
	
	/**
	 * A live, hopperable chip is delivered when it is within 30 units horizontally and under 5
	 * units vertically of tile t; the parent's stats record the ore type before the chip is sent
	 * down the chute at t's Y.
	 */
	public void checkForHopper(Tile t)
	{
		for(int i = 0; i < mChips.length; i++)
		{
			if(!mChips[i].dead)
			{
				if(mChips[i].hopperable())
				{
					if(Math.abs(mChips[i].getX() - t.getX()) < 30)
					{
						if(Math.abs(mChips[i].getY() - t.getY()) < 5)
						{
							// Deliver to hopper chute
							parent.getStats().addHopperOre(mChips[i].getType());
							mChips[i].sendToHopper(t.getY());
							
							// After any delivery, if the first secondary objective is complete,
							// fixed grid cells are changed: three Invisimarkers with ids -1, -2
							// and -3 are added, both fans are switched on and the turbine speed is
							// set to 0.3. This runs only while cell [16][36] has no passable
							// object 57.
							if(parent.getStats().getSecondaryObjectives()[0].isComplete())
							{
								// Complete objective!
								if(!parent.getGrid()[16][36].hasPassableObject(57))
								{
									parent.getGrid()[16][31].addPassableObject(new Invisimarker(parent.getGrid()[16][31], -1));
									parent.getGrid()[16][32].addPassableObject(new Invisimarker(parent.getGrid()[16][32], -2));
									parent.getGrid()[16][36].addPassableObject(new Invisimarker(parent.getGrid()[16][36], -3));
									
									((Fan) parent.getGrid()[16][33].getPassableObject(61)).setOn(true);
									((Fan) parent.getGrid()[15][33].getPassableObject(61)).setOn(true);
									
									((MiniTurbine) parent.getGrid()[16][31].getPassableObject(60)).setSpeed(0.3f);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Advances only the screen-space pool and leaves every world particle where it is.
	 */
	public void updateAbsoluteParticlesOnly(Tile[][] grid, double elapsed)
	{
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			mAbsoluteSparks[i].update(parent, elapsed, grid);
		}		
	}
		
	// Water drips
	public void addWaterChip(Tile source, int meterType, int maxRain, GLSprite image)
	{
		for(int i = 0; i < mChips.length; i++)
		{
			if(mChips[i].dead)
			{
				// Horizontal spread uses integer division: with maxRain 5, maxRain / 2 is 2, so X
				// lands in [x - 2, x + 3). The drip starts 33 below the tile's Y with zero
				// velocity and size 0.7 to 1.0.
				mChips[i].reset(0, true, image, (float) (source.getX() - maxRain / 2 + Math.random() * maxRain), source.getY() + 33, 0, 0, (float) (0.7f + Math.random() * 0.3f), 
						0, 1, false);				
				break;
			}
		}
	}
	
	// Water drips
	public void addWaterChipAt(Tile source, GLSprite image)
	{
		for(int i = 0; i < mChips.length; i++)
		{
			if(mChips[i].dead)
			{
				// Drips from a fixed spot with X in [tileX - 13, tileX - 5) and Y 12 below the
				// tile, always in the background layer.
				mChips[i].reset(0, false, image, (float) (source.getX() - 13 + Math.random() * 8), source.getY() + 12, 0, 0, (float) (0.7f + Math.random() * 0.3f), 
						0, 1, false);				
				break;
			}
		}
	}	
	
	// Radiation sweat
	public void addSweatChips(float x, float y, int meterType, int maxRain, GLSprite image)
	{		
		// Spawns up to two drops; if fewer dead slots exist, only that many are spawned.
		int count = 2; // How many sweat to drop
		for(int i = 0; i < mChips.length; i++)
		{
			if(mChips[i].dead)
			{
				// Both coordinates get the same integer-halved spread as addWaterChip around (x,
				// y). The life value of 0.4 is shorter than a drip's 1.
				mChips[i].reset(0, true, image, (float) (x - maxRain / 2 + Math.random() * maxRain), (float) (y - maxRain / 2 + Math.random() * maxRain), 0, 0, (float) (0.7f + Math.random() * 0.3f), 
						0, 0.4f, false);		
				--count;
				if(count <= 0)
				{
					break;
				}
			}					

		}
	}
	
	public void addFallingChip(Tile source)
	{
		for(int j = 0; j < mChips.length; j++)
		{
			if(mChips[j].dead)
			{
				// Type -1 chip. X falls within ±32 of the tile, size is 0.1 to 0.4, spin is ±360
				// and life is 2 to 4. The layer comes from isForeground, which is then flipped.
				mChips[j].reset(-1, isForeground, SpriteHandler.basicChipSprite, (float) (source.getX() - 32 + Math.random() * 64), source.getY() + 33, 0, 0,
						0.1f + (float) (Math.random() * 0.3), -360 + (float) (Math.random() * 720), 2 + (float) (Math.random() * 2), false);
				isForeground = !isForeground;				
				break;
			}
		}	
	}	
	
	public void addFallingFeather(float x, float y, boolean isYellow)
	{
		for(int j = 0; j < mChips.length; j++)
		{
			if(mChips[j].dead)
			{
				// Uses the longer reset overload with canBurn false and a trailing 1. Feathers
				// always start at full size 1.0 and with no velocity.
				mChips[j].reset(-1, true, isYellow ? SpriteHandler.featherYellow : SpriteHandler.featherRed, 
						x, y, 0, 0,	1.0f, -360 + (float) (Math.random() * 720), 2 + (float) (Math.random() * 2), false, false, 1);					
				break;
			}
		}	
	}	
	
	
	// Chips fly out of a block in the given direction
	public void addChip(Tile source, int type, int dir, GLSprite image, float life, boolean shrink)
	{		
		// Passes bladeMod, startSize and extra as -1, so the tile-edge offset, a random size and a
		// random count apply; highQuality and canBurn are both false.
		addChip(source, type, dir, -1, image, life, shrink, -1, -1, false, false);
	}
	public void addChip(Tile source, int type, int dir, int bladeMod, GLSprite image, float life, boolean shrink, 
			float startSize, int extra, boolean highQuality, boolean canBurn)
	{
		// Regular chips
		// Forced, or not breaking an impassable item, e.g. in a tunnel
		if(highQuality || source.getImpassableContent() == null || source.getImpassableContent().isBreakable())
		{
			int num = extra;
			// An extra of -1 means a random count of 1 to 3; any other value is taken as the exact
			// count, and 0 spawns nothing.
			if(num == -1) num = (int) (Math.random() * 3) + 1; // 1 to 3 particles
			
			// j carries over between particles and is not advanced after a spawn, so each search
			// starts at the slot just used. Once j passes the end of the pool, the remaining
			// particles are dropped.
			int j = 0;
			for(int i = 0; i < num; i++)
			{
				while(j < mChips.length)
				{
					if(mChips[j].dead)
					{
						float nSize = startSize;
						if(startSize == -1)
						{
							// A startSize of -1 gives a random size in [0.2, 0.5).
							nSize = 0.2f + (float) (Math.random() * 0.3);
						}						
						// Direction codes are 1 left, 3 right, 2 up and 4 down, with anything else
						// spawning in place. For left, X velocity is in (-110, -40] and Y velocity
						// in (-100, -70]. A bladeMod other than -1 spawns at the tile position
						// instead of 33 units to the side.
						if(dir == 1)
						{
							// Left Direction (1)
							if(bladeMod == -1)
							{
								mChips[j].reset(type, true, image, source.getX() - 33, source.getY(), -40 + (Math.random() * -70), -70 + (Math.random() * -30), 
									nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);							
							}
							else
							{
								mChips[j].reset(type, true, image, source.getX(), source.getY(), -40 + (Math.random() * -70), -70 + (Math.random() * -30), 
										nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);		
							}
						}		
						else if(dir == 3)
						{
							// Right direction (3)
							if(bladeMod == -1)
							{
								mChips[j].reset(type, true, image, source.getX() + 33, source.getY(), 40 + (Math.random() * 70), -70 + (Math.random() * -30), 
										nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);
							}						
							else
							{
								mChips[j].reset(type, true, image, source.getX(), source.getY(), 40 + (Math.random() * 70), -70 + (Math.random() * -30), 
										nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);						
							}							
						}		
						else if(dir == 2)
						{
							// Up direction (2)
							mChips[j].reset(type, true, image, source.getX(), source.getY() + 33, (Math.random() > 0.5 ? 1 : -1) * 50, 50 + (Math.random() * 50), 
									nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);		
						}		
						else if(dir == 4)
						{
							// Down direction (4)
							if(bladeMod == -1)
							{
								mChips[j].reset(type, true, image, source.getX(), source.getY() - 44, (Math.random() > 0.5 ? 1 : -1) * 50, -50 + (Math.random() * -50), 
										nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);		
							}
							else
							{
								// With a blade, the chip starts 18 units past the tile's Y instead
								// of 44 before it.
								float bladeOffset = 18;
								mChips[j].reset(type, true, image, source.getX(), source.getY() + bladeOffset, (Math.random() > 0.5 ? 1 : -1) * 50, -50 + (Math.random() * -50), 
										nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);	
							}							
						}
						else
						{
							// Unknown directions spawn in place, drifting ±25 sideways with a Y
							// velocity in (-70, -30].
							mChips[j].reset(type, true, image, source.getX(), source.getY(), (Math.random() > 0.5 ? 1 : -1) * 25, 
									-30 + (Math.random() * -40), nSize, -360 + (float) (Math.random() * 720), life, shrink, canBurn, 0);							
						}
						break;
					}
					j++;
				}			
			}
		}
		// Impassable items, can't break, use SPARKS
		else
		{
			int num = extra;
			// Unbreakable impassable content produces 5 to 10 sparks, fixed at life 0.8 with no
			// spin. An unknown direction falls into the down case here.
			if(num == -1) num = (int) (Math.random() * 6) + 5;
			
			int j = 0;
			for(int i = 0; i < num; i++)
			{
				while(j < mSparks.length)
				{
					if(mSparks[j].dead)
					{
						float nSize = startSize;
						if(startSize == -1)
						{
							nSize = 0.1f + (float) (Math.random() * 0.2);
						}						
						if(dir == 1)
						{
							// Left Direction (1)
							mSparks[j].reset(type, isForeground, image, source.getX() - 33, source.getY(), -50 + (Math.random() * -100), -50 + (Math.random() * -100), 
								nSize, 0, 0.8f, shrink);
						}		
						else if(dir == 3)
						{
							// Right direction (3)
							mSparks[j].reset(type, isForeground, image, source.getX() + 33, source.getY(), 50 + (Math.random() * 100), -50 + (Math.random() * -100), 
									nSize, 0, 0.8f, shrink);
						}		
						else if(dir == 2)
						{
							// Up direction (2)
							mSparks[j].reset(type, isForeground, image, source.getX(), source.getY() + 33, (Math.random() > 0.5 ? 1 : -1) * 50, 50 + (Math.random() * 100), 
									nSize, 0, 0.8f, shrink);
						}		
						else
						{
							// Down direction (4)
							mSparks[j].reset(type, isForeground, image, source.getX(), source.getY() - 44, (Math.random() > 0.5 ? 1 : -1) * 50, -50 + (Math.random() * -100), 
									nSize, 0, 0.8f, shrink);
						}
						// Each spark flips the layer, so a burst splits evenly between the two
						// layers.
						isForeground = !isForeground;
						break;
					}
					j++;
				}			
			}			
		}
	}
	
	// Chips spawned at a given point
	public void addChipAt(float x, float y, int type, int dir, GLSprite image, float life, boolean shrink, float startSize, int extra)
	{
		int num = extra;
		// Same counting and slot search as addChip, but chips start exactly at (x, y) with zero
		// velocity and always in the background layer.
		if(num == -1) num = (int) (Math.random() * 3) + 1;
		
		int j = 0;
		for(int i = 0; i < num; i++)
		{
			while(j < mChips.length)
			{
				if(mChips[j].dead)
				{
					float nSize = startSize;
					if(startSize == -1)
					{
						nSize = 0.2f + (float) (Math.random() * 0.3);
					}						
					
					mChips[j].reset(type, true, image, x, y, 0, 0, nSize, -360 + (float) (Math.random() * 720), life, shrink, false, 0);			
					break;
				}
				j++;
			}			
		}
	}
	
	
	// Breaks a tile into its corner pieces plus a few small chips
	public void addChipsForTile(Tile source, int dir, int life)
	{
		float xVel, yVel;
		
		// Direction maps to a fixed push: 1 gives X velocity +20, 3 gives -20, 4 gives Y velocity
		// +10 and 2 gives -5, with the other axis at 0.
		if(dir == 1)
		{
			// Left Direction (1)
			xVel = 20;
		}		
		else if(dir == 3)
		{
			// Right direction (3)
			xVel = -20;		
		}
		else
		{
			xVel = 0;
		}
		
		if(dir == 4)
		{
			// Down direction (4)
			yVel = 10;	
		}
		else if(dir == 2)
		{
			// Up direction (2)
			yVel = -5;
		}
		else
		{
			yVel = 0;
		}
		
		int i = 0;
		// i counts pieces spawned. Pieces 0 to 4 are the centre chip and the four corner sprites
		// at fixed offsets; pieces 5 to 7 are small 0.3-size chips scattered within ±20 with no
		// velocity. If the pool runs short, the pieces spawned first are the ones kept.
		for(int j = 0; j < mChips.length; j++)
		{
			// The limit is tested before the slot, so the loop ends as soon as the eighth piece
			// has been placed.
			if(i >= 8) return;
			if(mChips[j].dead)
			{
				if(i == 0)
				{					
					mChips[j].reset(1, isForeground, SpriteHandler.basicChipSprite, source.getX() - 5, source.getY(), xVel, yVel,
						1, -50 + (float) (Math.random() * 100), life + (float) (Math.random()), true);
					
				}	
				else if(i == 1)
				{
					mChips[j].reset(1, isForeground, SpriteHandler.chipSpriteTL, source.getX() - 12, source.getY() - 15, xVel, yVel,
							1, -50 + (float) (Math.random() * 100), life + (float) (Math.random()), true);					
				}
				else if(i == 2)
				{
					mChips[j].reset(1, isForeground, SpriteHandler.chipSpriteTR, source.getX() + 15, source.getY() - 15, xVel, yVel,
							1, -50 + (float) (Math.random() * 100), life + (float) (Math.random()), true);					
				}
				else if(i == 3)
				{
					mChips[j].reset(1, isForeground, SpriteHandler.chipSpriteBL, source.getX() - 12, source.getY() + 15, xVel, yVel,
							1, -50 + (float) (Math.random() * 100), life + (float) (Math.random()), true);					
				}
				else if(i == 4)
				{
					mChips[j].reset(1, isForeground, SpriteHandler.chipSpriteBR, source.getX() + 15, source.getY() + 15, xVel, yVel,
							1, -50 + (float) (Math.random() * 100), life + (float) (Math.random()), true);					
				}		
				else if(i > 4)
				{
					mChips[j].reset(1, isForeground, SpriteHandler.basicChipSprite, (float) (source.getX() - 20 + Math.random() * 40), (float) (source.getY() - 20 + Math.random() * 40), 0, 0,
							0.3f, -50 + (float) (Math.random() * 100), life, true);					
				}
				
				i++;
				
				isForeground = !isForeground;							
			}
		}		
	}
	
	public void addSmoke(float x, float y)
	{
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(mSmokes[i].dead)
			{
				// Type 1 smoke with a second motion value of -15, size 0.9 to 1.3 and a final
				// argument of 10.
				mSmokes[i].reset(1, SpriteHandler.smokeSprite, x, y, 
						0, -15, 0.9f + (float) (Math.random() * 0.4), 0, 10);
				break;
			}
		}			
	}
	
	public void addSurfaceSmoke(float x, float y)
	{
		for(int i = 0; i < mSurfaceSmokes.length; i++)
		{
			if(mSurfaceSmokes[i].dead)
			{
				// Surface smoke is fixed at size 1.6 with no randomness; with only four slots,
				// extra requests are dropped.
				mSurfaceSmokes[i].reset(1, SpriteHandler.breathSprite, x, y, 
						0, -12, 1.6f, 
						0, 10);
				break;
			}
		}			
	}

	
	public void addDust(float x, float y, boolean left, boolean mini)
	{
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(mSmokes[i].dead)
			{
				// Mini dust starts 25 below y with ±40 sideways by left, no vertical value, size
				// 0.3 to 0.5 and a final argument of 3. Full dust has no sideways value, 10
				// vertically, size 1.2 and 2.5.
				mSmokes[i].reset(2, SpriteHandler.dustSprite, x, (mini ? y + 25 : y), 
						(left ? (mini ? -40 : 0) : (mini ? 40: 0)), (mini ? 0 : 10), 
						(mini ? (float) (Math.random() * 0.2) + 0.3f : 1.2f), 0, (mini ? 3 : 2.5f));
				break;
			}
		}		
	}
	
	// This is directional, like dust
	public void addBreath(float x, float y, boolean left)
	{
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(mSmokes[i].dead)
			{
				mSmokes[i].reset(2, SpriteHandler.breathSprite, 
						(left ? x - 10 : 13 + x), y - 25, 
						(left ? -5 : 5), 0, 
						0.5f, 0, 1);
				// Applied after reset, so this value is the one this puff keeps at spawn.
				mSmokes[i].setOpacity(0.25f);
				break;
			}
		}	
	}	
	
	public void addExtinguish(float x, float y, boolean left)
	{
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(mSmokes[i].dead)
			{
				// Like breath but 5 units farther out, faster sideways (±45) with a vertical value
				// in [-15, 15), larger and more opaque.
				mSmokes[i].reset(2, SpriteHandler.breathSprite, 
						(left ? x - 15 : 18 + x), y - 25, 
						(left ? -45 : 45), -15 + (float) (Math.random() * 30), 
						0.8f, 0, 1);
				mSmokes[i].setOpacity(0.45f);
				break;
			}
		}			
	}	
	
	public void addGas(float x, float y, int type)
	{
		for(int i = 0; i < mGasses.length; i++)
		{
			if(mGasses[i].dead)
			{
				// Gas spawns at a random point in a 50 by 50 square centred on (x, y), size 0.3 to
				// 0.7; the type later picks the sprite in drawParticleBackground.
				mGasses[i].reset(type, (float) (Math.random() * 50) + (x - 25),
						(float) (Math.random() * 50) + (y - 25),
						 (float) (Math.random() * 0.4) + 0.3f, 0, 6);
				break;
			}
		}			
	}	
	
	public void addBubble(float x, float y)
	{
		for(int i = 0; i < mBubbles.length; i++)
		{
			if(mBubbles[i].dead)
			{
				// The bubble starts within ±25 of x and 25 past y, with size 0.2 to 0.6 and an
				// integer last argument from -24 to -15.
				mBubbles[i].reset(x - 25 + (float) (Math.random() * 50), y + 25,
						0.2f + (float) (Math.random() * 0.4), 
						-((int) (Math.random() * 10) + 15));
				break;
			}
		}			
	}	

	// A size of 0 picks a random size
	public void addStar(float x, float y, float size)
	{
		for(int i = 0; i < mStars.length; i++)
		{
			if(mStars[i].dead)
			{
				// A size of 0 becomes 0.2 to 0.6; e.g. a random draw of 0.5 gives 0.2 + 0.2 = 0.4.
				mStars[i].reset(1, x, y, size == 0 ? 0.2f + ((float) (Math.random() * 0.4)) : size, 80, 1);
				break;
			}
		}			
	}	
	
	public void addSpark(float sourceX, float sourceY, int num)
	{
		int j = 0;
		// Uses the same carried-over slot index as addChip, so a large num stops quietly at the
		// end of the pool.
		for(int i = 0; i < num; i++)
		{
			while(j < mSparks.length)
			{
				if(mSparks[j].dead)
				{
					// Sparks start 20 before sourceY, with X velocity in (-40, 40], Y velocity in
					// (-110, -50], size 0.9 to 1.5 and life 0.9.
					mSparks[j].reset(1, isForeground, SpriteHandler.sparkSprite, 
							sourceX,
							sourceY - 20, 
							40 + (Math.random() * -80), 
							-50 + (Math.random() * -60),
							0.9f + (float) (Math.random() * 0.6),
							(float) Math.random() * 360, 0.9f, true);
					isForeground = !isForeground;
					break;
				}
				j++;
			}
		}
	}
	
	public void addFlame(float sourceX, float sourceY, int num, boolean forceFlame, float size)
	{
		addFlame(sourceX, sourceY, num, 1.1f, forceFlame, size);
	}
	
	// Only spawns in discovered tiles; odd slots get sparks unless flames are forced
	public void addFlame(float sourceX, float sourceY, int num, float maxLife, boolean forceFlame, float size)
	{
		// Coordinates map to 64-unit tiles, e.g. (130, 70) is column 2, row 1. Casting truncates
		// toward zero, so values in (-64, 0) still map to index 0 and pass the bounds check.
		int k = (int) (sourceY / 64);
		int i = (int) (sourceX / 64);
		Tile[][] grid = parent.getGrid();
		
		if(i < 0 || k < 0 || k >= grid.length || i >= grid[k].length)
		{
			return;
		}
		
		// Nothing spawns over undiscovered tiles, which keeps hidden areas free of flame.
		if(!grid[k][i].discovered) return;
		
		int j = 0;
		for(int s = 0; s < num; s++)
		{
			while(j < mSparks.length)
			{
				if(mSparks[j].dead)
				{
					// Parity of the pool slot index, not of the spawn count, decides the sprite,
					// so which slots are free changes the mix of flames and sparks.
					if(j % 2 == 0 || forceFlame)
					{
						mSparks[j].reset(1, false, SpriteHandler.flameSprite, 
								sourceX,
								sourceY, 
								0, 
								-100 * Math.random(),
								size + (float) (Math.random() * 0.85),
								0, 
								maxLife, true, false, 2);
					}
					else
					{
						mSparks[j].reset(1, false, SpriteHandler.sparkSprite, 
								sourceX,
								sourceY, 
								0, 
								-100 * Math.random(),
								1 + (float) (Math.random() * 1),
								0, 
								maxLife, true, false, 2);
					}
					break;
				}
				j++;
			}
		}
	}
	
	public void addScientistBubble(float sourceX, float sourceY, float size)
	{
		int k = (int) (sourceY / 64);
		int i = (int) (sourceX / 64);
		Tile[][] grid = parent.getGrid();
		
		if(i < 0 || k < 0 || k >= grid.length || i >= grid[k].length)
		{
			return;
		}
		
		if(!grid[k][i].discovered) return;		
		int j = 0;
		// A single bubble; it uses the same grid bounds and discovered checks as addFlame.
		while(j < mSparks.length)
		{
			if(mSparks[j].dead)
			{
				mSparks[j].reset(1, false, SpriteHandler.greenBubble, 
						sourceX,
						sourceY, 
						0, 
						-30 * Math.random(),
						size,
						0, 
						0.4f, false, false, 2);
				mSparks[j].setOscillateAmount(0.1f);
				break;
			}
			j++;
		}
	}
	
	public void addClover(float sourceX, float sourceY)
	{
		int j = 0;
		while(j < mSparks.length)
		{
			if(mSparks[j].dead)
			{
				// A clover always takes one spark slot at size 0.2 and spin 100, with fixed upward
				// motion and no grid check.
				mSparks[j].reset(1, true, SpriteHandler.clover, 
						sourceX,
						sourceY, 
						0, 
						-50,
						0.2f,
						100, 
						1.5f, true, false, 2);
				break;
			}
			j++;
		}
	}
	
	public void addAbsoluteStar(float sourceX, float sourceY)
	{
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			if(mAbsoluteSparks[i].dead)
			{
				// Screen-space star at screen coordinates; these are drawn by
				// drawAbsoluteParticles with no camera offset.
				mAbsoluteSparks[i].reset(1, false, SpriteHandler.starSprite, 
						sourceX,
						sourceY, 
						0, 
						-100 * Math.random(),
						1 + (float) (Math.random() * 1),
						0, 
						1, true, false, 2);
				break;
			}
		}
	}	
	
	public void addAbsoluteFlame(float sourceX, float sourceY, boolean reverse)
	{
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			if(mAbsoluteSparks[i].dead)
			{
				mAbsoluteSparks[i].reset(1, false, SpriteHandler.sparkSprite, 
						sourceX,
						sourceY, 
						0, 
						Math.random() * (reverse ? 100 : -100),
						1 + (float) (Math.random() * 1),
						0, 
						1, true, false, 2);
				break;
			}
		}
	}	
	
	// Two halves flying apart
	public void addBrokenHeart(float sourceX, float sourceY)
	{
		// count is 0 until the first half is placed. If only one dead slot exists, only half a is
		// spawned, moving at -20 with spin 100; half b moves at +20 with spin -100.
		int count = 0;
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			if(mAbsoluteSparks[i].dead)
			{
				if(count == 0)
				{
					mAbsoluteSparks[i].reset(1, true, SpriteHandler.brokenhearta, 
							sourceX,
							sourceY, 
							-20,
							0, 
							1,
							100, 
							0.8f, false, false, 0);		
					++count;
				}
				else
				{
					mAbsoluteSparks[i].reset(1, true, SpriteHandler.brokenheartb, 
							sourceX,
							sourceY, 
							20,
							0, 
							1,
							-100, 
							0.8f, false, false, 0);									
					break;
				}
			}
		}
	}
	public void addDroppedStar(float sourceX, float sourceY)
	{
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			if(mAbsoluteSparks[i].dead)
			{
				// A single star with no velocity and spin 100, in the screen-space pool.
				mAbsoluteSparks[i].reset(1, true, SpriteHandler.star, 
						sourceX,
						sourceY, 
						0,
						0, 
						1,
						100, 
						0.8f, false, false, 0);			
				break;
			}
		}
	}	
	
	public void addSmallFlame(float sourceX, float sourceY)
	{
		for(int i = 0; i < mSparks.length; i++)
		{
			if(mSparks[i].dead)
			{
				mSparks[i].reset(1, false, SpriteHandler.sparkSprite, 
						sourceX,
						sourceY, 
						0, 
						-10 * Math.random(),
						0.8f,
						0, 
						1, true, false, 2);
				// Adds a 0.1 oscillation on top of the small upward value from reset.
				mSparks[i].setOscillateAmount(0.1f);		
				break;
			}
		}
	}	 
	
	public void addSleepZ(float sourceX, float sourceY)
	{
		for(int i = 0; i < mChips.length; i++)
		{
			// The sleep Z is placed 90 before sourceY in the chip pool, background layer, with a
			// fixed second motion value of -60.
			if(mChips[i] != null && mChips[i].dead)
			{
				mChips[i].reset(1, false, SpriteHandler.sleepSprite, 
						sourceX,
						sourceY - 90, 
						0, 
						-60,
						0.5f,
						0, 
						1.1f, true, false, 2);
					break;
				}
		}
	}	
	
	
	public void drawSurfaceForegroundParticles(GL10 gl, boolean isWinter, 
			double raininess, double windSpeed,
			float sunHeight,
			float xOffset, float yOffset, float mSurfaceYOffset,
			float canvasHeight, float canvasWidth)
	{
		// Draw rain / snow - max 49 particles
		double d = raininess - 30;
		// Uses the same cap as update, so exactly the drops that moved are drawn.
		if(d > 49) d = 49;
		// Shifts drop Y into screen space; each drop is drawn at canvasHeight - (dropY - yOff).
		float yOff = yOffset + mSurfaceYOffset - (canvasHeight / 2);
		
		
		for(int i = 0; i < d; i++)
		{
			if(isWinter)
			{
				parent.drawSprite(gl, SpriteHandler.snowSprite, mRain[i].getX(), 1, canvasHeight - (mRain[i].getY() - yOff), 1, 0, 0.5f, 0.5f);
			}
			else
			{
				// Rain is tilted by -windSpeed and grows with index: drop 25 is drawn at scale 1 +
				// 0.04 * 25 = 2.0. Snow is always half size with no tilt.
				parent.drawSprite(gl, SpriteHandler.rainSprite, mRain[i].getX(), 1, canvasHeight - (mRain[i].getY() - yOff), 1, (float)-windSpeed, 1 + 0.04f * i, 1 + 0.04f * i);
			}			
		}	
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Fireflies are drawn only when sunHeight is 0 or below, under blend mode 2, and blend
		// mode 0 is restored afterwards.
		if(sunHeight <= 0)
		{
			parent.setBlend(gl, 2);
			
			// Draw Fireflies
			for(int i = 0; i < mFireflys.length; i++)
			{
				if(mFireflys[i] != null)
				{
					parent.drawSprite(gl, SpriteHandler.sparkSprite, mFireflys[i].getX() - xOffset, 1, (canvasHeight / 2) - (mFireflys[i].getY() - (yOffset + mSurfaceYOffset)), 1, 0, mFireflys[i].getSize(), mFireflys[i].getSize());		
				}
			}	
			
			parent.setBlend(gl, 0);
		}
	}
	
	/**
	 * Draws every live chip, not only sleep Zs, with each chip's own opacity.
	 */
	public void drawSleepZs(GL10 gl, float xOffset, float yOffset, float mSurfaceYOffset, float canvasHeight, float canvasWidth)
	{
		for(int i = 0; i < mChips.length; i++)
		{
			if(!mChips[i].dead)
			{
				gl.glColor4f(1.0f, 1.0f, 1.0f, mChips[i].getOpacity());
				parent.drawSprite(gl, mChips[i].getImage(), mChips[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
						((mChips[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 
						mChips[i].getRot(), 
						mChips[i].getSize(), mChips[i].getSize());	
			}
		}		
	}
	
	public void drawSurfaceSmokeBackground(GL10 gl, float xOffset, float yOffset)
	{
		parent.setBlend(gl, 0);
		for(int i = 0; i < mSurfaceSmokes.length; i++)
		{
			if(!mSurfaceSmokes[i].dead)
			{
				// Draw smokes
				gl.glColor4f(1.0f, 1.0f, 1.0f, mSurfaceSmokes[i].getOpacity());
				
				// Surface smoke is placed with xOffset + x and yOffset - y, unlike the other
				// pools, which centre on the canvas.
				parent.drawSprite(gl, mSurfaceSmokes[i].getSprite(), xOffset + mSurfaceSmokes[i].getX(), 1, yOffset - mSurfaceSmokes[i].getY(), 1, 0, 
						mSurfaceSmokes[i].getSize(), mSurfaceSmokes[i].getSize() 
						);	
								
			}
		}
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		parent.setBlend(gl, 1);		
	}
	
	// Draw chips behind the grid - including ore, smoke, and gas
	public void drawParticleBackground(GL10 gl, float xOffset, float yOffset, 
			float mSurfaceYOffset, 
			float canvasHeight, float canvasWidth)
	{
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		for(int i = 0; i < mChips.length; i++)
		{
			if(!mChips[i].dead)
			{
				if(!mChips[i].isForeground() && !mChips[i].isBeingSentToInventory())
				{
					// Row from the chip's Y; a chip past the last row is killed here, so drawing
					// also changes pool state.
					int k = (int)mChips[i].getY() / 64;
					if(k > parent.getGrid().length - 1)
					{
						// Chip below the grid
						mChips[i].setDead(true);
					}
					else
					{
						
						// Only chips over discovered tiles are drawn. Lower opacity pushes the
						// sprite 30 * (1 - opacity) units, e.g. 15 units at opacity 0.5.
						if(parent.getGrid()[k][(int)mChips[i].getX() / 64].discovered)
						{
							parent.drawSprite(gl, mChips[i].getImage(), mChips[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
									((mChips[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)) - (30 * (1 - mChips[i].getOpacity())), 1, 
									mChips[i].getRot(), 
									mChips[i].getSize(),
									mChips[i].getSize());	
						}
					}
				}
			}
		}	
		parent.setBlend(gl, 0);		
		
		
		// Draw standard smoke - background
		for(int i = 0; i < mSmokes.length; i++)
		{
			if(!mSmokes[i].dead)
			{
				int k = (int)mSmokes[i].getY() / 64;
				int j = (int)mSmokes[i].getX() / 64;
				
				// Smoke outside the grid's columns is killed during the draw; the row is not
				// range-checked here.
				if(j < 0 || j > parent.getGrid()[0].length - 1)
				{
					mSmokes[i].setDead(true);
				}
				else
				{
					if(parent.getGrid()[k][j].discovered)
					{
						gl.glColor4f(1.0f, 1.0f, 1.0f, mSmokes[i].getOpacity());
						parent.drawSprite(gl, mSmokes[i].getSprite(), mSmokes[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
								((mSmokes[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 0, 
								mSmokes[i].getSize(), mSmokes[i].getSize() 
								);	
												
					}
				}
			}
		}
		
		// Draw gas - background
		for(int i = 0; i < mGasses.length; i++)
		{
			if(!mGasses[i].dead)
			{
				int k = (int)mGasses[i].getY() / 64;
				int j = (int)mGasses[i].getX() / 64;
				Tile t = parent.getGrid()[k][j];
				// Gas shows only over discovered, passable tiles; type 2 uses the insecticide
				// sprite and every other type uses coal gas.
				if(t.discovered && t.isPassable())
				{
					// Draw smokes
					gl.glColor4f(1.0f, 1.0f, 1.0f, 
							mGasses[i].getOpacity());
					
					if(mGasses[i].getType() == 2)
					{
						parent.drawSprite(gl, SpriteHandler.insecticideSprite, mGasses[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
								((mGasses[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 
								(float)mGasses[i].getRot(), 
								mGasses[i].getSize(), mGasses[i].getSize()
								);	
					}
					else
					{
						parent.drawSprite(gl, SpriteHandler.coalgasSprite, mGasses[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
								((mGasses[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 
								(float)mGasses[i].getRot(), 
								mGasses[i].getSize(), mGasses[i].getSize()
								);	
					}					
				}
			}
		}
		parent.setBlend(gl, 1);
	}
	
	// Draw foreground chips
	public void drawParticleMidground(GL10 gl, float xOffset, float yOffset, 
			float mSurfaceYOffset, 
			float canvasHeight, float canvasWidth)
	{

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		for(int i = 0; i < mChips.length; i++)
		{
			if(!mChips[i].dead)
			{
				// Mirror of the background chip pass for chips flagged foreground, with the same
				// kill-below-grid rule.
				if(mChips[i].isForeground() && !mChips[i].isBeingSentToInventory())
				{
						int k = (int)mChips[i].getY() / 64;
						if(k > parent.getGrid().length - 1)
						{
							// Chip below the grid
							mChips[i].setDead(true);
						}
						else
						{
							if(parent.getGrid()[k][(int)mChips[i].getX() / 64].discovered)
							{							
								parent.drawSprite(gl, mChips[i].getImage(), mChips[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
										((mChips[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)) - (30 * (1 - mChips[i].getOpacity())), 1, 
										mChips[i].getRot(), 
										mChips[i].getSize(),
										mChips[i].getSize());
							}
						
						}
				}
			}
		}
	}
	
	public void drawParticleForeground(GL10 gl, float xOffset, float yOffset, 
			float mSurfaceYOffset, 
			float canvasHeight, float canvasWidth)
	{		
		// Draw water bubbles
		parent.setBlend(gl, 1);
		// Bubbles draw at 0.7 alpha under blend 1; a dying bubble switches to the burst sprite.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.7f);
		
		for(int i = 0; i < mBubbles.length; i++)
		{
			if(!mBubbles[i].dead)
			{
				// Only draw bubbles in discovered, open tiles
				int k = (int)mBubbles[i].getY() / 64;
				int j = (int)mBubbles[i].getX() / 64;
				
				Tile t = parent.getGrid()[k][j];
				if(t.discovered && t.isPassable())
				{
					if(mBubbles[i].isDying())
					{
						parent.drawSprite(gl, SpriteHandler.water_bubble_burst, mBubbles[i].getX() - xOffset + (canvasWidth / 2), 1,
								canvasHeight - ((mBubbles[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1,
								0, 
								mBubbles[i].getSize(),
								mBubbles[i].getSize()
							);							
					}
					else
					{
						parent.drawSprite(gl, SpriteHandler.water_bubble, mBubbles[i].getX() - xOffset + (canvasWidth / 2), 1,
								canvasHeight - ((mBubbles[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1,
								0, 
								mBubbles[i].getSize(),
								mBubbles[i].getSize()
							);						
					}
				}

			}
		}
		parent.setBlend(gl, 2);
		

		
		// Draw star - mainly used for ore chips
		for(int i = 0; i < mStars.length; i++)
		{
			if(!mStars[i].dead)
			{
				// Draw stars
				gl.glColor4f(1.0f, 1.0f, 1.0f, mStars[i].getOpacity());
				
				// Stars use their own opacity and rotation under blend mode 2.
				parent.drawSprite(gl, SpriteHandler.starSprite, mStars[i].getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
						((mStars[i].getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, (float)mStars[i].getRot(), 
						mStars[i].getSize(), mStars[i].getSize() 
						);					
			}
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		
		// Draw chips being sent to the inventory
		parent.setBlend(gl, 0);			
		// Chips being sent to the inventory are drawn here, above the other layers, whatever their
		// layer flag, and with no discovered check.
		for(Chip c : mChips)
		{
			if(!c.dead)
			{
				if(c.isBeingSentToInventory())
				{
					gl.glColor4f(1.0f, 1.0f, 1.0f, c.getOpacity());
					parent.drawSprite(gl, c.getImage(), c.getX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
							((c.getY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, c.getRot(), 
							c.getSize(), c.getSize() 
							);		
				}
			}
		}
		parent.setBlend(gl, 2);		

		// Draw Sparks
		for(int i = 0; i < mSparks.length; i++)
		{
			if(!mSparks[i].dead)
			{
				// Sparks at world Y 200 or less are skipped.
				if(mSparks[i].getY() <= 200)
				{
					// Ignore particles above the surface
				}
				else
				{
					// Trail of sparks
					gl.glColor4f(1.0f, 1.0f, 1.0f, mSparks[i].getOpacity() / 4);
					// Each spark is drawn twice at its previous position: at 4x size and a quarter
					// of its opacity, then at 2x size and opacity / 1.5. getYMov mirrors the
					// sprite horizontally.
					parent.drawSprite(gl, mSparks[i].getImage(), mSparks[i].getPrevX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
							((mSparks[i].getPrevY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 
							mSparks[i].getRot(), 
							mSparks[i].getYMov() ? -(mSparks[i].getSize() * 4) : (mSparks[i].getSize() * 4),
							(mSparks[i].getSize() * 4)
							);		
					
					gl.glColor4f(1.0f, 1.0f, 1.0f, mSparks[i].getOpacity() / 1.5f);
					parent.drawSprite(gl, mSparks[i].getImage(), mSparks[i].getPrevX() - xOffset + (canvasWidth / 2), 1, canvasHeight - 
							((mSparks[i].getPrevY() - (yOffset + mSurfaceYOffset)) + (canvasHeight / 2)), 1, 
							mSparks[i].getRot(), 
							mSparks[i].getYMov() ? -(mSparks[i].getSize() * 2) : (mSparks[i].getSize() * 2),
							(mSparks[i].getSize() * 2)
							);				

				}

			}
		}
	}
	
	// Particles that show over the entire screen, UNPARALLAXED
	public void drawAbsoluteParticles(GL10 gl, float canvasHeight, float canvasWidth)
	{
		parent.setBlend(gl, 2);
		
		// Draw sparks, absolute
		for(int i = 0; i < mAbsoluteSparks.length; i++)
		{
			if(!mAbsoluteSparks[i].dead)
			{
				// This is for random particle effects on screen
				
				// Trail of sparks
				gl.glColor4f(1.0f, 1.0f, 1.0f, mAbsoluteSparks[i].getOpacity() / 4);
				// Screen coordinates are used directly, with only Y flipped against canvasHeight;
				// the second, smaller pass spins the opposite way.
				parent.drawSprite(gl, mAbsoluteSparks[i].getImage(), mAbsoluteSparks[i].getX() , 1, canvasHeight 
						- mAbsoluteSparks[i].getY(), 1, 
						mAbsoluteSparks[i].getRot(), 
						(mAbsoluteSparks[i].getSize() * 4),
						(mAbsoluteSparks[i].getSize() * 4)
						);		
				
				gl.glColor4f(1.0f, 1.0f, 1.0f, mAbsoluteSparks[i].getOpacity() / 2);
				parent.drawSprite(gl, mAbsoluteSparks[i].getImage(), mAbsoluteSparks[i].getX() , 1, canvasHeight 
						- mAbsoluteSparks[i].getY(), 1, 
						-mAbsoluteSparks[i].getRot(), 
						(mAbsoluteSparks[i].getSize() * 2),
						(mAbsoluteSparks[i].getSize() * 2)
						);				

			}
		}

		// Leaves blend mode 1 set for whatever is drawn next.
		parent.setBlend(gl, 1);
	}
	
}
