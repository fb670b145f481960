/*
 * Draws and handles input for an inventory screen laid out as two pages of 2x3 slots. It switches
 * between a tools view, which reads the NewInventory grid, and a findings view built from the
 * inventory's ore counts. A touch press records the pressed page, column, row and time. The
 * release then uses the item, asks whether to throw it away after a hold, or describes an ore.
 * When parent.isGoogleTV() is true, keys move a focus slot and trigger the same actions. A slot's
 * flat index is page*6 + row*2 + column.
 */
package au.com.norlenex.mine2.gamestates;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.constants.GameConstants;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Ore;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Inventory is now a book with two pages worth of slots.
 * 
 * State used for viewing inventory or findings
 * New inventory state capable of drawing from new inventory system
 */
public class NewInventoryState extends GameState {

    private static final String FINDINGS = "*OFindings";
	private static final String TOOLS = "*OTools";
	private static final String RESCUE = "*ORescue me!";
	private static final String BACK = "*OExit";
	private StringBuilder stringBuf;
	private NewInventory mInventory;
	/**
	 * Selected page, column and row from the last press, with -1 meaning nothing is selected;
	 * initialSlot is the flat index of that slot at press time.
	 */
	private int mSelectedSlotP = -1,
			initialSlot, 
			mSelectedSlotX = -1,
			mSelectedSlotY = -1;
	/**
	 * Slot with key focus, starting at page 0, row 0, column 0.
	 */
	private int mFocusSlotY = 0, mFocusSlotX = 0, mFocusSlotP = 0;
	/**
	 * Time of the last press in slot area, compared on release to detect a hold longer than 500
	 * ms.
	 */
	private long longPressTimer = 0;
	private boolean showingOres = false;
	
	/**
	 * Ore map from item type to count. keys is copied once here, so the order and number of
	 * findings slots stay fixed for this state's life, while each count is read again from ores on
	 * every frame.
	 */
	HashMap<Integer, Integer> ores;
	Integer[] keys;
	/**
	 * Slot recorded when the throw-away question is started, read later by confirmThrowAway.
	 */
	private int throwX;
	private int throwP;
	private int throwY;
	
	public NewInventoryState(MineCore parent, NewInventory inventory) {
		super(parent);
		stateType = 3;
		stringBuf = new StringBuilder();
		mInventory = inventory;
		
		ores = mInventory.getOres();
		keys = ores.keySet().toArray(new Integer[0]);
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth,
			float canvasHeight) {
		if(stringBuf==null) return;
		float yy;
		float pp;
		float startx;
		float startxd;
		float gx;
		// The background sprite is drawn for every theme except 11, which instead draws map_tablet
		// over the slots further down.
		if(parent.getTheme()!= 11)
		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth/2, 1, canvasHeight, 3, 0f, 1f, 1f);
		
		parent.setBlend(gl, 1);
		// Top row's y coordinate; each lower row is yy further down.
		float top = canvasHeight-72;
		
