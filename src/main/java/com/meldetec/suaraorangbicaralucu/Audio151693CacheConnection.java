/*
 * Connects the activity to the AudioCacheService. On connect it stores the service, marks it bound
 * and asks it to play a fixed cache file; on disconnect it clears the bound flag and resets the
 * cache state.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151693CacheConnection implements ServiceConnection {

	Audio151693CacheConnection(Audio151693 activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		
		// The binder must be a ServiceBinder, or this cast throws.
		activity.cacheService = (AudioCacheService)((ServiceBinder) service).getService();
		// The bound flag is already true by the time requestPlayback runs.
		activity.cacheServiceBound = true;
		
		// Every connection passes the same fixed file name.
		activity.cacheService.requestPlayback("Audio151693_cache.dat");
		
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// The field keeps the old service reference; only the bound flag and the cache state are
		// reset.
		activity.cacheServiceBound = false;
		activity.resetCacheState();					
	}
	
	final Audio151693 activity;
	
}
