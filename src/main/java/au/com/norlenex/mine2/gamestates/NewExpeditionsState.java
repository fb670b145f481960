/*
 * Shows the expedition menu on a book panel over the camp background, with one button per level
 * group plus Back, and a star progress bar for each group. Star totals are summed from the
 * "levelProgress" preferences in the constructor and again in onResume, which passes them to the
 * existing bars through setTarget. Each update reads a fresh vertical offset from the parent, and
 * the book, buttons, labels and bars are all shifted by it so they move together. The Rainforest
 * and Tech Mine entries depend on the activity's price strings: only when a string equals
 * "purchased" is that bar drawn and the button opens the map, otherwise a "not purchased" label is
 * drawn and pressing starts a purchase.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.MineMain;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.ProgressBar;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

/**
 * Expeditions screen, for access to all the level map screens in game
 * 
 * Choices include: Basic Mountains Seasonal Mountain Rainforest Tech Mine
 * Back
 *
 */
public class NewExpeditionsState extends GameState {
private static final int BUTTON_BASIC = 0;
private static final int BUTTON_SEASONAL = 1;
private static final int BUTTON_RAIN = 2;
private static final int BUTTON_MINE = 3;
private static final int BUTTON_BACK = 4;
private static final String NOT_PURCHASED = "not purchased";
private int starTotalBasic = 0;
private int starTotalSeasonal = 0;
private int starTotalRain = 0;
private int starTotalTech = 0;
/**
 * Vertical offset from parent.getPerlin1D(), refreshed in the constructor, updateDelegate and
 * onResume, and added to the y of the book sprite, buttons, labels and progress bars.
 */
private float mBookPos;

private ProgressBar basicProgress;
private ProgressBar seasonalProgress;
private ProgressBar rainProgress;
private ProgressBar techProgress;

public NewExpeditionsState(MineCore parent) {
super(parent);

//BOOK
mBookPos = parent.getPerlin1D();

this.stateType = 32;
this.invertInput = true;

//BUTTONS
buttons = new Button[5];
// Array indices must match the BUTTON_ constants, since buttonPressed and onKeyDown index by them;
// the four group buttons step down 55 units apart in the right column and Back is a smaller button
// in the left column.
buttons[BUTTON_BASIC] = new Button(
		"*OBasic",	
		"*HBasic",
		0.7f,335,(int)(parent.mCanvasHeight-70f));

buttons[BUTTON_SEASONAL] = new Button(
		"*OSeasonal",	
		"*HSeasonal",
		0.7f,335,(int)(parent.mCanvasHeight-125f));

buttons[BUTTON_RAIN] = new Button(
		"*ORainforest",	
		"*HRainforest",
		0.7f,335,(int)(parent.mCanvasHeight-180f));

buttons[BUTTON_MINE] = new Button(
		"*OTech Mine",	
		"*HTech Mine",
		0.7f,335,(int)(parent.mCanvasHeight-235f));


buttons[BUTTON_BACK] = new Button(
		"*OBack",	
		"*HBack",
		0.6f,130,(int)(parent.mCanvasHeight-243));

//PROGRESS BARS
//get the cumulative star totals
SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);

// Each key has the form Level_<group>_<index>_b and a missing key counts as 0 stars. Basic reads
// 75 keys (groups 1 to 3, indexes 0 to 24), Seasonal 18 (groups 11 to 13, indexes 0 to 5), and
// Rainforest (groups 21 and 31) and Tech Mine (groups 22 and 32) 34 each (indexes 0 to 16).
starTotalBasic = 0;
starTotalSeasonal = 0;
starTotalRain = 0;
starTotalTech = 0;

//basic
for(int j=1; j<4; j++){
	for(int i=0; i<25; i++){
		int stars = sp.getInt("Level_"+j+"_"+i+"_b", 0);
		starTotalBasic += stars;
	}
}

//seasonal
for(int i=0; i<6; i++){
	int stars = sp.getInt("Level_11_"+i+"_b", 0);
	starTotalSeasonal += stars;
	stars = sp.getInt("Level_12_"+i+"_b", 0);
	starTotalSeasonal += stars;
	stars = sp.getInt("Level_13_"+i+"_b", 0);
	starTotalSeasonal += stars;
	
}

//rain
for(int i=0; i<17; i++){
	int stars = sp.getInt("Level_21_"+i+"_b", 0);
	starTotalRain += stars;
	stars = sp.getInt("Level_31_"+i+"_b", 0);
	starTotalRain += stars;
}

//tech
for(int i=0; i<17; i++){
	int stars = sp.getInt("Level_22_"+i+"_b", 0);
	starTotalTech += stars;
	stars = sp.getInt("Level_32_"+i+"_b", 0);
	starTotalTech += stars;
}

// Bars are built only here; later changes to the totals reach them through setTarget in onResume.
// The y values 85, 140, 195 and 250 use the same offsets as the labels drawn for each group in
// drawFrameDelegate.
basicProgress = new ProgressBar(
		SpriteHandler.starAward,
		287,85,starTotalBasic,144,true,25);

seasonalProgress = new ProgressBar(
		SpriteHandler.starAward,
		287,140,starTotalSeasonal,37,true,25);

rainProgress = new ProgressBar(
		SpriteHandler.starAward,
		287,195,starTotalRain,80,true,25);

techProgress = new ProgressBar(
		SpriteHandler.starAward,
		287,250,starTotalTech,76,true,25);

// Starts focus on Basic so the D-pad handling in onKeyDown has a focused button to move from.
if(parent.isGoogleTV()){
	buttons[BUTTON_BASIC].setFocussed(true);
}
}

