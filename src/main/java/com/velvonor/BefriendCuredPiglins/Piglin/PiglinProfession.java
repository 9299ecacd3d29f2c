package com.velvonor.BefriendCuredPiglins.Piglin;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Utils.ItemUt;
import com.mojang.authlib.properties.Property;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;

public class PiglinProfession {

    private TreeMap<Integer, ProfessionItem> entries = new TreeMap<>();
    private int total;
    private Set<Material> acceptedTradeMaterials = new HashSet<>();
    private Property property;
    private int minPickup, maxPickup;

    /**
     * Both bounds are forced to at least 1 and capped at 64, and reversed bounds are swapped.
     * Example: (0, 100) becomes 1..64, and (10, 5) becomes 5..10.
     */
    public PiglinProfession(int minPickup, int maxPickup) {
        this.minPickup = minPickup > 0 ? Math.min(minPickup, 64) : 1;
        maxPickup = maxPickup > 0 ? maxPickup : 1;
        this.maxPickup = maxPickup <= 64 ? maxPickup : 64;
        if (this.minPickup > this.maxPickup) {
            int temp = this.minPickup;
            this.minPickup = this.maxPickup;
            this.maxPickup = temp;
        }
    }

    public ItemStack getRandomItem() {
        // Entries are keyed by cumulative weight, so the ceiling key picks a weighted entry
        Integer key = entries.ceilingKey(ItemUt.getRandom(0, total));
        ProfessionItem item = key != null ? entries.get(key) : null;
        if (item == null) {
            return null;
        }
        return item.getRandomItem();
    }

    /**
     * Keys are running totals. Weights 3 and 5 give keys 3 and 8, so a roll of 4 picks the second
     * entry. A zero weight reuses the last key and replaces that entry.
     */
    public void addEntry(int amount, ProfessionItem item) {
        entries.put(total += amount, item);
    }

    public void addTradeMaterial(Material mat) {
        if (mat == null) {
            return;
        }
        acceptedTradeMaterials.add(mat);
    }

    public void setProperty(String textureValue, String textureSigniture) {
        if (textureValue == null || textureSigniture == null || textureValue.trim().isEmpty() || textureSigniture.trim().isEmpty()) {
            return;
        }
        this.property = new Property("textures", textureValue, textureSigniture);
    }

    public Property getProperty() {
        return this.property;
    }

    public boolean isAcceptedMaterial(Material mat) {
        if (mat == null) {
            return false;
        }

        // With interest items locked, only gold ingots are accepted and the configured set is
        // ignored.
        if (!BCP.getCanChangeInterestItem()) {
            if (mat == Material.GOLD_INGOT) {
                return true;
            }
            return false;
        }

        return acceptedTradeMaterials.contains(mat);
    }

    /**
     * The upper bound is the smaller of maxPickup and max. The random call is made only when
     * minPickup is below it; otherwise the upper bound is returned.
     */
    public int getRandomPickupAmount(int max) {
        int toMax = maxPickup < max ? maxPickup : max;
        if (minPickup >= toMax) {
            return toMax;
        }
        return ItemUt.getRandom(minPickup, toMax);
    }

    public void applyItems(Piglin ent) {
        acceptedTradeMaterials.forEach(mat -> {
            ent.addMaterialOfInterest(mat);
            ent.addBarterMaterial(mat);
        });
    }

}
