/*
 * Builds the lecture lists from chained JSON requests and drives the player service from the same
 * screen. onCreate starts and binds the service and listens for its prepared-or-failed broadcast.
 * It then calls show with the requests chosen by whether EXTRA_CATEG is set. show replaces the
 * adapter, fetches categories first and queues the lectures request only once they are added, so
 * categories sit above the header. Taps either reopen this activity for a category or hand a
 * lecture's first URL to the service. The pause and stop buttons, the seek bar and a one-second
 * tick read and steer the bound player, which is null until the connection arrives and again after
 * it drops.
 */
package com.meldelio.ashabulhadith;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.meldelio.ashabulhadith.adapters.NewLecsFragAdapter;
import com.meldelio.ashabulhadith.objs.Category;
import com.meldelio.ashabulhadith.objs.Lecture;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Lectures: the home list (top categories, then recent lectures), a category's list when started
 * with EXTRA_CATEG, search results, and the controls of the bound player service.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_CATEG = "categ";

    /**
     * The application object; the adapter is built with it, and the language button flips its
     * "ah_language" preference.
     */
    private Ashabulhadith app;
    private ApiInterfaceLecs api;
    private NewLecsFragAdapter adapter;
    private ListView list;
    private Button pause;
    private SeekBar seek;
    /**
     * Set only by onServiceConnected and cleared on disconnect, so every control checks it before
     * use.
     */
    private MyMediaPlayerService player;
    /**
     * Created while the activity is constructed on the main thread, so the tick it posts runs
     * there and may touch the seek bar.
     */
    private final Handler handler = new Handler();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            player = ((MyMediaPlayerService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    /** The service announces both a prepared and a failed player with this broadcast. */
    private final BroadcastReceiver prepared = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a successful prepare, the seek bar's range becomes the duration in
            // milliseconds (60000 in PlaybackTest). Playback then begins through a START_PLAY
            // start command, which reaches the service's onStartCommand rather than a method on
            // the binder.
            if (player.isPrepared()) {
                seek.setMax(player.getDuration());
                startService(new Intent(MainActivity.this, MyMediaPlayerService.class)
                        .putExtra(MyMediaPlayerService.START_PLAY, true));
            } else {
                Toast.makeText(MainActivity.this, R.string.err_play, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reschedules itself every second whether or not anything plays, from onCreate until onDestroy
     * removes it. Progress moves only while playing, so a paused position stays on the bar.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying())
                seek.setProgress(player.getPosition());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (Ashabulhadith) getApplication();
        // Callbacks run on the main thread, so each onJson below may change the adapter and views
        // directly.
        api = JsonCallback.api(this, R.string.lecs_url, ApiInterfaceLecs.class);
        list = findViewById(R.id.list);
        pause = findViewById(R.id.pause);
        seek = findViewById(R.id.seek);

        // A plain start and a bind without BIND_AUTO_CREATE, so that MyIntentReceiver's
        // stopService ends the service.
        Intent service = new Intent(this, MyMediaPlayerService.class);
        startService(service);
        bindService(service, connection, 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(prepared,
                new IntentFilter("com.meldelio.ashabulhadith.RECEIVE_P"));

        String categ = getIntent().getStringExtra(EXTRA_CATEG);
        // Without EXTRA_CATEG, category "0" yields the top categories and the 20 newest lectures
        // follow in descending order. Otherwise the category's sub-categories and 20 of its
        // lectures are shown.
        if (categ == null)
            show(api.getCategories("0"), getString(R.string.hd_recent), api.getRecents("desc", "20"));
        else
            show(api.getCategories(categ), getString(R.string.hd_lectures), api.getLectures(categ, "20"));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // A row is a Category, a Lecture or a header; a header matches neither branch, so
                // tapping it does nothing.
                Object item = adapter.getItem(position);
                if (item instanceof Category) {
                    // Opens a new instance of this activity on top of the current one, so back
                    // returns to the parent list. The int id travels as a string, e.g. category 1
                    // becomes "1".
                    startActivity(new Intent(MainActivity.this, MainActivity.class)
                            .putExtra(EXTRA_CATEG, String.valueOf(((Category) item).getId())));
                } else if (item instanceof Lecture && player != null) {
                    // The running lecture is stopped first, and the title is handed over before
                    // initializePlayer. Only the first of the lecture's urls is played.
                    player.stopPlayback();
                    player.lecname = ((Lecture) item).getTitle();
                    player.initializePlayer(((Lecture) item).getUrls().get(0));
                    // Reset because the previous lecture may have left the button reading Resume.
                    pause.setText(R.string.pause);
                }
            }
        });
        final EditText search = findViewById(R.id.search);
        search.setOnEditorActionListener((v, action, event) -> {
            // Other editor actions return false so the editor handles them itself. A null category
            // call makes show skip straight to the lecture results.
            if (action != EditorInfo.IME_ACTION_SEARCH)
                return false;
            show(null, getString(R.string.hd_search), api.search(search.getText().toString(), "20"));
            return true;
        });
        findViewById(R.id.lang).setOnClickListener(v -> {
            // Maps 0 to 1 and any other value to 0, so an unexpected stored value lands on 0.
            app.prefs.edit().putInt("ah_language", app.getLang() == 0 ? 1 : 0).apply();
            // setAdapter drops the recycled rows, which keep the other language's properties
            list.setAdapter(adapter);
        });
        findViewById(R.id.videos).setOnClickListener(
                v -> startActivity(new Intent(this, VideosActivity.class)));
        pause.setOnClickListener(v -> {
            if (player == null)
                return;
            if (player.isPaused())
                player.resume();
            else
                player.pause();
            // The label follows the service's state after the call rather than assuming the toggle
            // succeeded.
            pause.setText(player.isPaused() ? R.string.resume : R.string.pause);
        });
        findViewById(R.id.stop).setOnClickListener(v -> {
            if (player != null)
                player.stopPlayback();
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser screens out the tick's own setProgress, which would otherwise seek the
                // player back to where it already is.
                if (fromUser && player != null)
                    player.setPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The first tick runs as soon as the main looper is idle, and each tick then posts the
        // next.
        handler.post(tick);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the handler from touching views after destroy. The
        // receiver is unregistered because the local broadcast manager outlives the activity.
        // Unbinding leaves the started service running.
        handler.removeCallbacks(tick);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(prepared);
        unbindService(connection);
        super.onDestroy();
    }

    /** A fresh list: the categories (none when categs is null), the header, the lectures. */
    private void show(Call<ResponseBody> categs, final String header, final Call<ResponseBody> lecs) {
        // Each call makes a fresh adapter, so a search or a new screen drops the old rows. The
        // local shown lets both callbacks fill the adapter they were made for, even after a later
        // show has replaced the field.
        final NewLecsFragAdapter shown = adapter = new NewLecsFragAdapter(this, app);
        list.setAdapter(shown);
        final JsonCallback lectures = new JsonCallback(this) {
            @Override
            void onJson(String json) throws Exception {
                // The header is added when the lectures answer arrives, so it follows any
                // categories added before it.
                shown.addItemSep(header);
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    ArrayList<String> urls = new ArrayList<>();
                    JSONArray u = o.getJSONArray("urls");
                    for (int j = 0; j < u.length(); j++)
                        urls.add(u.getString(j));
                    // Each field is read with a get method, so a missing key throws. JsonCallback
                    // then shows its load error, and the lectures added before the throw stay in
                    // the list.
                    shown.addLecture(new Lecture(o.getInt("id"), o.getString("date"), o.getString("title"),
                            o.getString("urdutitle"), o.getString("content"), o.getString("categ"),
                            urls, o.getString("tags")));
                }
            }
        };
        if (categs == null) {
            lecs.enqueue(lectures);
            return;
        }
        categs.enqueue(new JsonCallback(this) {
            @Override
            void onJson(String json) throws Exception {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    shown.addCategory(new Category(o.getInt("id"), o.getString("name")));
                }
                // The lectures are queued only after the categories are parsed. If the category
                // request fails, this line is never reached and no lectures load.
                lecs.enqueue(lectures);
            }
        });
    }
}
