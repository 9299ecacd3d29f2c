/*
 * Holds the plugin's settings in static fields, filled by reloadConfig and read through the static
 * getters, which return null, zero or false until it first runs. reloadConfig re-reads the config
 * file, writes the default file if it is absent, normalises the cure time, builds the colour-coded
 * messages, then applies the overworld setting to the piglin manager.
 */
package com.velvonor.BefriendCuredPiglins;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigSettings {
    
    private static String reloadConfig;
    private static String noPermission;
    /**
     * Stored in ticks after loading, so it is always at least 20.
     */
    private static int cureTime;
    private static boolean neutralToAll;
    private static boolean notTurnInOverworld;
    private static boolean turnAggresiveWhenHit;

    public static String getReloadConfig() {
        return reloadConfig;
    }

    public static String getNoPermission() {
        return noPermission;
    }

    public static int getCureTime() {
        return cureTime;
    }

    public static boolean getNeutralToAll() {
        return neutralToAll;
    }

    public static boolean getNotTurnInOverworld() {
        return notTurnInOverworld;
    }

    public static boolean getTurnAggresiveWhenHit() {
        return turnAggresiveWhenHit;
    }

    public static void reloadConfig(BCP main) {
        main.reloadConfig();
        main.saveDefaultConfig();
        
        final FileConfiguration config = main.getConfig();
        ConfigSettings.cureTime = config.getInt("cureTime");
        // Zero, negative or missing values become 1 second, so the tick value is never zero.
        ConfigSettings.cureTime = (ConfigSettings.cureTime > 0 ? ConfigSettings.cureTime : 1);
        // seconds to ticks
        ConfigSettings.cureTime *= 20;
        ConfigSettings.neutralToAll = config.getBoolean("neutralToAll");
        ConfigSettings.notTurnInOverworld = config.getBoolean("notTurnInOverworld");
        ConfigSettings.turnAggresiveWhenHit = config.getBoolean("turnAggresiveWhenHit");
        // The cure time is divided back into seconds for display, e.g. 5 seconds is stored as 100
        // ticks and shown as 5.
        ConfigSettings.reloadConfig = color(config.getString("reloadConfig").replace("{cureTime}", asString(ConfigSettings.cureTime / 20)).replace("{neutralToAll}", asString(ConfigSettings.neutralToAll)).replace("{notTurnInOverworld}", asString(ConfigSettings.notTurnInOverworld))).replace("{turnAggresiveWhenHit}", asString(ConfigSettings.turnAggresiveWhenHit));
        ConfigSettings.noPermission = color(config.getString("noPermission"));
        
        // Runs after the fields are set, so the manager gets the freshly loaded value.
        main.getPiglinManager().changeZombificationImmunity(ConfigSettings.notTurnInOverworld);
    }

    private static String color(String text)
    {
        // Turns '&' colour codes such as "&c" into Minecraft colour formatting.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    private static String asString(Object value)
    {
        return String.valueOf(value);
    }
}
