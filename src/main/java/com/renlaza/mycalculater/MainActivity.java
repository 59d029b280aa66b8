/*
 * Hosts the calculator screen: a MobCells banner, a fragment container holding either the
 * scientific or the simple keypad, and a switch image that toggles between the two. Each toggle
 * first goes through AdManager.showAd and flips the keypad only in the listener callback, so the
 * swap happens either at once or after the interstitial closes. Lifecycle calls are forwarded to
 * MobCells and the Umeng agent, and back opens the quit rating prompt.
 */
package com.renlaza.mycalculater;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.umeng.analytics.MobclickAgent;

import rate.mobcells.Rate;

import tool.scientific.calculator.R;

public class MainActivity extends Activity {

	private ImageView imgv_select;
	/**
	 * True while the simple keypad is shown, false for the scientific one.
	 */
	private boolean state; //开关状态
	private FragmentScience fragmentScience; //科学计算器
	private FragmentSimple fragmentSimple;  //普通计算器
	private FragmentManager fm;  
	private CellsView cellsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		if(cellsView == null){
			cellsView = new CellsView(this);
			((LinearLayout) findViewById(R.id.layout)).addView(cellsView);
		}

		// 初始化两个Fragment,先显示科学计算器界面
		fragmentSimple = new FragmentSimple();
		fragmentScience = new FragmentScience();
		fm = getFragmentManager();
		// After a recreation the restored keypad is kept, and state follows it.
		state = fm.findFragmentById(R.id.fragment) instanceof FragmentSimple;
		// Only an empty container gets the scientific keypad; after recreation the restored
		// fragment is already there, and adding another would stack a second keypad.
		if (fm.findFragmentById(R.id.fragment) == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.fragment, fragmentScience);
			transaction.commit();
		}

		// 初始化开关，转换Fragment
		imgv_select = (ImageView) findViewById(R.id.my_switch);
		if (state)
			imgv_select.setImageResource(R.drawable.bg_off);
		imgv_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
					
					@Override
					public void showFinish(int statusCode) {
						// The flip happens for either status code, so a refused ad still switches
						// the keypad.
						state = !state;
						if (state) {
							// 切换为普通计算器
							FragmentTransaction transaction = fm
									.beginTransaction();
							transaction.setCustomAnimations(
									R.animator.scalexy_enter,
									R.animator.scalexy_exit);
							transaction.replace(R.id.fragment,
									fragmentSimple);
							// The callback can arrive after an ad closes and the activity has
							// saved its state, where commit() would throw IllegalStateException.
							transaction.commitAllowingStateLoss();
							imgv_select
									.setImageResource(R.drawable.bg_off);
						} else {
							// 切换为科学计算器
							FragmentTransaction transaction = fm
									.beginTransaction();
							transaction.setCustomAnimations(
									R.animator.scalexy_enter,
									R.animator.scalexy_exit);
							transaction.replace(R.id.fragment,fragmentScience);
							transaction.commitAllowingStateLoss();
							imgv_select.setImageResource(R.drawable.bg_on);
						}
					}
				});
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobCells.onResume(this, cellsView);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobCells.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * Super is not called, so back only shows the rating prompt and does not finish the activity
	 * here.
	 */
	public void onBackPressed() {
		Rate.showQuitRate(MainActivity.this);
	}
}
