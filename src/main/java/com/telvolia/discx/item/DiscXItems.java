/*
 * Registers the single disc item and a creative tab while the class loads, and builds configured
 * disc stacks. All discs share the DISC item; what sets them apart is the DISC_ID string and the
 * display components that createStack copies from a DiscDefinition. The tab's entry callback
 * builds one single-item stack for each definition in DiscXMod.discs() that is creativeVisible.
 */
package com.telvolia.discx.item;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.disc.DiscDefinition;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_10215;
import net.minecraft.class_124;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_9334;

public final class DiscXItems {
	public static final class_2960 DISC_ID = DiscXMod.id("disc");
	/**
	 * The key and the registry entry are built from the same DISC_ID, so the settings given to the
	 * item name the id it is registered under.
	 */
	public static final class_5321<class_1792> DISC_KEY = class_5321.method_29179(class_7924.field_41197, DISC_ID);
	public static final DiscXDiscItem DISC = class_2378.method_10230(
		class_7923.field_41178,
		DISC_ID,
		new DiscXDiscItem(new class_1792.class_1793().method_63686(DISC_KEY).method_7889(64))
	);
	public static final class_1761 GROUP = class_2378.method_10230(
		class_7923.field_44687,
		DiscXMod.id("main"),
		FabricItemGroup.builder()
			.method_47320(() -> new class_1799(DISC))
			.method_47321(class_2561.method_43471("itemGroup.discx.main"))
			.method_47317((context, entries) -> DiscXMod.discs().stream()
				.filter(DiscDefinition::creativeVisible)
				.map(definition -> createStack(definition, 1))
				.forEach(entries::method_45420))
			.method_47324()
	);

	private DiscXItems() {
	}

	/**
	 * The body only logs; calling any static method loads the class, and its static initializers
	 * perform both registrations.
	 */
	public static void initialize() {
		DiscXMod.LOGGER.debug("Registered DiscX items");
	}

	public static class_1799 createStack(DiscDefinition definition, int amount) {
		// Amounts below one are raised to one, so 0 or -5 gives a stack of 1; there is no upper
		// clamp here.
		class_1799 stack = new class_1799(DISC, Math.max(1, amount));
		// The id is stored as a string, and readers parse it back with class_2960.method_12829.
		stack.method_57379(DiscXComponents.DISC_ID, definition.identifier().toString());
		stack.method_57379(class_9334.field_50239, class_2561.method_43470("Music Disc")
			.method_27692(class_124.field_1064));
		stack.method_57379(class_9334.field_50073, definition.rarity());
		// The maxStackSize value is clamped to 1..99 before it is stored: 0 becomes 1 and 200
		// becomes 99.
		stack.method_57379(class_9334.field_50071, Math.max(1, Math.min(99, definition.maxStackSize())));
		stack.method_57379(class_9334.field_49641, definition.glint());
		// Without a custom model identifier, the disc's own identifier is used for this component.
		stack.method_57379(class_9334.field_54199, definition.customModelIdentifier().orElse(definition.identifier()));
		// The damage resistance component is only added for fire-resistant discs and is otherwise
		// left unset.
		if (definition.fireResistant()) {
			stack.method_57379(class_9334.field_54273, new class_10215(class_8103.field_42246));
		}
		return stack;
	}
}
