// Stand-in for the Bukkit API: the server, with only the members SolreRio and the stand-in JavaPlugin call.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public interface Server {

    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer getOfflinePlayer(UUID id);

    PluginCommand getPluginCommand(String name);
}
