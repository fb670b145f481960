package au.com.norlenex.mine2.filesystem;

import android.os.Environment;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Tile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Map;

// This class handles all writing and reading to and from the filesystem
public class FileAdaptor {
	protected static final String SAVE_LOCATION = "miner2_savegames";
	protected static final String BACKUP_LOCATION = SAVE_LOCATION + "/backups";
	
	// saves a game file to the SD card.  All operations are done in a thread
	// Returns true if the save process was started to indicate progress.  False otherwise
	public static boolean saveGameFile(final MineCore parent, final SaveGame save) {
		// check for the SD card
		String state = Environment.getExternalStorageState();

		final SaveGame saveData = save;
		final MineCore parentCore = parent;
		
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	new Thread(new Runnable() {
				public void run() {
					String storage_state = Environment.getExternalStorageState(); // check again - it's in another thread so it may have changed!
					
					if (Environment.MEDIA_MOUNTED.equals(storage_state)) {
						// figure out the directory
						File storageDir = Environment.getExternalStorageDirectory();
						File saveDir = new File(storageDir, SAVE_LOCATION);
						
						try {
							if (!saveDir.exists()) {
								if (!saveDir.mkdir()) {
									parentCore.autosaveFinished(false);  // couldn't make the dir - sigh!
									return;
								}
							}
							
							// write the core save (.msc)
							// chunked maps are separate
							String saveString = (saveData.isAdventure() ? "a_" : "f_") + saveData.getChapter() + "_" + saveData.getId();		
							File saveFile = new File(saveDir, saveString + "-c.msc");
							saveFile.createNewFile();
							
							FileOutputStream fileOut = new FileOutputStream(saveFile);
							ObjectOutputStream out;
							try {
								out = new ObjectOutputStream(fileOut);
								out.writeObject(saveData);
								out.close();
							} finally {
								fileOut.close();
							}
							
							// write the chunked maps which have changed - files are .msv chunks of 25x25
							Chunk[][] chunks = saveData.getChunks();
							for (int i = 0; i < chunks.length; i++) {
								for (int j = 0; j < chunks[i].length; j++) {
									if (chunks[i][j].hasChanged()) {
										int[] dims = new int[2];
										dims[0] = dims[1] = 25;
										// copy out just this chunk here
										Tile[][] tempGrid = (Tile[][]) Array.newInstance(Tile.class, dims);
										for (int ii = 0; ii < 25; ii++) {
											for (int jj = 0; jj < 25; jj++) {
												tempGrid[ii][jj] = saveData.getGrid()[i * 25 + ii][j * 25 + jj];
											}
										}
										
										saveString = (saveData.isAdventure() ? "a_" : "f_") + saveData.getChapter() + "_" + saveData.getId();
										saveFile = new File(saveDir, saveString + "-" + i + "_" + j + ".msv");
										saveFile.createNewFile();
										
										fileOut = new FileOutputStream(saveFile);
										try {
											out = new ObjectOutputStream(fileOut);
											out.writeObject(tempGrid);
											
											out.close();
										} finally {
											fileOut.close();
										}
										chunks[i][j].setHasChanged(false);
									}
								}
							}
							
							// success!
							parentCore.autosaveFinished(true);
							return;
							
						} catch (IOException e) {
							e.printStackTrace();
							parentCore.autosaveFinished(false);
						}
					} else {
						// not allowed to write, for whatever reason
						parentCore.autosaveFinished(false);
					}
				}
			}).start();
        	parentCore.autosaveStarted();
        	return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
        }
        
