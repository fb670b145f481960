/*
 * Runs a horizontally scrolling shop carousel and an ore-selling payout. Touch events move a float
 * pixel offset. update() then applies decaying momentum and snaps that offset to the nearest slot,
 * which are ITEM_GAP pixels apart. draw() scales each stocked item by its distance from the offset
 * and shows the price and owned count under the centred one. While a chip queue set by
 * queueChips() is active, update() pays one ore per timer expiry into the inventory and stats, and
 * draw() animates that chip; finishSelling() pays the rest in one go. update() returns a non-zero
 * code once after the selection settles or a tap, and checkNewStock() reports once after
 * insertItem() adds stock.
 */
package au.com.norlenex.mine2.framework;

import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.InvOre;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Tool;

import javax.microedition.khronos.opengles.GL10;

public class ShopStatus {

	private MineCore parent;
	/**
	 * Item type codes in display order; insertItem replaces this array with a longer one, so a
	 * reference taken earlier no longer matches the shop.
	 */
	private int[] itemTypeArray; // items on sale - new stock can be inserted
	/**
	 * Pixel spacing between slots: an offset of k*70 centres item k, and the offset is kept within
	 * 0..(length-1)*70 by the drag and momentum clamps.
	 */
	private static final int ITEM_GAP = 70;
	private float mCurrentOffset = 0;
	/**
	 * -1 means no drag is in progress; update only moves the offset by momentum or snapping while
	 * it is -1.
	 */
	private float touchDownX = -1;
	/**
	 * Set to 1 when momentum dies out or a tap ends without movement; update returns it once and
	 * clears it.
	 */
	private int mHasChanged = 0;
	private float mPriceMultiplier = 1f;
	/**
	 * Pixels added to the offset per update call, copied from the last drag delta on finger up.
	 */
	private float mMomentum = 0;
	private float mSpeed = 0;
	private StringBuilder stringBuf = new StringBuilder();
	/**
	 * Each row is [ore type, count left]; rows are paid in order and a row with count 0 ends the
	 * payout.
	 */
	private int[][] chipQueue = new int[20][]; // [i][0] = ore type, [i][1] = count left to sell
	private float mChipTimer = 0;
	/**
	 * Row currently being paid; -1 means no row started yet.
	 */
	private int mCurrentChip = -1;
	private boolean mQueueing = false;
	private boolean mHaveAddedItem = false;
	private static final String RMAX = "*RMAX";
	private static final String R_S = "*R";

