/*
 * Plug-in entry point: on enable it writes the bundled config.yml if none exists, builds the
 * config, economy, bank and banknote managers, and registers one PayCommand as both executor and
 * tab completer for /pay. On disable it saves the economy, bank and banknote managers, and the
 * getters share these instances with other classes.
 */
package me.solrerio;

import me.solrerio.commands.PayCommand;
import me.solrerio.managers.BankManager;
import me.solrerio.managers.BanknoteManager;
import me.solrerio.managers.ConfigManager;
import me.solrerio.managers.EconomyManager;

import org.bukkit.plugin.java.JavaPlugin;

public class SolreRio extends JavaPlugin {

    private ConfigManager configManager;
    private EconomyManager economyManager;
    private BankManager bankManager;
    private BanknoteManager banknoteManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        economyManager = new EconomyManager(this);
        bankManager = new BankManager(this);
        banknoteManager = new BanknoteManager(this);

        PayCommand payCommand = new PayCommand(this);
        // getCommand gives null for a command that plugin.yml does not declare, so /pay must be
        // listed there.
        getCommand("pay").setExecutor(payCommand);
        getCommand("pay").setTabCompleter(payCommand);
    }

    @Override
    public void onDisable() {
        economyManager.save();
        bankManager.save();
        banknoteManager.save();
    }

    public ConfigManager getConfigManager() { return configManager; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public BankManager getBankManager() { return bankManager; }
    public BanknoteManager getBanknoteManager() { return banknoteManager; }
}
