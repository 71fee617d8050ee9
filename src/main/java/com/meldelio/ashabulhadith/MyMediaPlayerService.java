/*
 * Plays one audio stream or file at a time in a service that clients reach through LocalBinder or
 * start with a START_PLAY extra. A client first builds a player with initializePlayer or
 * initializePlayerWithFile, waits for the RECEIVE_P local broadcast that onPrepared sends (onError
 * sends the same one), and then triggers play, which takes audio focus, starts playback and moves
 * the service to the foreground. The flags isPlaying, isPaused, isStopped and isPrepared are kept
 * by hand beside the MediaPlayer and read back by bound clients. A phone-state listener pauses
 * playback during calls, and focus changes pause, duck or stop it.
 */
package com.meldelio.ashabulhadith;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

public class MyMediaPlayerService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {
    public String path;
    public int n;
    /**
     * Null whenever no player exists; each initialize call replaces it, and stop and stopPlayback
     * release and clear it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * isStopped starts true. Only a START_PLAY command clears it, and only stopPlayback sets it
     * again.
     */
    private boolean isPlaying = false, isPaused = false, isStopped=true;
    /**
     * Set only by onPrepared and cleared when a new player is built or playback stops, so it tells
     * whether the current player has finished prepareAsync.
     */
    private boolean isPrepared=false;
    /**
     * initializePlayer builds the name of a downloaded file from this, so it must be set before
     * that call.
     */
    public String lecname = "";
    public String filename = "";
    public String nowplaying="";
    /**
     * Name of the boolean Intent extra that onStartCommand checks; it is static but not final.
     */
    public static String START_PLAY = "START_PLAY";
    /**
     * One binder per service instance, returned for every bind.
     */
    private final IBinder mBinder = new LocalBinder();
    public static final String ACTION_PLAYER_PREPARED = null;
    /** id of the foreground notification */
    private static int notificationId = 579;

    /**
     * Records that a call caused the pause, so the idle state resumes only playback a call
     * interrupted, not a pause the user chose.
     */
    private boolean ongoingCall = false;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private AudioManager audioManager;


    @Override
    public void onCreate() {
        super.onCreate();
        // play and stop both use this for audio focus, so it must exist before either runs.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Call-state listening starts when the service is created and covers its whole life.
        callStateListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent without a true START_PLAY extra only starts or keeps the service without
        // playing.
        if(intent!=null) {
            boolean startPlaySig = intent.getBooleanExtra(START_PLAY, false);
            if (startPlaySig) {
                isStopped=false;
                play();
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it unless
        // intents are pending.
        return START_NOT_STICKY;
    }

    public boolean isStopped()
    {
        return isStopped;
    }

    public void play(){
        // The isPlaying guard makes repeat calls do nothing until stop or stopPlayback clears it,
        // so the focus request and foreground notification happen once per playback.
        if(!isPlaying) {
            isPlaying=true;
            Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle("AshabulHadith")
                    .setContentText("Now Playing " )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();

            // Registers this service as the focus listener, so onAudioFocusChange receives later
            // changes.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
            // The same notification id is used every time, and stop() and stopPlayback() remove the
            // notification with stopForeground(true).
            startForeground(notificationId,notification);
        }
    }
    public void initializePlayer(String streamUrl)
    {
        // prefer a downloaded copy of the lecture if one exists
        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/ashabulhadith/"+lecname+".mp3";
        File file = new File(filepath);
        if(file.exists())
            streamUrl=filepath;
        // stop releases any previous player and leaves the foreground state before the new one is
        // built.
        stop();
        isPrepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // setDataSource throws for a bad path or URL; the catch reports through onError, which
            // sends the same broadcast as onPrepared, so waiting clients are still notified.
            mediaPlayer.setDataSource(streamUrl);
        } catch (Exception e) {
            Log.e("MediaPlayerService", "error setting data source");
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
            return;
        }

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        // prepareAsync returns at once; onPrepared later sets isPrepared and broadcasts.
        mediaPlayer.prepareAsync();
    }
    public void initializePlayerWithFile(String filepath)
    {
        // Unlike initializePlayer, there is no downloaded-file lookup and no stream type is set;
        // filepath is used as given.
        stop();
        isPrepared = false;
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(filepath);
        } catch(Exception e) {
            Log.e("MediaPlayerService", "error setting data source");
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
            return;
        }


        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.prepareAsync();
    }
    @Override
    public void onDestroy() {
        stop();
    }

