package me.solrerio.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.solrerio.SolreRio;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class EconomyManager {

    private final SolreRio plugin;
    private final File balancesFile;
    private FileConfiguration balancesConfig;
    private final Map<UUID, Double> balances = new HashMap<>();
    private final Map<UUID, Long> lastPay = new HashMap<>();

    public EconomyManager(SolreRio plugin) {
        this.plugin = plugin;
        this.balancesFile = new File(plugin.getDataFolder(), "balances.yml");
        loadBalances();
    }

    public void loadBalances() {
        balancesConfig = YamlConfiguration.loadConfiguration(balancesFile);
        balances.clear();

        if (balancesConfig.contains("balances")) {
            for (String uuidString : balancesConfig.getConfigurationSection("balances").getKeys(false)) {
                try {
                    balances.put(UUID.fromString(uuidString), balancesConfig.getDouble("balances." + uuidString));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in balances file: " + uuidString);
                }
            }
        }
    }

    public void save() {
        balancesConfig.set("balances", null);

        for (Map.Entry<UUID, Double> entry : balances.entrySet()) {
            balancesConfig.set("balances." + entry.getKey().toString(), entry.getValue());
        }

        try {
            balancesConfig.save(balancesFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save balances file!", e);
        }
    }

    public double getBalance(OfflinePlayer player) {
        return getBalance(player.getUniqueId());
    }

    public boolean has(OfflinePlayer player, double amount) {
        return has(player.getUniqueId(), amount);
    }

    public boolean withdraw(OfflinePlayer player, double amount) {
        return withdraw(player.getUniqueId(), amount);
    }

    public boolean deposit(OfflinePlayer player, double amount) {
        return deposit(player.getUniqueId(), amount);
    }

    // The receiver gets the amount less the pay tax; the sender keeps it all if the receiver can't take it
    public boolean transfer(UUID from, UUID to, double amount) {
        double received = amount - amount * (plugin.getConfigManager().getPayTaxPercent() / 100);
        if (!withdraw(from, amount)) return false;
        if (deposit(to, received)) return true;
        balances.put(from, getBalance(from) + amount);
        return false;
    }

    public boolean canPay(UUID uuid) {
        return getRemainingCooldown(uuid) <= 0;
    }

    public long getRemainingCooldown(UUID uuid) {
        long end = lastPay.getOrDefault(uuid, 0L) + plugin.getConfigManager().getPayCooldown() * 1000L;
        return Math.max(0, (long) Math.ceil((end - System.currentTimeMillis()) / 1000.0));
    }

    public void setPayCooldown(UUID uuid) {
        lastPay.put(uuid, System.currentTimeMillis());
    }

    public String formatBalance(double amount) {
        ConfigManager config = plugin.getConfigManager();
        String number = String.format(Locale.ROOT, "%,." + config.getDecimalPlaces() + "f", amount)
                .replace(",", "\u0000")
                .replace(".", config.getDecimalSeparator())
                .replace("\u0000", config.getThousandsSeparator());
        return "after".equalsIgnoreCase(config.getSymbolPosition()) ? number + config.getCurrencySymbol() : config.getCurrencySymbol() + number;
    }

    private double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, plugin.getConfigManager().getStartingBalance());
    }

    // Balances stay at or above min-balance
    private boolean has(UUID uuid, double amount) {
        return getBalance(uuid) - amount >= plugin.getConfigManager().getMinBalance();
    }

    private boolean withdraw(UUID uuid, double amount) {
        if (amount <= 0 || !has(uuid, amount)) return false;

        balances.put(uuid, getBalance(uuid) - amount);
        return true;
    }

    // A max balance of 0 means no limit
    private boolean deposit(UUID uuid, double amount) {
        if (amount <= 0) return false;

        double maxBalance = plugin.getConfigManager().getMaxBalance();
        if (maxBalance > 0 && getBalance(uuid) + amount > maxBalance) {
            return false;
        }

        balances.put(uuid, getBalance(uuid) + amount);
        return true;
    }
}
