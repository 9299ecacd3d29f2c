/*
 * Counts down the cure timers of queued piglins by one unit per call to run(), and hands each
 * finished piglin to the piglin manager for spawning through a Bukkit scheduler task. addCureTime
 * and removeCureTime edit the set that run() walks.
 */
package com.velvonor.BefriendCuredPiglins.Managers;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.util.HashSet;

import org.bukkit.Bukkit;

public class CureTimeManager implements Runnable {

    private BCP main;
    /**
     * PiglinObj does not override equals or hashCode, so this set tells entries apart by object
     * identity.
     */
    private HashSet<PiglinObj> toCure;

    public CureTimeManager(BCP main) {
        this.main = main;
        this.toCure = new HashSet<>();
    }

    public void addCureTime(PiglinObj piglin) {
        toCure.add(piglin);
    }

    public void removeCureTime(PiglinObj piglin) {
        toCure.remove(piglin);
    }

    @Override
    public void run() {
        if (toCure.isEmpty()) {
            return;
        }

        // Looping over a copy lets removeCureTime change the real set mid-loop without a
        // ConcurrentModificationException.
        HashSet<PiglinObj> copySet = new HashSet<>(toCure);

        for (PiglinObj piglin : copySet) {
            if (piglin == null) {
                continue;
            }
            // A piglin added with cureTime 2 drops to 1, then 0, and is cured on the third run.
            if (piglin.getCureTime() <= 0) {
                removeCureTime(piglin);
                piglin.setCured(true); // Piglin is completely cured
                // CREATE PIGLIN ENTITY KEEPING THE SAVED VARIABLES
                Bukkit.getScheduler().runTask(main, () -> spawnPiglin(piglin));
            } else
                piglin.decreaseCureTime();
        }

    }

    private void spawnPiglin(PiglinObj piglin) {
        main.getPiglinManager().spawnCuredPiglin(piglin);
    }

}