	public ShopStatus(MineCore parent, int[] itemTypeArray) {
			this.parent = parent;
			this.itemTypeArray = itemTypeArray;
	}
	/**
	 * returns the items currently on sale
	 */
	public int[] getItemTypeArray() {
		// Returns the field itself, so changes made through it alter the shop's own stock.
		return itemTypeArray;
	}
	/**
	 * Returns 0 normally, or the pending change code once; elapsed drives both the snap speed and
	 * the chip timer.
	 */
	public int update(double elapsed) {
		
		// swipe positioning
		if(touchDownX == -1) {
			// Momentum only moves the offset when no finger is down.
			if(mMomentum != 0) {
				mCurrentOffset += mMomentum;
				// Hitting either end stops momentum, which also makes the check below report a
				// change.
				if(mCurrentOffset < 0) {
					mCurrentOffset = 0;
					mMomentum = 0;
				}
				else if(mCurrentOffset > (itemTypeArray.length - 1)*ITEM_GAP) {
					mCurrentOffset = (itemTypeArray.length - 1)*ITEM_GAP;
					mMomentum = 0;
				}
				// Decays 10% per call, e.g. 20, 18, 16.2, …; once below 2 it stops and the settled
				// item is reported to the caller.
				mMomentum *= 0.9;
				if(Math.abs(mMomentum) < 2) {
					mMomentum = 0;
					mHasChanged = 1;
				}
			}
			else {
				// With no momentum, an offset between slots creeps toward the nearer slot at
				// elapsed/8 pixels per call.
				if(mCurrentOffset % ITEM_GAP != 0) {
					// Adding half a gap before truncating rounds to the nearest slot, e.g. offset
					// 100 gives (100+35)/70 = 1 and offset 110 gives 2.
					int pos = (int) ((mCurrentOffset + ITEM_GAP/2)/ITEM_GAP); // pos is trying to snap to
					
					// Offset 100: 100%70 = 30 < 35, so it moves down and clamps to exactly 70 once
					// it passes it; offset 110 moves up and clamps to 140.
					if(mCurrentOffset % ITEM_GAP < ITEM_GAP/2) {
						mCurrentOffset -= elapsed / 8;
						if(mCurrentOffset - pos*ITEM_GAP <= 0) mCurrentOffset = pos*ITEM_GAP; // snap
					}
					else if(mCurrentOffset % ITEM_GAP >= ITEM_GAP/2) {
						mCurrentOffset += elapsed / 8;
						if(mCurrentOffset - pos*ITEM_GAP >= 0) mCurrentOffset = pos*ITEM_GAP; // snap
					}
				}
			}
		}
		
		// chip selling animations
		if(mQueueing) { // if we are queueing items for sale
			// The timer counts down by elapsed and is reset to 400 after each expiry, so one chip
			// is paid per 400 units.
			mChipTimer -= elapsed;
			
			if(mChipTimer <= 0) { // 1 chip sold per timer expiry
				mChipTimer = 400;
				
				// Moves to the next row when none has started or the current one is used up, but
				// never past the last index; the first expiry after queueChips moves -1 to 0.
				if((mCurrentChip == -1 || chipQueue[mCurrentChip][1] == 0) && mCurrentChip < chipQueue.length - 1) { mCurrentChip++; } // start on the next type of ore
				// Still -1 only when the queue has no rows, so there is nothing to pay.
				if(mCurrentChip == -1) mQueueing = false; // if we are now in an invalid state, abort queueing
				else try {
					// A row with count 0 here means every row has been used up; otherwise one ore
					// is sold, its value added to cash, and the new cash total passed to the
					// stats.
					if(mCurrentChip < chipQueue.length && chipQueue[mCurrentChip][1] != 0) {
						chipQueue[mCurrentChip][1]--;
						parent.getStats().soldOre(chipQueue[mCurrentChip][0], 1);
						int lastValue = InvOre.getOreValue(chipQueue[mCurrentChip][0]);
						parent.getInventory().addCash(lastValue);
						parent.getStats().cashEarned(parent, lastValue, parent.getInventory().getCash());
					}
					else {
						mQueueing = false; // finished queueing items
					}
				} catch(Exception e) {

				}
			}
		}
		
		// if item scrolled to a new one, or selection in bag changed, report back to caller
		if(mHasChanged != 0) {
			int temp = mHasChanged;
			mHasChanged = 0;
			return temp;
		}
		return 0;
	}
	
	/**
	 * returns a set of strings that describe the currently selected loot item
	 */
	
	public String[] getDescriptionOfCurrentObject() {
		String[] text; 
		int pos = (int) ((mCurrentOffset + ITEM_GAP/2)/ITEM_GAP); // pos is trying to snap to
		
		// Theme 10 uses the rain_ arrays, whose switch covers fewer types and gives 124 and 137
		// the same sign text.
		if(parent.getTheme() == 10) {
			switch(itemTypeArray[pos]) {
			
			case 103:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_medikit);
				break;
				
			case 105:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_ladder);
				break;
				
			case 102:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_dynamite);
				break;
				
