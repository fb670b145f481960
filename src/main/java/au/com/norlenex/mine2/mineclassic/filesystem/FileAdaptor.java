/*
 * Saves, loads, deletes and lists serialized SaveGame objects stored as "<id>.minersave" files in
 * a miner2_savegames folder on external storage. Every method checks the storage state first and
 * returns false or null instead of throwing when storage isn't mounted or I/O fails. The id-based
 * name written on save is the one the load, delete and existence checks rebuild, and the one
 * getSaveList parses back to ids.
 */
package au.com.norlenex.mine2.mineclassic.filesystem;

import android.os.Environment;

import au.com.norlenex.mine2.filesystem.SaveInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileAdaptor {
	
	public static boolean saveGameFile(SaveGame sg)
	{
		
		// first check that this is achievable
		boolean result = false;
		
		
		String state = Environment.getExternalStorageState();
	
		// Uses contains, not equals, so any state string containing the mounted value passes.
		if (state.contains(Environment.MEDIA_MOUNTED))
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard, "miner2_savegames");
		    try {
		    	// create directory if it doesn't exist
		    	if (dir.exists() || dir.mkdir())
		    	{
		    		File saveFile = new File (dir, sg.getId() + ".minersave");
		    		// An existing file is kept here but truncated by the stream below, so saving
		    		// an id again overwrites its old save.
		    		saveFile.createNewFile();
		    		FileOutputStream fos = new FileOutputStream(saveFile);
		    		try {
		    			ObjectOutputStream os = new ObjectOutputStream(fos);
		    			os.writeObject(sg);
		    			os.close();
		    		} finally {
		    			// Runs even when writeObject throws, so the file handle is not left open.
		    			fos.close();
		    		}
		    		result = true; // success!
		    	}
		    	
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}	
		return result;
	}
	
	public static SaveGame loadSaveFromFile(int id)
	{
		// first check that this is achievable
		SaveGame result = null;
		
		
		String state = Environment.getExternalStorageState();
	
		if (state.contains(Environment.MEDIA_MOUNTED))
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard, "miner2_savegames");
		    try {
	    		File saveFile = new File (dir, id + ".minersave");
	    		if (saveFile.exists())
	    		{
	    			FileInputStream fis = new FileInputStream(saveFile);
	    			try {
		    			ObjectInputStream is = new SaveInputStream(fis);
		    			// A file holding another class fails the cast and, like a corrupt file,
		    			// yields null through the catches below.
		    			result = (SaveGame) is.readObject();
		    			is.close();
	    			} finally {
		    			fis.close();
	    			}
		    		
	    		}
		    	
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	result = null;
		    } catch (ClassNotFoundException | ClassCastException e) {
		    	e.printStackTrace();
		    	result = null;
			}
		}	
		return result;
	}
	
	public static boolean deleteSaveFile(int id)
	{
		boolean result = false;
		String state = Environment.getExternalStorageState();
	
		if (state.contains(Environment.MEDIA_MOUNTED))
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard, "miner2_savegames");
    		File saveFile = new File (dir, id + ".minersave");
    		// A save that doesn't exist counts as deleted, so only an unmounted card or a failed
    		// delete returns false.
    		if (!saveFile.exists())
    			result = true;
    		else
    			result = saveFile.delete();
		    	
		}
		return result;
		
		
		
	}
	
	static class FileListFilter implements FilenameFilter {
	  public FileListFilter() {}

	  public boolean accept(File dir, String name) {
	    return name.endsWith(".minersave");
	  }
	}
	
	
	public static int[] getSaveList()
	{
		// Stays null when storage is unmounted or the folder was never created; an empty folder
		// gives an empty array.
		int result[] = null;
		String state = Environment.getExternalStorageState();
	
		if (state.contains(Environment.MEDIA_MOUNTED))
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard, "miner2_savegames");
    		
    		if (dir.exists())
    		{
    			File[] files = dir.listFiles(new FileListFilter());
    			
    			// each save file is named by its save id
    			result = new int[files.length];
    			int counter = 0;
    			for (File f : files)
    			{
	    			// Strips the extension to recover the id, e.g. "12.minersave" gives 12.
	    			result[counter] = Integer.parseInt(f.getName().substring(0, f.getName().length() - ".minersave".length()));
	    			counter++;
    			}
    		}
		}
		return result;
	}
	
	
	public static boolean hasSaveSlot(int id)
	{
		boolean result = false;
		String state = Environment.getExternalStorageState();
	
		if (state.contains(Environment.MEDIA_MOUNTED))
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard, "miner2_savegames");
    		File saveFile = new File (dir, id + ".minersave");
    		result	= saveFile.exists(); 
		    	
		}
		return result;
		
		
		
	}
	
	
	
}
