/*
 * Provides the shared shell for the app's screens. onCreate binds to the playback service through
 * MusicUtils, installs the subclass layout from getContentLayoutId and wires the bottom playback
 * bar, whose views must exist in that layout. When the service connects, and on every resume, the
 * bar's text, album art and button states are refreshed from MusicUtils. PlaybackReceiver is
 * registered in onStart; it turns playback broadcasts into bar updates and forwards meta and
 * refresh events to callbacks added through addListener. The options menu adds a white-styled
 * SearchView that launches a search on submit and collapses when it loses focus or when a
 * close-search broadcast arrives.
 */
package com.raldaro.apollo.ui.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.raldaro.apollo.widgets.PlayPauseButton;
import com.raldaro.apollo.widgets.RepeatButton;
import com.raldaro.apollo.widgets.RepeatingImageButton;
import com.raldaro.apollo.widgets.ShuffleButton;
import com.apptool.mp3.player4.R;
import com.smartads.Plugins;

import app.ads.ActionBarHelper;
import app.ads.AlbumArtLoader;
import app.ads.ApolloService;
import app.ads.EventTracker;
import app.ads.IntentLauncher;
import app.ads.ListFactory;
import app.ads.MusicUtils;
import app.ads.PlaybackCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * This is the base activity for all activities..
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
        ServiceConnection {

    
    /**
     * Created in onCreate, registered in onStart and unregistered only in onDestroy.
     */
    private PlaybackReceiver playbackReceiver;
    /**
     * The service token
     */
    private MusicUtils.ServiceToken serviceToken;

    /**
     * Created and attached in onCreate. onCreateOptionsMenu also uses it to add subclass options,
     * so it must exist before the menu is built.
     */
    protected ActionBarHelper actionBarHelper;
    
    /**
     * Set in onCreateOptionsMenu and null until the menu is first created, which is why
     * collapseSearchView checks it.
     */
    private MenuItem searchMenuItem;
    
    /**
     * Set in onCreateOptionsMenu and read by its focus listener to clear the query.
     */
    private SearchView searchView;

    /**
     * Play and pause button
     */
    private PlayPauseButton playPauseButton;

    /**
     * Shuffle button
     */
    private ShuffleButton shuffleButton;

    /**
     * Repeat button
     */
    private RepeatButton repeatButton;

    /**
     * Track name
     */
    private TextView lineOneView;

    /**
     * Artist name and song duration
     */
    private TextView lineTwoView;

    /**
     * Album art
     */
    private ImageView albumArtView;

    /**
     * A list of callbacks
     */
    private final ArrayList<PlaybackCallback> listeners = ListFactory.newArrayList();

    private boolean backPressed = false;
    
    /**
     * Obtained in onCreateOptionsMenu to look up this activity's searchable configuration.
     */
    private SearchManager searchManager;
    
    //关闭搜索界面广播
    private BroadcastReceiver searchCloseReceiver = new BroadcastReceiver() {
    	
		// Collapses the search action view when a broadcast with the action
		// base_activity_close_search_view arrives. It is registered in onCreate with a filter for
		// that single action and removed in onDestroy.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("base_activity_close_search_view")){
				 collapseSearchView();
			}
		}
	};
	


    public BaseActivity() {
    }

    /**
     * Opens the album screen for the current track when an audio id is loaded, since -1 means no
     * track; otherwise shows the empty-queue notice. On a ProfileActivity it also finishes that
     * screen, so it is removed from the back stack behind the new album screen.
     */
    private final View.OnClickListener albumArtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (MusicUtils.getCurrentAudioId() != -1){
                IntentLauncher.launchAlbum(BaseActivity.this, MusicUtils.getAlbumId(),
                        MusicUtils.getArtistName(), MusicUtils.getAlbumName());
                if (BaseActivity.this instanceof ProfileActivity) {
                    finish();
                }
            } else {
                MusicUtils.showEmptyQueue(BaseActivity.this);
            }
        }
    };

    /**
     * Opens the now-playing screen when a track is loaded, first trying to show an NGS ad for the
     * MainActivity tag and then logging a tracking event. Any exception from the ad call is
     * ignored, so navigation still happens. With no track (-1) it shows the empty-queue notice
     * instead.
     */
    private final View.OnClickListener barClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (MusicUtils.getCurrentAudioId() != -1){
            	try {
					Plugins.adNgs("MainActivity",-1);
				} catch (Exception e) {
				}
                IntentLauncher.launchNowPlaying(BaseActivity.this);
                EventTracker tracker = EventTracker.getInstance(BaseActivity.this);
                tracker.trackEvent("正在播放", "点击", "正在播放");
                System.out.println("正在播放    点击     正在播放");
            } else {
                MusicUtils.showEmptyQueue(BaseActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The action bar's title, up arrow and logo are hidden; the bar is then configured through
        // actionBarHelper.setup with the app name.
        getActionBar().setDisplayShowTitleEnabled(false);
        
        getActionBar().setDisplayHomeAsUpEnabled(false);
        
        getActionBar().setDisplayUseLogoEnabled(false);
        
        actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.attach(this);
        
        // Fade it in
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Control the media volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Bind Apollo's service
        serviceToken = MusicUtils.bindToService(this, this);

        // Initialize the broadcast receiver
        playbackReceiver = new PlaybackReceiver(this);
 
        
        actionBarHelper.setup(getActionBar(), getString(R.string.app_name));
        
        // setContentView must run before initBottomBar, because that method looks up the bar's
        // views by id in the subclass layout; those views must therefore be present in every
        // layout returned by getContentLayoutId.
        setContentView(getContentLayoutId());

        //底部播放条
        initBottomBar();
        
        // Registered here and unregistered in onDestroy, so the close-search broadcast is heard
        // for the activity's whole life, including while it is stopped.
        IntentFilter filter = new IntentFilter("base_activity_close_search_view");
        
        registerReceiver(searchCloseReceiver, filter);
        
    }
    
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Wraps the binder in the service interface and stores it in the static MusicUtils.service
        // field; only after that are the controls and the bar refreshed and the menu rebuilt.
        MusicUtils.service = ApolloService.Stub.asInterface(service);

        // Refresh everything
        refreshControls();
        updateBottomBar();

        // Redraw the options menu
        invalidateOptionsMenu();
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        // Clears the shared static reference when the service connection drops.
        MusicUtils.service = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search view
        getMenuInflater().inflate(R.menu.search, menu);
        
        // Base menu
        getMenuInflater().inflate(R.menu.activity_base, menu);

        // For subclass
        actionBarHelper.addOptions(menu);
        
        searchMenuItem = menu.findItem(R.id.menu_search);
        
        // Fetched from the menu again rather than through searchMenuItem; both refer to the same
        // menu_search item.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        
        // The SearchView's text field has a framework id that is resolved by name at runtime, so
        // that its text color can be set to white.
        int textViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        
        // 设置文字颜色   
        TextView textView = (TextView) searchView.findViewById(textViewId);  
        
        textView.setTextColor(Color.WHITE);
        
    	// Reflection reads SearchView's private close button, search button and search plate
    	// fields, in that order, to tint the icons white and replace the plate background. If a
    	// field name is absent on the running platform, the NoSuchFieldException skips every later
    	// step and only prints a stack trace; the menu is still built.
    	try{
    		
    		Class<?> clazz = searchView.getClass();
    		
    		Field mCloseButtonField = clazz.getDeclaredField("mCloseButton");
    		
    		mCloseButtonField.setAccessible(true);
    		
    		ImageView mCloseButton = (ImageView)mCloseButtonField.get(searchView);
    		
    		mCloseButton.setColorFilter(getResources().getColor(R.color.white));
    		
    		Field mSearchButtonField = clazz.getDeclaredField("mSearchButton");
    		
    		mSearchButtonField.setAccessible(true);
    		
    		ImageView mSearchButton = (ImageView)mSearchButtonField.get(searchView);
    		
    		mSearchButton.setColorFilter(getResources().getColor(R.color.white));
    		
    		Field mSearchPlateField = clazz.getDeclaredField("mSearchPlate");
    		
    		mSearchPlateField.setAccessible(true);
    		
    		View mSearchPlate = (View)mSearchPlateField.get(searchView);
    		
    		mSearchPlate.setBackgroundResource(R.drawable.search_selector);
    		
    	}catch(NoSuchFieldException e){
    		e.printStackTrace();
    	}catch(IllegalAccessException e){
    		e.printStackTrace();
    	}
        
    	//设置搜索框可见是否可见监听器
    	searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the query field loses focus, the action view collapses and the query text
				// is cleared without submitting, because the second argument is false.
				if(!hasFocus){
					searchMenuItem.collapseActionView();
					
					//清空输入框
					searchView.setQuery("", false);
				}
			}
    		
    	});
    	
        searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
    	
        // The searchable configuration is looked up for this activity's own component;
        // SearchManager returns null if the activity declares none.
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(info);
        
    	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
            	
                // Submitting hands the query to IntentLauncher.launchSearch and returns true to
                // mark the submit as handled. Text changes return false, so the SearchView's
                // default handling applies.
                IntentLauncher.launchSearch(BaseActivity.this, query);
                
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only settings is handled here; other items fall through to the superclass. A subclass
        // that overrides this method must call super for settings to open.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                IntentLauncher.launchSettings(BaseActivity.this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh the controls and the bottom bar
        refreshControls();
        // The bar is refreshed on each resume so that it reflects playback changes made while the
        // activity was paused.
        updateBottomBar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register for all Intents broadcasted while Apollo is playing a song.
        IntentFilter filter = new IntentFilter();
        // Registered on every start; each of these actions is handled in
        // PlaybackReceiver.onReceive.
        filter.addAction("com.raldaro.apollo.playstatechanged");
        filter.addAction("com.raldaro.apollo.shufflemodechanged");
        filter.addAction("com.raldaro.apollo.repeatmodechanged");
        filter.addAction("com.raldaro.apollo.metachanged");
        filter.addAction("com.raldaro.apollo.refresh");
        registerReceiver(playbackReceiver, filter);

        // Visibility is reported to MusicUtils here and cleared again in onStop.
        MusicUtils.setActivityVisible(this, true);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        MusicUtils.setActivityVisible(this, false);
    }
    
    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind from the service
        if (serviceToken != null) {
            // Unbinds only if binding returned a token, and nulls the token afterwards.
            MusicUtils.unbindFromService(serviceToken);
            serviceToken = null;
        }
        // Unregister the receiver
        try {
            // Any Throwable from unregistering is swallowed, so destruction continues even if the
            // receiver is not registered at that moment.
            unregisterReceiver(playbackReceiver);
        } catch (Throwable e) {
        }

        // Remove any music status listeners
        listeners.clear();
        //Remove CloseSearchReceiver
        if(searchCloseReceiver != null)
        	unregisterReceiver(searchCloseReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * Sets up the bottom action bar
     */
    private void initBottomBar() {
        // Play/Pause button
        playPauseButton = (PlayPauseButton)findViewById(R.id.action_button_play);
        // Each control is told it sits in the bottom bar. Play/pause, shuffle and repeat are kept
        // in fields because refreshControls and the receiver update their state later; previous
        // and next are only configured here.
        playPauseButton.setBottomActionBar(true);

        // Previous button
        RepeatingImageButton previousButton = (RepeatingImageButton)findViewById(R.id.action_button_previous);
        previousButton.setBottomActionBar(true);

        // Next button
        RepeatingImageButton nextButton = (RepeatingImageButton)findViewById(R.id.action_button_next);
        nextButton.setBottomActionBar(true);

        // Shuffle button
        shuffleButton = (ShuffleButton)findViewById(R.id.action_button_shuffle);
        shuffleButton.setBottomActionBar(true);

        // Repeat button
        repeatButton = (RepeatButton)findViewById(R.id.action_button_repeat);
        repeatButton.setBottomActionBar(true);

        // Track name
        lineOneView = (TextView)findViewById(R.id.bottom_action_bar_line_one);
        // Artist name
        lineTwoView = (TextView)findViewById(R.id.bottom_action_bar_line_two);
        // Album art
        albumArtView = (ImageView)findViewById(R.id.bottom_action_bar_album_art);
        // Tapping the album art opens the album, while tapping anywhere else on the bar opens now
        // playing.
        albumArtView.setOnClickListener(albumArtClickListener);
        

        LinearLayout layout = (LinearLayout)findViewById(R.id.bottom_action_bar);
        layout.setOnClickListener(barClickListener);

    }

    /**
     * Holds the activity through a weak reference, so the registered receiver does not keep the
     * activity strongly reachable. It routes each broadcast to the matching bar update.
     */
    static final class PlaybackReceiver extends BroadcastReceiver {

        private final WeakReference<BaseActivity> activityRef;

        public PlaybackReceiver(final BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // A new track refreshes the bar text and art, rebuilds the options menu for the
            // current queue, then notifies every non-null callback.
            if (action.equals("com.raldaro.apollo.metachanged")) {
                // Current info
                activityRef.get().updateBottomBar();
                // Update the current queue
                activityRef.get().invalidateOptionsMenu();

                // Let the listener know to update a few things.
                for (final PlaybackCallback i : activityRef.get().listeners) {
                    if (i != null) {
                        i.onMetaChanged();
                    }
                }
            } else if (action.equals("com.raldaro.apollo.playstatechanged")) {
                // A play-state change only needs the play/pause icon.
                activityRef.get().playPauseButton.updateState();
            } else if (action.equals("com.raldaro.apollo.repeatmodechanged")
                    || action.equals("com.raldaro.apollo.shufflemodechanged")) {
                // Both mode changes share one branch, so either one updates both buttons.
                activityRef.get().repeatButton.updateState();
                activityRef.get().shuffleButton.updateState();
            } else if (action.equals("com.raldaro.apollo.refresh")) {

                // Let the listener know to update a few things.
                for (final PlaybackCallback i : activityRef.get().listeners) {
                    // The refresh action touches no bar view; it only notifies the callbacks.
                    if (i != null) {
                        i.onRefresh();
                    }
                }

            }
        }
    }

    /**
     * Update the bottom action bar's data
     */
    private void updateBottomBar() {
        // Title and artist come from MusicUtils, and the art is loaded into the view by the shared
        // AlbumArtLoader instance.
        lineOneView.setText(MusicUtils.getTitle());
        lineTwoView.setText(MusicUtils.getArtistName());
        // Set the album art
        AlbumArtLoader.getInstance(this).load(albumArtView);
    }

    /**
     * Sets the correct drawable states for the playback controls.
     */
    private void refreshControls() {
        // Called on service connect and on every resume, each time before updateBottomBar.
        playPauseButton.updateState();
        shuffleButton.updateState();
        repeatButton.updateState();
    }

    /**
     * @param listener The {@link PlaybackCallback} to use.
     */
    public void addListener(final PlaybackCallback listener) {
        // Null listeners are dropped. Duplicates are not checked, so adding the same callback
        // twice notifies it twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    public void collapseSearchView(){
    	
    	// Does nothing until onCreateOptionsMenu has set searchMenuItem.
    	if(searchMenuItem != null){
        	searchMenuItem.collapseActionView();
        }
    	
    }
    
    /**
     * 
     * @return layout Resource id
     */
    public abstract int getContentLayoutId();
}
