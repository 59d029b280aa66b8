/*
 * Splash screen that starts ad loading, waits the configured loading delay (2500 ms by default),
 * shows a MobCells view and then moves on to MainActivity. If that view reports
 * CODE_AD_NOT_SHOWED, the AdMob interstitial is tried first and the jump waits for its listener.
 */
package com.renlaza.mycalculater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mobcells.CellsMsg;
import com.mobcells.HViewListener;
import com.mobcells.MobCells;

public class H5View extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		AdManager.init(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		MobCells.init(this, "YOUR_MOBCELLS_APP_KEY");
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MobCells.showHView(H5View.this, new HViewListener() {
					
					@Override
					public void onFinish(int statusCode) {
						if (statusCode == AdManager.CODE_AD_NOT_SHOWED) {
							AdManager.showAd(H5View.this, new AdManager.AdShowListener() {
								public void showFinish(int statusCode) {
									jump();
								}
							});
						}
						else{
							jump();
						}
					}
				});
			}
		}, Integer.parseInt(CellsMsg.getConfig(this, "loadingtime", "2500")));
	}

	public void jump(){
		Intent intent = new Intent();
		intent.setClass(H5View.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}
    
	/**
	 * Left empty so that back cannot leave the splash while it waits.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
