/*
 * On each broadcast it receives, it asks the system to start HindiBootActivity with a "boot"
 * extra, then configures the shared ImageLoader singleton with the same context.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/*
 * Custom BroadcastReceiver run at boot time.
 * It starts HindiBootActivity, which loads the dictionaries,
 * and sets up the image loader.
 */

public class HindiBootReceiver extends BroadcastReceiver{

	Context context = null;
	
	public static void initImageLoader(Context context) {
		 // LIFO processing runs the most recently queued image tasks first, and MD5 file names
		 // give each cached image a fixed, filesystem-friendly disk name.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                 .threadPriority(3)
                 .denyCacheImageMultipleSizesInMemory()
                 .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                 .tasksProcessingOrder(QueueProcessingType.LIFO)
                 .build();
		 ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		Intent bootIntent = new Intent(context, HindiBootActivity.class);
        // The receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bootIntent.putExtra("boot", true);
        context.startActivity(bootIntent);
		
		initImageLoader(this.context);
 
	}
	

}