		if(this.showingOres){
			
			int i;
			// Findings slot i sits in column i%2 and row i/2. Slots 0 to 5 fill the first page,
			// and 6 to 11 fill the second page, offset by pp and shifted up three rows.
			for(i=0; i<keys.length; i++){
				yy = 75;
				pp = 190;
				startx = 108;
				gx = 75;
				
				if(parent.getTheme() == 11) {
					yy-=10;
					pp-=15;
					startx+=8;
					gx += 12;
				}
				
				// only the second page is offset
				if(i<=5) pp=0;
		
				 float x = startx + pp + (i % 2) *gx;
				 // Example, default theme, i=7: x = 108 + 190 + 1*75 = 373 and y = top - 3*75 +
				 // 225 = top, so slot 7 is the right column of the second page's top row.
				 float y = top - (i / 2) *yy + (	i> 5? yy*3 : 0);
				 
				 parent.setBlend(gl, 0);
				 if(parent.getTheme() == 11) {
					 gl.glColor4f(0.2f, 0.2f, 0.2f, 0.5f);
				 } else {
					 gl.glColor4f(0.7f, 0.7f, 0.7f, 0.5f);
				 }
						
					
					parent.drawSprite(gl, SpriteHandler.slot, x, 1, y, 1, 0f, 0.7f, 0.7f, false);
				 
				gl.glColor4f(1,1,1,1f);
					
				 
				parent.setBlend(gl, 1);
				
				
				//special switch for ores to handle animation and bottles
				if(Ore.animates(keys[i])){
					parent.drawSprite(gl, SpriteHandler.pickImageForItem(keys[i], false), x, 1, y, 1, 0f, 0.7f, 0.7f);
					parent.setBlend(gl, 0);
			
					gl.glColor4f(1, 1, 1, Math.abs(parent.getCurrentOrePerlin()));
					parent.drawSprite(gl, SpriteHandler.pickAnimateImageForItem(keys[i]), x, 1, y, 1, 0f, 0.7f, 0.7f);
					gl.glColor4f(1,1,1,1);
			
					parent.setBlend(gl, 1);
				}else if (keys[i] >= 225 && keys[i]<=233){
					
		
					if(keys[i] == 230){
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(keys[i], false), x, 1, y, 1, 0f, 0.3f, 0.3f);
					}else if(keys[i] == 231){
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(keys[i], false), x, 1, y, 1, 0f, 0.4f, 0.4f);
					}else{
						parent.drawSprite(gl, SpriteHandler.pickImageForItem(keys[i], false), x, 1, y, 1, 0f, 0.7f, 0.7f);

					}
						
					parent.drawSprite(gl, SpriteHandler.bottle, x, 1, y, 1, 0f, 0.7f, 0.7f);

				}else{	
					parent.drawSprite(gl, SpriteHandler.pickImageForItem(keys[i], false), x, 1, y, 1, 0f, 0.7f, 0.7f);
				}
				
				
				// The shared buffer is emptied before each insert at index 0, otherwise the new
				// text would be prepended to the previous label.
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, ores.get(keys[i]));
				
				parent.drawString(gl, x+14, y-45, stringBuf, false, 0.9f);
				 
			}
			
			//draw empty slots
			parent.setBlend(gl, 0);
			
			if(parent.getTheme() == 11) {
				gl.glColor4f(0.2f, 0.2f, 0.2f, 0.5f);
			} else {
				gl.glColor4f(0.7f, 0.7f, 0.7f, 0.5f);
			}
			// Continues from the first unused index up to 12, drawing dimmed empty frames with the
			// same position formula as the filled slots.
			for(; i<12; i++){
				yy = 75;
				pp = 190;
				startx = 108;
				gx = 75;
				
				if(parent.getTheme() == 11) {
					yy-=10;
					pp-=15;
					startx+=8;
					gx += 12;
				}
				parent.drawSprite(gl, SpriteHandler.slot, startx + (i>5?pp:0) + gx * (i%2), 1, top - yy * (i/2) + (	i> 5? yy*3 : 0), 1, 0f, 0.7f, 0.7f, false);
			}
			gl.glColor4f(1,1,1,1);
			parent.setBlend(gl, 1);
			
			if(parent.getTheme() == 11) {
				parent.drawSprite(gl, SpriteHandler.map_tablet, canvasWidth/2, 1, canvasHeight-50, 3, 0f, canvasWidth/256f, canvasHeight/183f);
			} else {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTL, 61, 1, canvasHeight-47, 1, 0f, 1f, 1f);
			}
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, TOOLS);
			parent.drawString(gl, 40, canvasHeight-40, stringBuf, true, 0.7f);
				
		}else{
			
			// Same spacing values as the findings view, plus startxd, the x origin of the damage
			// bars.
			yy = 75;
			pp = 190;
			startx = 108;
			startxd = 77;
			gx = 75;
			
			
			if(parent.getTheme() == 11) {
				yy-=10;
				pp-=15;
				startx+=8;
				startxd+=8;
				gx += 12;
			}
			// Tools view walks page p, row y and column x, placing each slot at startx + p*pp +
			// gx*x, top - yy*y.
			for(int p = 0; p<2; p++){
				
			for(int y=0; y< 3; y++){
				for(int x=0; x< 2; x++){
					
					// The pressed slot is drawn with no tint. The focus slot gets its own sprite
					// only when parent.isGoogleTV() is true. Every other slot is drawn with a
					// grey, half-transparent colour.
					if(mSelectedSlotP==p && this.mSelectedSlotX ==x && this.mSelectedSlotY == y){
						parent.drawSprite(gl, SpriteHandler.slot, startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.7f, 0.7f, false);
					}else if (parent.isGoogleTV() && mFocusSlotP == p && mFocusSlotX == x && mFocusSlotY == y){
						parent.drawSprite(gl, SpriteHandler.slotfocus, startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.7f, 0.7f, false);
					}else{
						
						parent.setBlend(gl, 0);
						
						if(parent.getTheme() == 11) {
							gl.glColor4f(0.2f, 0.2f, 0.2f, 0.5f);
						} else {
							gl.glColor4f(0.7f, 0.7f, 0.7f, 0.5f);
						}
						
						parent.drawSprite(gl, SpriteHandler.slot, startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.7f, 0.7f, false);
						parent.setBlend(gl, 1);
						gl.glColor4f(1,1,1,1);
					}
					if(mInventory.getItem(p, x, y) != null){
						
						
						
						//The main item
						InventoryItem item = mInventory.getItem(p, x, y);
						// Type 130 and types 165 to 169 are drawn at 0.7 scale, the latter tinted
						// by setColorForCloth and then reset to white. Every other item is drawn
						// at 0.8.
						if(item.getType()== 130)
						{
							parent.drawSprite(gl, item.getImage(), startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.7f, 0.7f, false);
						}else if(item.getType() >= 165 && item.getType() <= 169) {
				    		parent.setColorForCloth(gl, item.getType());
				    		parent.drawSprite(gl, item.getImage(), startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.7f, 0.7f, false);
				    		gl.glColor4f(1f, 1f, 1f, 1f);
				    		
						}else{
							parent.drawSprite(gl, item.getImage(), startx + p*pp + gx * x, 1, top - yy * y, 1, 0f, 0.8f, 0.8f, false);
						}
						
						//The damage bar
						if(item.hasDamage()){
							parent.drawSprite(gl, SpriteHandler.damageBarBase, startxd + p*pp + gx * x, 0, top - 24 - yy * y, 2, 0f, 1f, 1f);
							// The bar is scaled by getDamage()/100, so a damage of 50 gives a
							// scale of 0.5 of the full bar.
							parent.drawSprite(gl, SpriteHandler.damageBar, startxd + p*pp + gx * x, 0, top - 20.5f - yy * y, 2, 0f, 1f, item.getDamage()/100f * 1f, true);
						}
						
						//Cash is special
						if(p==0 && x==0 &&y==0){
							stringBuf.delete(0, stringBuf.length());
							stringBuf.insert(0, mInventory.getCash());
							if(mInventory.getCash()>999)parent.getTextRenderer().drawString(gl, 20+ startx + p*pp + gx * x, top - 43 - yy * y, stringBuf, true, 0.6f, false, true);
							else parent.getTextRenderer().drawString(gl, 20+ startx + p*pp + gx * x, top - 45 - yy * y, stringBuf, true, 0.9f, false, true);
							
						}else{
							stringBuf.delete(0, stringBuf.length());
							stringBuf.insert(0, item.getNumber());
							parent.getTextRenderer().drawString(gl, 20+ startx + p*pp + gx * x, top - 45 - yy * y, stringBuf, true, 0.9f, false, true);
						}
					}
					
				}
			}
			}
			if(parent.getTheme() == 11) {
				parent.drawSprite(gl, SpriteHandler.map_tablet, canvasWidth/2, 1, canvasHeight-50, 3, 0f, canvasWidth/256f, canvasHeight/183f);
			} else {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTR, canvasWidth-71, 1, canvasHeight-39, 1, 0f, 1f, 1f);
			}

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, BACK);
			parent.drawString(gl, 40, canvasHeight-40, stringBuf, true, 0.7f);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, FINDINGS);
			parent.drawString(gl, canvasWidth-70, canvasHeight-40, stringBuf, true, 0.7f);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, RESCUE);
			parent.drawString(gl, canvasWidth-75, 0, stringBuf, true, 0.7f);
		
		}//end else (not showing ores)

	}

	@Override
	public void updateDelegate(double elapsed) {

	}

	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		// Action 0 only records a press or handles the buttons; action 1 acts on the recorded
		// slot.
		if(action == 0){
			
			// Top-left button: from findings it returns to tools, from tools it closes this state.
			if(y< 70 && x<80) {
				if(showingOres){
					showingOres = false;
					this.parent.playSound(25, false);
				}else{
					endState();//close
				}
			}else if(y<70 && x>400){
				if(!showingOres){
					showingOres = true;
					this.parent.playSound(25, false);
				}
			}else if(y>parent.mCanvasHeight-50 && x>400){
				//Rescue button pressed
				
				parent.popState();
				parent.rescue();
			}else if (!(y>270) && x>80 && x<400 && y<274 && y>18){

				//Touches inside the slot area
				if(x>250){
					mSelectedSlotP = 1;
					x-=190;	
				}else mSelectedSlotP = 0;
				if(parent.getTheme() == 11) {
					if(mSelectedSlotP == 0) x -=10;
					y-=15;
					// Theme 11 uses 105-wide columns and 70-high rows after offsets. The default
					// uses 90 and 85, clamping the column to 1. Example, default theme, press at
					// (300, 200): page 1, x becomes 110, column (110-40)/90 = 0, row (200-18)/85 =
					// 2, so initialSlot = 6 + 4 + 0 = 10.
					mSelectedSlotX = (int)(x-40)/105;
					mSelectedSlotY = (int)(y-18)/70;
				} else {
					mSelectedSlotX = Math.min(1, (int)(x-40)/90);
					mSelectedSlotY = (int)(y-18)/85;
				}
				initialSlot = mSelectedSlotP*6 + mSelectedSlotY *2 + mSelectedSlotX;
				
				longPressTimer = System.currentTimeMillis();
			}
			
		}else if (action == 1){
		
			//use item or show icons
			
			if(!showingOres){
				//showing tools
				
				if(mSelectedSlotX != -1 && mInventory.getItem(mSelectedSlotP, mSelectedSlotX, mSelectedSlotY) != null){
					
					//if still on same slot after half a second
					int slot = mSelectedSlotP*6 + mSelectedSlotY *2 + mSelectedSlotX;
					// A hold of more than 500 ms on the same slot asks for confirmation to throw
					// away; slot 0, the cash slot, is never offered for this.
					if(slot == initialSlot && slot!=0 && System.currentTimeMillis()-longPressTimer > 500){
						//throw away

						
						this.parent.specialQuestion = MineCore.SPECIAL_CONV_SURE_THROW_AWAY;
						throwP = mSelectedSlotP;
						throwX = mSelectedSlotX;
						throwY = mSelectedSlotY;
						
						this.parent.getConversation().startConversation(this.parent.getResources().getStringArray(R.array.throw_away),true, true);
					}else{
					//use
						InventoryItem item = mInventory.getItem(mSelectedSlotP, mSelectedSlotX, mSelectedSlotY);
						// A successful use removes the item once its count reaches 0 and closes
						// the screen. Otherwise types 131 and 132 still close it, and every other
						// item shows its description.
						if(item.use(parent, 0, true)){
							if(item.getNumber()==0) mInventory.removeItem(mSelectedSlotP, mSelectedSlotX, mSelectedSlotY);
							endState();
						}else {
	
							if(item.getType() == 131||item.getType() == 132){
								//one more exemption for maps
								endState();
							}else{
								this.parent.getConversation().startConversation(this.parent.getResources().getStringArray(item.getDescription()), true, true);
							}
						}
					}
					
				}//end not null item
				
			}else{
				//showing ores
				
				int slot = mSelectedSlotP*6 + mSelectedSlotY *2 + mSelectedSlotX;
				if(mSelectedSlotX != -1 && keys.length>slot ){
					
					
					if(keys[slot] <100){
						this.parent.getConversation().startConversation(new String[]{ "SI>This is " + GameConstants.getStringForType(keys[slot], false)}, true, true);
					}else{
						//museum donate
						this.parent.getConversation().startConversation(this.parent.getResources().getStringArray(R.array.take_to_museum),true, true);
							
					}
				
				}
			}

			//reset
			mSelectedSlotX = -1;
			// Selection is cleared on every release, so a release without a matching press uses
			// nothing.
			mSelectedSlotY = -1;
			mSelectedSlotP = -1;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode){
		// Keys are handled only when parent.isGoogleTV() is true; the method returns true in every
		// case.
		if(parent.isGoogleTV()){
			
			switch(keyCode){
			
				case 19: //dpad up
					if (mFocusSlotY>0)
					mFocusSlotY--;
					break;
				case 20: //dpad down
					if (mFocusSlotY<2)
					mFocusSlotY++;
					break;
				// Left from column 0 of page 1 lands on column 1 of page 0, and right does the
				// reverse, so focus moves across both pages as one four-column row.
				case 21: //dpad left
					if (mFocusSlotX>0)
					mFocusSlotX--;
					else if (mFocusSlotP==1){
						mFocusSlotX = 1;
						mFocusSlotP--;
					}
					break;
				case 22: //dpad right
					if (mFocusSlotX<1)
						mFocusSlotX++;
					else if (mFocusSlotP==0){
						mFocusSlotX = 0;
						mFocusSlotP++;
					}
					break;
					
	
					
				case 23: //dpad centre
				case 66: //enter
					if(this.showingOres){
			
						// Same flat index and findings handling as a touch release, but driven by
						// the focus slot.
						int slot = mFocusSlotP*6 + mFocusSlotY *2 + mFocusSlotX;
						if(keys.length>slot ){
							

							if(keys[slot] <100){
								this.parent.getConversation().startConversation(new String[]{ "SI>This is " + GameConstants.getStringForType(keys[slot], false)}, true, true);
							
							}else{
							
								//museum donate
								this.parent.getConversation().startConversation(this.parent.getResources().getStringArray(R.array.take_to_museum),true, true);
								
							}
							
						}
					

					}else{

						//showing tools
						
						InventoryItem item = mInventory.getItem(mFocusSlotP, mFocusSlotX, mFocusSlotY);
						// Key use has no hold-to-throw-away path; it only uses the item or shows
						// its description.
						if(item!=null){
							if(item.use(parent, 0, true)){
								if(item.getNumber()==0) mInventory.removeItem(mFocusSlotP, mFocusSlotX, mFocusSlotY);
								endState();
							} else {
								
								if(item.getType() == 131||item.getType() == 132){
									//one more exemption for maps
									endState();
								}else{
									this.parent.getConversation().startConversation(this.parent.getResources().getStringArray(item.getDescription()), true, true);
								}
							}//end try use failed
						}
					}//end not ores
					
					break;
					
				case 102: //L1 shows tools
					if(this.showingOres){
						showingOres = false;
						this.parent.playSound(25, false);
					}
					break;
					
				case 104: //L2 shows findings
					if(!this.showingOres){
						showingOres = true;
						this.parent.playSound(25, false);
					}
					break;
					
				default:
					break;
			}
			
			
		}//end if google tv
		
		return true;
	}//end onKeyDown

	@Override
	protected boolean touchEventsPassThrough() {
		return true;
	}
	
	/**
	 * Removes the slot recorded by the last hold. The throw fields start at 0, so before any hold
	 * they point at page 0, row 0, column 0.
	 */
	public void confirmThrowAway(){
		mInventory.removeItem(throwP, throwX, throwY);
	}

}
