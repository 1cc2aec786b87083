/*
 * Issues and redeems banknotes, which are money taken from a player's economy balance and held
 * under a random note id until someone cashes them in. Each note maps its id to a single
 * creator-to-amount pair. createNote withdraws through EconomyManager and registers the note.
 * redeemNote deposits the amount to the redeemer and deletes the note. Notes are kept in memory
 * and written to banknotes.yml only when saveNotes or save is called.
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

public class BanknoteManager {

    private final SolreRio plugin;
    private final File notesFile;
    private FileConfiguration notesConfig;
    // Note id -> (creator -> amount)
    private final Map<UUID, Map<UUID, Double>> activeNotes = new HashMap<>();

    public BanknoteManager(SolreRio plugin) {
        this.plugin = plugin;
        this.notesFile = new File(plugin.getDataFolder(), "banknotes.yml");
        loadNotes();
    }

    public void loadNotes() {
        if (!notesFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                notesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create banknotes file!", e);
            }
        }

        notesConfig = YamlConfiguration.loadConfiguration(notesFile);
        activeNotes.clear();

        if (notesConfig.contains("notes")) {
            for (String noteId : notesConfig.getConfigurationSection("notes").getKeys(false)) {
                try {
                    UUID noteUUID = UUID.fromString(noteId);
                    UUID creator = UUID.fromString(notesConfig.getString("notes." + noteId + ".creator"));
                    double amount = notesConfig.getDouble("notes." + noteId + ".amount");

                    activeNotes.put(noteUUID, new HashMap<>());
                    activeNotes.get(noteUUID).put(creator, amount);
                } catch (Exception e) {
                    plugin.getLogger().warning("Invalid banknote: " + noteId);
                }
            }
        }

        plugin.getLogger().info("Loaded " + activeNotes.size() + " active banknotes");
    }

    public void saveNotes() {
        if (notesConfig == null) return;

        // The notes section is wiped first, so redeemed notes disappear from the file on the next
        // save.
        notesConfig.set("notes", null);

        for (Map.Entry<UUID, Map<UUID, Double>> entry : activeNotes.entrySet()) {
            String noteId = entry.getKey().toString();
            Map<UUID, Double> noteData = entry.getValue();

            for (Map.Entry<UUID, Double> data : noteData.entrySet()) {
                notesConfig.set("notes." + noteId + ".creator", data.getKey().toString());
                notesConfig.set("notes." + noteId + ".amount", data.getValue());
            }
        }

        try {
            notesConfig.save(notesFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save banknotes file!", e);
        }
    }

    /**
     * Returns null before touching any balance when the amount is not positive or the creator
     * cannot cover it. Otherwise the money is withdrawn before the note id exists.
     */
    public UUID createNote(double amount, UUID creator) {
        if (amount <= 0) return null;
        if (!plugin.getEconomyManager().has(plugin.getServer().getOfflinePlayer(creator), amount)) return null;

        plugin.getEconomyManager().withdraw(plugin.getServer().getOfflinePlayer(creator), amount);

        UUID noteId = UUID.randomUUID();
        activeNotes.put(noteId, new HashMap<>());
        activeNotes.get(noteId).put(creator, amount);

        return noteId;
    }

    /**
     * Any UUID may redeem a note; the creator is not checked. Because the note is removed after
     * the deposit, a second redeem of the same id returns null.
     */
    public Double redeemNote(UUID noteId, UUID redeemer) {
        if (!activeNotes.containsKey(noteId)) return null;

        Map<UUID, Double> noteData = activeNotes.get(noteId);
        // Reads the note's only creator-to-amount entry, which createNote and loadNotes always put
        // in.
        double amount = noteData.values().iterator().next();

        plugin.getEconomyManager().deposit(plugin.getServer().getOfflinePlayer(redeemer), amount);
        activeNotes.remove(noteId);

        return amount;
    }

    public boolean isNoteValid(UUID noteId) {
        return activeNotes.containsKey(noteId);
    }

    public double getNoteAmount(UUID noteId) {
        if (!activeNotes.containsKey(noteId)) return 0;
        return activeNotes.get(noteId).values().iterator().next();
    }

    /**
     * Only the outer map is copied; the inner creator-to-amount maps are the same objects that are
     * stored here.
     */
    public Map<UUID, Map<UUID, Double>> getAllNotes() {
        return new HashMap<>(activeNotes);
    }

    public void save() {
        saveNotes();
    }
}