@Override
protected boolean endingFades() {
return false;
}

@Override
protected boolean startFades() {
return false;
}

@Override
public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
parent.setBlend(gl,1);
parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth/2, 1, canvasHeight, 3, 0, 1, 1);

//fade everything
gl.glColor4f(0f, 0f, 0f, 0.7f);
// A black quad at 70% alpha darkens the background; the colour is reset to white right after so
// the book is not tinted.
parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);

//BOOK DRAWING
gl.glColor4f(1f, 1f, 1f, 1);
parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth/2, 1, canvasHeight+mBookPos, 3, 0, 1, 1);
drawButtons(gl,mBookPos);


//RAIN
stringBuf.delete(0, stringBuf.length());
if(!"purchased".equals(((MineMain)parent.getActivityParent()).getRainPrice())){
	stringBuf.insert(0, NOT_PURCHASED);
}else{
	rainProgress.draw(parent, gl, canvasHeight, mBookPos);
}

parent.getTextRenderer().drawString(gl, 335, mBookPos+(canvasHeight-195f), stringBuf, true, 0.35f,true,170,true);

//TECH
stringBuf.delete(0, stringBuf.length());
// Same rule as Rainforest, using the mine price string.
if(!"purchased".equals(((MineMain)parent.getActivityParent()).getMinePrice())){
	stringBuf.insert(0, NOT_PURCHASED);
}else{
	techProgress.draw(parent, gl, canvasHeight, mBookPos);
}


parent.getTextRenderer().drawString(gl, 335, mBookPos+(canvasHeight-250f), stringBuf, true, 0.35f,true,170,true);

//BASIC
basicProgress.draw(parent, gl, canvasHeight, mBookPos);

//SEASONAL
seasonalProgress.draw(parent, gl, canvasHeight, mBookPos);
}

