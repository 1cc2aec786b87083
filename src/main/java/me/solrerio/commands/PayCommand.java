/*
 * Handles the /pay command, which moves money from the player who runs it to another online player
 * and tells both sides. onCommand runs a fixed chain of checks: sender type, permission, the pay
 * switch, argument count, target lookup, self-payment, cooldown, amount parsing and range, and
 * balance. Each failing check sends one configured message and returns early. Only when all checks
 * pass does it call EconomyManager.transfer and then start the sender's cooldown. onTabComplete
 * suggests online player names for the first argument and fixed sample amounts for the second.
 */
package me.solrerio.commands;

import java.util.ArrayList;
import java.util.List;

import me.solrerio.SolreRio;
import me.solrerio.managers.ConfigManager;
import me.solrerio.managers.EconomyManager;
import me.solrerio.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor, TabCompleter {

    private final SolreRio plugin;
    private final EconomyManager economyManager;
    private final ConfigManager configManager;

    public PayCommand(SolreRio plugin) {
        this.plugin = plugin;
        // The managers are fetched once here, so the plugin must have created its economy and
        // config managers before this command is constructed.
        this.economyManager = plugin.getEconomyManager();
        this.configManager = plugin.getConfigManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get the player-only message; every branch returns
        // true, so Bukkit never prints the command's own usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageUtil.format(configManager.getFormattedMessage("general.player-only")));
            return true;
        }

        if (!player.hasPermission("solrerio.pay")) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("general.no-permission")));
            return true;
        }

        // When paying is turned off in the config, the command ends silently without sending any
        // message.
        if (!configManager.isPayEnabled()) {
            return true;
        }

        if (args.length < 2) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("general.usage", "{usage}", "/pay <player> <amount>")));
            return true;
        }

        // Only players who are online are found, so naming an offline player leads to the
        // not-found message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.player-not-found")));
            return true;
        }

        if (target.equals(player)) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.self")));
            return true;
        }

        // Cooldown is checked before the amount is parsed, so a player on cooldown gets the
        // cooldown message even when the amount is invalid.
        if (!economyManager.canPay(player.getUniqueId())) {
            long remaining = economyManager.getRemainingCooldown(player.getUniqueId());
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.cooldown", "{seconds}", String.valueOf(remaining))));
            return true;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.invalid-amount")));
            return true;
        }

        // Double.parseDouble accepts "NaN" and "Infinity". NaN would pass both range checks below
        // because every comparison with NaN is false, so it has to be rejected here.
        if (!Double.isFinite(amount)) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.invalid-amount")));
            return true;
        }

        // With the default minimum of 1, zero and negative amounts are stopped at this check.
        if (amount < configManager.getPayMinimum()) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.minimum", "{minimum}", economyManager.formatBalance(configManager.getPayMinimum()))));
            return true;
        }

        if (amount > configManager.getPayMaximum()) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.maximum", "{maximum}", economyManager.formatBalance(configManager.getPayMaximum()))));
            return true;
        }

        if (!economyManager.has(player, amount)) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.not-enough", "{balance}", economyManager.formatBalance(economyManager.getBalance(player)))));
            return true;
        }

        // The cooldown is set only after the transfer call, so any attempt rejected above does not
        // start a cooldown.
        economyManager.transfer(player.getUniqueId(), target.getUniqueId(), amount);
        economyManager.setPayCooldown(player.getUniqueId());

        // Amount the receiver gets after the configured tax
        double tax = amount * (configManager.getPayTaxPercent() / 100);
        // Dividing by 100 turns the percent into a fraction. For example, an amount of 200 with
        // tax-percent 5 gives a tax of 10 and a finalAmount of 190.
        double finalAmount = amount - tax;

        // The sender's message shows the full amount, plus the tax when there is one. The
        // receiver's message below shows finalAmount instead.
        if (tax > 0) {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.success-with-tax", "{amount}", economyManager.formatBalance(amount), "{player}", target.getName(), "{tax}", economyManager.formatBalance(tax))));
        } else {
            player.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.success", "{amount}", economyManager.formatBalance(amount), "{player}", target.getName())));
        }

        target.sendMessage(MessageUtil.format(configManager.getFormattedMessage("pay.received", "{amount}", economyManager.formatBalance(finalAmount), "{player}", player.getName())));

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // The first argument gets online names that start with the typed text, ignoring case, and
        // never the sender's own name. The second argument gets fixed sample amounts, and any
        // later position gets an empty list.
        if (args.length == 1) {
            String partial = args[0].toLowerCase();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(partial) && !player.equals(sender)) {
                    completions.add(player.getName());
                }
            }
        } else if (args.length == 2) {
            completions.add("100");
            completions.add("500");
            completions.add("1000");
            completions.add("5000");
            completions.add("10000");
        }

        return completions;
    }
}
