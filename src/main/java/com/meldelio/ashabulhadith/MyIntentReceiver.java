/*
 * Stops MyMediaPlayerService when the audio-becoming-noisy broadcast arrives, and ignores every
 * other action.
 */
package com.meldelio.ashabulhadith;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(
                android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Stop the player service when the headset is disconnected
            Intent myIntent=new Intent(ctx,MyMediaPlayerService.class);
            // Stopping the service runs its onDestroy, which releases the current player.
            ctx.stopService(myIntent);
        }
    }
}
