/*
 * Shows one on-screen notification toast of a chosen kind, such as a new ore, a new shop item, an
 * objective notice, plain text or a controls hint. Its vertical offset slides it in from -100 to
 * 0, it rests there while its life counts down, and then it slides back to -100. The caller calls
 * update each frame and disposes of the toast once update returns true. It calls draw each frame,
 * which renders the branch picked by type and shifts every y position by the current offset. The
 * shared stringBuf is cleared and refilled before each piece of text is drawn.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.InvOre;

import javax.microedition.khronos.opengles.GL10;

public class Toast 
{
	/**
	 * These states drive update. While entering, the offset grows toward 0; while showing, life
	 * counts down; while leaving, the offset shrinks toward -100.
	 */
	public static final int STATE_ENTERING = 0;
	public static final int STATE_SHOWING = 1;
	public static final int STATE_LEAVING = 2;
	
	/**
	 * The type picks which branch of draw runs. TYPE_CONTROLS_DESC also changes the starting state
	 * and life in the constructor.
	 */
	public static final int TYPE_NEW_ORE = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_OBJECTIVE_COMPLETE = 3;
	public static final int TYPE_PRIMARY_OBJECTIVE = 4;
	public static final int TYPE_BONUS_OBJECTIVE = 5;
	public static final int TYPE_NEW_ITEM = 6;
	public static final int TYPE_CONTROLS_DESC = 7;
	public static final int TYPE_OBJECTIVE_FAILED = 8;
	public static final int TYPE_PRIMARY_OBJECTIVE_CHANGED = 9;
	public static final int TYPE_BONUS_OBJECTIVE_CHANGED = 10;
	
	private static final String PRIMARY_OBJECTIVE = "*OPrimary Objective";
	private static final String PRIMARY_OBJECTIVE_CHANGED = "*OObjective Changed!";
	private static final String SECONDARY_OBJECTIVE = "*OSecondary Objective";
	private static final String BONUS_OBJECTIVE = "*OBonus Objective";
	private static final String BONUS_OBJECTIVE_CHANGED = "*OObjective Changed!";
	private static final String NEW_DISCOVERY = "*ONew Discovery!";
	private static final String YOU_FOUND = "You found ";
	private static final String VALUE = "Value ";
	private static final String ARTIFACT = "Donate this to the museum";
	private static final String INVENTORY = "Inventory";
	private static final String MAP = "map";
	private static final String WALK_DIG = "Move Miner";
	private static final String PLACE_LADDER = "Place ladder";
	
	private static final String OBJECTIVE_FAIL = "*RBonus Objective Failed";
	private static final String NEW_ITEM = "*ONew Item In Shop!";
	private static final String OBJECTIVE_COMPLETE = "*OObjective Complete!";
	
	private static final String CHANGE_CONTROLS = "change controls from the options menu";
	
	/**
	 * Spin angle that update advances and wraps at 360. Draw multiplies it by 8 or 16, so the wrap
	 * skips a whole number of turns (360*8 = 2880) and the spin shows no jump.
	 */
	private float rot = 0;
	private float life = 0;
	/**
	 * Added to every y coordinate in draw. -100 is the start and end position, and 0 is the
	 * resting one.
	 */
	private float yOffset = -100;
	private int type = 0;
	private int state = STATE_ENTERING;
	/**
	 * Item id used for the image and value lookups. For TYPE_CONTROLS_DESC it instead selects
	 * control layout 0, 1 or 2.
	 */
	private int oreType = 0;
	private GLSprite icon = null;
	private String title;
	private String message;
	/**
	 * In objective toasts, 1 draws the lit star and any other value draws the unlit one.
	 */
	private int suppl = 0;
	
	public Toast(int type, String title, String message, int oreType) 
	{
		this.type = type;
		this.oreType = oreType;
		this.message = message;
		this.title = title;
		this.suppl = 0;
		
		// The controls hint skips the slide-in: it starts at rest with 5000 of life, against 3000
		// for every other type.
		if(type == TYPE_CONTROLS_DESC)
		{
			yOffset = 0;
			life = 5000.0f;
			state = STATE_SHOWING;
		}
		else
		{
			yOffset = -100;
			life = 3000.0f;
			state = STATE_ENTERING;
		}
	}
	
	public void setIcon(GLSprite icon)
	{
		this.icon = icon;
	}
	
	public void setSupplementary(int suppl)
	{
		this.suppl = suppl;
	}
	
	/**
	 * return true if toast has died and should be disposed
	 */
	public boolean update(double etime)
	{
		// The angle grows by 0.002 per etime unit. For example, etime 16 adds 0.032.
		rot+=0.002*etime;
		if(rot>360)rot-=360;
		
		if(state==STATE_ENTERING)
		{
			// At etime/8, the slide from -100 to 0 takes 800 etime units. For example, etime 16
			// adds 2 per call, so it takes 50 calls. The clamp to 0 stops an overshoot.
			yOffset+=etime/8.0f;
			if(yOffset>=0)
			{
				yOffset=0;
				state=STATE_SHOWING;
			}
		}
		else if(state==STATE_LEAVING)
		{
			// Leaving is slower: etime/12 needs 1200 units to cover the 100.
			yOffset-=etime/12.0f;
			if(yOffset<=-100)
			{
				yOffset=-100;
				// This is the only path that returns true; the toast is finished and should be
				// dropped.
				return true;
			}
		}
		else
		{
			// Life drops only while showing, so a normal toast spends about 800 + 3000 + 1200
			// etime units on screen.
			life -= etime;
			if(life<=0)
			{
				state=STATE_LEAVING;
			}
		}
	
		return false;
	}
	
	/**
	 * One buffer is reused for every string drawn, so each block must clear it before inserting.
	 */
	private StringBuilder stringBuf = new StringBuilder("");
	
	public void draw(MineCore parent, GL10 gl, float xSize, float ySize) 
	{
		gl.glColor4f(1, 1, 1, 1);
		
		if(this.type==TYPE_CONTROLS_DESC)
		{
			parent.setBlend(gl, 0);
			// Backdrop alpha is 0.7 at rest and falls to about 0 at -100 (0.7 - 100/142). The hint
			// starts at rest, so the backdrop only fades, and only while leaving.
			gl.glColor4f(0,0,0,0.7f+yOffset/142.0f);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, ySize, 3, 0.0f, 1.0f, 1.0f, false);
			
			parent.setBlend(gl, 0);
			// Text alpha is 1 + yOffset/100, which is 1 at rest and 0 at -100. Each label below
			// re-applies it after resetting the blend.
			gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
			
			// An oreType outside 0 to 2 skips these labels, leaving only the inventory, map and
			// options text.
			switch(oreType)
			{
			case 0:
				//touch mode
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, PLACE_LADDER);
				parent.drawString( gl, xSize-130, 30,stringBuf, false, 0.6f);
				break;
			case 1:
				//mixture
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, PLACE_LADDER);
				parent.drawString( gl, xSize-130, 30,stringBuf, false, 0.6f);
				
				parent.setBlend(gl, 0);
				gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, WALK_DIG);
				parent.drawString( gl, 35, 30,stringBuf, false, 0.6f);
				break;
			case 2:
				//pure walk and dig
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, PLACE_LADDER);
				parent.drawString( gl, 35, 30,stringBuf, false, 0.6f);
				
				parent.setBlend(gl, 0);
				gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, WALK_DIG);
				parent.drawString( gl, xSize-130, 30,stringBuf, false, 0.6f);
				break;
			}
			
			parent.setBlend(gl, 0);
			gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, INVENTORY);
			parent.drawString( gl, xSize-120, ySize-50,stringBuf, false, 0.6f);
			
			parent.setBlend(gl, 0);
			gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, MAP);
			parent.drawString( gl,  35, ySize-50,stringBuf, false, 0.6f);
			
			parent.setBlend(gl, 0);
			gl.glColor4f(1,1,1,1.0f+yOffset/(50.0f+50.0f));
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, CHANGE_CONTROLS);
			parent.getTextRenderer().drawString(gl, xSize/2.0f-0, 80.0f, stringBuf, true, 0.4f,true,200,true);
			
			// This branch returns early, so it restores blend mode 1 and opaque white itself.
			parent.setBlend(gl, 1);
			gl.glColor4f(1,1,1,1.0f);
			
			return;
		}
		else if(this.type==TYPE_NEW_ORE)
		{
		
			parent.setBlend(gl, 2);
			// Three ray sprites sit behind the item icon: two spin forward at scale 0.4 and one
			// spins backward at 0.3.
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, rot*8, 0.4f, 0.4f, false);
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, rot*8, 0.4f, 0.4f, false);
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, -rot*8,0.3f,0.3f, false);
			parent.setBlend(gl, 1);
			parent.drawSprite(gl, SpriteHandler.pickImageForItem( this.oreType, false), xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, NEW_DISCOVERY);
			parent.drawString( gl, xSize/2-35, yOffset+70,stringBuf, false, 0.7f);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, YOU_FOUND);
			// Offset 10 is the length of YOU_FOUND, so the message is appended after it.
			stringBuf.insert(10, this.message);
			parent.drawString( gl, xSize/2-35, yOffset+50,stringBuf, false, 0.5f);
			
			stringBuf.delete(0, stringBuf.length());
			
			// A value of 0 shows the museum hint only outside adventure mode. In adventure mode
			// the empty buffer is drawn, so the third line is blank.
			int v = InvOre.getOreValue(oreType);
			if(v!=0)
			{
				stringBuf.insert(0, VALUE);
				// Offset 6 is the length of VALUE. The int is inserted as decimal text, for
				// example "Value 250".
				stringBuf.insert(6, v);
			}else if(!parent.mIsAdventure)
			{
				stringBuf.insert(0, ARTIFACT);
			}
			parent.drawString( gl, xSize/2-35,yOffset+30,stringBuf, false, 0.4f);
		}
		else if(this.type==TYPE_NEW_ITEM)
		{

			parent.setBlend(gl, 2);
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, rot*8, 0.4f, 0.4f, false);
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, rot*8, 0.4f, 0.4f, false);
			parent.drawSprite(gl, SpriteHandler.sunBigRays, xSize/2-80, 1, yOffset+60, 1, -rot*8,0.3f,0.3f, false);
			parent.setBlend(gl, 1);
			parent.drawSprite(gl, SpriteHandler.pickImageForItem( this.oreType, false), xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);


			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, NEW_ITEM);
			parent.drawString( gl, xSize/2-35, yOffset+70,stringBuf, false, 0.7f);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, this.message);
			parent.drawString( gl, xSize/2-35, yOffset+50,stringBuf, false, 0.5f);
		}
		else if(this.type==TYPE_OBJECTIVE_COMPLETE)
		{
	

			parent.setBlend(gl, 1);
			parent.drawSprite(gl, SpriteHandler.starAward, xSize/2-80, 1, yOffset+60, 1, rot*16, 0.6f, 0.6f, false);


			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, OBJECTIVE_COMPLETE);
			parent.drawString( gl, xSize/2-50, yOffset+60,stringBuf, false, 0.7f);

			stringBuf.delete(0, stringBuf.length());
			
			
			stringBuf.insert(0, this.message);
			parent.drawString( gl, xSize/2-50,yOffset+40,stringBuf, false, 0.5f);
			
			stringBuf.delete(0, stringBuf.length());

		}
		else if(this.type==TYPE_OBJECTIVE_FAILED)
		{

			parent.setBlend(gl, 1);
			parent.drawSprite(gl, SpriteHandler.starAwardOff, xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, OBJECTIVE_FAIL);
			parent.drawString( gl, xSize/2-50, yOffset+60,stringBuf, false, 0.65f);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, this.message);
			parent.drawString( gl,xSize/2-50,yOffset+40,stringBuf, false, 0.5f);

			stringBuf.delete(0, stringBuf.length());
		}
		else if( this.type==TYPE_PRIMARY_OBJECTIVE ||
				 this.type==TYPE_BONUS_OBJECTIVE || 
				 this.type==TYPE_PRIMARY_OBJECTIVE_CHANGED || 
				 this.type==TYPE_BONUS_OBJECTIVE_CHANGED
				 )
		{		
			parent.setBlend(gl, 1);
			// The star is lit only when the supplementary value is exactly 1.
			if(this.suppl==1)
			{
				parent.drawSprite(gl, SpriteHandler.starAward, xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);
			}else
			{
				parent.drawSprite(gl, SpriteHandler.starAwardOff, xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);
			}
			stringBuf.delete(0, stringBuf.length());
			// A plain bonus objective is headed SECONDARY_OBJECTIVE when the level spec has no
			// primary objective, and BONUS_OBJECTIVE otherwise.
			if(this.type == TYPE_PRIMARY_OBJECTIVE)
			{
				stringBuf.insert(0, PRIMARY_OBJECTIVE);
			}else if(this.type == TYPE_PRIMARY_OBJECTIVE_CHANGED)
			{
				stringBuf.insert(0, PRIMARY_OBJECTIVE_CHANGED);
			}
			else if(this.type == TYPE_BONUS_OBJECTIVE_CHANGED)
			{
				stringBuf.insert(0, BONUS_OBJECTIVE_CHANGED);
			}
			else if(parent.getLevelSpec().hasNoPrimary())
			{
				stringBuf.insert(0, SECONDARY_OBJECTIVE);
			}
			else{
				stringBuf.insert(0, BONUS_OBJECTIVE);
			}
			parent.drawString( gl, xSize/2-50, yOffset+60,stringBuf, false, 0.7f);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, this.message);
			parent.getTextRenderer().drawString( gl, xSize/2-50, yOffset+40,stringBuf, false, 0.5f,true,250,true);

			stringBuf.delete(0, stringBuf.length());
			
		}
		else if(this.type==TYPE_TEXT)
		{

			parent.setBlend(gl, 1);
			
			// With an icon, the text starts at xSize/2-55 to the right of it. Without one, the
			// text moves left to xSize/2-85.
			if(this.icon!=null)
			{
				parent.drawSprite(gl, this.icon, xSize/2-80, 1, yOffset+60, 1, 0, 0.6f, 0.6f, false);
				
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, title);
				parent.drawString( gl, xSize/2-55, yOffset+70,stringBuf, false, 0.7f);
	
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, message);
				parent.getTextRenderer().drawString( gl, xSize/2-55, yOffset+50,stringBuf, false, 0.5f,true,true);
	
				stringBuf.delete(0, stringBuf.length());
			}else
			{
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, title);
				parent.drawString( gl, xSize/2-85, yOffset+70,stringBuf, false, 0.7f);
	
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, message);
				parent.getTextRenderer().drawString( gl, xSize/2-85, yOffset+50,stringBuf, false, 0.5f,true,true);
	
				stringBuf.delete(0, stringBuf.length());
			}
		}
	}

}
