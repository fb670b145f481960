package au.com.norlenex.mine2;
import android.content.res.XmlResourceParser;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.objectives.LocationObjective;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.BeeHive;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.CompulsiveGambler;
import au.com.norlenex.mine2.types.Controls;
import au.com.norlenex.mine2.types.Decoration;
import au.com.norlenex.mine2.types.Fan;
import au.com.norlenex.mine2.types.Frog;
import au.com.norlenex.mine2.types.Generator;
import au.com.norlenex.mine2.types.Guide;
import au.com.norlenex.mine2.types.HangingMan;
import au.com.norlenex.mine2.types.Hopper;
import au.com.norlenex.mine2.types.Insect;
import au.com.norlenex.mine2.types.Invisimarker;
import au.com.norlenex.mine2.types.Juggernaut;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.Light;
import au.com.norlenex.mine2.types.MiniTurbine;
import au.com.norlenex.mine2.types.Mole;
import au.com.norlenex.mine2.types.MoveableDecoration;
import au.com.norlenex.mine2.types.MultiLockedDoor;
import au.com.norlenex.mine2.types.Oil;
import au.com.norlenex.mine2.types.Ore;
import au.com.norlenex.mine2.types.Pedestal;
import au.com.norlenex.mine2.types.PickyDemander;
import au.com.norlenex.mine2.types.PickyScientist;
import au.com.norlenex.mine2.types.PickyScientist2;
import au.com.norlenex.mine2.types.Placeholder;
import au.com.norlenex.mine2.types.Pupa;
import au.com.norlenex.mine2.types.Rat;
import au.com.norlenex.mine2.types.Seedling;
import au.com.norlenex.mine2.types.Sign;
import au.com.norlenex.mine2.types.StarMan;
import au.com.norlenex.mine2.types.Switch;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Television;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Trash;
import au.com.norlenex.mine2.types.Trigger;
import au.com.norlenex.mine2.types.Walkway;
import au.com.norlenex.mine2.types.WaterSource;
import au.com.norlenex.mine2.types.Wheel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Game activity that builds a level from a map XML resource into a tile grid split into chunks,
 * and keeps the lifts found in it.
 */
public class MineCore extends AndroidGLGame implements LoadingListener {
	private LevelSpecification levelSpec;
	private Tile[][] mGrid;
	private Chunk[][] mChunks;
	private ArrayList<Lift> mLifts = new ArrayList<>();
	private int mTheme = 0;
	
