/*
 * Drives the home screen end to end under Robolectric, with a real bound PlaybackService, three
 * songs in the media store, and the activity started through Host. Each test covers one path: the
 * start screen and banner timing, list taps and the bottom bar, the service's broadcasts reaching
 * the buttons, and held buttons. Others cover song end under each repeat mode, the now-playing and
 * album screens, search, and the options menu. Songs are listed by title, so positions 0, 1 and 2
 * are Clocks, Hey Jude and Yellow, and the position checks rely on that order.
 */
package com.raldaro.apollo.ui.activities;

import static com.raldaro.apollo.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.Host;
import com.smartads.Plugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdSession;
import app.ads.MusicUtils;
import app.ads.PlaybackCallback;
import app.ads.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Media store ids returned by addSong, compared with MusicUtils.getCurrentAudioId to tell
     * which song is current.
     */
    private long clocks, jude, yellow;

    @Before
    public void setUp() {
        // Registers the service for binding before any activity starts and binds to it.
        Host.startPlaybackService();
        yellow = Host.addSong("Yellow", "Coldplay", "Parachutes");
        clocks = Host.addSong("Clocks", "Coldplay", "A Rush of Blood");
        jude = Host.addSong("Hey Jude", "The Beatles", "1");
        // Clears any ad showing state left by an earlier test, so banner and bar-click checks
        // start from none.
        AdSession.onAdDismissed();
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    private static ListView list(BaseActivity activity) {
        return (ListView)activity.findViewById(android.R.id.list);
    }

    private static int image(BaseActivity activity, int id) {
        // The resource id the button's drawable was made from, compared against R.drawable ids.
        return shadowOf(((ImageButton)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Songs are listed by title: Clocks, Hey Jude, Yellow. */
    private static void tap(BaseActivity activity, int position) {
        shadowOf(list(activity)).performItemClick(position);
        // Runs the work posted by the click, such as the service's broadcasts, before the caller
        // checks anything.
        idle(0);
    }

    @Test
    public void startShowsTitleSongsBottomBarOptionsAndBanner() {
        // Built directly instead of through Host.startHome, so the banner's delay can still be
        // observed below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("MP3 Player", ((TextView)home.getActionBar().getCustomView()).getText());
        // The list lives inside the base layout's content frame.
        assertEquals(list(home), home.findViewById(R.id.activity_base_content).findViewById(android.R.id.list));
        assertEquals(3, list(home).getCount());
        // Clocks leads even though Yellow was added first, because rows sort by title.
        assertEquals("Clocks", ((TextView)list(home).getChildAt(0).findViewById(android.R.id.text1)).getText());
        assertEquals("Coldplay", ((TextView)list(home).getChildAt(0).findViewById(android.R.id.text2)).getText());
        assertEquals(R.drawable.btn_play, image(home, R.id.action_button_play));
        Menu menu = shadowOf(home).getOptionsMenu();
        for (int id : new int[] { R.id.menu_search, R.id.menu_settings, R.id.menu_shuffle, R.id.menu_favorite,
                R.id.menu_sort_by_za, R.id.menu_view_as_grid }) {
            assertNotNull(menu.findItem(id));
        }

        // The banner for the home screen's tag must attach only after 900 ms and must be attached
        // by 1100 ms.
        View banner = Plugins.adBanner("MainActivity");
        idle(900);
        assertNull(banner.getParent());
        idle(200);
        assertNotNull(banner.getParent());
        // The banner's parent is a direct child of the decor view.
        assertEquals(home.getWindow().getDecorView(), banner.getParent().getParent());
    }

    @Test
    public void leavingBeforeAnyAdWasShownStopsTheAdPoll() {
        // Destroyed right after setup, before the banner delay and before any ad was shown.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        idle(2000);
        // A main looper with nothing scheduled after two seconds shows that the ad poll stopped
        // rescheduling itself.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void tappedSongPlaysAndBarShowsIt() {
        HomeActivity home = Host.startHome();
        // Position 2 is Yellow.
        tap(home, 2);
        assertEquals(yellow, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.service.isPlaying());
        assertEquals("Yellow", text(home, R.id.bottom_action_bar_line_one));
        assertEquals("Coldplay", text(home, R.id.bottom_action_bar_line_two));
        assertEquals(R.drawable.album_art, shadowOf(((android.widget.ImageView)home
                .findViewById(R.id.bottom_action_bar_album_art)).getDrawable()).getCreatedFromResId());
        // The playing song's row is the checked row, and the play button switches to the pause
        // image.
        assertEquals(2, list(home).getCheckedItemPosition());
        assertEquals(R.drawable.btn_pause, image(home, R.id.action_button_play));
    }

    @Test
    public void scannerFinishRefreshesTheListAndAnEmptyLibrarySaysSo() {
        HomeActivity home = Host.startHome();
        for (long id : new long[] { clocks, jude, yellow }) {
            // The rows are removed directly, so the list changes only once the scanner broadcast
            // below triggers a reload.
            home.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
        // Lets the receiver run and the requery finish before the count is read.
        idle(0);
        assertEquals(0, list(home).getCount());
        TextView empty = (TextView)list(home).getEmptyView();
        assertEquals("No songs found", empty.getText());
        // Once the count drops to zero, the empty view is shown with its text.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void bottomBarButtonsDriveTheServiceAndShowItsState() {
        HomeActivity home = Host.startHome();
        tap(home, 0);
        // Play toggles: a click pauses a playing song and shows the play image, and a second click
        // resumes.
        home.findViewById(R.id.action_button_play).performClick();
        assertFalse(MusicUtils.service.isPlaying());
        assertEquals(R.drawable.btn_play, image(home, R.id.action_button_play));
        home.findViewById(R.id.action_button_play).performClick();
        assertTrue(MusicUtils.service.isPlaying());

        // Next from Clocks reaches Hey Jude. The idle lets the meta change update the bar's text.
        home.findViewById(R.id.action_button_next).performClick();
        idle(0);
        assertEquals(jude, MusicUtils.getCurrentAudioId());
        assertEquals("Hey Jude", text(home, R.id.bottom_action_bar_line_one));
        home.findViewById(R.id.action_button_previous).performClick();
        // Two previous clicks from Hey Jude go to Clocks and then wrap to the last song, Yellow.
        home.findViewById(R.id.action_button_previous).performClick();
        assertEquals(yellow, MusicUtils.getCurrentAudioId());

        // Shuffle toggles between normal and off, and the image follows each change.
        home.findViewById(R.id.action_button_shuffle).performClick();
        assertEquals(PlaybackService.SHUFFLE_NORMAL, MusicUtils.service.getShuffleMode());
        assertEquals(R.drawable.btn_shuffle_on, image(home, R.id.action_button_shuffle));
        home.findViewById(R.id.action_button_shuffle).performClick();
        assertEquals(R.drawable.btn_shuffle_off, image(home, R.id.action_button_shuffle));

        // From none, repeat clicks cycle to all, then current, then back to none, with a matching
        // image at each step.
        int[] modes = { PlaybackService.REPEAT_ALL, PlaybackService.REPEAT_CURRENT, PlaybackService.REPEAT_NONE };
        int[] images = { R.drawable.btn_repeat_all, R.drawable.btn_repeat_one, R.drawable.btn_repeat_off };
        for (int i = 0; i < modes.length; i++) {
            home.findViewById(R.id.action_button_repeat).performClick();
            assertEquals(modes[i], MusicUtils.service.getRepeatMode());
            assertEquals(images[i], image(home, R.id.action_button_repeat));
        }

        // The service's own changes reach the buttons through its broadcasts.
        MusicUtils.service.setShuffleMode(PlaybackService.SHUFFLE_NORMAL);
        MusicUtils.service.pause();
        // Without this idle, the broadcasts wait in the looper and the buttons would still show
        // shuffle off and pause.
        idle(0);
        assertEquals(R.drawable.btn_shuffle_on, image(home, R.id.action_button_shuffle));
        assertEquals(R.drawable.btn_play, image(home, R.id.action_button_play));
    }

    @Test
    public void heldNextRepeatsUntilReleased() {
        HomeActivity home = Host.startHome();
        tap(home, 0);
        // A one-element array so the anonymous listener can count into it.
        final int[] changes = { 0 };
        home.addListener(new PlaybackCallback() {
            public void onMetaChanged() {
                changes[0]++;
            }

            public void onRefresh() {
            }
        });
        View next = home.findViewById(R.id.action_button_next);
        long now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holds past the long-press timeout plus 700 ms; in that span the repeating next must
        // cause at least three meta changes.
        idle(ViewConfiguration.getLongPressTimeout() + 700);
        assertTrue(changes[0] >= 3);
        // Same down time and position with the current event time, so the view takes this as the
        // end of the same touch.
        next.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
        int held = changes[0];
        idle(1000);
        // No further change during the second after release shows that the repeat stopped.
        assertEquals(held, changes[0]);
    }

    @Test
    public void songEndFollowsTheRepeatMode() {
        HomeActivity home = Host.startHome();
        tap(home, 2);
        // Yellow is the last song, so with repeat none it stays current and stops when its SONG_MS
        // of 3000 ms run out.
        idle(Host.SONG_MS);
        assertEquals(yellow, MusicUtils.getCurrentAudioId());
        assertFalse(MusicUtils.service.isPlaying());

        MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_ALL);
        tap(home, 2);
        idle(Host.SONG_MS);
        // Repeat all wraps from the last song to the first, Clocks.
        assertEquals(clocks, MusicUtils.getCurrentAudioId());

        MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_CURRENT);
        idle(Host.SONG_MS);
        // Repeat current replays Clocks and keeps playing.
        assertEquals(clocks, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.service.isPlaying());

        MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_NONE);
        idle(Host.SONG_MS);
        // Repeat none still moves on to the next song when there is one.
        assertEquals(jude, MusicUtils.getCurrentAudioId());
    }

    @Test
    public void barClickAsksForAnAdOpensNowPlayingAndTracksIt() {
        HomeActivity home = Host.startHome();
        tap(home, 0);
        // Cleared so the first EventTracker entry below belongs to the bar click.
        ShadowLog.clear();
        home.findViewById(R.id.bottom_action_bar).performClick();
        // The click both asks for an ad, which marks the session showing, and starts the
        // now-playing screen.
        assertTrue(AdSession.isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        // The first tracked event carries the now-playing screen's label.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").get(0).msg.contains("正在播放"));

        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        assertEquals("Clocks", text(nowPlaying, R.id.now_playing_title));
        assertEquals("Coldplay", text(nowPlaying, R.id.now_playing_artist));
        // The album comes from the media store entry for Clocks.
        assertEquals("A Rush of Blood", text(nowPlaying, R.id.now_playing_album));
        nowPlaying.findViewById(R.id.action_button_next).performClick();
        idle(0);
        assertEquals("Hey Jude", text(nowPlaying, R.id.now_playing_title));
        assertEquals("The Beatles", text(nowPlaying, R.id.bottom_action_bar_line_two));
        nowPlaying.findViewById(R.id.bottom_action_bar).performClick();
        // On the now-playing screen the bar click starts nothing, since that screen is already
        // open.
        assertNull(shadowOf(nowPlaying).getNextStartedActivity());
    }

    @Test
    public void barAndAlbumArtWithNothingQueuedShowTheEmptyQueueToast() {
        HomeActivity home = Host.startHome();
        home.findViewById(R.id.bottom_action_bar).performClick();
        home.findViewById(R.id.bottom_action_bar_album_art).performClick();
        // With nothing queued, both taps show the same toast and neither starts an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Nothing is queued", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void albumArtListsTheAlbumAndAProfileReplacesItself() {
        HomeActivity home = Host.startHome();
        tap(home, 2);
        home.findViewById(R.id.bottom_action_bar_album_art).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The album screen's title is the album, a spaced hyphen, then the artist. Its list holds
        // the album's one song.
        assertEquals("Parachutes - Coldplay", ((TextView)profile.getActionBar().getCustomView()).getText());
        assertEquals(1, list(profile).getCount());
        // Home stays open beneath the profile.
        assertFalse(home.isFinishing());

        profile.findViewById(R.id.bottom_action_bar_album_art).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // A profile opened from a profile starts the new one and finishes itself.
        assertTrue(profile.isFinishing());
    }

    private int searchCount(HomeActivity home, String query) {
        MenuItem item = shadowOf(home).getOptionsMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView)item.getActionView()).setQuery(query, true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return list(Robolectric.buildActivity(ProfileActivity.class, intent).setup().get()).getCount();
    }

    @Test
    public void searchListsSongsWhoseTitleArtistOrAlbumMatch() {
        HomeActivity home = Host.startHome();
        // Matching is by substring and ignores case: 'cold' hits the artist of two songs, 'rush'
        // an album, and 'jud' a title.
        assertEquals(2, searchCount(home, "cold"));
        assertEquals(1, searchCount(home, "rush"));
        assertEquals(1, searchCount(home, "jud"));
        assertEquals(0, searchCount(home, "zzz"));
        // A query with quotes and an OR clause yields no rows rather than all three.
        assertEquals(0, searchCount(home, "x' OR '1'='1"));
    }

    @Test
    public void searchViewCollapsesOnFocusLossAndOnTheCloseBroadcast() {
        HomeActivity home = Host.startHome();
        MenuItem item = shadowOf(home).getOptionsMenu().findItem(R.id.menu_search);
        SearchView searchView = (SearchView)item.getActionView();
        item.expandActionView();
        // The close broadcast collapses an open search view.
        home.sendBroadcast(new Intent("base_activity_close_search_view"));
        idle(0);
        assertFalse(item.isActionViewExpanded());

        item.expandActionView();
        searchView.setQuery("abc", false);
        View text = searchView.findViewById(home.getResources().getIdentifier("android:id/search_src_text", null, null));
        text.requestFocus();
        // Losing focus collapses the view and clears the typed query.
        text.clearFocus();
        assertFalse(item.isActionViewExpanded());
        assertEquals("", searchView.getQuery().toString());
    }

    @Test
    public void settingsOpensTheAppDetailsAndOptionsOnlyTrack() {
        HomeActivity home = Host.startHome();
        ShadowLog.clear();
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // Settings opens the system's details page for the app's own package.
        assertEquals("package:com.apptool.mp3.player4", intent.getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_sort_by_az);
        // Sort starts nothing. Settings and sort each add one EventTracker entry, and the second
        // entry is the sort's.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag("EventTracker").size());
        assertTrue(ShadowLog.getLogsForTag("EventTracker").get(1).msg.contains("排序：A-Z"));
    }
}
