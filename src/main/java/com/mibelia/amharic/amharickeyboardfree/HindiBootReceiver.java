package com.mibelia.amharic.amharickeyboardfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.b.a.b.a.j;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

/*
 * Custom BroadcastReceiver run at boot time.
 * It starts HindiBootActivity, which loads the dictionaries,
 * and sets up the image loader.
 */

public class HindiBootReceiver extends BroadcastReceiver{

	Context context = null;
	
	public static void initImageLoader(Context context) {
		 e_2 config = new e_2.a(context)
                 .a(3)
                 .a()
                 .a(new com.b.a.a.a.b.c())
                 .a(j.LIFO)
                 .b();
		 d_2.a().a(config);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		Intent bootIntent = new Intent(context, HindiBootActivity.class);
        // A receiver has no activity task of its own, so NEW_TASK is required to start an activity
        // from it.
        bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "boot" extra marks the start as coming from boot.
        bootIntent.putExtra("boot", true);
        context.startActivity(bootIntent);
		
		// The image loader is set up after the activity has been requested; it does not wait for
		// the dictionary load.
		initImageLoader(this.context);
 
	}
	

}
