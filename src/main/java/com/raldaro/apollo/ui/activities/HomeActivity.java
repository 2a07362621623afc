/*
 * Builds the home screen on top of BaseActivity. On a fresh start it places the music browser
 * fragment in the base layout's content area, and it drives ad display through the Plugins API
 * under the MainActivity tag. onCreate initialises and loads banner and NGS ads, registers a
 * listener that records when an NGS ad is shown and reloads one whenever an NGS ad closes, and
 * posts a delayed runnable that overlays the banner on the window. adHandler polls the shown flag,
 * and the lifecycle overrides forward resume, pause and destroy to Plugins.
 */
package com.raldaro.apollo.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raldaro.apollo.ui.fragments.phone.MusicBrowserPhoneFragment;
import com.apptool.mp3.player4.R;
import com.smartads.Plugins;
import com.smartads.ads.AdType;

import app.ads.EventTracker;
import app.ads.PluginAdListener;

/**
 * This class is used to display all of the libraries.
 * 
 */
public class HomeActivity extends BaseActivity {
	
	/**
	 * Set by the ad listener when an NGS ad is reported shown; read by adHandler on each poll.
	 */
	private boolean ngsAdShown = false;
	
	/**
	 * This polls every 200 ms, starting 1000 ms after onCreate, until the ad listener reports an
	 * NGS ad shown. It then shows one more NGS ad and stops polling. It keeps polling as long as
	 * no NGS ad is reported shown, until the screen is destroyed.
	 */
	private Handler adHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Message 1000 is the only message handled; the same what value is sent from onCreate
			// and removed in onDestroy.
			if(msg.what == 1000){
				if(ngsAdShown){
					try {
						Plugins.adNgs("MainActivity",-1);
					} catch (Exception e) {
					}
				}else{
					this.sendEmptyMessageDelayed(1000, 200);
				}
			}
			
		}
	};

    public HomeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        // The fragment is placed only when there is no saved state, because on recreation the
        // fragment manager restores the existing one and replacing it would discard that restored
        // state.
        if (savedInstanceState == null) {
        	//初始化控件
        	getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_base_content, new MusicBrowserPhoneFragment()).commit();
		}
        
        final ActionBar actionBar = getActionBar();
        	
        // The home icon and logo are hidden here, in addition to the title settings applied by
        // BaseActivity.
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayUseLogoEnabled(false);

        // Plugins is entered and both ad slots are bound to the MainActivity tag before any load
        // request is made.
        Plugins.onEnter("MainActivity", getApplicationContext());
		// 初始化，将Banner和NGS广告位与其tag绑定
		Plugins.initBannerAd("MainActivity");//将Banner和MainActivity绑定
		Plugins.initNgsAd("MainActivity");//将NGS和MainActivity绑定

		Plugins.setPluginAdListener(new PluginAdListener() {

			@Override
			public void onAdShown(String adTag, AdType adType) {
				// Only NGS shows set the flag; banner events are ignored.
				if(adType == AdType.Ngs){
					ngsAdShown = true;
				}
			}

			@Override
			public void onAdClosed(String adTag, AdType adType) {
				// After an NGS ad closes, a new one is requested so that data is ready for the
				// next show.
				if(adType == AdType.Ngs){
					//NGS广告关闭后继续取数据备用
					Plugins.loadNewNgsAd("MainActivity");
				}
			}
		});
		
		Plugins.loadNewBannerAd("MainActivity");//根据MainActivity取新的Banner广告数据
		Plugins.loadNewNgsAd("MainActivity");//根据MainActivity取新的NGS广告数据

		// Deferred by 1000 ms so the decor view has been laid out and reports a real height,
		// rather than 0.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				// -------------显示Banner广告示例------------------
				// 手机屏幕的高
				int screenHeight = getWindowManager()
						.getDefaultDisplay().getHeight();
				// 上面的字布局和虚拟按键的高度之和
				int decorViewHeight = getWindow()
						.getDecorView().getHeight();

				// 定位布局参数
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// Banner底部居中水平对齐
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The bottom margin is the absolute gap between the display height and the decor
				// view height. For example, a 1920 px display with a 1776 px decor view gives a
				// 144 px margin, lifting the banner by that amount.
				params.bottomMargin = Math.abs(screenHeight
						- decorViewHeight);

				// 新建一个布局
				RelativeLayout parent = new RelativeLayout(
						HomeActivity.this);
				// 获取原始的底层布局然后把自己新增的布局嵌套进原来的布局中去
				ViewGroup rootView = (ViewGroup) getWindow()
						.getDecorView();
				// A full-size RelativeLayout is added over the whole decor view, so the banner can
				// be pinned bottom-centre above the activity content.
				rootView.addView(parent, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				// 展示Banner广告
				try {
					// If the plugin throws, the banner is skipped silently and the empty overlay
					// stays in place.
					parent.addView(Plugins.adBanner("MainActivity"), params);
				} catch (Exception e) {
				}
			}
		}, 1000);
		
		// Starts the NGS polling one second after creation.
		adHandler.sendEmptyMessageDelayed(1000, 1000);
		 	
    }
    
    @Override
    protected void onDestroy() {
    	// 禁用插件
		Plugins.onDestroy("MainActivity");
		// Removing pending polls stops the handler from showing an ad after the screen is gone.
		adHandler.removeMessages(1000);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	// 插件onResume
		Plugins.onResume ("MainActivity", getApplicationContext());
		// Plugins is told of the resume before BaseActivity refreshes the controls and the bottom
		// bar.
		super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// 插件onPause
		Plugins.onPause ("MainActivity", getApplicationContext());
        // The pause is forwarded to Plugins before the superclass runs.
        super.onPause();
    }

    @Override
	public int getContentLayoutId() {
		// Uses the base layout, whose activity_base_content container receives the browser
		// fragment and which holds the bottom bar views that BaseActivity looks up.
		return R.layout.activity_base;
	}
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	 // Each case only logs a tracking event and prints to standard output. Every break leads
    	 // to the superclass call, so BaseActivity still opens settings, and no case here consumes
    	 // the item.
    	 switch (item.getItemId()) {
             case R.id.menu_settings:
            	 
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "设置");
            	 System.out.println("MainActivity    点击     设置");
                 break;
             // Sort by
             case R.id.menu_sort_by:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "排序");
            	 System.out.println("MainActivity    点击     排序");
                 break;
             case R.id.menu_sort_by_az:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "排序：A-Z");
            	 System.out.println("MainActivity    点击     排序：A-Z");
                 break;
             case R.id.menu_sort_by_za:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "排序:Z-A");
            	 System.out.println("MainActivity    点击     排序:Z-A");
                 break;
             case R.id.menu_sort_by_number_of_songs:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "排序：歌曲数量");
            	 System.out.println("MainActivity    点击     排序：歌曲数量");
                 break;
             case R.id.menu_sort_by_number_of_albums:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "排序：专辑数量");
            	 System.out.println("MainActivity    点击     排序：专辑数量");
                 break;
             case R.id.menu_favorite:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "收藏");
            	 System.out.println("MainActivity    点击     收藏");
                 break;
             case R.id.menu_search:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "搜索");
            	 System.out.println("MainActivity    点击     搜索");
                 break;
             case R.id.menu_shuffle:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "全部随机播放");
            	 System.out.println("MainActivity    点击     全部随机播放");
                 break;
             case R.id.menu_view_as:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "视图");
            	 System.out.println("MainActivity    点击     视图");
                 break;
             // View as
             case R.id.menu_view_as_simple:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "视图：简单");
            	 System.out.println("MainActivity    点击     视图：简单");
                 break;
             case R.id.menu_view_as_detailed:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "视图：详细");
            	 System.out.println("MainActivity    点击     视图：详细");
                 break;
             case R.id.menu_view_as_grid:
            	 EventTracker.getInstance(this).trackEvent("MainActivity", "点击", "视图：表格");
            	 System.out.println("MainActivity    点击     视图：表格");
                 break;
     }
     return super.onOptionsItemSelected(item);
    }
}