        return false;
	}
	
	// Backup a game's save files by copying them into the backup directory.  All operations are done in a thread
	public static boolean backupSaveGameFile(final MineCore parent, final SaveGame save) {
		// check for the SD card
		String state = Environment.getExternalStorageState();
		final MineCore parentCore = parent;
		final SaveGame saveData = save;
		
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	new Thread(new Runnable() {
				public void run() {
					String storage_state = Environment.getExternalStorageState(); // check again - it's in another thread so it may have changed!
					
					if (Environment.MEDIA_MOUNTED.equals(storage_state)) {
						File storageDir = Environment.getExternalStorageDirectory();
						File savesDir = new File(storageDir, SAVE_LOCATION);
						File backupDir = new File(storageDir, BACKUP_LOCATION);
						
						try {
							if (!backupDir.exists()) {
								if (!backupDir.mkdir()) {
									parentCore.backupFinished(false); // couldn't make the backup dir
									return;
								}
							}
							
							String[] files = null;
							try {
								files = savesDir.list(new FileListFilter() {
									@Override
									public boolean accept(File directory, String filename) {
										return filename.startsWith((saveData.isAdventure() ? "a_" : "f_") + saveData.getChapter() + "_" + saveData.getId() + "-");
									}	
								});
							} catch (Exception ex) {
								// files stays null and the copy below fails
							}

							for (String filename: files) {
								InputStream in = new FileInputStream(new File(savesDir, filename));
								try {
									OutputStream out = new FileOutputStream(new File(backupDir, filename));
									try {
										copyFile(in, out);
										out.flush();
									} finally {
										out.close();
									}
								} finally {
									in.close();
								}
							}
							
							// OK - finished successfully
							parentCore.backupFinished(true);
							return;
						} catch (Exception e) {
							e.printStackTrace();
							parentCore.backupFinished(false);
						}
					} else {
						// not allowed to write, for whatever reason
						parentCore.backupFinished(false);
					}
				
				}
        	}).start();
        	
        	parentCore.backupStarted();
        	return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
        }
        
        return false;
	}
	
	// Restore a backup save game - basically the opposite of backupSaveGameFile
	public static boolean restoreBackup(final MineCore parent, final SaveGame save) {
		// check for the SD card
		String state = Environment.getExternalStorageState();
		final SaveGame saveData = save;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String storage_state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(storage_state)) {
				File storageDir = Environment.getExternalStorageDirectory();
				File savesDir = new File(storageDir, SAVE_LOCATION);
				File backupDir = new File(storageDir, BACKUP_LOCATION);

				try {
					if (!backupDir.exists()) {
						return false; // no backup directory
					}

					String[] files = null;
					try {
						files = backupDir.list(new FileListFilter() {
							@Override
							public boolean accept(File directory, String filename) {
								return filename.startsWith((saveData.isAdventure() ? "a_" : "f_") + saveData.getChapter() + "_" + saveData.getId() + "-");
							}	
						});
					} catch (Exception ex) {
						return false;
					}
					
					if (files.length == 0) {
						return false;
					}

					for (String filename: files) {
						InputStream in = new FileInputStream(new File(backupDir, filename));
						OutputStream out = new FileOutputStream(new File(savesDir, filename));
						copyFile(in, out);
						in.close();
						out.flush();
						out.close();
					}

					// OK - finished successfully
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
		}

		return false;
	}
	
	// This is used to write streams out to file
	static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		while(true) {
			int bytesRead = in.read(buffer);
			if(bytesRead == -1) break;
			out.write(buffer, 0, bytesRead);
		}
	}
	
	// Loads the saved progress file from SD
	@SuppressWarnings("unchecked")
	public static Map<String, ?> loadSavedProgressFile() {
		File saveFile, storageDir;
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);
			
			// initialise the file
			saveFile = new File(dir, "prog.m2p");

			try {
				if (!saveFile.exists())
					return null;
				
				FileInputStream fis = new FileInputStream(saveFile);
				ObjectInputStream in = new SaveInputStream(fis);

				Map<String, ?> map = (Map<String, ?>) in.readObject();
				in.close();
				fis.close();
				return map;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return null;
	}
	
	// Saves the progress out to SD
	public static void saveSavedProgressFile(Map<String, ?> map) {
		File storageDir;
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);

			try {
				if (!dir.exists()) {
					if (!dir.mkdir())
						return;  // couldn't make the dir
				}

				// write the full saved progress file out to the SD card
				// format is the serialised map
				File saveFile = new File(dir, "prog.m2p");
				saveFile.createNewFile();

				FileOutputStream fileOut = new FileOutputStream(saveFile);
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				out.writeObject(map);
				out.close();
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Load a SaveGame from file - note that the SaveGame does NOT have any of the chunked
	// maps as part of the core save, that is read separately below.  However, loadSaveFromFile
	// initialises the grid in SaveGame here.
	public static boolean loadSaveFromFile(final MineCore parent, final int theChapter, final int theId, final boolean isAdventure) {
		File saveFile, storageDir;
		final MineCore parentCore = parent;
		final boolean isAdv = isAdventure;
		final int id = theId, chapter = theChapter;
		
		final String storage_state = Environment.getExternalStorageState();
		if (storage_state.contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);
			
			// initialise the file
			saveFile = new File(dir, (isAdv ? "a_" : "f_") + chapter + "_" + id + "-c.msc");
			try {
				if (!saveFile.exists())
					return false; // no save
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
		
		new Thread(new Runnable() {
			public void run() {
				// initialise save directories
				if (storage_state.contains(Environment.MEDIA_MOUNTED)) {
					
					File storageDir = Environment.getExternalStorageDirectory();
					File dir = new File(storageDir, SAVE_LOCATION);

					// initialise the file
					File saveFile = new File(dir, (isAdv ? "a_" : "f_") + chapter + "_" + id + "-c.msc");

					try {
						if (!saveFile.exists()) {
							parentCore.loadFailed("File not found");
							return;
						}

						int[] dims = new int[2];

						FileInputStream fis = new FileInputStream(saveFile);
						ObjectInputStream in = new SaveInputStream(fis);

						// create the SaveGame here

						SaveGame save = (SaveGame) in.readObject();
						in.close();
						fis.close();
						dims[0] = save.getChunkYLength() * 25;
						dims[1] = save.getChunkXLength() * 25;
						Tile[][] grid = (Tile[][]) Array.newInstance(Tile.class, dims);
						save.setGrid(grid);

						parentCore.loadSuccess(save);
					} catch (IOException e) {
						e.printStackTrace();
						parentCore.loadFailed("SD card read error");
					} catch (ClassNotFoundException | ClassCastException e) {
						e.printStackTrace();
						parentCore.loadFailed("Incompatible save");
					} catch (OutOfMemoryError e) {
						parentCore.loadFailed("Out of memory");
					}
				}
			}
		}).start();
		return true;
	}
	
	// Separate function to load a single chunk and write it into the grid
	public static boolean loadChunkFromFile(int chapter, int id, int x, int y, Tile[][] grid, boolean isAdventure) {
		File saveFile, storageDir;
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);
			
			try {
				// initialise the file

				saveFile = new File(dir, (isAdventure ? "a_" : "f_") + chapter + "_" + id + "-" + y + "_" + x + ".msv");
				if (saveFile.exists()) {
					// found a valid chunk file
					FileInputStream fis = new FileInputStream(saveFile);
					ObjectInputStream in = new SaveInputStream(fis);

					Tile[][] tempGrid = (Tile[][]) in.readObject();
					in.close();
					fis.close();
					
					for (int ii = 0; ii < 25; ii++) {
						for (int jj = 0; jj < 25; jj++) {
							grid[y * 25 + ii][x * 25 + jj] = tempGrid[ii][jj];
						}
					}

					return true;
				}

				return false; // no save
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (ClassNotFoundException | ClassCastException e) {
				e.printStackTrace();
				return false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}
	
	// Delete a game's save files from the SD card
	public static boolean deleteSaveFile(int chapter, int id, boolean isAdventure) {
		File saveFile, backupFile, storageDir;
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);
			
			// initialise the file
			saveFile = new File(dir, (isAdventure ? "a_" : "f_") + chapter + "_" + id + "-c.msc");
			if (!saveFile.exists())
				return true; // no save
			
			// delete the save file
			saveFile.delete();
			
			// delete each chunk
			String chunkPrefix = (isAdventure ? "a_" : "f_") + chapter + "_" + id + "-";
			deleteChunkFiles(dir, chunkPrefix);
			
			// delete the backup
			backupFile = new File(new File(storageDir, BACKUP_LOCATION), (isAdventure ? "a_" : "f_") + chapter + "_" + id + "-c.msc");
			if (!backupFile.exists())
				return true; // no backup
			
			// delete the backup save file
			backupFile.delete();
			
			// delete each backup chunk
			deleteChunkFiles(new File(storageDir, BACKUP_LOCATION), chunkPrefix);
			
		} else {
			return false;
		}
		return true;
	}
	
	// Delete every chunk map of a game (<chunkPrefix><y>_<x>.msv) in the directory
	private static void deleteChunkFiles(File dir, final String chunkPrefix) {
		File[] chunkFiles = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File directory, String filename) {
				return filename.startsWith(chunkPrefix) && filename.endsWith(".msv");
			}
		});
		if (chunkFiles != null) {
			for (File chunkFile : chunkFiles) {
				chunkFile.delete();
			}
		}
	}
	
	// Retrieve a list of saved games, constructed as SaveSlots
	public static SaveSlot[] getSaveList() {
		File storageDir;
		String storage_state = Environment.getExternalStorageState();
		SaveSlot[] saves = new SaveSlot[3];
		if (storage_state.contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directory
			storageDir = Environment.getExternalStorageDirectory();
			File saveDir = new File(storageDir, SAVE_LOCATION);
			
			if (!saveDir.exists()) {
				if (!saveDir.mkdir())
					return null; // dang, couldn't write
			}
			
			File[] files = saveDir.listFiles(new FileListFilter());
			
			// build a slot for each core save file, labelled with how long ago it was modified
			for (File f: files) {
				if (f.getName().indexOf("f_") == -1 || f.getName().indexOf("-c") == -1)
					continue; // not a core save file
				final Date d = new Date(f.lastModified());
				try {
					final int fileNum = Integer.valueOf(f.getName().substring(f.getName().lastIndexOf('_') + 1, f.getName().indexOf("-c"))); // the id between the f_<chapter>_ prefix and the -c.msc suffix
					FileInputStream fis = new FileInputStream(f);
					final SaveGame save;
					try {
						ObjectInputStream in = new SaveInputStream(fis);
						save = (SaveGame) in.readObject();
						in.close();
					} finally {
						fis.close();
					}

					long diff = (new Date()).getTime() - d.getTime();
					int diffDays = (int) (diff / 86400000l);
					int diffHours = (int) (diff / 3600000l);
					diffHours -= diffDays * 24;

					String lastString = "";
					if (diffDays > 0)
						lastString = diffDays + " day" + (diffDays > 1 ? "s" : "") + " ago";
					else if (diffHours > 0) {
						lastString = diffHours + " hour" + (diffHours > 1 ? "s" : "") + " ago";
					} else {
						int diffMins = (int) (diff / 60000l);
						lastString = diffMins + " min" + (diffMins > 1 ? "s" : "") + " ago";
					}
					saves[fileNum - 1] = new SaveSlot(lastString, fileNum, 
							false, save.getLevelSpec().getDifficulty()); 
				} catch (Exception ex) {
					// skip saves that can't be read
				}
			}
		}
		return saves;
	}
	
	// Retrieve a text version of the day from a number
	private static String getDayForNum(int day) {
		switch (day) {
		case 0:
			return "Mon";
		case 1:
			return "Tue";
		case 2:
			return "Wed";
		case 3:
			return "Thu";
		case 4: 
			return "Fri";
		case 5:
			return "Sat";
		case 6:
			return "Sun";
		}
		return "";
	}
	
	// Checks for the existence of a saved file for the chapter, id and advMode as specified
	public static boolean hasSaveSlot(int chapter, int id, boolean isAdventure) {
		File saveFile, storageDir;
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// initialise save directories
			storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir, SAVE_LOCATION);
			
			// initialise the file
			String saveString = (isAdventure ? "a_" : "f_") + chapter + "_" + id;		
			saveFile = new File(dir, saveString + "-c.msc");
			return saveFile.exists();
		} else {
			return false;
		}
	}
	
	// Is the SD card mounted
	public static boolean hasSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}
	
	// Accepts core save files (.msc)
	static class FileListFilter implements FilenameFilter {
		@Override
		public boolean accept(File directory, String filename) {
			return filename.endsWith(".msc");
		}
	}

}
