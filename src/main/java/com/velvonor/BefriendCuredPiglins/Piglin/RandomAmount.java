/*
 * Holds the min and max bounds used to pick an enchantment level, a potion duration and a potion
 * amplifier. The values are stored unchecked, and callers treat equal bounds as a fixed value.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

public class RandomAmount {

    private int minEnchant, maxEnchant, minTime, maxTime, minLevel, maxLevel;

    public RandomAmount(int minEnchant, int maxEnchant, int minTime, int maxTime, int minLevel, int maxLevel) {
        this.minEnchant = minEnchant;
        this.maxEnchant = maxEnchant;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public int getMinEnchant() {
        return minEnchant;
    }

    public int getMaxEnchant() {
        return maxEnchant;
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
