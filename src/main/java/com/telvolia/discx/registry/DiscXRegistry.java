/*
 * Keeps one insertion-ordered map of disc definitions by id, plus a list of validation issues, all
 * guarded by the class lock. API discs enter through registerApiDisc until freezeApiRegistration
 * closes it. replaceExternal swaps out all folder-loaded discs at once, and replaceSynced does the
 * same for server-sent discs. replaceSynced also tracks the ids it added and the API entries it
 * displaced, so the next sync can undo them. Readers get copies rather than the live collections.
 */
package com.telvolia.discx.registry;

import com.telvolia.discx.api.DiscXDisc;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.ValidationIssue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2960;

import org.slf4j.Logger;

/**
 * Thread-safe registry of DiscX disc definitions from the API, external disc folders and server sync.
 */
public final class DiscXRegistry {
    /**
     * Insertion order is kept, so all() lists discs in the order they were registered; each id
     * maps to at most one definition.
     */
    private static final Map<class_2960, DiscDefinition> DISCS = new LinkedHashMap<>();
    /**
     * Issues with a null file come from API registration and survive replaceExternal; issues tied
     * to a file are replaced on each external reload.
     */
    private static final List<ValidationIssue> ISSUES = new ArrayList<>();
    /**
     * Ids put in by the latest replaceSynced, so the next sync can remove them again.
     */
    private static final Set<class_2960> SYNCED = new HashSet<>();
    // API discs that a synced disc of the same id replaced, put back by the next sync.
    private static final Map<class_2960, DiscDefinition> REPLACED_BY_SYNC = new LinkedHashMap<>();
    private static boolean frozen;

    private DiscXRegistry() {
    }

    /**
     * First registration wins: a repeated id leaves the existing definition in place, records the
     * given issue and returns false.
     */
    public static synchronized boolean register(DiscDefinition definition, ValidationIssue duplicateIssue) {
        if (DISCS.containsKey(definition.identifier())) {
            ISSUES.add(duplicateIssue);
            return false;
        }
        DISCS.put(definition.identifier(), definition);
        return true;
    }

    public static synchronized void registerApiDisc(DiscXDisc disc) {
        if (frozen) {
            throw new IllegalStateException("DiscX API registration is closed. Register discs from a DiscX entrypoint during mod initialization.");
        }
        DiscDefinition definition = disc.toDefinition();
        ValidationIssue duplicate = new ValidationIssue(
                null, "id", definition.identifier().toString(),
                "unique DiscX id", "Duplicate API disc id."
        );
        // The duplicate issue has already been recorded by register when this throws.
        if (!register(definition, duplicate)) {
            throw new IllegalArgumentException("Duplicate DiscX disc id: " + definition.identifier());
        }
    }

    public static synchronized void replaceExternal(Collection<DiscDefinition> external, List<ValidationIssue> issues, Logger logger) {
        // Only entries with a source directory are dropped, so API and synced discs stay in the
        // map and win over an external disc with the same id.
        DISCS.entrySet().removeIf(entry -> entry.getValue().sourceDirectory().isPresent());
        ISSUES.removeIf(issue -> issue.file() != null);
        ISSUES.addAll(issues);
        for (DiscDefinition definition : external) {
            ValidationIssue duplicate = new ValidationIssue(
                    definition.sourceDirectory().orElse(null),
                    "id", definition.identifier().toString(),
                    "unique DiscX id", "Duplicate external disc id; keeping the first loaded disc."
            );
            register(definition, duplicate);
        }
        if (!ISSUES.isEmpty()) {
            ISSUES.forEach(issue -> logger.warn(issue.format()));
        }
    }

    public static synchronized void replaceSynced(Collection<DiscDefinition> synced, Logger logger) {
        // Drops earlier synced discs and all external ones, and puts back the API discs they
        // replaced. The put below then lets a synced definition replace any remaining entry with
        // the same id.
        DISCS.entrySet().removeIf(entry -> SYNCED.contains(entry.getKey())
                || entry.getValue().sourceDirectory().isPresent());
        DISCS.putAll(REPLACED_BY_SYNC);
        REPLACED_BY_SYNC.clear();
        SYNCED.clear();
        for (DiscDefinition definition : synced) {
            DiscDefinition replaced = DISCS.put(definition.identifier(), definition);
            // The SYNCED check keeps a repeated id within one sync from saving the earlier synced
            // definition as a displaced API disc. Example: API disc x is replaced by synced x and
            // saved here; a later sync without x puts the API disc back.
            if (replaced != null && !SYNCED.contains(definition.identifier())) {
                REPLACED_BY_SYNC.put(definition.identifier(), replaced);
            }
            SYNCED.add(definition.identifier());
        }
        logger.info("Received {} DiscX disc definitions from server", synced.size());
    }

    public static synchronized Optional<DiscDefinition> get(class_2960 id) {
        // Returns a copy, so callers can iterate without holding the lock.
        return Optional.ofNullable(DISCS.get(id));
    }

    public static synchronized Collection<DiscDefinition> all() {
        return List.copyOf(DISCS.values());
    }

    public static synchronized List<ValidationIssue> issues() {
        return List.copyOf(ISSUES);
    }

    public static synchronized void freezeApiRegistration() {
        frozen = true;
    }

    public static synchronized boolean frozen() {
        return frozen;
    }
}
