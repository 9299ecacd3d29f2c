/*
 * Holds the state of one piglin that is being or has been cured: its cure countdown, its curer,
 * its ids, its behaviour flags, and its last damage and death details. The first constructor
 * starts a fresh record with a default PiglinChar. The second rebuilds a record from a character
 * and the six-slot array that deathInfo produces. setDamageInfo and deathInfo must keep the same
 * slot order.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class PiglinObj {

    private boolean cured, aggressive;
    private EntityType type;
    /**
     * piglingUUIDInGame is assigned only through its setter and stays null until then.
     */
    private UUID curer, piglingUUID, piglingUUIDInGame;
    private PiglinChar piglinChar;
    private int cureTime;
    private Location lastKnownLocation;
    private boolean followingCurer;

    // Death Event:
    private long lastDateHitByPlayer, lastDateDamageCause, deathDate;
    private UUID damagePlayer;
    private DamageCause lastDamageCause;
    private Location deathLocation;

    public PiglinObj(boolean cured, UUID piglingUUID, UUID curer, int cureTime, EntityType type) {
        this.cured = cured;
        this.aggressive = false;
        this.curer = curer;
        this.cureTime = cureTime;
        this.type = type;
        this.piglinChar = new PiglinChar(0, true, null, null, null);
        // A null id is replaced with a random UUID, so every record built here has one.
        this.piglingUUID = piglingUUID != null ? piglingUUID : UUID.randomUUID();
    }

    /**
     * This constructor leaves cured and aggressive false, cureTime 0 and type null.
     */
    public PiglinObj(UUID pigUuid, PiglinChar chr, UUID curer, Object[] info) {
        this.piglingUUID = pigUuid;
        this.piglinChar = chr;
        this.curer = curer;
        setDamageInfo(info);
    }

    /**
     * Slots 0, 2 and 3 must hold non-null Longs, or the unboxing casts throw. Any wrong type in a
     * slot throws ClassCastException.
     */
    public void setDamageInfo(Object[] info) {
        this.lastDateHitByPlayer = (long) info[0];
        this.damagePlayer = (UUID) info[1];
        this.lastDateDamageCause = (long) info[2];
        this.deathDate = (long) info[3];
        this.lastDamageCause = (DamageCause) info[4];
        this.deathLocation = (Location) info[5];
    }

    public boolean isCured() {
        return cured;
    }

    public void setCured(boolean cured) {
        this.cured = cured;
    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public UUID getCurer() {
        return curer;
    }

    public UUID getPiglingUUID() {
        return piglingUUID;
    }

    public UUID getPiglingUUIDInGame() {
        return piglingUUIDInGame;
    }

    public void setPiglingUUIDInGame(UUID piglingUUIDInGame) {
        this.piglingUUIDInGame = piglingUUIDInGame;
    }

    public PiglinChar getPiglinChar() {
        return piglinChar;
    }

    public void setPiglinChar(PiglinChar piglinChar) {
        this.piglinChar = piglinChar;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public int getCureTime() {
        return cureTime;
    }

    public void setCureTime(int cureTime) {
        this.cureTime = cureTime;
    }

    /**
     * There is no lower bound here. CureTimeManager calls this only while the value is above 0.
     */
    public void decreaseCureTime() {
        this.cureTime--;
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public boolean isFollowingCurer() {
        return followingCurer;
    }

    public void setFollowingCurer(boolean followingCurer) {
        this.followingCurer = followingCurer;
    }

    /**
     * With causedByPlayer true and died false, this sets the hit time, the player and the cause.
     * With both false, it sets the non-player damage time and the cause. With died true, it sets
     * the death time and location, plus the player fields if causedByPlayer is true, and ignores
     * cause.
     */
    public void setDate(long value, DamageCause cause, boolean causedByPlayer, UUID player, boolean died, Location loc) {
        if (causedByPlayer) {
            this.lastDateHitByPlayer = value;
            this.damagePlayer = player;
        } else if (!died)
            this.lastDateDamageCause = value;
        if (died) {
            this.deathDate = value;
            this.deathLocation = loc;
        } else
            this.lastDamageCause = cause;
    }

    /**
     * The long fields are stored boxed as Long, in the order that setDamageInfo reads back.
     */
    public Object[] deathInfo() {
        Object[] info = new Object[6];
        info[0] = lastDateHitByPlayer;
        info[1] = damagePlayer;
        info[2] = lastDateDamageCause;
        info[3] = deathDate;
        info[4] = lastDamageCause;
        info[5] = deathLocation;
        return info;
    }
}