    /**
     * Called from onDestroy and before a new player is made. Unlike stopPlayback, it leaves
     * isPrepared and isStopped unchanged.
     */
    private void stop(){
        // Foreground state and focus are given up only if play had set isPlaying.
        if(isPlaying) {
            isPlaying=false;
            stopForeground(true);
            audioManager.abandonAudioFocus(this);
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setPosition(int pos){
        // seekTo takes milliseconds; the call is ignored when no player exists.
        if(mediaPlayer!=null)
            mediaPlayer.seekTo(pos);
    }

    public int getPosition(){
        // Returns 0 when no player exists, so a progress display can poll at any time; getDuration
        // does the same.
        return mediaPlayer!=null?mediaPlayer.getCurrentPosition():0;
    }

    public int getDuration(){
        return mediaPlayer!=null?mediaPlayer.getDuration():0;
    }

    public void pause(){
        if(mediaPlayer != null) {
            // pause and resume leave isPlaying unchanged, so the foreground notification stays
            // while paused.
            mediaPlayer.pause();
            isPaused = true;
            Log.d("pause called", "send");
        }
    }
    public void resume(){
        if(mediaPlayer != null) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    public boolean isPaused(){
        return isPaused;
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    public boolean isPrepared()
    {
        return isPrepared;
    }

    @Override
    public IBinder onBind(Intent i) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        /**
         * A bound client casts the IBinder to LocalBinder and calls this to reach the service
         * object directly within the same process.
         */
        MyMediaPlayerService getService(){
            return MyMediaPlayerService.this;
        }
    }

    public void stopPlayback()
    {
        if(mediaPlayer != null){
            // Unlike stop, this calls MediaPlayer.stop before release and clears foreground state
            // and focus whenever a player exists, even if isPlaying was false.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            stopForeground(true);
            audioManager.abandonAudioFocus(this);
            isStopped =true;
            isPlaying=false;
            isPrepared = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        // Sent through LocalBroadcastManager, so only receivers registered in this process with
        // this action string get it.
        Intent intent = new Intent("com.meldelio.ashabulhadith.RECEIVE_P");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("AudioOnBufferingUpdate","percent: " + percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Intent intent = new Intent("com.meldelio.ashabulhadith.RECEIVE_P");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        mediaPlayer.reset();
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call any
        // completion listener.
        return false;
    }



    private void callStateListener() {
        // get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // start listening for PhoneState changes

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Offhook and ringing share one branch: both pause and mark ongoingCall.
                switch (state) {
                    // if at least one call exists or the phone is ringing
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            pause();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // phone idle. start playing.
                        if (mediaPlayer != null) {
                            // Resumes only if a call caused the pause, then clears the mark so a
                            // second idle event does nothing.
                            if (ongoingCall) {
                                ongoingCall = false;
                                resume();

                            }
                        }
                        break;
                }
            }
        };
        // Register the listener with the telephony manager
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }
    public void onAudioFocusChange(int focusState) {
        Log.d("AUDIO FOCUS CHANGED", "yay");
        switch (focusState) {
            // Gain sets the volume back to full after ducking and resumes a player that is not
            // running.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer == null) play();
                else if (!mediaPlayer.isPlaying()) resume();
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mediaPlayer.isPlaying()) stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer.isPlaying()) pause();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }
}
