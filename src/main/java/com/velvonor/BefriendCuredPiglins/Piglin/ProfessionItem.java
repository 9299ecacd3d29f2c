/*
 * Describes one reward entry: a template item, an amount range, and per-enchantment and per-effect
 * ranges. Each getRandomItem call clones the template, adds enchantments at picked levels, and
 * adds potion effects when the item is a potion. It then sets a picked stack size, so the template
 * itself is not changed.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import com.velvonor.BefriendCuredPiglins.Utils.ItemUt;

import java.util.HashMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ProfessionItem {

    private int minAmount, maxAmount;
    private ItemStack item;
    private HashMap<Enchantment, RandomAmount> randomAmountEnchant;
    private HashMap<PotionEffectType, RandomAmount> randomAmountEffect;

    /**
     * Both amount bounds are forced to at least 1 and swapped when reversed: (0, 5) becomes 1..5
     * and (6, 2) becomes 2..6. Both maps are expected to be non-null; an empty map adds nothing.
     */
    public ProfessionItem(int minAmount, int maxAmount, ItemStack item, HashMap<Enchantment, RandomAmount> randomAmountEnchant, HashMap<PotionEffectType, RandomAmount> randomAmountEffect) {
        this.minAmount = minAmount > 0 ? minAmount : 1;
        this.maxAmount = maxAmount > 0 ? maxAmount : 1;
        if (this.minAmount > this.maxAmount) {
            int temp = this.minAmount;
            this.minAmount = this.maxAmount;
            this.maxAmount = temp;
        }
        this.item = item;
        this.randomAmountEnchant = randomAmountEnchant;
        this.randomAmountEffect = randomAmountEffect;
    }

    public ItemStack getRandomItem() {
        ItemStack clone = item.clone();
        int toGive;
        // Equal bounds skip the random call and give that exact amount; the same rule is used for
        // enchant levels, durations and amplifiers below.
        if (minAmount == maxAmount) {
            toGive = minAmount;
        } else {
            toGive = ItemUt.getRandom(minAmount, maxAmount);
        }

        randomAmountEnchant.entrySet().forEach(entry -> {
            applyEnchant(clone, entry.getKey(), entry.getValue());
        });

        // Effect ranges are ignored for items that are not potions.
        if (ItemUt.isPotion(clone.getType())) {
            PotionMeta meta = (PotionMeta) clone.getItemMeta();
            randomAmountEffect.entrySet().forEach(entry -> {
                applyPotion(meta, entry.getKey(), entry.getValue());
            });
            // The edited meta only takes effect once it is written back to the clone.
            clone.setItemMeta(meta);
        }
        clone.setAmount(toGive);
        return clone;
    }

    private void applyEnchant(ItemStack item, Enchantment enchant, RandomAmount amount) {
        int min = amount.getMinEnchant();
        int max = amount.getMaxEnchant();
        int give;

        if (min == max) {
            give = min;
        } else {
            give = ItemUt.getRandom(min, max);
        }

        // The unsafe variant allows levels and enchantments outside the normal limits for the
        // item.
        item.addUnsafeEnchantment(enchant, give);
    }

    /**
     * Duration comes from the time range in ticks and the amplifier from the level range; passing
     * true replaces an existing effect of the same type.
     */
    private void applyPotion(PotionMeta meta, PotionEffectType type, RandomAmount amount) {
        int min = amount.getMinTime();
        int max = amount.getMaxTime();
        int minAmp = amount.getMinLevel();
        int maxAmp = amount.getMaxLevel();
        int give;
        int giveLevel;

        if (min == max) {
            give = min;
        } else {
            give = ItemUt.getRandom(min, max);
        }

        if (minAmp == maxAmp) {
            giveLevel = minAmp;
        } else {
            giveLevel = ItemUt.getRandom(minAmp, maxAmp);
        }

        meta.addCustomEffect(new PotionEffect(type, give, giveLevel), true);
    }
}
