package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.PerlinGenerator;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.Bedrock;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Decoration;
import au.com.norlenex.mine2.types.Dirt;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.Ore;
import au.com.norlenex.mine2.types.Rock;
import au.com.norlenex.mine2.types.Tile;
import java.util.ArrayList;

public class MineCore extends AndroidGLGame implements LoadingListener  {
	private Tile[][] mGrid;
	private Chunk[][] mChunks;
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	private LevelSpecification levelSpec;
	private LoadingListener mLoadingListener;
    float[] windPerlin1D;
    float[] rainPerlin1D;
    double[][] tempGrid;
	private int mDifficulty = 1;
	
	//initialise values
	{
		windPerlin1D = null;
	}
	
	private void createMap() {
		// Seed falls in 780001 to 789998, so each map differs.
		PerlinGenerator myGen = new PerlinGenerator(780001 + (int) (Math.random()*9998));
		boolean havePlacedPinkDiamond = false;
		
		createPerlinArrays(myGen);
		
		for(int i = 0; i < tempGrid.length; i++) {
			for(int j = 0; j < tempGrid[i].length; j++) {
				if(tempGrid[i][j] < levelSpec.getCaveFrequency()) {
					continue;
				}
				// Stamps ore as type + 100 in tempGrid so later passes can tell a vein from a raw
				// noise value, which stays below 100.
				if(tempGrid[i][j] > levelSpec.getOreFrequency() && tempGrid[i][j] < 100) {
					// With percentage forcing, the forced type is used whenever the random draw
					// exceeds the configured percentage.
					if(levelSpec.getForcePlacement() == LevelSpecification.FORCE_PERCENTAGE && Math.random() > levelSpec.getForcePlacementPercentage()) {
						assignOre(i,j, levelSpec.getForcePlacementType()+100);
					}
					else {
						assignOre(i,j,Ore.getTypeBasedOnDepth(i, tempGrid.length) + 100);
					}
				}
			}
		}
		
		if(levelSpec != null && levelSpec.getWidth() != 0) {
			// Level size is given in chunks of 25 tiles; for example, height 20 and width 2 give
			// 500 by 50 tiles, the same as the default.
			mGrid = new Tile[levelSpec.getHeight()*25][levelSpec.getWidth()*25];
		}
		else {
			mGrid = new Tile[500][50];
		}
		// Each tile belongs to the chunk at [i/25][j/25].
		mChunks = new Chunk[mGrid.length/25][mGrid[0].length/25];
		for(int i = 0; i < mChunks.length; i++) {
			for(int j = 0; j < mChunks[i].length; j++) {
				mChunks[i][j] = new Chunk();
			}
		}
		
		for(short i = 0; i < mGrid.length; i++) {
			if(mLoadingListener != null) {
				mLoadingListener.notifyProgress(i, mGrid.length);
			}
			for(int j = 0; j < mGrid[i].length; j++) {
				// The top five rows are open sky, discovered from the start.
				if(i < 5) {
					// Tiles are 64 units square and positioned by their centre; for example,
					// column 2 is at x = 2*64 + 32 = 160.
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setDiscovered();
				}
				else if(i == mGrid.length-1 || j == 0 || j == mGrid[i].length-1) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else if(( i == mGrid.length-2 || j == 1) && Math.random() > 0.6) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else if(i == mGrid.length-2 && Math.random() > 0.6) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
					
					// Caves start below row 6. This is the same noise that filled tempGrid, so a
					// cell below the cave frequency was never stamped with ore.
					if(i > 6 && myGen.perlinNoise(j, i) < levelSpec.getCaveFrequency()) {
						//no impassable object, must be a cave
						mGrid[i][j].removeImpassableObject();
						if(levelSpec.getTheme() == 10) {
							//themed cave decorations
							if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.2) {
								//floor below
								double rand = Math.random();
								if(rand < 0.1) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 34));
								}
								else if(rand < 0.2) {	
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 15));
								}
								else if(rand < 0.3) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 14));
								}
								else if(rand < 0.4) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 13));
								}
								else if(rand < 0.5) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 9));
								}
								else if(rand < 0.6) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 10));
								}
								else if(rand < 0.7) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 9));
								}
								else if(rand < 0.85) {
                                    mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 16));
								}
								else {
                                    mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 17));
								}
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency()) {
								//floor below and ceiling above
								if(Math.random() > 0.4) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 26));
								}
							}
							else if(myGen.perlinNoise(j, i+1) <= levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j-1,i)<=levelSpec.getCaveFrequency() && !mGrid[i][j-1].hasPassableObject(0)) {
								//two-tile decoration hanging from the ceiling
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], true, 12));
								mGrid[i][j-1].addPassableObject(new Decoration(mGrid[i][j-1], true, 11));
							}
						}
						else {
							//regular cave
							if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.8) {
								//floor below
								if(Math.random() > 0.5) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 0));
								}
								else {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 6));
								}
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && Math.random() > 0.9) {
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 5));
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.9) {
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 2));
							}
							else if(myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && Math.random() > 0.7) {
								//cave top
								if(i < 50) {
									if(Math.random() > 0.5) {
										mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 3));
									}
									else {
										mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 4));
									}
								}
								else {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 1));
								}
							}
						}
						
						// Deep cave cells with very low noise start full of water; otherwise one
						// cave in five gets gas.
						if(i > 16 && myGen.perlinNoise(j, i) < -0.69) {
							mGrid[i][j].addWaterAbsolute(32.0f);
						}
						else if(Math.random() > 0.8) {
							mGrid[i][j].setGasLevel(1);
						}
						mGrid[i][j].setImage(pickRandomBgTile());
						
					}
					else {   //not a cave
						// Rock appears when the draw exceeds the rock frequency, so a higher value
						// means fewer rocks.
						if(Math.random() > levelSpec.getRockFrequency()) {
							mGrid[i][j].setImage(null);
							mGrid[i][j].setImpassableObject(new Rock(0));
						}
						else if(Math.random() > levelSpec.getArtifactFrequency()) {
							//artifact
							addArtifact(i, j);
						}
						else {
							//regular terrain
							if(tempGrid[i][j] >= 100+11 && tempGrid[i][j] < 200) {
								int oreType = (int) tempGrid[i][j]-100;
								if(oreType == 39) {
									havePlacedPinkDiamond = true;
								}
								mGrid[i][j].setImpassableObject(new Ore(oreType));
								mGrid[i][j].setImage(null);
							}
							else {
								boolean genWater = false;
								// Dirt sitting directly above a cave is flagged for water.
								if(myGen.perlinNoise(j, i+1) < levelSpec.getCaveFrequency()) {
									genWater = true;
								}
								mGrid[i][j].setImpassableObject(new Dirt(genWater, Tile.getToughnessForDepth(i,levelSpec.getToughnessFactor())));
								
								mGrid[i][j].setImage(null);
							}
						}
					}
				}
			}
		}
		
		//set neighbours only after all are created
		for(int i = 0; i < mGrid.length; i++) {
			for(int j = 0; j < mGrid[i].length; j++) {
				if(i > 0) {
					mGrid[i][j].setAbove(mGrid[i-1][j]);
				}
				if(i+1 < mGrid.length) {
					mGrid[i][j].setBelow(mGrid[i+1][j]);
				}
				if(j > 0) {
					mGrid[i][j].setLeft(mGrid[i][j-1]);
				}
				if(j+1 < mGrid[0].length) {
					mGrid[i][j].setRight(mGrid[i][j+1]);
				}				
			}
		}
		
		//create lift
		Tile t = mGrid[4][29];
		LiftShaft ls = new LiftShaft(t);
		t.addPassableObject(ls);
		Lift l = new Lift(t, false);
		t.addPassableObject(l);
		ls.setLift(l);
		mLifts.add(l);
		
		for(int i = 1; i < 6; i++) {
			mGrid[4+i][29].removeImpassableObject();
			mGrid[4+i][29].setImage(SpriteHandler.dirtBg);
			ls = new LiftShaft(t);
			ls.setLift(l);
			mGrid[4+i][29].addPassableObject(ls);
		}
		
		//mine remnants
		for(int i = 18; i < mGrid.length - 10; i++) {
			if(Math.random() > 0.96) {
				int xLoc = (int) (Math.random() * (mGrid[0].length-15)) + 1;
				createMineRemnantAt(i, xLoc);
			}
		}
		
		int lastPlane = 0;
		//rock planes
		if(mDifficulty > 0) {
			for(int i = 20; i < mGrid.length - 10; i++) {
				// Planes are at least 31 rows apart. Rows 20 to length-11 keep the y-1 and y+2
				// accesses inside the grid.
				if(i-lastPlane > 30 && Math.random() > 0.9) {
					createRockPlaneAt(i);
					lastPlane = i;
				}
				
			}
		}
		
		// Fixed fallback position in rows 490 to 492 and columns 34 to 37. On a smaller grid the
		// indexing throws, the catch ends the placement, and cells set before the throw keep their
		// ore.
		if(!havePlacedPinkDiamond) {
			//make sure the map holds at least one pink diamond
			try {
				mGrid[490][34].setImpassableObject(new Ore(39));
				mGrid[490][34].setImage(null);
				mGrid[490][35].setImpassableObject(new Ore(39));
				mGrid[490][35].setImage(null);
				mGrid[490][36].setImpassableObject(new Ore(39));
				mGrid[490][36].setImage(null);
				mGrid[491][36].setImpassableObject(new Ore(39));
				mGrid[491][36].setImage(null);
				mGrid[491][37].setImpassableObject(new Ore(39));
				mGrid[491][37].setImage(null);
				mGrid[492][35].setImpassableObject(new Ore(39));
				mGrid[492][35].setImage(null);
				mGrid[492][36].setImpassableObject(new Ore(39));
				mGrid[492][36].setImage(null);
			} catch(Exception e) {	
				//do nothing
			}
		}
	}
	
	private void createRockPlaneAt(int y) {
		// Skips the two edge columns so the bedrock walls stay.
		for(short i = 1; i < mGrid[0].length-1; i++) {
			if(Math.random() > 0.2) {
				mGrid[y][i].editorDeletePassableContent();
				mGrid[y][i].setImpassableObject(new Rock(0));
			}
			
			//maybe another layer above
			if(Math.random() > 0.9) {
				mGrid[y-1][i].editorDeletePassableContent();
				mGrid[y-1][i].setImpassableObject(new Rock(0));
			}
			
			if(Math.random() > 0.9) {
				//two layers below
				mGrid[y+1][i].setImpassableObject(new Rock(0));
				if(mGrid[y+2][i].isPassable()) {
					mGrid[y+2][i].editorDeletePassableContent();
					mGrid[y+2][i].setImpassableObject(new Dirt(false, Tile.getToughnessForDepth(i, 0)));
					mGrid[y+2][i].setImage(null);
				}
			}
			else {
				//one layer below
				if(mGrid[y+1][i].isPassable()) {
					mGrid[y+1][i].editorDeletePassableContent();
					mGrid[y+1][i].setImpassableObject(new Dirt(false, Tile.getToughnessForDepth(i, 0)));
					mGrid[y+1][i].setImage(null);
				}
			}
		}
	}
	
	private void createMineRemnantAt(int y, int x) {
		int widthWanted = (int) (Math.random() * 3) + 3;
		// The first segment always heads right. Each recursion lowers widthWanted by one, so a
		// remnant has 3 to 5 segments.
		createMineRemnantSegment(y, x, 3, widthWanted);
	}
	
	private void createMineRemnantSegment(int y, int x, int direction, int widthWanted) {
		int length;
		//takes y and x in array coordinates
		//direction: 1 left, 2 down, 3 right, 4 up
		if(direction == 1 || direction == 3) {
			//horizontal segment
			length = (int) (Math.random() * 4) + 3;
			
			if(direction == 1) {
				for(int i = 0; i < length; i++) {
					if(x-i < 2) {
						return;
					}
					mGrid[y][x-i].removeImpassableObject();
					mGrid[y][x-i].setImage(pickRandomBgTile());
					// A support goes on every even column and under any solid rock ceiling.
					if((x-i)%2 == 0 || (!mGrid[y-1][x-i].isPassable() && mGrid[y-1][x-i].hasRock())) {
						placeSupportAt(mGrid[y][x-i], Math.random() > .5);
					}
				}
				if(widthWanted > 1) {
					// The next segment starts at x-length, the cell just past the last one
					// cleared.
					createMineRemnantSegment(y, x-length, Math.random() > 0.5 ? 2 : 4, widthWanted-1);
				}
				else {
					//place a miner
					if(!mGrid[y][x-1].tileBelow.isPassable()) {
						// Type 7 by default, otherwise 0 about a third of the time or 1 about a
						// third of the time. A miner is placed only if the cell beside the run's
						// start has solid ground below.
						int type = 7;
						if(Math.random() > .66) {
							type = 0;
						}
						else if(Math.random() > .5) {
							type = 1;
						}

						mGrid[y][x-1].addPassableObject(new AlternativeMiner(mGrid[y][x-1],null, type));
					}
				}
			}
			else {
				for(int i = 0; i < length; i++) {
					if(x+i >= mGrid[y].length-2) {
						return;
					}
					mGrid[y][x+i].removeImpassableObject();
					mGrid[y][x+i].setImage(pickRandomBgTile());
					if((x+i)%2 == 0 || (!mGrid[y-1][x+i].isPassable() && mGrid[y-1][x+i].hasRock())) {
						placeSupportAt(mGrid[y][x+i], Math.random() > .5);
					}
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y, x+length, Math.random() > 0.5 ? 2 : 4, widthWanted-1);
				}
				else {
					//place a miner
					if(!mGrid[y][x+1].tileBelow.isPassable()) {
						int type = 7;
						if(Math.random() > .66) {
							type = 0;
						}
						else if(Math.random() > .5) {
							type = 1;
						}

						mGrid[y][x+1].addPassableObject(new AlternativeMiner(mGrid[y][x+1],null, type));
					}
				}
			}
		}
		else {
			length = (int) (Math.random() * 3) + 2;
			//vertical segment
			if(direction != 4) {	//down
				for(int i = 0; i < length; i++) {
					if(y+i >= mGrid.length - 2)
						return;
					mGrid[y+i][x].removeImpassableObject();
					mGrid[y+i][x].setImage(pickRandomBgTile());
					placeLadderAt(mGrid[y+i][x]);
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y+length, x, Math.random() > 0.5 ? 1 : 3, widthWanted-1);
				}
			}
			else {	//up
				for(int i = 0; i < length; i++) {
					if(y-i < 2)
						return;
					mGrid[y-i][x].removeImpassableObject();
					mGrid[y-i][x].setImage(pickRandomBgTile());
					placeLadderAt(mGrid[y-i][x]);
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y-length, x, Math.random() > 0.5 ? 1 : 3, widthWanted-1);
				}
			}
		}
	}
	
	private void addArtifact(int i, int j) {
		if(levelSpec.getArtifactFrequency() == LevelSpecification.FORCE_NUMBER) {
			if(levelSpec.getForceArtifactPlacementType() == 209) {
				int test = (int) Math.random()*3;
				switch(test) {
					case 0:
						mGrid[i][j].setImpassableObject(new Ore(203));
						break;
					case 1:
						mGrid[i][j].setImpassableObject(new Ore(204));
						break;
					case 2:
						mGrid[i][j].setImpassableObject(new Ore(209));
						break;
					default:
						mGrid[i][j].setImpassableObject(new Ore(202));
						break;
				}
			}
			mGrid[i][j].setImpassableObject(new Ore(levelSpec.getForceArtifactPlacementType()));
		}
		else {
			// Gives an artifact type from 201 to 220.
			int placement = (int) (201 + Math.random() * 20);
			if(placement == 221) {
				placement = 220;
			}
			mGrid[i][j].setImpassableObject(new Ore(placement));
		}
	}
	
	
	private void createPerlinArrays(PerlinGenerator myGen) {
		if(levelSpec != null && levelSpec.getWidth() != 0) {
			tempGrid = new double[levelSpec.getHeight()*25][levelSpec.getWidth()*25];
		}
		else {
			tempGrid = new double[500][50];
		}
		
		boolean createWind = false;
		// Wind is built only on the first map and then kept. Rain is rebuilt every time.
		if(windPerlin1D == null) {
			createWind = true;
			// One value per column of the 50-column default width.
			windPerlin1D = new float[50];
		}
		
		rainPerlin1D = new float[50];

		for(int i = 0; i < tempGrid.length; i++) {
			for(int j = 0; j < tempGrid[i].length; j++) {
				tempGrid[i][j] = myGen.perlinNoise(j, i);
				if(createWind) {
					if(i == 10) {
						windPerlin1D[j] = (float) Math.abs(tempGrid[i][j]);
					}
				}
				if(i == 15) {
					// Rain is the absolute noise scaled by 80; for example, 0.25 gives 20.
					rainPerlin1D[j] = (float) Math.abs(tempGrid[i][j]) * 80;
				}
			}
		}
		
		// Makes the first and last entries equal.
		windPerlin1D[0] = windPerlin1D[windPerlin1D.length-1];
		rainPerlin1D[0] = rainPerlin1D[rainPerlin1D.length-1];
	}
	
	/**
	 * Flood-fills one ore vein: every orthogonally connected cell above the ore frequency gets the
	 * same stamped type. A stamped value is at least 100, so the "< 100" test keeps the fill from
	 * revisiting a cell.
	 */
	private void assignOre(int x, int y, int type) {
		//flood-fill the connected ore cells with the same type
		tempGrid[x][y] = type;
		
		if(x > 0 && tempGrid[x-1][y] > levelSpec.getOreFrequency() && tempGrid[x-1][y] < 100) {
			assignOre(x-1, y, type);
		}
		if(x < tempGrid.length-1 && tempGrid[x+1][y] > levelSpec.getOreFrequency() && tempGrid[x+1][y] < 100) {
			assignOre(x+1, y, type);
		}
		if(y > 0 && tempGrid[x][y-1] > levelSpec.getOreFrequency() && tempGrid[x][y-1] < 100) {
			assignOre(x, y-1, type);
		}
		if(y < tempGrid[x].length-1 && tempGrid[x][y+1] > levelSpec.getOreFrequency() && tempGrid[x][y+1] < 100) {
			assignOre(x, y+1, type);
		}
	}
}
