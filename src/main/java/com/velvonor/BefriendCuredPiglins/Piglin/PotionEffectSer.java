/*
 * Serializable snapshot of a potion effect, keeping the effect type's name, its amplifier and its
 * duration as plain fields so the effect can be written out and rebuilt later.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import java.io.Serializable;

import org.bukkit.potion.PotionEffect;

public class PotionEffectSer implements Serializable {

    /**
     * A fixed id keeps already serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = -4983261157903964111L;

    private String potionType;
    private int amp, duration;

    public PotionEffectSer(PotionEffect pot) {
        this.potionType = pot.getType().getName();
        this.amp = pot.getAmplifier();
        this.duration = pot.getDuration();
    }

    public String getPotionType() {
        return potionType;
    }

    public int getAmp() {
        return amp;
    }

    public int getDuration() {
        return duration;
    }

}