			case 108:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_support);
				break;
				
			case 106:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_lift);
				break;
				
			case 131:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_bucket);
				break;
	
			case 118:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_bag_upgrade);
				break;
				
			case 126:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_flare);
				break;
				
			case 111:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_scuba);
				break;
		
			case 114:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_saw);
				break;
				
			case 124:
			case 137:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_sign);
				break;
				
			case 115:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_lucky_clover);
				break;
				
			case 101:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_pickaxe_advanced);
				break;
	
			case 113:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_metaldetector);
				break;
				
	
			case 112:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_camp_upgrade);
				break;
				
			case 117:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_turbolift);
				break;
			case 116:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_pump);
				break;
	
			case 128:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_egg);
				break;
	
			case 138:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_net);
				break;
			case 125:
				text = 	 parent.getResources().getStringArray(R.array.rain_shop_description_rocket_lift);
				break;
				
			case 149:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_insect_repellant);
				break;
				
			case 119:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_teleporter);
				break;
			case 120:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_seismic_scanner);
				break;
	
			case 130:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_walkway);
				break;
				
	
			case 140:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_extinguisher);
				break;
				
	
			case 129:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_spanner);
				break;
			case 139:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_pipe);
				break;
			default:
				text = parent.getResources().getStringArray(R.array.rain_shop_description_medikit);
				break;
			}
		}
		else {
			switch(itemTypeArray[pos]) {
			
			case 103:
				text = parent.getResources().getStringArray(R.array.shop_description_medikit);
				break;
				
			case 105:
				text = parent.getResources().getStringArray(R.array.shop_description_ladder);
				break;
				
			case 102:
				text = parent.getResources().getStringArray(R.array.shop_description_dynamite);
				break;
				
			case 108:
				text = parent.getResources().getStringArray(R.array.shop_description_support);
				break;
				
			case 106:
				text = parent.getResources().getStringArray(R.array.shop_description_lift);
				break;
				
			case 131:
				text = parent.getResources().getStringArray(R.array.shop_description_bucket);
				break;
			
			case 118:
				text = parent.getResources().getStringArray(R.array.shop_description_bag_upgrade);
				break;
				
			case 126:
				text = parent.getResources().getStringArray(R.array.shop_description_flare);
				break;
				
			case 111:
				text = parent.getResources().getStringArray(R.array.shop_description_scuba);
				break;
			
			case 114:
				text = parent.getResources().getStringArray(R.array.shop_description_saw);
				break;
				
			case 124:
				text = parent.getResources().getStringArray(R.array.shop_description_sign);
				break;
			
			case 137:
				text = parent.getResources().getStringArray(R.array.shop_description_sign_mission);
				break;
				
			case 115:
				text = parent.getResources().getStringArray(R.array.shop_description_lucky_clover);
				break;
				
			case 101:
				text = parent.getResources().getStringArray(R.array.shop_description_pickaxe_advanced);
				// Only the non-rain branch appends the pickaxe upgrade percentage to the first
				// line; case 112 does the same for stamina.
				text[0] += " " + parent.getInventory().getPickaxeUpgradePercentage() + " percent";
				break;
				
			case 113:
				text = parent.getResources().getStringArray(R.array.shop_description_metaldetector);
				break;
				
			case 145:
				text = parent.getResources().getStringArray(R.array.shop_description_propeller);
				break;
	
			case 112:
				text = parent.getResources().getStringArray(R.array.shop_description_camp_upgrade);
				text[0] += " " + parent.getInventory().getStaminaUpgradePercentage() + " percent";
				break;

			case 117:
				text = parent.getResources().getStringArray(R.array.shop_description_turbolift);
				break;
				
			case 154:
				text = parent.getResources().getStringArray(R.array.shop_description_rattrap);
				break;
	
			case 116:
				text = parent.getResources().getStringArray(R.array.shop_description_pump);
				break;
	
			case 128:
				text = parent.getResources().getStringArray(R.array.shop_description_egg);
				break;
	
			case 177:
				text = parent.getResources().getStringArray(R.array.shop_description_marshmellows);
				break;
				
			case 180:
				text = parent.getResources().getStringArray(R.array.shop_description_grabber);
				break;
				
			case 138:
				text = parent.getResources().getStringArray(R.array.shop_description_net);
				break;
			case 125:
				text = 	 parent.getResources().getStringArray(R.array.shop_description_rocket_lift);
				break;
				
			case 119:
				text = parent.getResources().getStringArray(R.array.shop_description_teleporter);
				break;
			case 120:
				text = parent.getResources().getStringArray(R.array.shop_description_seismic_scanner);
				break;
	
			case 130:
				text = parent.getResources().getStringArray(R.array.shop_description_walkway);
				break;
				
			case 158:
				text = parent.getResources().getStringArray(R.array.shop_description_ladder_tech);
				break;
	
			case 159:
				text = parent.getResources().getStringArray(R.array.shop_description_support_tech);
				break;
	
			case 140:
				text = parent.getResources().getStringArray(R.array.shop_description_extinguisher);
				break;
				
			case 160:
				text = parent.getResources().getStringArray(R.array.shop_description_fuse);
				break;
				
			case 129:
				text = parent.getResources().getStringArray(R.array.shop_description_spanner);
				break;
				
			case 164:
				text = parent.getResources().getStringArray(R.array.shop_description_blowtorch);
				break;
	
			// All six material codes 165–170 share one description.
			case 165:
			case 166:
			case 167:
			case 168:
			case 169:
			case 170:
				text = parent.getResources().getStringArray(R.array.shop_description_material);
				break;
			
			case 161:
				text = parent.getResources().getStringArray(R.array.shop_description_gas_bottle);
				break;
	
			case 163:
				text = parent.getResources().getStringArray(R.array.shop_description_battery);
				break;
	
			case 162:
				text = parent.getResources().getStringArray(R.array.shop_description_fuel);
				break;
			case 139:
				text = parent.getResources().getStringArray(R.array.shop_description_pipe);
				break;
			case 155:
				text = parent.getResources().getStringArray(R.array.shop_description_bubbly);
				break;
			case 144:
				text = parent.getResources().getStringArray(R.array.shop_description_glue);
				break;
			case 179:
				text = parent.getResources().getStringArray(R.array.shop_description_turbine_blade);
				break;
			case 146:
				text = parent.getResources().getStringArray(R.array.shop_description_paint);
				break;
			case 147:
				text = parent.getResources().getStringArray(R.array.shop_description_fluffy);
				break;
			case 152:
				text = parent.getResources().getStringArray(R.array.shop_description_gold_pan);
				break;
			case 151:
				text = parent.getResources().getStringArray(R.array.shop_description_perfume);
				break;
			case 173:
				text = parent.getResources().getStringArray(R.array.shop_description_camera_film);
				break;
				
			default:
				text = parent.getResources().getStringArray(R.array.shop_description_medikit);
				break;
			}
		}
		return text;
	}
	
	/**
	 * Draws the background, then every slot, then the cash total and any chip animation; the
	 * focused slot also gets price and count text.
	 */
	public void draw(GL10 gl, float width, float height) {
		int spriteMisc = 1;
		
		parent.setBlend(gl, 1);
		parent.drawSprite(gl, SpriteHandler.shopBg, 0, 0, height, 3, 0f, 1, 1);

		int pos = (int) ((mCurrentOffset + ITEM_GAP/2)/ITEM_GAP); // pos is trying to snap to
		// Items that are not focused are drawn with a 50% grey tint.
		gl.glColor4f(0.5f, 0.5f, 0.5f, 1f);
		
		for(int i = 0; i < itemTypeArray.length; i++) {
			if(i >= 0) {
		
				// Scale falls by 1 per 200 pixels from the centre, e.g. at offset 0 item 1 gets
				// 1-70/200 = 0.65, and item 2 would get 0.3, which is raised to 0.4.
				float scale = 1 - Math.abs((mCurrentOffset - i*ITEM_GAP)/200);
				
				if(scale < 0.4) { // cap how small items off to the side get
					scale = 0.4f;
				}
				
				if(i == pos) {
					gl.glColor4f(1f, 1f, 1f, 1f);
					// x = i*70 + 150 - offset, so the item at the current offset sits at x 150 and
					// its neighbours 70 pixels either side.
					parent.drawSprite(gl, SpriteHandler.slotfocus, i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
					
					// Type 130 is drawn at 90% of the slot scale.
					if(itemTypeArray[i] == 130) {
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale*0.9f, scale*0.9f);						
					}
					else if(itemTypeArray[i] >= 165 && itemTypeArray[i] <= 169) {
						parent.setColorForCloth(gl, itemTypeArray[i]);
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
						gl.glColor4f(1f, 1f, 1f, 1f);
					}
					else
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
	
					// The level spec can add an overlay on the focused item.
					if(parent.getLevelSpec().getShopisTV()) {
						parent.drawSprite(gl, SpriteHandler.asSeenOnTV, i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
					}

					// Price and counts are hidden while the carousel is dragged or coasting.
					if(touchDownX == -1 && mMomentum == 0) { // we are not scrolling, so show cost etc
						
						final int type = itemTypeArray[i];
						
						parent.drawSprite(gl, SpriteHandler.cash, 110, spriteMisc, height-120, 1, 0f, 0.6f, 0.6f);

						stringBuf.delete(0, stringBuf.length());
						// Price is the tool value times the multiplier, truncated; a result of
						// exactly -1 shows the RMAX text. An unaffordable price gets the
						// two-character R_S prefix, e.g. value 300 with cash 200 builds "*R300".
						int value = (int) ((Tool.getValue(parent.getInventory(), type) * mPriceMultiplier));
						if(value == -1) stringBuf.insert(0, RMAX);
						else if(value > parent.getInventory().getCash()) {
							stringBuf.insert(0, R_S);
							stringBuf.insert(2, value);
						}
						else stringBuf.insert(0, value);
						parent.drawString(gl, 139, height-140, stringBuf, true, 0.6f);
	
						// Upgrade items show a level beside an arrow: camp and bag show the
						// current level plus one, metal detector and pickaxe show the value as
						// returned.
						if(type == 112 || type == 118 || type == 113 || type == 101) { // for upgrades, show the next level about to be upgraded to
							parent.drawSprite(gl, SpriteHandler.upgrade_arrow, 170, spriteMisc, height-120, 1, 0f, 0.65f, 0.65f);
	
							stringBuf.delete(0, stringBuf.length());
							
							if(type == 112) {
								stringBuf.insert(0, parent.getInventory().getCampLevel()+1);
							}
							else if(type == 118) {
								stringBuf.insert(0, parent.getInventory().getBagLevel()+1);
							}
							else if(type == 113) {
								stringBuf.insert(0, parent.getInventory().getMetalDetectorLevel());
							}
							else if(type == 101) {
								stringBuf.insert(0, parent.getInventory().getPickAxeLevel());
							}
							parent.drawString(gl, 191, height-140, stringBuf, true, 0.6f);
						}
						else {
							// Other items show how many the inventory already holds.
							parent.drawSprite(gl, SpriteHandler.backpack, 170, 1, height-120, 1, 0f, 0.4f, 0.4f);
							stringBuf.delete(0, stringBuf.length());
							stringBuf.insert(0, parent.getInventory().getItemCount(type));
							parent.drawString(gl, 191, height-140, stringBuf, true, 0.6f);
						}
					}
				}
				else {	
				
					// The empty slot frame is drawn white; the grey tint is then restored for the
					// item sprite.
					gl.glColor4f(1f, 1f, 1f, 1f);
					parent.drawSprite(gl, SpriteHandler.slot, i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
					gl.glColor4f(0.5f, 0.5f, 0.5f, 1f);
					
					if(itemTypeArray[i] == 130) {
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale*0.9f, scale*0.9f);						
					}
					else if(itemTypeArray[i] >= 165 && itemTypeArray[i] <= 169) {
						parent.setColorForCloth(gl, itemTypeArray[i]);
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
						gl.glColor4f(1f, 1f, 1f, 1f);
					}
					else
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(itemTypeArray[i], true), i * ITEM_GAP + 150 - mCurrentOffset, 1, height-77, 1, 0f, scale, scale);
	
					
				}
			}
		}

		gl.glColor4f(1f, 1f, 1f, 1f);
		
		// The player's cash is drawn near the right edge.
		parent.drawSprite(gl, SpriteHandler.cash, width - 104, spriteMisc, height-15, 1, 0f, 0.8f, 0.8f);
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, parent.getInventory().getCash());
		parent.drawString(gl, width-80, height-40, stringBuf, false, 0.9f);
		
		if(mQueueing) { // show the chip selling animation
			try {
				if(mCurrentChip >= 0 && mCurrentChip < chipQueue.length) {
					parent.setBlend(gl, 0);
					// Alpha is timer/400, so each chip starts opaque at reset and fades to clear
					// as the timer reaches zero.
					gl.glColor4f(1f, 1f, 1f, mChipTimer/400);
					// Over one chip, y moves from height-16 at timer 400 to height at timer 0.
					float y = height - mChipTimer/25;
					parent.drawSprite(gl, SpriteHandler.pickImageForItem(chipQueue[mCurrentChip][0], false), width - 165, spriteMisc, y, 1, 0f, 0.5f, 0.5f);
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, InvOre.getOreValue(chipQueue[mCurrentChip][0]));
					parent.drawString(gl, width-150, y-20, stringBuf, false, 0.6f);
					gl.glColor4f(1f, 1f, 1f, 1f);
				}
			} catch(Exception e) {

			}
		}
	}

	/**
	 * Keeps the caller's array and restarts from row -1 with the timer at 0, so the first chip is
	 * paid on the next update.
	 */
	public void queueChips(int[][] chipList) {
		this.chipQueue = chipList;
		mCurrentChip = -1;
		mChipTimer = 0;
		mQueueing = true;
	}
	
	/**
	 * Returns false only for actions it does not handle; the y bands decide whether a press starts
	 * a drag or only stops momentum.
	 */
	public boolean onTouchEvent(int action, float x, float y) {
		boolean result = true;
		if(action == MotionEvent.ACTION_DOWN && y < 130) { // record where user pressed on the shop items rect
			touchDownX  = x;
			mSpeed = 0;
		}
		else if(action == MotionEvent.ACTION_DOWN && y < 200) { // user's touch tried to stop the scroll momentum - use a bigger rect that allows them a 'cancel' area
			mMomentum = 0;
		}
		else if(action == MotionEvent.ACTION_MOVE && touchDownX != -1) {
			// Dragging left raises the offset and brings later items to the centre; the delta is
			// kept as the speed for momentum.
			mSpeed = touchDownX - x; // when user lifts finger we can continue scrolling for momentum effect
			mCurrentOffset += touchDownX - x;
			if(mCurrentOffset < 0) mCurrentOffset = 0;
			else if(mCurrentOffset > (itemTypeArray.length - 1)*ITEM_GAP) mCurrentOffset = (itemTypeArray.length - 1)*ITEM_GAP;
			// Updating the anchor makes each move apply only the distance since the previous move.
			touchDownX = x;
		}
		else if(action == MotionEvent.ACTION_UP) {
			if(touchDownX != -1) {
				touchDownX = -1;
				// mSpeed is reset on press, so a press and release with no movement counts as a
				// tap and is reported.
				if(mSpeed == 0) { // the scroll is cancelled because user was touching to stop momentum, but finger hasn't moved - this counts as a click
					mHasChanged = 1;
				}
				mMomentum = mSpeed; // speed we moved, recorded during swipe motion.
			}
		}
		else result = false;
	
		return result;
	}

	private int getItemSellQuantity(int tool) {
		// Every purchase is for one unit.
		return 1;
	}

	/**
	 * Applied to the displayed price in draw and passed on to buyItem.
	 */
	public void setPriceMultiplier(float costMultiplier) { // 1 = normal, 2 = double
		mPriceMultiplier = costMultiplier;
	}

	public void prevItem() {
		// Truncates instead of rounding, e.g. offset 100 gives 1, and moves by a whole gap,
		// keeping any fraction for update to snap.
		int pos = (int) (mCurrentOffset)/ITEM_GAP; // pos is trying to snap to
		if(pos > 0) mCurrentOffset -= ITEM_GAP;
	}

	public void nextItem() {
		int pos = (int) (mCurrentOffset)/ITEM_GAP; // pos is trying to snap to
		// Bounded by the last index, so a step never goes past the end.
		if(pos < itemTypeArray.length - 1) mCurrentOffset += ITEM_GAP;
	}
	
	public void buyPressed() {
		// Also truncates, so it matches the drawn focus only once the offset has snapped to a
		// slot.
		int pos = (int) (mCurrentOffset)/ITEM_GAP; // pos is trying to snap to
		parent.buyItem(new InventoryItem(new Tool(itemTypeArray[pos]), getItemSellQuantity(itemTypeArray[pos])), mPriceMultiplier);
	}

	/**
	 * Inserts item just ahead of the first entry equal to before, e.g. [101,102,103] with 150
	 * before 102 becomes [101,150,102,103]; before is expected to be present.
	 */
	public void insertItem(int item, int before) {
		int[] newArray = new int[itemTypeArray.length + 1];
		boolean havePlaced = false;
		
		// are we trying to add an item that already exists?
		for(int i = 0; i < itemTypeArray.length; i++) {
			// An item already on sale leaves the array and the new-stock flag unchanged.
			if(itemTypeArray[i] == item) return;
		}
		
		for(int i = 0; i < newArray.length; i++) {
			if(!havePlaced && i < itemTypeArray.length && before == itemTypeArray[i]) {
				newArray[i] = item;
				havePlaced = true;
			}
			else {
				if(havePlaced) {
					// After the insertion point every old entry moves one place right.
					newArray[i] = itemTypeArray[i - 1];
				}
				else {
					newArray[i] = itemTypeArray[i];
				}
			}
		}

		// The offset is not adjusted, so the item at the current slot can change after an insert.
		itemTypeArray = newArray;
		mHaveAddedItem = true;
	}

	/**
	 * Pays each remaining row as value times count, starting with any partly sold row, and stops
	 * at the first row with count 0 or at the end.
	 */
	public void finishSelling() { // sell whatever is left in the queue at once
		
		if(mQueueing) {
			mQueueing = false;
			// Same advance rule as update, without the last-index bound.
			if(mCurrentChip == -1 || chipQueue[mCurrentChip][1] == 0) mCurrentChip++; // move past a finished ore, or start on the first one
			
			while(mCurrentChip >= 0 && mCurrentChip < chipQueue.length && chipQueue[mCurrentChip][1] != 0) {
				// Rows with a negative count are passed over without payment.
				if(chipQueue[mCurrentChip][1] > 0) {
					parent.getStats().soldOre(chipQueue[mCurrentChip][0], chipQueue[mCurrentChip][1]);
					int totValue = InvOre.getOreValue(chipQueue[mCurrentChip][0]) * chipQueue[mCurrentChip][1];
					parent.getInventory().addCash(totValue);
					parent.getStats().cashEarned(parent, totValue, parent.getInventory().getCash());
				}
				mCurrentChip++;
			}
		}
		// Reset whether or not anything was queued, so the next queue starts cleanly.
		mCurrentChip = -1;
	}
	
	/**
	 * True once after insertItem has added stock, then false until another insert.
	 */
	public boolean checkNewStock() {
		boolean result = false;
		if(mHaveAddedItem) {
			mHaveAddedItem = false;
			result = true;
		}
		return result;
	}

	public void buttonPressed() { // a button was pressed, so stop any item dragging
		// Clears only the drag anchor, so update resumes momentum and snapping on its next call.
		touchDownX = -1;
	}
}
