/*
 * Lists the saved pictures in a grid, newest first, and lets the user open one in a pager or
 * select several and delete them. onCreate builds three parallel structures indexed by grid
 * position: the path list given to the adapter, the name array and the selected flags. The
 * multi-choice listener, the delete dialog and onSaveInstanceState all read or change these. The
 * selection count and flags are kept in step by the checked-state callbacks, restored after
 * rotation, and cleared when the action mode ends. Deletion walks positions from the end so that
 * removing paths does not shift entries not yet visited.
 */
package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnetix.LittleHandsLite.AppsGridFragmentActivity;
import com.belnetix.LittleHandsLite.ExitActivity;
import com.belnetix.LittleHandsLite.PasswordClass;
import com.belnetix.LittleHandsLite.R;
import com.belnetix.LittleHandsLite.SoundManager;
import com.belnetix.LittleHandsLite.VerifyPasswordPopUp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PictureExplorerActivity extends Activity {
	/**
	 * Shared with LittlePhotographersActvity, which writes camera output into the same folder.
	 */
	public static String folderName = "LittleHandsImg";
	
	GridView grid;
	ActionMode clearActionMode;
	/**
	 * Number of checked items; drives the action-mode title and the singular or plural delete
	 * prompt.
	 */
	public int count;
	File file;
	private String[] FileNameStrings;
	/**
	 * One flag per grid position, in the same order as FilePathStrings and FileNameStrings.
	 */
	private boolean[] selected;
	private ArrayList<String> FilePathStrings;
	private File[] listFile;
	VerifyPasswordPopUp verifyPasswordPopUp = new VerifyPasswordPopUp();
	PhotosGridViewAdapter adapter;

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.little_photographers_gridview_photos);
		
		
		file = new File(fileUtils.getDirectory(getApplicationContext()) + File.separator + folderName);
		// Creates the folder on first use; when it already exists, mkdirs returns false and that
		// result is ignored.
		file.mkdirs();
		if (file.isDirectory()) {
			Log.d("PictureExplorer", "A directory");
			listFile = file.listFiles();
			// newest pictures first
			Arrays.sort(listFile, new Comparator<File>(){
			    public int compare(File f1, File f2)
			    {
			        // Compares f2 against f1 to sort descending. For times 100 and 200 the result
			        // is positive, so the file at 200 comes first.
			        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			        } });
			
			FilePathStrings = new ArrayList<String>();
			FileNameStrings = new String[listFile.length];
			// The arrays are sized from listFile, so their indexes match the sorted order and the
			// path list built below.
			selected = new boolean[listFile.length];
			
			for (int i = 0; i < listFile.length; i++) {
				FilePathStrings.add(listFile[i].getAbsolutePath());
				FileNameStrings[i] = listFile[i].getName();
				selected[i] = false;
			}
		} else
			Log.d("PictureExplorer", "Not a directory");
		grid = (GridView) findViewById(R.id.gridview);
		adapter = new PhotosGridViewAdapter(this, FilePathStrings, FileNameStrings);
		grid.setAdapter(adapter); 
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				Intent i = new Intent(PictureExplorerActivity.this, ViewPagerActivity.class);
				// The full lists and the tapped position are passed so the pager can open at that
				// picture.
				i.putExtra("filepath", FilePathStrings);
				i.putExtra("filename", FileNameStrings);
				i.putExtra("position", position);
				// This length comes from the original listFile, counted when the screen was
				// created.
				i.putExtra("length", listFile.length);
				startActivity(i);
			}
		});
		//if the android version is less than 11, register for context menu/ long click
				if (Build.VERSION.SDK_INT < 11) {
					//sets up long click listener
        			registerForContextMenu(grid);
        		} else {
        			//sets multiselect mode 
        			grid.setChoiceMode(grid.CHOICE_MODE_MULTIPLE_MODAL);
        			grid.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
        				public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
        					clearActionMode = actionMode;
        					// The flag is flipped rather than set from the boolean argument; this
        					// stays correct only while each callback reports a real change.
        					// Checking positions 2 and 4 gives count 2 and a title of "2 " plus
        					// the items_selected string.
        					selected[i] = !selected[i];
        					if (selected[i])
        						count++; 
        					else
        						count--;
        					actionMode.setTitle(String.valueOf(count) + " " + getString(R.string.items_selected));
        				}
        				 
        				//set up action bar on long press
        				public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        					MenuInflater inflater = actionMode.getMenuInflater();
        					clearActionMode = actionMode;

        					// The saved selection is restored only when the grid restarts the
        					// action mode with its restored checks after a rotation; a new long
        					// press starts with nothing checked.
        					if (savedInstanceState != null && grid.getCheckedItemCount() > 0) {
        					   count = savedInstanceState.getInt("countSelected");
        					   selected = savedInstanceState.getBooleanArray("selected");
        					}
        					actionMode.setTitle(String.valueOf(count) + " " + getString(R.string.items_selected));
        					inflater.inflate(R.menu.delete_app_fragment_context, menu);
        					return true;
        				}
        
        				// Returning false tells the framework the action menu needed no update.
        				public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        					return false;
        				}
        
        				public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        					SoundManager.play(R.raw.bottonclick);
        					switch (menuItem.getItemId()) {
        						case R.id.menu_item_delete_app:
        							// Deletion itself waits for confirmation in the alert dialog.
        							alertDialogPopup();	
        							break;
        					}
        					return true;
        				}
        
        //called when user turns off multiselect mode, releasing the check marks
        				public void onDestroyActionMode(ActionMode actionMode) {
        					// Resets the count and every flag up to the adapter's current size, so
        					// the next action mode starts empty.
        					count = 0;
        					for (int i = adapter.getCount()-1; i >= 0; i--) {
        						selected[i] = false;
        					}
        				}
        			});
        		}
			}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.little_photographers_pic_explorer, menu);
        return true;
    }	 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SoundManager.play(R.raw.bottonclick);
		int id = item.getItemId();
		if (id == R.id.menu_item_return_home) {
			Intent i = new Intent(this,
					AppsGridFragmentActivity.class);
			startActivity(i);
			// kill the process
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			//return to main activity
			if (id == R.id.menu_item_back) {
				Intent intent = new Intent(this, LittlePhotographersActvity.class);
	            startActivity(intent);
	            finish();
			} else if (item.getItemId() == R.id.menu_item_settings) {
				verifyPasswordPopUp.showPopUp(this);
			}
			boolean c = verifyPasswordPopUp.sendCheck();
			if (c) {
				if (id == R.id.menu_exit) {
					setContentView(R.layout.splash_screen_exit);
	            	SharedPreferences sharedPref = getSharedPreferences("LittleHandsPrefs", MODE_PRIVATE);
	    			SharedPreferences.Editor edit = sharedPref.edit();
			        edit.putBoolean("didExit", true);
			        edit.commit();
			        Intent intent = new Intent(this, ExitActivity.class);
	 	            startActivity(intent);
	 	            finish();
				}
			}
		}
		return super.onOptionsItemSelected(item);

	}
	
	//sets up long click listener for previous api versions
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Before API 11, a long press shows the same delete menu that the action mode uses on
		// newer versions.
		getMenuInflater().inflate(R.menu.delete_app_fragment_context, menu);
		return;
	}

	
	//sets up long click listener for previous api versions
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	   // Item selections from the pre-11 context menu get only the default handling.
	   return super.onContextItemSelected(item);
	}

	//writes a drawable resource as a PNG into the pictures folder
	public void outputDrawable(String name, int id) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
		// The target folder is built from the external storage root, not from
		// fileUtils.getDirectory as in onCreate. Open and write failures are caught and ignored.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + folderName, name);
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	//saves the selection on rotation
	@Override
	public void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	    state.putInt("countSelected", count);
	    // These are read back in onCreateActionMode when the grid restores its checks after
	    // rotation.
	    state.putBooleanArray("selected", selected);
	}   
	
	//when screen goes to sleep or aplication is no longer active
		@Override
		protected void onPause() {
			super.onPause();
		}
		
		//displays an alert box
		public void alertDialogPopup() {
			String alertTitle;
			// The singular string is used only for exactly one item; zero and larger counts use
			// the plural.
			if (count == 1) 
				alertTitle = count + " " + getResources().getString(R.string.delete_image);
			else
				alertTitle = count + " " + getResources().getString(R.string.delete_image_plural);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(alertTitle);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   SoundManager.play(R.raw.bottonclick);
				   //deletes the items from the list
				   for (int i = adapter.getCount()-1; i >= 0; i--) {
					   // Walking from the last position down means FilePathStrings.remove(i) only
					   // shifts entries already visited. With positions 1 and 3 selected out of 5,
					   // index 3 is removed first, then index 1, and both hit the intended paths.
					   if (selected[i]) {
						   File removeImg = new File(FilePathStrings.get(i));
						   removeImg.delete();
					       // The memory cache is keyed by the same absolute path, so the cached
					       // bitmap is dropped along with the file.
					       PasswordClass.mMemoryCache.remove(FilePathStrings.get(i));
					       FilePathStrings.remove(i);
					   }
				   }
				   count = 0;
				   // Clears the grid's own checked states so they do not stay attached to the
				   // positions shifted by the removals.
				   grid.clearChoices();
				   adapter.notifyDataSetChanged();
				   //finish the action mode
				   clearActionMode.finish();
				   
			   }
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) {
		            // Cancelling leaves the files, the flags and the action mode untouched.
		            dialog.cancel();
		       }
		});
		builder.show();
}
		
		@Override
		public void onBackPressed() {
				
				// Back returns to the camera screen, which was finished when this one opened, so a
				// new instance is started.
				Intent i = new Intent(this, LittlePhotographersActvity.class);
				startActivity(i);
				finish();
		}

}
