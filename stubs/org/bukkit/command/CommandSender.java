// Stand-in for the Bukkit API: whoever runs a command, with only the members SolreRio calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
