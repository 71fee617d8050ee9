/*
 * Lists YouTube playlists or videos parsed from JSON answers, all appended to one shared list
 * behind a single adapter. onCreate chooses the first request by whether EXTRA_PLAYLIST is set.
 * fetch parses every answer the same way, records the next page token, and creates the adapter on
 * the first answer; later answers only notify it. Scrolling to the end of a playlist asks for one
 * further page at a time, and a search filters the adapter and appends the channel's matching
 * videos. Tapping opens a playlist in a new instance of this activity, or a video in whichever app
 * handles the watch URL.
 */
package com.meldelio.ashabulhadith;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.meldelio.ashabulhadith.adapters.VidListAdapter;
import com.meldelio.ashabulhadith.objs.CustomVideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The playlists of Config.CHANNEL_ID1, or, when started with EXTRA_PLAYLIST, that playlist's
 * videos page by page; a search lists the channel's videos that match.
 */
public class VideosActivity extends Activity {
    public static final String EXTRA_PLAYLIST = "playlist";

    private ApiInterface api;
    /**
     * Every answer is appended here and the list is never cleared, so search results join the rows
     * already loaded.
     */
    private final List<CustomVideoItem> videos = new ArrayList<>();
    private VidListAdapter adapter;
    private ListView list;
    /**
     * playlist is null on the channel's playlist screen. nextPage holds the token from the latest
     * answer; it is null when there is none or while a page request is in flight.
     */
    private String playlist, nextPage;
    /**
     * Set by a non-empty search; from then on taps open videos and scrolling stops paging.
     */
    private boolean searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        api = JsonCallback.api(this, R.string.youtube_url, ApiInterface.class);
        list = findViewById(R.id.list);
        playlist = getIntent().getStringExtra(EXTRA_PLAYLIST);
        if (playlist == null)
            fetch(api.getYoutubePlaylistsInChannel("snippet", "10", Config.CHANNEL_ID1, Config.API_KEY));
        else
            fetch(api.getYoutubePlaylistFeedR("snippet", "10", playlist, Config.API_KEY));

        list.setOnItemClickListener((parent, view, position, id) -> {
            CustomVideoItem item = adapter.getItem(position);
            // Only on the unsearched playlists screen is an item's id a playlist id; everywhere
            // else it is a video id.
            if (playlist == null && !searched)
                startActivity(new Intent(this, VideosActivity.class).putExtra(EXTRA_PLAYLIST, item.getId()));
            else
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + item.getId())));
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, total 10, first 4 and visible 6 give 4 + 6 >= 10, so the next page
                // loads. Clearing nextPage before fetching keeps repeated onScroll calls from
                // queuing the same page. The answer then restores the token, or leaves it null on
                // the last page.
                if (total > 0 && first + visible >= total && playlist != null && !searched && nextPage != null) {
                    String token = nextPage;
                    nextPage = null;
                    fetch(api.getYoutubePlaylistFeedRPage("snippet", "10", playlist, Config.API_KEY, token));
                }
            }
        });
        final EditText search = findViewById(R.id.search);
        search.setOnEditorActionListener((v, action, event) -> {
            // Before the first answer there is no adapter to filter, so the action is left to the
            // editor.
            if (action != EditorInfo.IME_ACTION_SEARCH || adapter == null)
                return false;
            String text = search.getText().toString();
            adapter.filter(text);
            // Empty text only filters and clears searched, which re-enables paging and playlist
            // taps.
            searched = text.length() > 0;
            if (searched)
                fetch(api.getYoutubePlaylistFeedSearch("snippet", "10", Config.CHANNEL_ID1, Config.API_KEY, text));
            return true;
        });
    }

    /** Appends the answer's items: playlists by id, playlist items and search results by video id. */
    private void fetch(Call<ResponseBody> call) {
        call.enqueue(new JsonCallback(this) {
            @Override
            void onJson(String json) throws Exception {
                JSONObject answer = new JSONObject(json);
                // When the key is absent the fallback is null, which ends paging for this list.
                nextPage = answer.optString("nextPageToken", null);
                JSONArray items = answer.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i), snippet = item.getJSONObject("snippet");
                    JSONObject resource = snippet.optJSONObject("resourceId"), id = item.optJSONObject("id");
                    // Playlist items carry the video id in snippet.resourceId, search results in
                    // an id object, and playlists as a plain string id.
                    videos.add(new CustomVideoItem(
                            resource != null ? resource.getString("videoId")
                                    : id != null ? id.getString("videoId") : item.getString("id"),
                            snippet.getString("title"),
                            snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url")));
                }
                // created once the first answer is in: it snapshots the list for filter()
                if (adapter == null) {
                    adapter = new VidListAdapter(VideosActivity.this, videos);
                    list.setAdapter(adapter);
                } else {
                    // Later pages go to the same list object the adapter was given, so a notify is
                    // enough to show them.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
