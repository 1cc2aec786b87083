// Stand-in for the Bukkit API: a player who may be offline, with only the members SolreRio calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();
}
