package com.mibelia.amharic.amharickeyboardfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

/*
 * Started by HindiBootReceiver at boot time.
 * It loads the preferences and starts loading the dictionary data
 * in the background, choosing the loader by the language flag, then finishes.
 */

public class HindiBootActivity extends Activity{
	
	public static HindiBootActivity instance = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before any loader runs, so the background load starts from the not-deduplicated
		// state.
		AppUtils.wordsDeduplicated = false;

		// Preferences must be loaded first, because languageFlagValue chooses the loader below.
		AppUtils.loadPreferences(this.getApplicationContext());
		
		instance = this;
		
		try{			
			DictionaryLoader loader;
			if(AppUtils.languageFlagValue == 0){
				loader = new DictionaryLoader(this.getApplicationContext(), 0);
				if(!AppUtils.honeycombOrLater){
					loader.execute("load");
				}else{
					loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
				}		
			}else{
				loader = new DictionaryLoader(this.getApplicationContext(), 1);
				if(!AppUtils.honeycombOrLater){
					loader.execute("load");
				}else{
					loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
				}
			}
		}catch(Exception e){
			
		}
		// finish() runs right away; the loaders keep the application context, not this activity.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0, 0 turns off the transition animation, so the activity opens and closes
		// without being seen.
		this.overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		this.overridePendingTransition(0, 0);
	}
	
	
	@Override
	protected void onDestroy() {
		// The finished activity is not kept for the life of the process.
		instance = null;
		super.onDestroy();
	}
	

}
