/*
 * Queries the media store for songs, filtered by an album id or a search text from its arguments,
 * and lists each song's title and artist sorted by title. It keeps the row ids in the same order,
 * so a clicked position can go to the service as the queue index. Each refresh runs the query
 * again and swaps the adapter's cursor, then marks the song that the service reports as playing.
 */
package com.raldaro.apollo.ui.fragments.phone;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.activities.BaseActivity;

import app.ads.MusicUtils;
import app.ads.PlaybackCallback;

/**
 * The device's songs, or those of one album or one search when the arguments say so.
 */
public class MusicBrowserPhoneFragment extends ListFragment implements PlaybackCallback {

    public static final String ALBUM_ID = "album_id";

    public static final String QUERY = "query";

    private SimpleCursorAdapter adapter;

    /**
     * Audio ids in list order, where ids[i] belongs to row i of the adapter's cursor.
     */
    private long[] ids = new long[0];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.empty_list));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ((BaseActivity)getActivity()).addListener(this);
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // changeCursor closes the old cursor, so the last query's cursor is released here.
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The whole list becomes the queue, with playback starting at the clicked row.
        MusicUtils.playAll(getActivity(), ids, position);
    }

    @Override
    public void onRefresh() {
        Bundle args = getArguments();
        String selection = null;
        String[] selectionArgs = null;
        // An album id takes precedence over a search text when both are present.
        if (args != null && args.containsKey(ALBUM_ID)) {
            selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
            selectionArgs = new String[] { String.valueOf(args.getLong(ALBUM_ID)) };
        } else if (args != null && args.containsKey(QUERY)) {
            // The text is wrapped for a substring match, so rock becomes %rock% and matches any
            // title, artist or album that contains it.
            String like = "%" + args.getString(QUERY) + "%";
            selection = MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST
                    + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ?";
            selectionArgs = new String[] { like, like, like };
        }
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST }, selection, selectionArgs,
                MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty id list.
        ids = new long[cursor != null ? cursor.getCount() : 0];
        // The loop stops early if a row cannot be reached.
        for (int i = 0; i < ids.length && cursor.moveToPosition(i); i++) {
            ids[i] = cursor.getLong(0);
        }
        if (adapter == null) {
            adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_activated_2,
                    cursor, new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST },
                    new int[] { android.R.id.text1, android.R.id.text2 }, 0);
            setListAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
        // Marks the playing song against the newly loaded ids.
        onMetaChanged();
    }

    /**
     * Marks the playing song.
     */
    @Override
    public void onMetaChanged() {
        long current = MusicUtils.getCurrentAudioId();
        // Choices are cleared first, so a song that is no longer playing loses its mark. With no
        // service the current id is -1, so no row is marked.
        getListView().clearChoices();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == current) {
                getListView().setItemChecked(i, true);
            }
        }
    }
}
