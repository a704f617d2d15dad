/*
 * Plays a short sound for a game event, but only when the stored sound setting is on. Each play
 * first stops and releases the previous player and then creates a new one, so a new event cuts off
 * any sound still playing.
 */
package com.product.tangram.v1.components.sounds;

import android.content.Context;
import android.media.MediaPlayer;

import com.product.tangram.v1.R;
import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.SharedPreferencesUtils;

public class SoundEffect {

    private MediaPlayer mp;
    private Context mContext;

    public SoundEffect(Context context) {
        this.mContext = context;
    }

    /**
     * The setting is read again on every call, so a change takes effect at the next sound. With no
     * stored value, sound is on.
     */
    public boolean isAllowSound() {
        return SharedPreferencesUtils.getInstance(mContext).get(Contract.PREF_VOLUMN, Boolean.class, true);
    }

    private void clearLastSound(){
        if(mp != null) {
            mp.stop();
            mp.release();
        }
    }

    private void startSound(int audioId) {
        mp = MediaPlayer.create(mContext, audioId);
        mp.start();
    }

    public void pieceAction() {
        if(isAllowSound()) {
            clearLastSound();
            startSound(R.raw.piece_2);
        }
    }

    public void clearStage() {
        if(isAllowSound()) {
            clearLastSound();
            startSound(R.raw.stage_cleared_3);
        }
    }
}
