/*
 * Boots the plug-in in StandInServer on a temporary plugins folder, drives it with console-style
 * lines, and checks both what players are told and what the managers hold. restart() calls
 * onDisable so the managers save, then boots a new server on the same folder to show that data
 * survives. A player comes online the first time a line names them, which is why tests send lines
 * that are only a name.
 */
package me.solrerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import me.solrerio.managers.BankManager;
import me.solrerio.managers.BanknoteManager;
import me.solrerio.managers.ConfigManager;
import me.solrerio.managers.EconomyManager;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SolreRioTest {

    /**
     * JUnit gives each test a new empty plugins folder, and the plug-in's files live in its
     * SolreRio subfolder.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * With null, the config.yml on disk is kept, or the bundled one is written on a first start;
     * restart() depends on this.
     */
    private SolreRio start(String config) throws Exception {
        if (config != null) {
            new File(plugins, "SolreRio").mkdirs();
            Files.writeString(new File(plugins, "SolreRio/config.yml").toPath(), config);
        }
        server = new StandInServer(getClass().getClassLoader(), plugins, new PrintStream(output, true));
        return (SolreRio) server.plugin;
    }

    private SolreRio restart() throws Exception {
        server.plugin.onDisable();
        return start(null);
    }

    private String run(String line) {
        output.reset();
        server.run(line);
        return output.toString();
    }

    private double balance(SolreRio plugin, String name) {
        return plugin.getEconomyManager().getBalance(Bukkit.getPlayer(name));
    }

    @Test
    void payTakesTheAmountAndGivesItLessTaxThenSurvivesARestart() throws Exception {
        // With 10% tax, a payment of 20 gives Bob 20 − 20 × 10 / 100 = 18, so Alice has 100 − 20 =
        // 80 and Bob has 100 + 18 = 118.
        SolreRio plugin = start("pay:\n  tax-percent: 10\nstarting-balance: 100\n");
        run("Bob");
        String said = run("Alice pay Bob 20");
        assertTrue(said.contains("[Alice] [SolreRio] You paid $20.00 to Bob (tax: $2.00)."), said);
        assertTrue(said.contains("[Bob] [SolreRio] You received $18.00 from Alice."), said);
        assertEquals(80, balance(plugin, "Alice"));
        assertEquals(118, balance(plugin, "Bob"));

        plugin = restart();
        // Name-based UUIDs are the same in the new server, so the saved balances are found.
        run("Alice");
        run("Bob");
        assertEquals(80, balance(plugin, "Alice"));
        assertEquals(118, balance(plugin, "Bob"));
    }

    @Test
    void tabCompletesOtherOnlinePlayersThenAmounts() throws Exception {
        start(null);
        run("Bob");
        run("Bill");
        run("Alice");
        // Only Bill is offered: Alice fails the B prefix, and Bob matches but is the sender.
        assertEquals("[Bob tab] [Bill]\n", run("tab Bob pay B"));
        assertTrue(run("tab Bob pay Alice ").contains("[100, 500, 1000, 5000, 10000]"));
    }

    @Test
    void payErrorPathsEachGiveTheirMessage() throws Exception {
        SolreRio plugin = start("pay:\n  cooldown: 60\nstarting-balance: 100\n");
        run("Bob");
        run("Eve");
        run("deny Eve solrerio.pay");
        // The cases run in order against one server. Failures change nothing, and only the payment
        // of 100 starts Alice's 60-second cooldown, so the last case reports the wait even though
        // she then holds 0.
        String[][] cases = {
            {"console pay Bob 5", "[console] [SolreRio] Only players can use this command."},
            {"Eve pay Bob 5", "[Eve] [SolreRio] You do not have permission to do that."},
            {"Alice pay Bob", "Usage: /pay <player> <amount>"},
            {"Alice pay Nobody 5", "That player is not online."},
            {"Alice pay alice 5", "You cannot pay yourself."},
            {"Alice pay Bob ten", "That is not a valid amount."},
            {"Alice pay Bob NaN", "That is not a valid amount."},
            {"Alice pay Bob 0.5", "The minimum payment is $1.00."},
            {"Alice pay Bob 1000001", "The maximum payment is $1,000,000.00."},
            {"Alice pay Bob 100.01", "You do not have enough money. Balance: $100.00"},
            {"Alice pay Bob 100", "You paid $100.00 to Bob."},
            {"Alice pay Bob 1", "Wait 60 seconds before paying again."},
        };
        for (String[] c : cases) {
            String said = run(c[0]);
            assertTrue(said.contains(c[1]), c[0] + " -> " + said);
        }
        // Only the 100 went through: Alice has 100 − 100 = 0 and Bob has 100 + 100 = 200, so no
        // tax is taken by default.
        assertEquals(0, balance(plugin, "Alice"));
        assertEquals(200, balance(plugin, "Bob"));
    }

    @Test
    void balancesKeepToMinAndMaxAndFormatAsConfigured() throws Exception {
        SolreRio plugin = start("starting-balance: 100\nmin-balance: 10\nmax-balance: 150\ncurrency:\n  symbol: ' EUR'\n"
                + "  symbol-position: after\n  decimal-separator: ','\n  thousands-separator: '.'\n  decimal-places: 1\n");
        EconomyManager economy = plugin.getEconomyManager();
        run("Alice");
        // With min-balance 10, 100 − 90.01 = 9.99 falls below it, so nothing is withdrawn.
        assertFalse(economy.withdraw(Bukkit.getPlayer("Alice"), 90.01));
        // With max-balance 150, 100 + 50.01 = 150.01 is over it, while the 50 on the next line
        // lands exactly on 150 and is allowed.
        assertFalse(economy.deposit(Bukkit.getPlayer("Alice"), 50.01));
        assertTrue(economy.deposit(Bukkit.getPlayer("Alice"), 50));
        assertEquals(150, balance(plugin, "Alice"));
        // One decimal place rounds .89 to .9. Commas become the '.' thousands separator, the point
        // becomes ',', and the symbol follows the number as configured.
        assertEquals("1.234.567,9 EUR", economy.formatBalance(1234567.89));
    }

    @Test
    void bankAccountsKeepLevelLimitsAndSurviveARestart() throws Exception {
        BankManager bank = start(null).getBankManager();
        UUID id = UUID.randomUUID();
        bank.createBankAccount(id);
        assertTrue(bank.deposit(id, 2_000_000));
        assertFalse(bank.withdraw(id, 2_000_001));
        // Silver keeps the 2,000,000 already held but refuses deposits. The later steps show that
        // silver caps at 100,000: 2,000,000 − 1,950,000 + 50,000 meets it exactly, and 0.01 more
        // is refused.
        bank.setBankLevel(id, "silver");
        assertFalse(bank.deposit(id, 1));
        assertTrue(bank.withdraw(id, 1_950_000));
        assertTrue(bank.deposit(id, 50_000));
        assertFalse(bank.deposit(id, 0.01));

        bank = restart().getBankManager();
        assertTrue(bank.hasBankAccount(id));
        assertEquals(100_000, bank.getBankBalance(id));
        assertEquals("silver", bank.getBankLevel(id));
    }

    @Test
    void banknotesMoveMoneyOnceAndSurviveARestart() throws Exception {
        SolreRio plugin = start(null);
        run("Alice");
        UUID alice = Bukkit.getPlayer("Alice").getUniqueId();
        UUID offline = UUID.randomUUID();
        BanknoteManager notes = plugin.getBanknoteManager();
        // Making a note withdraws from Alice's default 100, so 100.01 gives null, and the 60 and
        // 40 notes then leave her with 0.
        assertNull(notes.createNote(100.01, alice));
        UUID note = notes.createNote(60, alice);
        UUID kept = notes.createNote(40, alice);
        assertEquals(0, balance(plugin, "Alice"));
        assertEquals(60, notes.redeemNote(note, offline));
        assertNull(notes.redeemNote(note, offline));
        // A player who never came online still starts at 100 and gets the 60 on top.
        assertEquals(160, plugin.getEconomyManager().getBalance(server.getOfflinePlayer(offline)));

        notes = restart().getBanknoteManager();
        // The spent note stays invalid after saving and reloading, while the unredeemed note keeps
        // its 40.
        assertFalse(notes.isNoteValid(note));
        assertEquals(40, notes.getNoteAmount(kept));
    }

    @Test
    void configReadsBankLevelsFallsBackAndFormatsMessages() throws Exception {
        ConfigManager config = start("bank:\n  levels:\n    small:\n      max-balance: 10\n    big:\n      max-balance: 20\n").getConfigManager();
        assertEquals(List.of("small", "big"), config.getBankLevelNames());
        assertEquals(20, config.getBankMaxBalance("big"));
        assertEquals("big", config.getNextBankLevel("small"));
        assertNull(config.getNextBankLevel("big"));
        // The prefix is prepended and the placeholder pairs are replaced, but the & codes stay
        // untranslated.
        assertEquals("&8[&9SolreRio&8] &r&aYou paid 5 to Bob.", config.getFormattedMessage("pay.success", "{amount}", "5", "{player}", "Bob"));

        Files.writeString(new File(plugins, "SolreRio/config.yml").toPath(), "bank:\n  enabled: true\n");
        // After reload, a bank section with no levels falls back to five built-in level names.
        config.reload();
        assertEquals(List.of("basic", "silver", "gold", "diamond", "netherite"), config.getBankLevelNames());
    }
}
