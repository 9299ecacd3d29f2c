/*
 * Holds a piglin's saved state (age, adult flag, custom name, a 54-slot inventory with armour in
 * slots 0 to 3 and the held item in slot 5, and potion effects active at unload) so it can be
 * stored and restored.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PiglinChar {

    private int age;
    private boolean adult;

    private Inventory inv;

    private String name;
    private HashSet<PotionEffectSer> activeEffectsOnDeload;

    public PiglinChar(int age, boolean adult, String name, Inventory inv, HashSet<PotionEffectSer> activeEffectsOnDeload) {
        this.age = age;
        this.adult = adult;

        // The placeholder name stands for "no custom name"
        this.name = name != null && !name.equals("NameNotFound404DontNameThisToAnyPiglin") ? name : null;
        // A null inventory becomes a fresh 54-slot one with no holder, titled by the configured
        // armour inventory name, so the getters never see null.
        this.inv = inv != null ? inv : Bukkit.createInventory(null, 54, ConfigSettings.getArmourInventoryName());

        this.activeEffectsOnDeload = activeEffectsOnDeload != null ? activeEffectsOnDeload : new HashSet<>();
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return this.adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Inventory getInv() {
        return this.inv;
    }

    /**
     * Returns the full contents array with slots 0 to 3 re-read from the inventory, so armour sits
     * in its first four entries.
     */
    public ItemStack[] getArmour() {
        ItemStack[] itms = this.inv.getContents();
        for (int i = 0; i < 4; i++)
            itms[i] = this.inv.getItem(i);

        return itms;
    }

    /**
     * Needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setArmour(ItemStack[] itms) {
        for (int i = 0; i < 4; i++)
            this.inv.setItem(i, itms[i]);
    }

    public ItemStack getItemInHand() {
        return this.inv.getItem(5);
    }

    public void setItemInHand(ItemStack item) {
        this.inv.setItem(5, item);
    }

    /**
     * Returns the live set, so changes made by callers alter this object.
     */
    public HashSet<PotionEffectSer> getActiveEffectsOnDeload() {
        return activeEffectsOnDeload;
    }

}
