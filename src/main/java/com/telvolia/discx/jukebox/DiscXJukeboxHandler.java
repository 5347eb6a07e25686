/*
 * Tracks, on the server, which positions are playing DiscX discs, and sends start and stop packets
 * to nearby players. A use-block listener either inserts a held disc through tryInsert or, when
 * the held stack carries no disc id, sends a stop for the disc the jukebox holds. PLAYING maps a
 * world id and a position to the playing disc id: start adds to it, and stop and the
 * end-of-world-tick sweep remove from it. Neither listener exists until initialize runs.
 */
package com.telvolia.discx.jukebox;

import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.network.DiscXPlaybackPayload;
import com.telvolia.discx.registry.DiscXRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2619;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DiscXJukeboxHandler {
	/**
	 * Keys combine the world id with the position, so equal coordinates in two worlds stay
	 * separate entries.
	 */
	private static final Map<WorldKeyedPos, class_2960> PLAYING = new HashMap<>();

	private DiscXJukeboxHandler() {
	}

	public static void initialize() {
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Client-side worlds and worlds that are not a class_3218 pass through with
			// field_5811.
			if (world.method_8608() || !(world instanceof class_3218 serverWorld)) {
				return class_1269.field_5811;
			}
			class_2338 pos = hitResult.method_17777();
			class_2680 state = world.method_8320(pos);
			if (state.method_26204() != class_2246.field_10223) {
				return class_1269.field_5811;
			}
			class_2586 blockEntity = world.method_8321(pos);
			if (!(blockEntity instanceof class_2619 jukebox)) {
				return class_1269.field_5811;
			}

			class_1799 heldStack = player.method_5998(hand);
			Optional<class_2960> heldDisc = discId(heldStack);
			if (heldDisc.isPresent()) {
				return tryInsert(serverWorld, pos, jukebox, (class_3222) player, heldStack, heldDisc.get());
			}

			// A held stack with no disc id sends a stop for whatever DiscX disc the jukebox holds
			// and drops its PLAYING entry right away, yet still returns field_5811.
			discId(jukebox.method_54079()).ifPresent(id -> stop(serverWorld, pos, id));
			return class_1269.field_5811;
		});

		ServerTickEvents.END_WORLD_TICK.register(DiscXJukeboxHandler::stopMissingDiscs);
	}

	public static class_1269 tryInsert(
		class_3218 world,
		class_2338 pos,
		class_2619 jukebox,
		class_3222 player,
		class_1799 heldStack,
		class_2960 discId
	) {
		// Any item already in the jukebox declines the insert before the registry is consulted.
		if (!jukebox.method_54079().method_7960()) {
			return class_1269.field_5811;
		}
		Optional<DiscDefinition> definition = DiscXRegistry.get(discId);
		if (definition.isEmpty()) {
			return class_1269.field_5811;
		}

		// The jukebox receives a one-item copy; the held stack loses that item only while the
		// player is not in creative mode.
		jukebox.method_54077(heldStack.method_46651(1));
		if (!player.method_31549().field_7477) {
			heldStack.method_7934(1);
		}
		// start runs after the item is placed, so the sweep at the end of this world tick finds
		// the matching disc and keeps the entry.
		start(world, pos, definition.get());
		return class_1269.field_52422;
	}

	/**
	 * An empty stack, a missing DISC_ID, or an id that fails to parse all give empty.
	 */
	private static Optional<class_2960> discId(class_1799 stack) {
		if (stack.method_7960()) {
			return Optional.empty();
		}
		String id = stack.method_58694(DiscXComponents.DISC_ID);
		return id == null ? Optional.empty() : Optional.ofNullable(class_2960.method_12829(id));
	}

	private static void start(class_3218 world, class_2338 pos, DiscDefinition definition) {
		PLAYING.put(WorldKeyedPos.of(world, pos), definition.identifier());
		send(world, pos, definition.identifier(), true, definition.soundRange());
	}

	private static void stop(class_3218 world, class_2338 pos, class_2960 discId) {
		PLAYING.remove(WorldKeyedPos.of(world, pos));
		// The range comes from the registry, or 64 when the disc is no longer registered; the stop
		// is sent even if PLAYING had no entry.
		int range = DiscXRegistry.get(discId).map(DiscDefinition::soundRange).orElse(64);
		send(world, pos, discId, false, range);
	}

	// Stops playback for tracked jukeboxes in this world that no longer hold the playing disc.
	private static void stopMissingDiscs(class_3218 world) {
		Iterator<Map.Entry<WorldKeyedPos, class_2960>> iterator = PLAYING.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<WorldKeyedPos, class_2960> entry = iterator.next();
			WorldKeyedPos keyedPos = entry.getKey();
			// Each world's tick sweeps only its own entries and leaves those of other worlds
			// untouched.
			if (!keyedPos.world().equals(world.method_27983().method_29177())) {
				continue;
			}
			class_2586 blockEntity = world.method_8321(keyedPos.pos());
			// An entry survives only while the block entity is still a class_2619 holding the same
			// disc id. A removed block, an emptied jukebox, or a different id removes it and sends
			// a stop for the tracked disc.
			if (blockEntity instanceof class_2619 jukebox
				&& discId(jukebox.method_54079()).filter(entry.getValue()::equals).isPresent()) {
				continue;
			}
			// Removing through the iterator is what allows deleting during the loop without a
			// ConcurrentModificationException.
			iterator.remove();
			int range = DiscXRegistry.get(entry.getValue()).map(DiscDefinition::soundRange).orElse(64);
			send(world, keyedPos.pos(), entry.getValue(), false, range);
		}
	}

	/**
	 * Aims at the block centre: a block at (10, 64, -3) uses (10.5, 64.5, -2.5). A range below 1
	 * is raised to 1, and each player whose method_5649 value is at most radius squared gets the
	 * payload if they can receive the channel.
	 */
	private static void send(class_3218 world, class_2338 pos, class_2960 discId, boolean playing, int range) {
		double x = pos.method_10263() + 0.5D;
		double y = pos.method_10264() + 0.5D;
		double z = pos.method_10260() + 0.5D;
		double radius = Math.max(1, range);
		double radiusSquared = radius * radius;
		DiscXPlaybackPayload payload = new DiscXPlaybackPayload(playing, pos, discId);
		for (class_3222 player : world.method_18766(candidate -> candidate.method_5649(x, y, z) <= radiusSquared)) {
			if (ServerPlayNetworking.canSend(player, DiscXPlaybackPayload.ID)) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}

	/**
	 * Record equality on world id and position is what makes one block in one world a single map
	 * entry.
	 */
	private record WorldKeyedPos(class_2960 world, class_2338 pos) {
		static WorldKeyedPos of(class_3218 world, class_2338 pos) {
			return new WorldKeyedPos(world.method_27983().method_29177(), pos.method_10062());
		}
	}
}
