/*
 * Turns &-prefixed colour codes in a message into Minecraft's section-sign codes.
 */
package me.solrerio.utils;

import org.bukkit.ChatColor;

public class MessageUtil {

    public static String format(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
