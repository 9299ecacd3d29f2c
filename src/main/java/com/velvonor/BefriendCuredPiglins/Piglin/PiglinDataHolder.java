/*
 * Captures the state of one ageable entity so it can be written onto a replacement entity later. A
 * holder is filled either from a live entity or from a string-keyed map that toKeys produces, and
 * the two must use the same key names and boxed types. applyData then copies the held values onto
 * a new entity. setTeams, applyTeams and removeFromTeams move the entity's memberships on the main
 * scoreboard, where each entity is listed by its UUID string. Passengers are kept only by the
 * entity constructor, because the map form does not store them.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class PiglinDataHolder {

    /**
     * These defaults stay in place when the map constructor gets a null or empty map, or stops
     * early on a bad entry.
     */
    private boolean canPickupItems = true;
    private double maxHealth = 20, health = 20, absorptionAmount = 0;
    private boolean isInvulnerable = false, isPersistent = false, hasAI = true, isSilent = false;
    private int fireTicks = 0, portalCooldown = 20, maximumAir = 20;
    private EntityEquipment oldEquip;
    private List<String> teams = new LinkedList<>();
    private List<Entity> passangers = new LinkedList<>();

    /**
     * Reads every stored value from the live entity and records its current team names; a null
     * passenger list becomes an empty one.
     */
    public PiglinDataHolder(Ageable oldEnt, List<Entity> passangers) {
        this.canPickupItems = oldEnt.getCanPickupItems();
        this.maxHealth = oldEnt.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        this.health = oldEnt.getHealth();
        this.absorptionAmount = oldEnt.getAbsorptionAmount();
        this.isInvulnerable = oldEnt.isInvulnerable();
        this.isPersistent = oldEnt.isPersistent();
        this.hasAI = oldEnt.hasAI();
        this.isSilent = oldEnt.isSilent();
        this.fireTicks = oldEnt.getFireTicks();
        this.portalCooldown = oldEnt.getPortalCooldown();
        this.maximumAir = oldEnt.getMaximumAir();
        this.oldEquip = oldEnt.getEquipment();
        this.passangers = passangers != null ? passangers : new LinkedList<>();
        setTeams(oldEnt, this);
    }

    /**
     * Rebuilds a holder from a map made by toKeys, using the given equipment as the target for the
     * stored drop chances.
     */
    public PiglinDataHolder(HashMap<String, Object> keys, EntityEquipment oldEquip) {
        // Assigned before the empty check so the equipment is kept even when the map has nothing
        // to restore.
        this.oldEquip = oldEquip;
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // A missing key unboxes null and throws, and a value of the wrong type throws a
        // ClassCastException; the catch then ends the copy, so fields before the bad key come from
        // the map and the rest keep their defaults.
        try {
            this.canPickupItems = (Boolean) keys.get("canPickupItems");
            this.maxHealth = (Double) keys.get("maxHealth");
            this.health = (Double) keys.get("health");
            this.absorptionAmount = (Double) keys.get("absorptionAmount");
            this.isInvulnerable = (Boolean) keys.get("isInvulnerable");
            this.isPersistent = (Boolean) keys.get("isPersistent");
            this.hasAI = (Boolean) keys.get("hasAI");
            this.isSilent = (Boolean) keys.get("isSilent");
            this.fireTicks = (Integer) keys.get("fireTicks");
            this.portalCooldown = (Integer) keys.get("portalCooldown");
            this.maximumAir = (Integer) keys.get("maximumAir");

            // These calls write the stored drop chances into the passed equipment object itself;
            // the key strings must match those in toKeys exactly, including the boots key.
            this.oldEquip.setItemInMainHandDropChance((Float) keys.get("invNBT.getItemInMainHandDropChance"));
            this.oldEquip.setItemInOffHandDropChance((Float) keys.get("invNBT.getItemInOffHandDropChance"));
            this.oldEquip.setBootsDropChance((Float) keys.get("invNBT.setBootsDropChance"));
            this.oldEquip.setLeggingsDropChance((Float) keys.get("invNBT.getLeggingsDropChance"));
            this.oldEquip.setChestplateDropChance((Float) keys.get("invNBT.getChestplateDropChance"));
            this.oldEquip.setHelmetDropChance((Float) keys.get("invNBT.getHelmetDropChance"));

            // Unchecked cast; a map without teams leaves an empty list, and passengers always
            // start empty on this path.
            this.teams = (List<String>) keys.get("teams");
            this.teams = teams != null ? teams : new LinkedList<>();
            this.passangers = new LinkedList<>();
        } catch (Throwable e) {
        }
    }

    /**
     * Primitive values are boxed as Boolean, Double, Integer and Float, matching the casts in the
     * map constructor. The teams list is put as is, and passengers are not written.
     */
    public HashMap<String, Object> toKeys() {
        HashMap<String, Object> keys = new HashMap<>();
        keys.put("canPickupItems", canPickupItems);
        keys.put("maxHealth", maxHealth);
        keys.put("health", health);
        keys.put("absorptionAmount", absorptionAmount);
        keys.put("isInvulnerable", isInvulnerable);
        keys.put("isPersistent", isPersistent);
        keys.put("hasAI", hasAI);
        keys.put("isSilent", isSilent);
        keys.put("fireTicks", fireTicks);
        keys.put("portalCooldown", portalCooldown);
        keys.put("maximumAir", maximumAir);

        keys.put("invNBT.getItemInMainHandDropChance", oldEquip.getItemInMainHandDropChance());
        keys.put("invNBT.getItemInOffHandDropChance", oldEquip.getItemInOffHandDropChance());
        keys.put("invNBT.setBootsDropChance", oldEquip.getBootsDropChance());
        keys.put("invNBT.getLeggingsDropChance", oldEquip.getLeggingsDropChance());
        keys.put("invNBT.getChestplateDropChance", oldEquip.getChestplateDropChance());
        keys.put("invNBT.getHelmetDropChance", oldEquip.getHelmetDropChance());

        keys.put("teams", teams);
        return keys;
    }

    /**
     * Replaces the holder's team list with the names of all main-scoreboard teams whose entries
     * include the entity's UUID string. Example: an entity listed in teams "red" and "guards"
     * gives the list [red, guards].
     */
    public static void setTeams(Ageable ent, PiglinDataHolder holder) {
        holder.teams = new LinkedList<>();
        Scoreboard score = Bukkit.getScoreboardManager().getMainScoreboard();
        String id = ent.getUniqueId().toString();
        for (Team team : score.getTeams()) {
            if (team.getEntries().contains(id)) {
                holder.teams.add(team.getName());
            }
        }
    }

    /**
     * Adds the entity's UUID to each recorded team that still exists on the main scoreboard; names
     * with no matching team are skipped.
     */
    public static void applyTeams(Ageable ent, PiglinDataHolder holder) {
        Scoreboard score = Bukkit.getScoreboardManager().getMainScoreboard();
        String id = ent.getUniqueId().toString();
        for (String teamId : holder.teams) {
            Team t = score.getTeam(teamId);
            if (t != null) {
                t.addEntry(id);
            }
        }
    }

    /**
     * Clears the entity from every team on the main scoreboard, whatever the holder recorded.
     */
    public static void removeFromTeams(Ageable ent) {
        Scoreboard score = Bukkit.getScoreboardManager().getMainScoreboard();
        String id = ent.getUniqueId().toString();
        for (Team team : score.getTeams()) {
            team.removeEntry(id);
        }
    }

    /**
     * Any Throwable from the copy is printed and swallowed, so a failure partway leaves the entity
     * with only the steps done before it.
     */
    public static void applyData(Ageable ent, PiglinDataHolder h, boolean onCure) {
        try {
            applyNBT(ent, h, onCure);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null holder.
     */
    private static void applyNBT(Ageable ent, PiglinDataHolder h, boolean onCure) {
        if (h == null) {
            return;
        }

        EntityEquipment equip = ent.getEquipment();
        // Items are copied before the onCure check, so a cured entity can keep its old items even
        // when the config drops the other stored values.
        if (ConfigSettings.getCuredPiglinKeepsOldItems() && h.oldEquip != null) {
            equip.setItemInMainHand(h.oldEquip.getItemInMainHand());
            equip.setItemInOffHand(h.oldEquip.getItemInOffHand());
            equip.setArmorContents(h.oldEquip.getArmorContents());
        }
        // On a cure with NBT keeping turned off, only the item step above runs; outside a cure
        // everything below is applied as well.
        if (onCure && !ConfigSettings.getCuredPiglinKeepsNBTTags()) {
            return;
        }

        ent.setCanPickupItems(h.canPickupItems);
        // Max health is set before health because Bukkit rejects a health value above the current
        // maximum; restoring 30 of 40 would fail if the default 20 were still in force.
        ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(h.maxHealth);
        ent.setHealth(h.health);
        ent.setAbsorptionAmount(h.absorptionAmount);
        ent.setInvulnerable(h.isInvulnerable);
        ent.setPersistent(h.isPersistent);
        ent.setAI(h.hasAI);
        ent.setSilent(h.isSilent);
        ent.setFireTicks(h.fireTicks);
        ent.setPortalCooldown(h.portalCooldown);
        ent.setMaximumAir(h.maximumAir);

        // Null passengers are skipped; a holder from the map constructor has none to add.
        h.passangers.forEach(passenger -> {
            if (passenger != null) {
                ent.addPassenger(passenger);
            }
        });

        applyTeams(ent, h);

        // Drop chances need an old equipment source; without one the method ends after the teams
        // step.
        if (h.oldEquip == null) {
            return;
        }

        equip.setItemInMainHandDropChance(h.oldEquip.getItemInMainHandDropChance());
        equip.setItemInOffHandDropChance(h.oldEquip.getItemInOffHandDropChance());
        equip.setBootsDropChance(h.oldEquip.getBootsDropChance());
        equip.setLeggingsDropChance(h.oldEquip.getLeggingsDropChance());
        equip.setChestplateDropChance(h.oldEquip.getChestplateDropChance());
        equip.setHelmetDropChance(h.oldEquip.getHelmetDropChance());
    }

    public boolean canPickupItems() {
        return canPickupItems;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public double getHealth() {
        return health;
    }

    public double getAbsorptionAmount() {
        return absorptionAmount;
    }

    public boolean isInvulnerable() {
        return isInvulnerable;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public boolean hasAI() {
        return hasAI;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public int getPortalCooldown() {
        return portalCooldown;
    }

    public int getMaximumAir() {
        return maximumAir;
    }

    public EntityEquipment getOldEquip() {
        return oldEquip;
    }

    public List<Entity> getPassangers() {
        return passangers;
    }

}
