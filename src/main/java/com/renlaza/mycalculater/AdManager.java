/*
 * Keeps one shared instance that loads an AdMob interstitial and shows it on request at most once
 * per configured interval. init stores the activity and ad unit id and starts loading. Each showAd
 * call swaps in the caller's activity and listener. The listener then hears CODE_AD_NOT_SHOWED at
 * once if nothing is shown, or CODE_AD_CLOSED when a shown ad closes, after which the next ad
 * starts loading.
 */
package com.renlaza.mycalculater;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobcells.CellsMsg;

/** 
 * 在界面切换之间加载并显示AdMob插屏广告，
 * 并控制两次显示之间的时间间隔。
 */
public class AdManager {
	public static final int CODE_AD_CLOSED = 10000;
	public static final int CODE_AD_NOT_SHOWED = 10001;
	
	/**
	 * Created lazily by getInstance, so context, listener, ad and timer are shared by every
	 * caller.
	 */
	private static AdManager adManager = null;	
	private Activity mContext;
	
	private InterstitialAd interstitial = null;
	private String mAdmobid;
	/**
	 * Replaced on every showAd call, and set to null by the one-argument form, so onAdClosed
	 * reports to whichever listener was set last.
	 */
	private AdShowListener adShowListener = null;

	/**
	 * Epoch seconds of the last show; 0 lets the first loaded ad show at once.
	 */
	private long showTime = 0;
	private String intervalTime = "300";//单位S

	private static synchronized AdManager getInstance() {
		if (adManager == null) {
			adManager = new AdManager();
		}
		return adManager;
	}
	
	private void initAdManager(Activity context, String admobid)
	{
		mContext = context;
		mAdmobid = admobid;
		showTime = 0;
	}

	private void setContext(Activity context, AdShowListener l){
		mContext = context;
		adShowListener = l;
	}
	
	//请求加载Admob广告
	private void loadAdmob(){
		interstitial = null;
		interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId(CellsMsg.getConfig(mContext, "admobid", mAdmobid));
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			// Dropping the failed ad makes the next showAdmob start a new load instead of trying
			// to show.
			public void onAdFailedToLoad(int errorCode) {
				interstitial = null;
			}

			public void onAdOpened() {
			}

			public void onAdClosed() {
				if (adShowListener != null) {
					adShowListener.showFinish(CODE_AD_CLOSED);
				}
				loadAdmob();
			}

			public void onAdLeftApplication() {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	//显示Admob广告
	private void showAdmob() {
		boolean isShow = false;
		if (interstitial != null) {
			if (interstitial.isLoaded() && (CellsMsg.getConfig(mContext, "admob", "on").equals("on")) ) {
				// 判断显示admob的时间间隔admobinterval,默认300秒
				long curTime = System.currentTimeMillis() / 1000;
				// Example: if an ad was shown at 1000 s and the default of 300 applies, a request
				// at 1200 gives 200 < 300 and is refused, while one at 1300 shows. A non-numeric
				// config value makes parseInt throw.
				if (curTime - showTime >= Integer.parseInt(CellsMsg.getConfig(mContext, "admobinterval", intervalTime))) {
					showTime = curTime;
					isShow = true;
					interstitial.show();
				}
			}

		} else {
			loadAdmob();
		}

		if (!isShow) {
			if (adShowListener != null) {
				adShowListener.showFinish(CODE_AD_NOT_SHOWED);
			}
		}
	}

	/**
	 * 
	 * 显示AdMob广告，不设监听器<pre>
	 * 参 数：@param context
	 * void
	 */
	public static void showAd(Activity context) {

		getInstance().setContext(context, null);
		getInstance().showAdmob();
	}
	
	public static void showAd(Activity context, AdShowListener l) {

		getInstance().setContext(context, l);
		getInstance().showAdmob();
	}

	/**
	 * 
	 * 初始化并开始加载AdMob广告<pre>
	 * 参 数：@param context
	 * 参 数：@param admobid
	 * void
	 */
	public static void init(Activity context, String admobid) {
		getInstance().initAdManager(context, admobid);
		getInstance().loadAdmob();
	}

	/** 
	 * 
	 * 说 明：广告显示或者关闭的监听器
	 */
	public interface AdShowListener{
		
		/**
		 * 
		 * @param statusCode 有 {@linkplain AdManager#CODE_AD_CLOSED} 广告关闭；{@linkplain AdManager#CODE_AD_NOT_SHOWED} 广告未显示
		 */
		void showFinish(int statusCode);
	}
	
	


}
