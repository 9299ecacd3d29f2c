/*
 * Shared static helpers for piglin data. They read a piglin UUID from entity metadata or from
 * marked items, and convert locations and timestamps to text. They also count real items in a
 * piglin inventory, parse values without throwing, and rebuild potion effects from their saved
 * form. The date, filler and marker helpers read ConfigSettings, so they rely on reloadConfig
 * having run. Parse failures turn into null or 0 rather than exceptions.
 */
package com.velvonor.BefriendCuredPiglins;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PotionEffectSer;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// Static class to share methods

public class Ut {

   /**
    * Uses the first value stored under the "pfpu" metadata key. It returns null when there is none
    * or the text is not a valid UUID.
    */
   public static UUID getUUIDFromMetadata(Entity e) {
      if (e.getMetadata("pfpu").isEmpty()) {
         return null;
      }
      return Ut.uuidFromString(e.getMetadata("pfpu").get(0).asString());
   }

   /**
    * Format is worldUID#x#y#z, for example "uid#10.5#64.0#-3.25". Yaw and pitch are not kept.
    */
   public static String locationToString(final Location l) {
      return l.getWorld().getUID() + "#" + l.getX() + "#" + l.getY() + "#" + l.getZ();
   }

   /**
    * Reverses locationToString. It returns null for a null string, fewer than four parts, a bad
    * UUID, a world not loaded on this server, or a non-numeric coordinate. Parts beyond the fourth
    * are ignored. Coordinates pass through float, so they lose precision beyond float range.
    */
   public static Location locationFromString(final String s) {
      if (s == null)
         return null;
      String[] ss = s.split("#");
      if (ss == null || ss.length < 4)
         return null;
      UUID world = uuidFromString(ss[0]);
      if (world == null)
         return null;
      World w = Bukkit.getServer().getWorld(world);
      if (w == null)
         return null;
      Float x = floatFromString(ss[1]);
      Float y = floatFromString(ss[2]);
      Float z = floatFromString(ss[3]);
      if (x == null || y == null || z == null)
         return null;

      return new Location(w, x, y, z);
   }

   /**
    * Takes epoch milliseconds and formats them with the configured pattern in the configured time
    * zone. An unrecognised zone ID makes TimeZone.getTimeZone fall back to GMT.
    */
   public static String convertDate(long l) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(l));
      SimpleDateFormat sdf = new SimpleDateFormat(ConfigSettings.getDateFormat());
      sdf.setTimeZone(TimeZone.getTimeZone(ConfigSettings.getServerTimeZone()));
      return sdf.format(calendar.getTime());
   }

   /**
    * Counts non-empty slots that are not filler across the first 54 slots, a full six-row
    * inventory of 9 by 6. For example, 3 real items and 10 filler panes give 3.
    */
   public static int itemsInInventory(PiglinChar chr) {
      int count = 0;
      ItemStack[] items = chr.getInv().getContents();
      for (int i = 0; i < 54; i++) {
         if (items[i] != null) {
            if (isFillerItem(items[i])) {
               continue;
            }
            count++;
         }
      }
      return count;
   }

   public static UUID uuidFromString(final String s) {
      try {
         if (s == null)
            return null;
         return UUID.fromString(s);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   /**
    * Returns 0 for null or non-numeric text, since Integer.parseInt reports both as
    * NumberFormatException.
    */
   public static int getInt(final String s) {
      try {
         return Integer.parseInt(s);
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   private static Float floatFromString(final String s) {
      try {
         return Float.parseFloat(s);
      } catch (NumberFormatException e) {
         return null;
      }
   }

   /**
    * Checks only that the filler key exists with INTEGER type. Items without meta are never
    * filler.
    */
   public static boolean isFillerItem(ItemStack item) {
      if (item == null) {
         return false;
      }
      ItemMeta meta = item.getItemMeta();
      if (meta == null) {
         return false;
      }
      PersistentDataContainer pdc = meta.getPersistentDataContainer();
      if (pdc == null) {
         return false;
      }
      return pdc.has(ConfigSettings.getFillerItemKey(), PersistentDataType.INTEGER);
   }

   /**
    * An unknown saved type name yields a one-tick LUCK effect at amplifier 0 instead of null, so
    * callers always receive an effect.
    */
   public static PotionEffect createPotionEffect(final PotionEffectSer ser) {
      PotionEffectType type = PotionEffectType.getByName(ser.getPotionType());
      if (type == null) {
         return new PotionEffect(PotionEffectType.LUCK, 1, 0, false);
      }
      return new PotionEffect(type, ser.getDuration(), ser.getAmp(), false);
   }

   /**
    * Writes the piglin UUID string under the marker key and returns the same stack, now modified.
    * It returns null if the UUID, the item or its meta is missing.
    */
   public static ItemStack markItem(final String uuid, ItemStack item) {
      if (uuid == null || item == null) {
         return null;
      }
      ItemMeta meta = item.getItemMeta();
      if (meta == null) {
         return null;
      }
      PersistentDataContainer pdc = meta.getPersistentDataContainer();
      if (pdc == null) {
         return null;
      }
      pdc.set(ConfigSettings.getMarkerItemKey(), PersistentDataType.STRING, uuid);

      // The meta from getItemMeta is a copy, so it must be set back for the tag to stick.
      item.setItemMeta(meta);
      return item;
   }

   public static UUID getPiglinUUID(ItemStack item) {   // return null if no marked item has been found
      if (item == null) {
         return null;
      }
      ItemMeta meta = item.getItemMeta();
      if (meta == null) {
         return null;
      }
      PersistentDataContainer pdc = meta.getPersistentDataContainer();
      if (pdc == null) {
         return null;
      }
      // Also returns null when the stored text is not a valid UUID.
      if (pdc.has(ConfigSettings.getMarkerItemKey(), PersistentDataType.STRING)) {
         return Ut.uuidFromString(pdc.get(ConfigSettings.getMarkerItemKey(), PersistentDataType.STRING));
      }
      return null;
   }

}
