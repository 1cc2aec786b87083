// Stand-in for the Bukkit API: chat colour codes, with only the member SolreRio calls.
package org.bukkit;

public enum ChatColor {
    ;

    public static final char COLOR_CHAR = '\u00A7';

    /**
     * Unlike Bukkit, which lowercases the code letter, this keeps its case.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORXa-fk-orx])", String.valueOf(COLOR_CHAR));
    }
}