@Override
protected void buttonPressed(int id) {

switch(id){

case BUTTON_BACK:
	endState();
	break;
case BUTTON_BASIC:
	parent.changeState(23);
	break;
case BUTTON_SEASONAL:
	parent.changeState(26);
	break;
// Rainforest and Tech Mine open state 37 with argument 21 or 22 only when purchased; otherwise the
// press calls purchaseItem with that product id and this screen stays.
case BUTTON_RAIN:
	//is this item purchased?
	if("purchased".equals(((MineMain)parent.getActivityParent()).getRainPrice())){
		parent.changeState(37, 21);
	}else{
		((MineMain)parent.getActivityParent()).purchaseItem("gm2_mp_rain_1");
	}
	break;
case BUTTON_MINE:
	if("purchased".equals(((MineMain)parent.getActivityParent()).getMinePrice())){
		parent.changeState(37, 22);
	}else{
		((MineMain)parent.getActivityParent()).purchaseItem("gm2_mp_mine_1");
	}
	break;
}

}

@Override
public boolean onKeyDown(int keyCode) {
boolean result = false;
// Up and Down step focus through the buttons; Left moves to Back and Right from Back returns to
// Basic. Handled keys return true, any other key returns false so the caller can handle it.
switch (keyCode) {
case KeyEvent.KEYCODE_DPAD_CENTER:
case KeyEvent.KEYCODE_ENTER:
	clickCurrentButton();
	result = true;
    break;

case KeyEvent.KEYCODE_DPAD_UP:
	prevButtonFocus();
    result = true;
    break;
case KeyEvent.KEYCODE_DPAD_DOWN:
	nextButtonFocus();
    result = true;
    break;
case KeyEvent.KEYCODE_DPAD_LEFT:
	if(!buttons[BUTTON_BACK].isFocussed()){
		setButtonFocus(BUTTON_BACK);
	}
    result = true;
    break;
case KeyEvent.KEYCODE_DPAD_RIGHT:
	if(buttons[BUTTON_BACK].isFocussed()){
		setButtonFocus(BUTTON_BASIC);
	}
    result = true;
    break;
}
return result;
}

@Override
public void pokeForPurchases(){
}

@Override
public void updateDelegate(double elapsed) {
//get current perlin pos
mBookPos = parent.getPerlin1D();

// All four bars advance by the same elapsed time each frame, even while the Rainforest or Tech bar
// is not being drawn.
basicProgress.update(elapsed);
seasonalProgress.update(elapsed);
techProgress.update(elapsed);
rainProgress.update(elapsed);

}

@Override
protected boolean updateConversation(){
return true;
}

@Override
public void onResume(){
mBookPos = parent.getPerlin1D();
SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);
starTotalSeasonal = 0;
starTotalBasic = 0;
starTotalTech = 0;
starTotalRain = 0;

// Same keys and loops as the constructor, so stars saved since construction show up in the totals.
for(int j=1; j<4; j++){
	for(int i=0; i<25; i++){
		int stars = sp.getInt("Level_"+j+"_"+i+"_b", 0);
		starTotalBasic += stars;
	}
}

for(int i=0; i<6; i++){
	int stars = sp.getInt("Level_11_"+i+"_b", 0);
	starTotalSeasonal += stars;
	stars = sp.getInt("Level_12_"+i+"_b", 0);
	starTotalSeasonal += stars;
	stars = sp.getInt("Level_13_"+i+"_b", 0);
	starTotalSeasonal += stars;
}

//rain
for(int i=0; i<17; i++){
	int stars = sp.getInt("Level_21_"+i+"_b", 0);
	starTotalRain += stars;
	stars = sp.getInt("Level_31_"+i+"_b", 0);
	starTotalRain += stars;
}

//tech
for(int i=0; i<17; i++){
	int stars = sp.getInt("Level_22_"+i+"_b", 0);
	starTotalTech += stars;
	stars = sp.getInt("Level_32_"+i+"_b", 0);
	starTotalTech += stars;
}

// setTarget updates the bars built in the constructor instead of replacing them.
basicProgress.setTarget(starTotalBasic);
seasonalProgress.setTarget(starTotalSeasonal);
techProgress.setTarget(starTotalTech);
rainProgress.setTarget(starTotalRain);
}

}
