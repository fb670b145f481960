/*
 * Runs a screen-change effect made of a grid of tiles that grow in, hold briefly, then spin and
 * fade out. Call reset to lay out the grid, then start with the id of the next screen. Update
 * returns that id once, when the grid fully covers the screen, then -2 when the effect ends, and
 * -1 otherwise.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.MineCore;

import javax.microedition.khronos.opengles.GL10;

public class Transition
{

	public static final int STATE_IDLE = 0;
	public static final int STATE_INCOMING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_OUTGOING = 3;
	public static final int STATE_FINISHED = 4;
	
	public static final int WIDTH = 12;
	public static final int HEIGHT = 7;
	
	private int state = STATE_IDLE;
	private float pauseTimer = 0.0f;
	private int next_state;
	
	/**
	 * Per-block arrays indexed [row][column], with HEIGHT rows and WIDTH columns.
	 */
	int blocks_type[][];
	float blocks_z[][];
	float blocks_x[][];
	float blocks_y[][];
	
	public Transition()
	{
		blocks_type = new int[HEIGHT][WIDTH];
		blocks_z = new float[HEIGHT][WIDTH];
		blocks_x = new float[HEIGHT][WIDTH];
		blocks_y = new float[HEIGHT][WIDTH];
	}
	
	public void reset(float x, float y)
	{
		state=STATE_IDLE;
		// pauseTimer is refilled only here, so reset must come before each start for the pause to
		// last 0.1 etime units.
		pauseTimer = 0.1f;
		
		for(int i=0;i<blocks_x.length;++i)
			for(int j=0;j<blocks_x[0].length;++j)
		{
			// With 64-unit spacing, the 12 by 7 grid spans 768 by 448.
			blocks_x[i][j]=j*64;
			blocks_y[i][j]=i*64;
			blocks_type[i][j] = (int) (Math.random()*3.0);
			blocks_z[i][j] = 0;
		}
	}
	
	public int update(double etime)
	{
		int event = -1;
		if(state==STATE_PAUSE)
		{
			pauseTimer-=etime;
			if(pauseTimer<0)
			{
				state=STATE_OUTGOING;
			}
		}else if(state==STATE_INCOMING)
		{
			for(int i=0;i<blocks_x.length;++i)
				for(int j=0;j<blocks_x[0].length;++j)
			{
				// Every block grows at 3 per etime unit and is capped at 1, so block [0][0] stands
				// for the whole grid. Covering takes 1/3 of a unit.
				blocks_z[i][j]+=etime*3.0f;
				if(blocks_z[i][j]>1.0f){blocks_z[i][j]=1.0f;}
			}
			if(blocks_z[0][0]>=1.0f)
			{
				state=STATE_PAUSE;
				// The next state is handed back exactly once, while the grid is full, so the
				// caller can switch screens unseen.
				return this.next_state;
			}
		}else if(state==STATE_OUTGOING)
		{
			for(int i=0;i<blocks_x.length;++i)
				for(int j=0;j<blocks_x[0].length;++j)
			{
				// Blocks shrink at 2 per unit, so fading out takes 0.5 of a unit.
				blocks_z[i][j]-=etime*2.0f;
			}
			if(blocks_z[0][0]<=0)
			{
				state=STATE_FINISHED;
				// -2 marks the end of the effect; -1 means nothing happened this call.
				return -2;
			}
		}
		
		return event;
	}
	
	public int getState()
	{
		return this.state;
	}
	
	public int getNextState()
	{
		return this.next_state;
	}
	
	public void start(int next_state)
	{
		this.next_state = next_state;
		this.state=STATE_INCOMING;
	}
	
	public void draw(MineCore mineCore, GL10 gl,GLSprite tiles)
	{
		gl.glColor4f(1,1,1,1);
		for(int i=0;i<blocks_x.length;++i)
			for(int j=0;j<blocks_x[0].length;++j)
		{
			if(state==STATE_OUTGOING)
			{ 
				// Alpha is z*2, so blocks stay opaque until z drops below 0.5.
				gl.glColor4f(1,1,1,blocks_z[i][j]*2.0f);
			}
			// Scale follows z, and blocks spin z*360 degrees only while outgoing.
			mineCore.drawSprite(gl, tiles, blocks_x[i][j], 1, blocks_y[i][j], 1, (state==STATE_OUTGOING?blocks_z[i][j]*360:0),blocks_z[i][j],blocks_z[i][j]);
		}
		
		gl.glColor4f(1,1,1,1);
	}
	



}
