/*
 * Holds a chance value and a profession id string; the constructor caps the chance at 100000, so
 * 250000 is stored as 100000.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

public class ChangeItem {

    private int chance;
    private String professionId;

    public ChangeItem(int chance, String professionId) {
        this.chance = chance <= 100000 ? chance : 100000;
        this.professionId = professionId;
    }

    public int getChance() {
        return chance;
    }

    public String getProfessionId() {
        return professionId;
    }
}
