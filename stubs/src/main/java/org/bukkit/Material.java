// Stand-in for the Bukkit API (see README): a handful of items.
package org.bukkit;

public enum Material {
    AIR, DIAMOND, STONE, DIRT, COBBLESTONE, IRON_INGOT, GOLD_INGOT, EMERALD
}
