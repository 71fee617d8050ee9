/*
 * Drives the videos screen under Robolectric by building each activity from the intent that the
 * previous tap started, so a test follows a user's path from the main screen to the playlists,
 * into a playlist and out to a video link. Helpers read row titles, tap rows, fake a scroll to the
 * last row and submit a search. Every list read waits through host.await because rows are filled
 * in only after a request returns. The last test calls the typed API directly to check the JSON
 * mapping on its own.
 */
package com.meldelio.ashabulhadith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.meldelio.ashabulhadith.objs.CustomVideoItem;
import com.meldelio.ashabulhadith.objs.VideosResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The videos screen against the stub server's data (stubs/youtube.json). */
@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
    /**
     * Shared by the helpers; its await lets tests wait for list changes driven by network replies.
     */
    private final Host host = new Host();

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** Waits until the list holds count rows and returns their titles. */
    private List<String> titles(ListView list, int count) {
        // Waiting for an exact count matters after paging: asking for 13 blocks until the second
        // page has been appended to the first 10 rows.
        host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++)
            titles.add(((CustomVideoItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /** Taps a row and returns what it opened. */
    private static Intent tap(Activity activity, int row) {
        list(activity).performItemClick(null, row, row);
        // Robolectric removes the intent from its queue when it is read, so each tap's result can
        // be read once; null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void scrollToEnd(ListView list) {
        int count = list.getAdapter().getCount();
        // Reports the last row as visible with a total of count; with 10 rows this sends
        // onScroll(list, 9, 1, 10), the end-of-list case.
        shadowOf(list).getOnScrollListener().onScroll(list, count - 1, 1, count);
    }

    private static void search(Activity activity, String text) {
        EditText search = activity.findViewById(R.id.search);
        search.setText(text);
        // Submits through the keyboard's search action, as the IME would, rather than by changing
        // the text alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void videosButtonListsPlaylistsThenAPlaylistPageByPageThenOpensAVideo() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.videos).performClick();
        Activity channel = Robolectric.buildActivity(VideosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("Seerah Series", "Fiqh of Salah"), titles(list(channel), 2));
        assertEquals("http://localhost:8765/thumbs/PLseerah.png",
                ((CustomVideoItem) list(channel).getAdapter().getItem(0)).getThumbnail());

        // The playlist screen is the same activity class, opened with the intent from tapping the
        // first playlist.
        Activity playlist = Robolectric.buildActivity(VideosActivity.class, tap(channel, 0)).setup().get();
        assertEquals("Seerah 10: Uhud", titles(list(playlist), 10).get(9));
        // The first page holds 10 rows; scrolling to the end fetches the next page, bringing the
        // total to 13.
        scrollToEnd(list(playlist));
        assertEquals("Seerah 13: Makkah", titles(list(playlist), 13).get(12));

        Intent video = tap(playlist, 12);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=sv13", video.getDataString());
    }

    @Test
    public void pagingStopsWithoutANextPageToken() {
        Activity playlist = Robolectric.buildActivity(VideosActivity.class,
                new Intent().putExtra(VideosActivity.EXTRA_PLAYLIST, "PLseerah")).setup().get();
        titles(list(playlist), 10);
        scrollToEnd(list(playlist));
        titles(list(playlist), 13);
        scrollToEnd(list(playlist));
        // When nothing should change there is no count to wait for, so the test waits half a
        // second after the second scroll and then checks the count is still 13.
        long asked = System.currentTimeMillis();
        host.await(() -> System.currentTimeMillis() - asked > 500);
        assertEquals(13, list(playlist).getAdapter().getCount());
    }

    @Test
    public void searchListsTheChannelsVideosAndAnEmptySearchRestoresThePlaylists() {
        Activity channel = Robolectric.buildActivity(VideosActivity.class).setup().get();
        titles(list(channel), 2);
        // The uppercase query still finds "Wudu"; its row opens a video, whereas after the empty
        // search a row carries the playlist extra.
        search(channel, "WUDU");
        assertEquals(Arrays.asList("Wudu"), titles(list(channel), 1));
        assertEquals("https://www.youtube.com/watch?v=fq01", tap(channel, 0).getDataString());

        search(channel, "");
        assertEquals(Arrays.asList("Seerah Series", "Fiqh of Salah"), titles(list(channel), 2));
        assertEquals("PLseerah", tap(channel, 0).getStringExtra(VideosActivity.EXTRA_PLAYLIST));
    }

    @Test
    public void aTypedCallTurnsTheYoutubeJsonIntoVideosResponse() throws Exception {
        // Builds the client from the youtube_url resource and executes synchronously, so no
        // waiting is needed.
        VideosResponse page = JsonCallback.api(host.app, R.string.youtube_url, ApiInterface.class)
                .getYoutubePlaylistFeed("snippet", "10", "PLseerah", Config.API_KEY).execute().body();
        assertEquals(10, page.getItems().size());
        assertEquals("Seerah 10: Uhud", page.getItems().get(9).getSnippet().getTitle());
        assertEquals("P10", page.getNextPageToken());
    }
}