	/**
	 * Reads the map in a single pass, so order inside the file matters: map size, then level
	 * properties, then the main layer, then the other layers and objects.
	 */
	public void loadLevelFromXml(int levelFile) {
		int mWidth = 0, mHeight = 0;
		int mTileSize = 128;
		// Slot 0 feeds the primary objective and slots 1 and 2 the secondary ones; -1 means unset.
		// A numeric suffix above 3 in a property name throws ArrayIndexOutOfBoundsException.
		int[] aims = {-1,-1,-1,-1}, targets = {-1,-1,-1,-1}, targetTypes = {-1,-1,-1,-1};
		boolean[] objectiveHidden = {false,false,false,false};
		String[] objectiveHiddenMessage = {"", "", "", ""};
		String[] objectiveString = {"", "", "", ""};
		
		
		// temporary variables
		String objectType = null;
		int objectX = 0, objectY = 0, objectModifier = 0, objectModifierX = 0, objectModifierY = 0;
		HashMap<String, String> objectProperties = new HashMap<String, String>();
		
			XmlResourceParser parser = getContext().getResources().getXml(levelFile);
			boolean readingLevel = false;
			
			// parse the map
			try {
				int eventType = parser.getEventType();			
				while(eventType != XmlPullParser.END_DOCUMENT) {
					// This is reset on every parser event, so a property tag must carry its name
					// attribute before its value attribute, or the value is dropped.
					String loopPropertyName = null;
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String name = parser.getName().toLowerCase();
							
							if (name.equals("map")) {
								for(int i = 0; i < parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									if (attName.equals("width")) mWidth = Integer.parseInt(parser.getAttributeValue(i));
									else if (attName.equals("height")) mHeight = Integer.parseInt(parser.getAttributeValue(i));
								}
							}
							
							else if (name.equals("polyline")) {
								for (int i = 0; i<parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									if (attName.equals("points")) {
										// Only the second point of the polyline is read, as an
										// offset in pixels from the object. The float is cast to
										// int before the division, so the division truncates
										// toward zero. With a tile size of 128, "0,0 256,-128"
										// links to objectX+2, objectY-1, and an offset of -64
										// moves nothing. A polyline with a single point throws
										// here.
										String[] coords = parser.getAttributeValue(i).split(" ")[1].split(",");
										int x2 = ((int) Float.parseFloat(coords[0])/mTileSize) + objectX;
										int y2 = ((int) Float.parseFloat(coords[1])/mTileSize) + objectY;
										
										// This inspects only what already sits on the tile: the
										// object from the enclosing element is added at its end
										// tag, which comes after this polyline. The checks run in
										// a fixed order, so only the first matching kind (10, 15,
										// 19, 30, then 13) gets the link.
										if (mGrid[objectY][objectX].hasPassableObject(10)) {
											((Teleporter) mGrid[objectY][objectX].getPassableObject(10)).setDestination(x2, y2);
											// if the destination is another teleporter, point it back here
											Teleporter tmpTp = ((Teleporter) mGrid[y2][x2].getPassableObject(10));
											// Linking back means a pair of teleporters needs only
											// one polyline between them.
											if (tmpTp != null) tmpTp.setDestination(objectX, objectY);
										} else if (mGrid[objectY][objectX].hasPassableObject(15)) {
											((Switch) mGrid[objectY][objectX].getPassableObject(15)).addTarget(x2, y2);
										} else if (mGrid[objectY][objectX].hasPassableObject(19)) {
											((Pedestal) mGrid[objectY][objectX].getPassableObject(19)).setTarget(x2, y2);
										} else if (mGrid[objectY][objectX].hasPassableObject(30)) {
											((Wheel) mGrid[objectY][objectX].getPassableObject(30)).setTarget(x2, y2);
										}
										else if (mGrid[objectY][objectX].hasPassableObject(13)) {
											((Trigger) mGrid[objectY][objectX].getPassableObject(13)).setConditionTarget(this, x2, y2);
										}
									}
								}
							}
																			
							else if (name.equals("property")) {
								// While an object is open, its properties go into that object's
								// own map. Otherwise they configure the whole level.
								if (objectType != null) {
									for (int i = 0; i<parser.getAttributeCount(); i++) {
										String attName = parser.getAttributeName(i).toLowerCase();
										if (attName.equals("name")) { 
											// Property names are lower-cased, so every comparison
											// below uses lower case. Values keep their case.
											loopPropertyName = parser.getAttributeValue(i).toLowerCase();
										} else if (attName.equals("value") && loopPropertyName != null) {
											String attValue = parser.getAttributeValue(i);
											objectProperties.put(loopPropertyName, attValue);
										}
									}
								}
								else {
									for (int i = 0; i<parser.getAttributeCount(); i++) {
										String attName = parser.getAttributeName(i).toLowerCase();
										if (attName.equals("name")) { 
											loopPropertyName = parser.getAttributeValue(i).toLowerCase();
										} else if (attName.equals("value") && loopPropertyName != null) {
											if (loopPropertyName.startsWith("aim")) {
												// The digit after the prefix picks the slot; "aim2"
												// gives slot 2. A non-numeric suffix throws
												// NumberFormatException.
												int thisAim = Integer.parseInt(loopPropertyName.substring(3));
												aims[thisAim] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("targetnum")) {
												int thisTarget = Integer.parseInt(loopPropertyName.substring(9));
												targets[thisTarget] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("shop")) {
												levelSpec.setHasShop(parser.getAttributeBooleanValue(i, true));
											} else if (loopPropertyName.startsWith("stamina")) {
												levelSpec.setUseStamina(parser.getAttributeBooleanValue(i, true));
											} else if( loopPropertyName.equals("shopmessage")) {
												levelSpec.setShopMessage(parser.getAttributeValue(i));
											} else if( loopPropertyName.equals("shopwelcome")) {
												levelSpec.setShopWelcomeMessage(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("rightmove")) {
												levelSpec.setRightMoveConv(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("leftmove")) {
												levelSpec.setLeftMoveConv(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("nomuseum")) {
												levelSpec.setHasMuseum(false);
											} else if (loopPropertyName.startsWith("stoponprimarycomplete")) {
												levelSpec.setStopOnPrimaryComplete(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.startsWith("noprimary")) {
												levelSpec.setNoPrimary(parser.getAttributeBooleanValue(i, false));
											} else if(loopPropertyName.startsWith("norescue")) {
												levelSpec.setNoRescue(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.startsWith("consistenttoughness")) {
												levelSpec.setConsistentToughness(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.equalsIgnoreCase("toughness")) {
												levelSpec.setToughnessFactor(parser.getAttributeFloatValue(i, 1f));
											} else if (loopPropertyName.startsWith("theme")) {
												levelSpec.setTheme(Integer.parseInt(parser.getAttributeValue(i)));
												// The theme is kept on this class as well as in the
												// level specification.
												mTheme = levelSpec.getTheme();
											} else if (loopPropertyName.equalsIgnoreCase("timer")) {
												levelSpec.setTimer(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("specialconditions")) {
												levelSpec.setSpecialConditions(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("donationitem")) {
												// A name ending in neither "3" nor "2" (for example
												// "donationitem" or "donationitem1") sets the first
												// item.
												if (loopPropertyName.endsWith("3")) {
													levelSpec.setDonationItem3(Integer.parseInt(parser.getAttributeValue(i)));
												} else if (loopPropertyName.endsWith("2")) {
													levelSpec.setDonationItem2(Integer.parseInt(parser.getAttributeValue(i)));
												} else {
													levelSpec.setDonationItem(Integer.parseInt(parser.getAttributeValue(i)));
												}
											} else if (loopPropertyName.startsWith("donationquantity")) {
												if (loopPropertyName.endsWith("3")) {
													levelSpec.setDonationQuantity3(Integer.parseInt(parser.getAttributeValue(i)));
												} else if (loopPropertyName.endsWith("2")) {
													levelSpec.setDonationQuantity2(Integer.parseInt(parser.getAttributeValue(i)));
												} else {
													levelSpec.setDonationQuantity(Integer.parseInt(parser.getAttributeValue(i)));
												}
											} else if (loopPropertyName.startsWith("locationobjectivemodifierx")) {
												objectModifierX = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("locationobjectivemodifiery")) {
												objectModifierY = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("locationobjectivemodifier")) {
												objectModifier = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("pinnumber")) {
												levelSpec.setPinNumber(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("camplevel")) {
												levelSpec.setCampLevel(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("startx")) {
												levelSpec.setStartXPos(parser.getAttributeIntValue(i, 27));
											} else if (loopPropertyName.startsWith("pricemultiplier")) {
												levelSpec.setPriceMultiplier(parser.getAttributeFloatValue(i, 1f));
											}
											else if (loopPropertyName.startsWith("starty")) {
												levelSpec.setStartYPos(parser.getAttributeIntValue(i, 4));											
											} else if (loopPropertyName.startsWith("respawnx")) {
												levelSpec.setRespawnXPos(parser.getAttributeIntValue(i, 0));
											} else if (loopPropertyName.startsWith("respawny")) {
												levelSpec.setRespawnYPos(parser.getAttributeIntValue(i, 0));
											} else if (loopPropertyName.startsWith("targettype")) {
												int thisTarget = Integer.parseInt(loopPropertyName.substring(10));
												targetTypes[thisTarget] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("objectivehidden")) {
												if (loopPropertyName.startsWith("objectivehiddenmessage")) {
													int thisObjective = Integer.parseInt(loopPropertyName.substring(22));
													objectiveHiddenMessage[thisObjective] = parser.getAttributeValue(i);
												} else {
													int thisObjective = Integer.parseInt(loopPropertyName.substring(15));
													objectiveHidden[thisObjective] = parser.getAttributeBooleanValue(i, true);
												}
											} else if (loopPropertyName.startsWith("mapmarkerx")) {
												int thisMarker = Integer.parseInt(loopPropertyName.substring(10));
												// Markers are stored as x,y pairs, so marker 3 uses
												// slots 6 and 7.
												levelSpec.setMapMarker(thisMarker*2, parser.getAttributeIntValue(i, -1));
											} else if (loopPropertyName.startsWith("mapmarkery")) {
												int thisMarker = Integer.parseInt(loopPropertyName.substring(10));
												levelSpec.setMapMarker(thisMarker*2+1, parser.getAttributeIntValue(i, -1));
											} else if (loopPropertyName.startsWith("objective")) {
												int thisObjective = Integer.parseInt(loopPropertyName.substring(9));
												objectiveString[thisObjective] = parser.getAttributeValue(i);
											} else if (loopPropertyName.startsWith("npcconv")) {
												int npcLevel = Integer.parseInt(loopPropertyName.substring(7));
												levelSpec.setNpcConv(npcLevel, parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("npcsuccess")) {
												int npcLevel = Integer.parseInt(loopPropertyName.substring(10));
												levelSpec.setNpcSuccessConv(npcLevel, parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("introconv")) {
												levelSpec.setStartConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("timerfailconv")) {
												levelSpec.setTimerFailConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("outroconv")) {
												levelSpec.setEndConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("fakeoutroconv")) {
												levelSpec.setFakeEndConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("passagedestinationx")) {
												int passageNumber = Integer.parseInt(loopPropertyName.substring(19));
												levelSpec.setPassageDestinationX(passageNumber, parser.getAttributeIntValue(i, 1));
											} else if (loopPropertyName.startsWith("passagedestinationy")) {
												int passageNumber = Integer.parseInt(loopPropertyName.substring(19));
												levelSpec.setPassageDestinationY(passageNumber, parser.getAttributeIntValue(i, 1));
										    } else if (loopPropertyName.startsWith("switchx")) {
										    	int switchNumber = Integer.parseInt(loopPropertyName.substring(7));
										    	levelSpec.setSwitchX(switchNumber, parser.getAttributeIntValue(i, 1));
										    } else if (loopPropertyName.startsWith("switchy")) {
										    	int switchNumber = Integer.parseInt(loopPropertyName.substring(7));
										    	levelSpec.setSwitchY(switchNumber, parser.getAttributeIntValue(i, 1));
											} else if (loopPropertyName.equals("size")) { 
												// The tile size only affects coordinates parsed
												// after this property, so it has to appear before
												// any object.
												mTileSize = Integer.parseInt(parser.getAttributeValue(i));
										    }
										}
									}
								}
							}
							
							else if (name.equals("layer")) {
								for(int i = 0; i < parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									
									if (attName.equals("name")) {
										if (parser.getAttributeValue(i).equalsIgnoreCase("main")) {
											// The map tag must come before this layer, since its
											// width and height size the grid. A height of 0 fails
											// at mGrid[0].
											mGrid = new Tile[mHeight][mWidth];							
									
											mChunks = new Chunk[mGrid.length/25][mGrid[0].length/25];
											for (int m = 0; m < mChunks.length; m++) {
												for (int n = 0; n < mChunks[m].length; n++) {
													mChunks[m][n] = new Chunk();
												}
											}
											readingLevel = true;
										} else {
											// This runs for every later layer and needs every tile
											// of the main layer already created. Neighbour links
											// such as tileAbove are therefore only in place once a
											// second layer has started.
											readingLevel = false;
											
											// link each tile to its neighbours
											for (int i1 = 0; i1<mGrid.length; i1++) {
												for (int j = 0; j<mGrid[0].length; j++) {
													if (i1>0) mGrid[i1][j].setAbove(mGrid[i1-1][j]);
													if (i1+1<mGrid.length) mGrid[i1][j].setBelow(mGrid[i1+1][j]);
													if (j>0) mGrid[i1][j].setLeft(mGrid[i1][j-1]);
													if (j+1<mGrid[0].length) mGrid[i1][j].setRight(mGrid[i1][j+1]);
												}
											}
										}
									}
		
								}
							}
							
							else if (name.equals("object")) {
								for (int i = 0; i<parser.getAttributeCount(); i++) {
									name = parser.getAttributeName(i).toLowerCase();
									
									// A fresh map is made for every attribute of the object tag,
									// so properties never carry over from a previous object.
									objectProperties = new HashMap<String, String>();
									
									if ("type".equals(name)) {
										objectType = parser.getAttributeValue(i);
									}
									else if ("x".equals(name)) {
										// Pixel coordinates become tile indices by integer
										// division. With 128, x=400 gives column 3.
										objectX = Integer.parseInt(parser.getAttributeValue(i));
										objectX /= mTileSize;
									}
									else if ("y".equals(name)) {
										objectY = Integer.parseInt(parser.getAttributeValue(i));
										// One tile is subtracted before dividing, so with 128,
										// y=512 gives row 3.
										objectY -= mTileSize;
										objectY /= mTileSize;
									}
								}
							}
						break;
						
						case XmlPullParser.END_TAG:
							// Unlike start tags, this name is not lower-cased, so "object" must
							// match exactly.
							name = parser.getName();
							if (!name.equals("objectgroup")) {
								if (name.equals("object")) {
									// An unknown type adds nothing, and the object is dropped
									// without notice.
									if ("teleporter".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Teleporter(mGrid[objectY][objectX],false,objectProperties));
									else if ("controls".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Controls(mGrid[objectY][objectX],false,objectProperties));
									else if ("invisimarker".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Invisimarker(mGrid[objectY][objectX],objectProperties));
									else if ("wheel".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Wheel(mGrid[objectY][objectX],objectProperties));
									else if ("gambler".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new CompulsiveGambler(mGrid[objectY][objectX],objectProperties));
									else if ("starman".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new StarMan(mGrid[objectY][objectX],objectProperties));
									else if ("seedling".equals(objectType)) {
										mGrid[objectY][objectX].addPassableObject(new Seedling(mGrid[objectY][objectX],objectProperties));
									}
									else if ("decoration".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Decoration(mGrid[objectY][objectX],Math.random() > 0.5,objectProperties));
									else if ("tv".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Television(mGrid[objectY][objectX],objectProperties));
									else if ("light".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Light(mGrid[objectY][objectX],objectProperties));
									else if ("miner".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new AlternativeMiner(mGrid[objectY][objectX],objectProperties));
									else if ("juggernaut".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Juggernaut(mGrid[objectY][objectX],objectProperties));
									else if ("picky_demander".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyDemander(mGrid[objectY][objectX],objectProperties));
									else if ("generator".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Generator(mGrid[objectY][objectX],objectProperties));
									else if ("hopper".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Hopper(mGrid[objectY][objectX],objectProperties));
									else if ("fan".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Fan(mGrid[objectY][objectX], objectProperties));
									else if ("miniturbine".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new MiniTurbine(mGrid[objectY][objectX], objectProperties));
									else if ("picky_scientist".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyScientist(mGrid[objectY][objectX]));
									else if ("picky_scientist2".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyScientist2(mGrid[objectY][objectX]));
									else if ("oil".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Oil(mGrid[objectY][objectX]));
									else if ("watersource".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new WaterSource(mGrid[objectY][objectX]));
									else if ("insect".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Insect(mGrid[objectY][objectX],objectProperties));
									else if ("frog".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Frog(mGrid[objectY][objectX], objectProperties));
									else if ("bg_tile".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new BackgroundTile(mGrid[objectY][objectX],objectProperties));
									else if ("rat".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Rat(mGrid[objectY][objectX])); 
									else if ("mole".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Mole(mGrid[objectY][objectX],objectProperties));
									else if ("boulder".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Boulder(mGrid[objectY][objectX],objectProperties));
									else if ("walkway".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Walkway(mGrid[objectY][objectX]));
									else if ("trash".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Trash(mGrid[objectY][objectX]));
									else if ("gift".equals(objectType)) mGrid[objectY][objectX].setImpassableObject(new Ore(Integer.parseInt(objectProperties.get("subtype"))));
									else if ("switch".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Switch(mGrid[objectY][objectX],objectProperties));
									else if ("pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,false,false));
									else if ("jade_pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,true,false));
									else if ("axe_pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,false,true));
									else if ("hangingman".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new HangingMan(mGrid[objectY][objectX],objectProperties));
									else if ("guide".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Guide(mGrid[objectY][objectX],objectProperties));
									else if ("statue".equals(objectType)) {
										// A statue fills its tile and the one above it, so it must
										// not sit in the top row and must come after the neighbour
										// links. Both halves share fHead so that they match.
										boolean fHead = (Math.random() > 0.5) ? true : false;
										mGrid[objectY][objectX].addPassableObject(new MoveableDecoration(mGrid[objectY][objectX],fHead,null,1,false));
										mGrid[objectY][objectX].tileAbove.addPassableObject(new MoveableDecoration(mGrid[objectY][objectX].tileAbove,fHead,null,2,false));	
									} else if ("gstatue".equals(objectType)) {
										boolean fHead = (Math.random() > 0.5) ? true : false;
										mGrid[objectY][objectX].addPassableObject(new MoveableDecoration(mGrid[objectY][objectX],fHead,null,1,true));
										mGrid[objectY][objectX].tileAbove.addPassableObject(new MoveableDecoration(mGrid[objectY][objectX].tileAbove,fHead,null,2,true));
									} else if ("beehive".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new BeeHive(mGrid[objectY][objectX]));
									else if ("pupa".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pupa(mGrid[objectY][objectX]));	
									else if ("door".equals(objectType)) mGrid[objectY][objectX].setImpassableObject(new MultiLockedDoor(objectProperties));
									else if ("event".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Trigger(mGrid[objectY][objectX],objectProperties));
									else if ("sign".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Sign(mGrid[objectY][objectX],objectProperties));
									else if ("placeholder".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Placeholder(mGrid[objectY][objectX],objectProperties));
									
									// Clearing the type sends any following property tags back to
									// the level settings.
									objectType = null; // next object
								}
							}						
							break;			
														
						case XmlPullParser.TEXT:
							if (readingLevel) {
								// load content
								String[] dataArray = parser.getText().split(",");
								int x, y;			
								for(int p = 0; p<dataArray.length; p++) {
									// The layer data is comma-separated in row-major order. With a
									// width of 100, entry 250 is x=50, y=2.
									x = p%mWidth;
									y = p/mWidth;
										
									// Tile centres are placed on a fixed 64-unit spacing whatever
									// mTileSize is. Toughness settings must be read before the
									// main layer's data for them to apply here.
									mGrid[y][x] = new Tile(mChunks[y/25][x/25],x*64+32,y*64+32,(short) y, dataArray[p], levelSpec.isConsistentToughness(), levelSpec.getToughnessFactor());
								}
							} else {
								String[] dataArray = parser.getText().split(",");
								int x, y;
								for(int p = 0; p<dataArray.length; p++) {
									x = p%mWidth;
									y = p/mWidth;
									
									// now parse the objects on each tile
									mGrid[y][x].parseObjects(dataArray[p], levelSpec);
								}
							}
							break;					
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				// Both parse failures surface as an unchecked exception with the same message.
				throw new RuntimeException("Cannot parse XML");
			} catch (IOException e) {
				throw new RuntimeException("Cannot parse XML");
			} finally {
				// The parser is closed on every path, including failures.
				parser.close();
			}
		
			// put lifts into lift array
			for (int i = 0; i<mGrid.length; i++) {
				for (int j = 0; j<mGrid[0].length; j++)
				{			
					// discover top few tiles
					if (i<6) mGrid[i][j].setDiscovered();
					
					// Lifts are collected in row-major order, top row first.
					if (mGrid[i][j].hasPassableObject(3)) {
						Lift lift = (Lift) mGrid[i][j].getPassableObject(3);
						mLifts.add(lift);
					}
					
					// rebuildTile takes the column first, then the row.
					rebuildTile(j, i, false);
				}
			}
			
			// start making objectives
			if (aims[0] != -1) {
				levelSpec.setPrimaryObjective(createObjective(aims[0],targetTypes[0],targets[0]));
				if (objectiveHidden[0]) levelSpec.getPrimaryObjective().setHiddenObjective(true);
				if (!"".equals(objectiveString[0])) levelSpec.getPrimaryObjective().setString(objectiveString[0]);
				if (!"".equals(objectiveHiddenMessage[0])) levelSpec.getPrimaryObjective().setHiddenString(objectiveHiddenMessage[0]);
				if (objectModifier != 0) {
					// The cast is only made when aim 13 is set, and only when a modifier was
					// given.
					if (aims[0] == 13) {
							((LocationObjective) levelSpec.getPrimaryObjective()).setCondition(objectModifier, objectModifierX, objectModifierY);
					}
				}
			}
			
			if (aims[1] != -1) {
				// A third aim is only read when the second is set, and slot 3 never becomes an
				// objective.
				if (aims[2] != -1)  {
					levelSpec.setSecondaryObjectives(new Objective[] {createObjective(aims[1],targetTypes[1],targets[1]), createObjective(aims[2],targetTypes[2],targets[2])});
					if (objectiveHidden[1]) levelSpec.getSecondaryObjectives()[0].setHiddenObjective(true);
					if (!"".equals(objectiveString[1])) levelSpec.getSecondaryObjectives()[0].setString(objectiveString[1]);
					if (!"".equals(objectiveHiddenMessage[1])) levelSpec.getSecondaryObjectives()[0].setHiddenString(objectiveHiddenMessage[1]);
					
					if (objectiveHidden[2]) levelSpec.getSecondaryObjectives()[1].setHiddenObjective(true);
					if (!"".equals(objectiveString[2])) levelSpec.getSecondaryObjectives()[1].setString(objectiveString[2]);
					if (!"".equals(objectiveHiddenMessage[2])) levelSpec.getSecondaryObjectives()[1].setHiddenString(objectiveHiddenMessage[2]);
				} else {
					levelSpec.setSecondaryObjectives(new Objective[] {createObjective(aims[1],targetTypes[1],targets[1])});
					if (objectiveHidden[1]) levelSpec.getSecondaryObjectives()[0].setHiddenObjective(true);
					if (!"".equals(objectiveString[1])) levelSpec.getSecondaryObjectives()[0].setString(objectiveString[1]);
					if (!"".equals(objectiveHiddenMessage[1])) levelSpec.getSecondaryObjectives()[0].setHiddenString(objectiveHiddenMessage[1]);
				}
			}
			
			// This runs only after the grid, lifts and objectives are all in place.
			finishCreateMap();
	}
}
