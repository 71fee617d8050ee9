/*
 * Plays lectures from the home list through the real MyMediaPlayerService under Robolectric, with
 * shadow media players that report a 60000 ms duration. Each test starts the home activity and
 * waits for its rows. The create listener keeps every MediaPlayer the service makes, so player()
 * is the newest and earlier ones can be checked for release. Host delivers the START_PLAY command
 * the activity sends after the prepared broadcast, so awaiting service::isPlaying covers the whole
 * path from tap to playback. The tests cover the chosen data source, the controls, interruptions,
 * errors, direct files and replacement.
 */
package com.meldelio.ashabulhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A lecture of the stub server's data played from the home list through the bound service. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Host host = new Host();
    private final MyMediaPlayerService service = host.service.get();
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void startHome() {
        // Every source reports a 60000 ms duration, which the seek bar's maximum must match.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        // Players are collected in creation order, which lets tests inspect released ones as well
        // as the current one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // The home rows must be on screen before a test taps row 4 or 5.
        host.shown(list());
    }

    /** The support library's LocalBroadcastManager outlives a test: unregister as Android would. */
    @After
    public void closeHome() {
        home.destroy();
    }

    private ListView list() {
        return main.findViewById(R.id.list);
    }

    /** Taps a lecture row (4 is the newest lecture, 5 the next) and waits until it plays. */
    private void play(int row) {
        // The tap goes through the activity's listener, not the service directly. Waiting for
        // isPlaying covers the prepare, the broadcast and the start command.
        list().performItemClick(list().getChildAt(row), row, row);
        host.await(service::isPlaying);
    }

    private ShadowAudioManager audio() {
        return shadowOf(service.getSystemService(AudioManager.class));
    }

    private ShadowMediaPlayer player() {
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void aTappedLectureIsPreparedThenPlayedInTheForeground() {
        play(4);
        assertEquals("Names of Allah", service.lecname);
        assertEquals(DataSource.toDataSource("http://localhost:8765/audio/7.mp3"), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
        // A playing service has moved itself into the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void controlsPauseResumeSeekAndStop() {
        play(4);
        SeekBar seek = main.findViewById(R.id.seek);
        // The receiver set the seek bar's maximum from the prepared player's duration.
        assertEquals(60000, seek.getMax());
        // Waits for the one-second tick to copy a moving position into the bar.
        host.await(() -> seek.getProgress() > 0);

        Button pause = main.findViewById(R.id.pause);
        pause.performClick();
        assertEquals(State.PAUSED, player().getState());
        assertEquals("Resume", pause.getText().toString());
        pause.performClick();
        assertEquals(State.STARTED, player().getState());
        assertEquals("Pause", pause.getText().toString());

        // fromUser true makes the listener seek; with false the change would be ignored.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        host.await(() -> service.getPosition() >= 30000);

        main.findViewById(R.id.stop).performClick();
        // Stop releases the player, which ends in END, and abandons audio focus with the service
        // as listener.
        assertEquals(State.END, player().getState());
        assertFalse(service.isPlaying());
        assertEquals(service, audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aCallOrALostFocusPausesUntilItEndsAndAHeadsetUnplugStopsTheService() {
        play(4);
        ShadowTelephonyManager phone = shadowOf(service.getSystemService(TelephonyManager.class));
        // A ringing call pauses the player and an idle call state resumes it. Below, a transient
        // focus loss and a gain do the same.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, player().getState());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, player().getState());

        AudioManager.OnAudioFocusChangeListener focus = audio().getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, player().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, player().getState());

        // The unplug broadcast leads the service to request its own stop. Host destroys it on the
        // next await, after which the player is released and focus abandoned.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.await(() -> !service.isPlaying());
        assertEquals(State.END, player().getState());
        assertEquals(service, audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aFailedPrepareReachesTheActivityAsAnError() {
        // The same duration, but -1 as the preparation delay; the error listener is then fired by
        // hand, so the failure branch of the activity's receiver is reached.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, -1));
        list().performItemClick(list().getChildAt(4), 4, 4);
        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The toast comes from the receiver's failure branch, not from JsonCallback's load error.
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not play this lecture", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());
    }

    @Test
    public void anUnreadableSourceReachesTheActivityAsAnError() {
        // Makes setting this URL as the data source throw, a second route to the same message.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8765/audio/7.mp3"), new IOException());
        list().performItemClick(list().getChildAt(4), 4, 4);
        host.await(() -> "Could not play this lecture".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDownloadedCopyIsPreferredAndAGivenFileIsPlayedAsIs() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ashabulhadith");
        File copy = new File(dir, "Names of Allah.mp3");
        // A file named after the lecture's title in this downloads folder is played instead of the
        // URL.
        assertTrue(dir.mkdirs() && copy.createNewFile());
        play(4);
        assertEquals(DataSource.toDataSource(copy.getPath()), player().getDataSource());

        service.stopPlayback();
        service.initializePlayerWithFile("/music/talk.mp3");
        host.await(service::isPlaying);
        assertEquals(DataSource.toDataSource("/music/talk.mp3"), player().getDataSource());

        // without stopPlayback: the old player is released, the new one unprepared until it plays
        service.initializePlayerWithFile("/music/next.mp3");
        assertFalse(service.isPrepared());
        // The player made before the newest one has already been released.
        assertEquals(State.END, shadowOf(players.get(players.size() - 2)).getState());
        host.await(() -> player().getState() == State.STARTED);
    }

    @Test
    public void aSecondLectureReplacesTheFirst() {
        play(4);
        play(5);
        assertEquals("Rules of Fasting", service.lecname);
        // The first lecture's player was released before the second one was created.
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        assertEquals(DataSource.toDataSource("http://localhost:8765/audio/6.mp3"), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }
}
