package au.com.norlenex.mine2;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {
	/** Current input state, 0 when no key is pressed **/
	public int mInput;
	/** The current player animation frame number **/
	private int mCurrentPlayerAnimFrame;
	/** This is the player object that holds irradiation, stamina etc **/
	private NewInventory mInventory;
	/** This is the current animation frame set **/
	private int animFrameSet = 0;
	/** Whether the player is on the ground **/
	private boolean mOnGround = true;
	/** Array of sprites for juggernaut**/
	public GLSprite[] mPlayerJuggernaut;
	/** The lift the player is on, if any **/
	private Lift mOnLift = null;	
	/** How much juggernaut, -1 if not running juggernaut yet**/
	private int juggernautFuel = -1;
	/** How fast we are falling **/
	private double mDy;
	/** How long we have been dead/dying, reason of death **/
	private double mDeathTime;
	private int mDeathReason = 0;
	/** Use a parachute today? **/
	private boolean isParachute;
	
	/** Last horizontal direction **/
	public int mLastXDir;
	/** Animation frames for the player */
	public GLSprite [] mPlayerL;
	public GLSprite [] mPlayerGetUp;
	public GLSprite [] mPlayerClimb;
	public GLSprite [] mPlayerFall;
	public GLSprite [] mPlayerDuck;
	public GLSprite [] mPlayerCurrentAnimation;
	
	/* Draw juggernaut at x,y */
	public void drawJuggernautAt(GL10 gl, float x, float y, boolean isRight, float xHeight, float yHeight)
	{
		
		// A negative fuel value means juggernaut has not started, so nothing is drawn.
		if (juggernautFuel < 0)
			return;
		// if we are mid jump
		if (!mOnGround)
		{
			// In the air the static juggernaut sprite is drawn with an 8 offset, its sign
			// following the last horizontal direction.
			if (mLastXDir == 1)
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,8,isRight?xHeight:-xHeight, yHeight);
			else
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,-8,isRight?xHeight:-xHeight, yHeight);
		}
		else
		{
			// Animated juggernaut frames are used only while a key is held on the ground.
			if (mInput != 0)
				drawSprite(gl, mPlayerJuggernaut[mCurrentPlayerAnimFrame],x,1,y,2,0,isRight?xHeight:-xHeight, yHeight);
			else
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,0,isRight?xHeight:-xHeight, yHeight);
		}
			
		
		
	}
	
	/* Draw the player at a specific place *******************************************************************************/

	public void drawPlayerAt(GL10 gl, float x, float y, boolean isRight, float xHeight, float yHeight) 
	{
		if (mInventory.getIrradiated()>0)
		{
			// The tint strength is capped at 0.5, so heavy irradiation never drops the red and
			// blue channels below half.
			float setRed = (float) (mInventory.getIrradiated()/10000);
			if (setRed > 0.5)
				setRed = 0.5f;
			// Red and blue are lowered together while green stays full, which tints every
			// following sprite green until the colour is reset.
			gl.glColor4f(1-setRed,1,1-setRed,1);
		}
		// don't draw the player during the weird death animation.
		if (mDeathTime >500 && mDeathReason == 0 && mDeathTime <1500)
			return;

		// still playing the falling animation
		if (!mOnGround && mDy > 65)
		{
			if (!isRight)
			{
				// The parachute is drawn 50 above the player and before it, so the player sprite
				// lands on top.
				if (isParachute)
					drawSprite(gl, SpriteHandler.parachute,x,1, y+50, 2, 0, xHeight,yHeight);
				// Falling frames animate only once mDy passes 250; between 65 and 250 the first
				// frame is held.
				drawSprite(gl, mPlayerFall[(mDy > 250)?mCurrentPlayerAnimFrame:0],x,1, y, 2, 0, xHeight,yHeight);
			} else {
				if (isParachute)
					drawSprite(gl, SpriteHandler.parachute,x,1, y+50, 2, 0, -xHeight, yHeight);
				drawSprite(gl, mPlayerFall[(mDy > 250)?mCurrentPlayerAnimFrame:0],x,1, y, 2, 0, -xHeight, yHeight);
			}
			
		} else if (animFrameSet==5)
		{
			drawSprite(gl, mPlayerFall[0],x,1,y,2 ,0,isRight?-xHeight:xHeight, yHeight);

		// we aren't pressing any keys so default anim or climbing anim
		} else if (	((mInput == 0) || (mOnLift != null && mOnLift.isMoving()))
					&& animFrameSet != 1)
		{
			if (!isRight)
			{
				if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[0],x,1,y,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 4)
					drawSprite(gl, mPlayerGetUp[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
				else
				{
					// The Perlin value bobs the head and arm vertically and turns the arm by three
					// times that value.
					drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1+getCurrentPlayerPerlin(),2 ,0+getCurrentPlayerPerlin()*3,xHeight,yHeight);
					drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,xHeight,yHeight);
					// Values below -0.9 briefly show the blink head.
					if (getCurrentPlayerPerlin() < -0.9)
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,xHeight,yHeight);
					else
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,xHeight,yHeight);
					
				}
			} else 
				if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[0],x,1,y,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 4)
					drawSprite(gl, mPlayerGetUp[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
				else
				{
					drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1+getCurrentPlayerPerlin(),2 ,0+getCurrentPlayerPerlin()*3,-xHeight,yHeight);
					drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,-xHeight,yHeight);
					if (getCurrentPlayerPerlin() < -0.9)
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,-xHeight,yHeight);
					else
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,-xHeight,yHeight);
				}
			
			// we are ducking.
		} else if (mInput==5)
		{
			// The shared frame counter can exceed the duck frame count, so it wraps to 0 first.
			if (mCurrentPlayerAnimFrame >= mPlayerDuck.length)
				mCurrentPlayerAnimFrame = 0;
			if (!isRight)
				drawSprite(gl, mPlayerDuck[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
			else
				drawSprite(gl, mPlayerDuck[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
		} else
		{
			// Draw running frames, or still.
			if (!isRight)
			{
				if (animFrameSet == 1)
					drawSprite(gl, mPlayerCurrentAnimation[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[mCurrentPlayerAnimFrame],x,1,y,2 ,0,xHeight,yHeight);
				else
					if ((mInput != 4)&&(mInventory.getStamina() != 0))
						drawSprite(gl, mPlayerL[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
					else
					{
						drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1,2 ,0,xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1,2 ,0,xHeight,yHeight);
						
					}
			} else
				if (animFrameSet == 1)
					drawSprite(gl, mPlayerCurrentAnimation[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
				else if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[mCurrentPlayerAnimFrame],x,1,y,2 ,0,xHeight,yHeight);
				else
					if ((mInput != 4)&&(mInventory.getStamina() != 0))
						drawSprite(gl, mPlayerL[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
					else
					{
						drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1,2 ,0,-xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,-xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1,2 ,0,-xHeight,yHeight);
					}
		}
		
		// The GL colour persists across draw calls, so it is restored to white here; otherwise the
		// irradiation tint would carry over to later sprites.
		gl.glColor4f(1,1,1,1);
	}
	
	/** 0 = (770,771), alpha..
	 *  1 = (1,771) premultiplied alpha..
	 *  2 = (770,1) additive..
	 */
	public void setBlend(GL10 gl, final int blendType)
	{
		// Values other than 0, 1 and 2 leave the current blend function unchanged.
		switch (blendType)
		{
		case 0:
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); /* Normal */	
			break;
		case 1:
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); /* Premultiplied */
			break;
		case 2:
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); /* Additive */
			break;
		}
	}
	
	
}
