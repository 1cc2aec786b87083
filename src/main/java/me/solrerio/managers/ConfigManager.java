/*
 * Reads the plugin's config.yml into typed fields, using a default for every key that is missing.
 * It also builds an ordered list of bank levels, each holding a max balance, an interest rate and
 * an upgrade cost. Messages are not cached: getMessage and getPrefix load messages.yml from disk
 * on each call, and copy the bundled file there first if it is missing. getFormattedMessage
 * combines the two and fills in placeholders. loadConfig runs at construction and again on reload,
 * replacing every value it reads.
 */
package me.solrerio.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.solrerio.SolreRio;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final SolreRio plugin;
    private String currencyName;
    private String currencyNamePlural;
    private String currencySymbol;
    private String symbolPosition;
    private String decimalSeparator;
    private String thousandsSeparator;
    private int decimalPlaces;
    private double startingBalance;
    private double minBalance;
    private double maxBalance;
    private boolean payEnabled;
    private double payMinimum;
    private double payMaximum;
    private int payCooldown;
    private double payTaxPercent;
    private int baltopCacheDuration;
    private int baltopDisplayCount;
    private boolean vaultEnabled;
    private boolean placeholderAPIEnabled;
    private String storageType;
    private boolean bankEnabled;
    private double bankMinimum;
    /**
     * A LinkedHashMap keeps levels in config order, and getNextBankLevel relies on that order to
     * find the upgrade path.
     */
    private final LinkedHashMap<String, BankLevel> bankLevels = new LinkedHashMap<>();

    public ConfigManager(SolreRio plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // The config is reloaded from disk first, so edits to config.yml made while the server
        // runs are picked up.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        currencyName = config.getString("currency.name", "Dollar");
        currencyNamePlural = config.getString("currency.name-plural", "Dollars");
        currencySymbol = config.getString("currency.symbol", "$");
        symbolPosition = config.getString("currency.symbol-position", "before");
        decimalSeparator = config.getString("currency.decimal-separator", ".");
        thousandsSeparator = config.getString("currency.thousands-separator", ",");
        decimalPlaces = config.getInt("currency.decimal-places", 2);

        startingBalance = config.getDouble("starting-balance", 0);
        minBalance = config.getDouble("min-balance", 0);
        maxBalance = config.getDouble("max-balance", 0);

        payEnabled = config.getBoolean("pay.enabled", true);
        payMinimum = config.getDouble("pay.minimum", 1);
        // Pay defaults are a minimum of 1, a maximum of 1000000, no cooldown and no tax.
        payMaximum = config.getDouble("pay.maximum", 1000000);
        payCooldown = config.getInt("pay.cooldown", 0);
        payTaxPercent = config.getDouble("pay.tax-percent", 0);

        baltopCacheDuration = config.getInt("baltop.cache-duration", 60);
        baltopDisplayCount = config.getInt("baltop.display-count", 10);

        vaultEnabled = config.getBoolean("vault.enabled", true);
        placeholderAPIEnabled = config.getBoolean("placeholderapi.enabled", true);
        storageType = config.getString("storage.type", "yaml");

        bankEnabled = config.getBoolean("bank.enabled", true);
        bankMinimum = config.getDouble("bank.minimum", 1);
        // Levels are cleared before they are rebuilt, so a level removed from the config
        // disappears after a reload.
        bankLevels.clear();

        ConfigurationSection levelsSection = config.getConfigurationSection("bank.levels");
        if (levelsSection != null) {
            for (String key : levelsSection.getKeys(false)) {
                ConfigurationSection level = levelsSection.getConfigurationSection(key);
                // A key under bank.levels that is not a section is skipped. Missing values inside
                // a level default to 0, and a max-balance of 0 means no limit.
                if (level != null) {
                    bankLevels.put(key, new BankLevel(
                            level.getDouble("max-balance", 0),
                            level.getDouble("interest-rate", 0),
                            level.getDouble("upgrade-cost", 0)
                    ));
                }
            }
        }

        // Fallback levels when the config defines none
        if (bankLevels.isEmpty()) {
            // The fallback basic level has max balance 0, which BankManager.deposit treats as
            // unlimited, and costs nothing to reach.
            bankLevels.put("basic", new BankLevel(0, 0.5, 0));
            bankLevels.put("silver", new BankLevel(100000, 1.0, 5000));
            bankLevels.put("gold", new BankLevel(500000, 1.5, 25000));
            bankLevels.put("diamond", new BankLevel(1000000, 2.0, 100000));
            bankLevels.put("netherite", new BankLevel(5000000, 3.0, 500000));
        }
    }

    /**
     * The file is read from disk on every call. A key not found in messages.yml is returned as the
     * message text itself.
     */
    public String getMessage(String key) {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        FileConfiguration messages = YamlConfiguration.loadConfiguration(messagesFile);
        return messages.getString(key, key);
    }

    // Replacements are given as placeholder/value pairs
    public String getFormattedMessage(String key, String... replacements) {
        // Each formatted message loads messages.yml twice, once here and once in getPrefix.
        String message = getMessage(key);

        // Replacements are read in pairs, and a trailing unpaired value is ignored. For example,
        // ("pay.cooldown", "{seconds}", "5") turns every "{seconds}" in the message into "5".
        if (replacements.length >= 2) {
            for (int i = 0; i < replacements.length; i += 2) {
                if (i + 1 < replacements.length) {
                    message = message.replace(replacements[i], replacements[i + 1]);
                }
            }
        }

        // The prefix is added after replacement, so any placeholders inside the prefix are left as
        // they are.
        return getPrefix() + message;
    }

    public String getPrefix() {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        FileConfiguration messages = YamlConfiguration.loadConfiguration(messagesFile);
        // The fallback prefix is used only when messages.yml has no prefix key.
        return messages.getString("prefix", "&8[&9&lBlue&7Economy&8] &r");
    }

    public void reload() {
        loadConfig();
    }

    public boolean isBankEnabled() { return bankEnabled; }
    public double getBankMinimum() { return bankMinimum; }
    /**
     * An unknown level name gives 0 here, as do the two getters below; for max balance, 0 means no
     * limit.
     */
    public double getBankMaxBalance(String level) {
        BankLevel bl = bankLevels.get(level);
        return bl != null ? bl.maxBalance() : 0;
    }
    public double getBankInterestRate(String level) {
        BankLevel bl = bankLevels.get(level);
        return bl != null ? bl.interestRate() : 0;
    }
    public double getBankUpgradeCost(String level) {
        BankLevel bl = bankLevels.get(level);
        return bl != null ? bl.upgradeCost() : 0;
    }
    /**
     * With the fallback levels, "silver" gives "gold". Both "netherite", the last level, and any
     * unknown name give null.
     */
    public String getNextBankLevel(String current) {
        List<String> levels = new ArrayList<>(bankLevels.keySet());
        int index = levels.indexOf(current);
        if (index >= 0 && index < levels.size() - 1) {
            return levels.get(index + 1);
        }
        return null;
    }
    public List<String> getBankLevelNames() { return new ArrayList<>(bankLevels.keySet()); }

    public String getCurrencyName() { return currencyName; }
    public String getCurrencyNamePlural() { return currencyNamePlural; }
    public String getCurrencySymbol() { return currencySymbol; }
    public String getSymbolPosition() { return symbolPosition; }
    public String getDecimalSeparator() { return decimalSeparator; }
    public String getThousandsSeparator() { return thousandsSeparator; }
    public int getDecimalPlaces() { return decimalPlaces; }
    public double getStartingBalance() { return startingBalance; }
    public double getMinBalance() { return minBalance; }
    public double getMaxBalance() { return maxBalance; }
    public boolean isPayEnabled() { return payEnabled; }
    public double getPayMinimum() { return payMinimum; }
    public double getPayMaximum() { return payMaximum; }
    public int getPayCooldown() { return payCooldown; }
    public double getPayTaxPercent() { return payTaxPercent; }
    public int getBaltopCacheDuration() { return baltopCacheDuration; }
    public int getBaltopDisplayCount() { return baltopDisplayCount; }
    public boolean isVaultEnabled() { return vaultEnabled; }
    public boolean isPlaceholderAPIEnabled() { return placeholderAPIEnabled; }
    public String getStorageType() { return storageType; }

    /**
     * Holds one bank level's settings: maxBalance caps deposits, interestRate is stored as a
     * percent figure, and upgradeCost is the price of reaching this level.
     */
    public record BankLevel(double maxBalance, double interestRate, double upgradeCost) {}
}
