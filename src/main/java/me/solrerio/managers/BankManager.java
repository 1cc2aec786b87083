/*
 * Keeps per-player bank accounts in memory and persists them to bank.yml. Each account is a
 * balance, a level name and a last-interest timestamp, held in three maps keyed by player UUID.
 * loadBankData rebuilds all three maps from the file, and saveBankData writes them back. Deposits
 * are capped by the level's max balance, which is read from ConfigManager. Changes made through
 * the setters stay in memory until save or saveBankData is called.
 */
package me.solrerio.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.solrerio.SolreRio;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BankManager {

    private final SolreRio plugin;
    private final File bankFile;
    private FileConfiguration bankConfig;
    /**
     * This map decides whether an account exists, and saving iterates only over it. The level and
     * interest maps fall back to "basic" and 0 for any UUID they lack.
     */
    private final Map<UUID, Double> bankBalances = new HashMap<>();
    private final Map<UUID, String> bankLevels = new HashMap<>();
    private final Map<UUID, Long> lastInterest = new HashMap<>();

    public BankManager(SolreRio plugin) {
        this.plugin = plugin;
        this.bankFile = new File(plugin.getDataFolder(), "bank.yml");
        loadBankData();
    }

    /**
     * All three maps are cleared and rebuilt from disk, so any in-memory change not yet saved is
     * lost on reload. A missing file is created empty first.
     */
    public void loadBankData() {
        if (!bankFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                bankFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create bank file!", e);
            }
        }

        bankConfig = YamlConfiguration.loadConfiguration(bankFile);
        bankBalances.clear();
        bankLevels.clear();
        lastInterest.clear();

        if (bankConfig.contains("accounts")) {
            for (String uuidString : bankConfig.getConfigurationSection("accounts").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    double balance = bankConfig.getDouble("accounts." + uuidString + ".balance");
                    String level = bankConfig.getString("accounts." + uuidString + ".level", "basic");
                    // An account in the file without a level loads as "basic", and one without a
                    // last-interest time loads as 0.
                    long lastInterestTime = bankConfig.getLong("accounts." + uuidString + ".last-interest", 0L);

                    bankBalances.put(uuid, balance);
                    bankLevels.put(uuid, level);
                    lastInterest.put(uuid, lastInterestTime);
                } catch (IllegalArgumentException e) {
                    // Entries whose key is not a valid UUID are skipped with a warning, and
                    // loading goes on with the rest.
                    plugin.getLogger().warning("Invalid UUID in bank file: " + uuidString);
                }
            }
        }

        plugin.getLogger().info("Loaded " + bankBalances.size() + " bank accounts from bank.yml");
    }

    public void saveBankData() {
        if (bankConfig == null) return;

        // The whole accounts section is cleared before it is rewritten, so the file ends up
        // holding exactly the accounts that are in memory.
        bankConfig.set("accounts", null);

        for (Map.Entry<UUID, Double> entry : bankBalances.entrySet()) {
            UUID uuid = entry.getKey();
            bankConfig.set("accounts." + uuid.toString() + ".balance", entry.getValue());
            bankConfig.set("accounts." + uuid.toString() + ".level", bankLevels.getOrDefault(uuid, "basic"));
            bankConfig.set("accounts." + uuid.toString() + ".last-interest", lastInterest.getOrDefault(uuid, 0L));
        }

        try {
            bankConfig.save(bankFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save bank file!", e);
        }
    }

    public boolean hasBankAccount(UUID uuid) {
        return bankBalances.containsKey(uuid);
    }

    /**
     * Calling this again for an existing account changes nothing. A new account starts its
     * interest clock at the current time, not at 0.
     */
    public void createBankAccount(UUID uuid) {
        if (!bankBalances.containsKey(uuid)) {
            bankBalances.put(uuid, 0.0);
            bankLevels.put(uuid, "basic");
            lastInterest.put(uuid, System.currentTimeMillis());
        }
    }

    public double getBankBalance(UUID uuid) {
        return bankBalances.getOrDefault(uuid, 0.0);
    }

    public String getBankLevel(UUID uuid) {
        return bankLevels.getOrDefault(uuid, "basic");
    }

    public void setBankLevel(UUID uuid, String level) {
        bankLevels.put(uuid, level);
    }

    public boolean deposit(UUID uuid, double amount) {
        if (amount <= 0) return false;

        // A max balance of 0 means the level has no limit
        double maxBalance = plugin.getConfigManager().getBankMaxBalance(getBankLevel(uuid));
        // A level missing from the config also reports 0 and so has no limit. For example, a
        // silver cap of 100000 with a balance of 95000 rejects a deposit of 6000, because 101000
        // is more than 100000.
        if (maxBalance > 0 && getBankBalance(uuid) + amount > maxBalance) {
            return false;
        }

        // Depositing to a UUID with no account adds a balance entry, which makes hasBankAccount
        // true while the level and interest time use their defaults.
        bankBalances.put(uuid, getBankBalance(uuid) + amount);
        return true;
    }

    public boolean withdraw(UUID uuid, double amount) {
        if (amount <= 0) return false;
        // Withdrawals that would take the balance below zero are refused and leave the balance
        // unchanged.
        if (getBankBalance(uuid) < amount) return false;

        bankBalances.put(uuid, getBankBalance(uuid) - amount);
        return true;
    }

    /**
     * A UUID with no account counts as a balance of 0, so has(uuid, 0) is true for anyone.
     */
    public boolean has(UUID uuid, double amount) {
        return getBankBalance(uuid) >= amount;
    }

    public long getLastInterest(UUID uuid) {
        return lastInterest.getOrDefault(uuid, 0L);
    }

    public void setLastInterest(UUID uuid, long time) {
        lastInterest.put(uuid, time);
    }

    /**
     * Returns a copy, so changes to the returned map do not reach the stored balances.
     */
    public Map<UUID, Double> getAllBankBalances() {
        return new HashMap<>(bankBalances);
    }

    public void save() {
        saveBankData();
    }
}
