/*
 * On each broadcast, checks only the mobile network's state and logs whether it is connected or
 * connecting; it changes nothing else.
 */
package com.garnetor.guideTV;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class UpdateReceiver extends BroadcastReceiver  {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		ConnectivityManager conMgr = (ConnectivityManager)   context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // This is null on devices without a mobile network, which counts as not connected.
	    NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    boolean isConnected = false;
	    if (netInfo != null && netInfo.isConnectedOrConnecting()){
	        isConnected = true;
	    }
	    
	    if(isConnected)
			Log.i("NET","connecte"+isConnected);
		else
			Log.i("NET","not connecte"+isConnected);
	}



}
