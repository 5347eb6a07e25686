/*
 * Handles this disc item being used on a block and the lines it adds to its tooltip. Both paths
 * read the stack's DiscXComponents.DISC_ID string and parse it with class_2960.method_12829,
 * treating a missing component or a null parse result as no disc. Use on a matching block hands
 * the work to DiscXJukeboxHandler.tryInsert, and the tooltip adds lines from the DiscDefinition
 * that DiscXRegistry returns.
 */
package com.telvolia.discx.item;

import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.jukebox.DiscXJukeboxHandler;
import com.telvolia.discx.registry.DiscXRegistry;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2619;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DiscXDiscItem extends class_1792 {
	public DiscXDiscItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_2338 pos = context.method_8037();
		// Only a class_2246.field_10223 block goes on; any other block returns field_5811, the
		// same result used below for a wrong block entity or an unreadable id.
		if (context.method_8045().method_8320(pos).method_26204() != class_2246.field_10223) {
			return class_1269.field_5811;
		}
		// Insertion only happens with a server world and a server player; anything else stops here
		// with success rather than passing.
		if (!(context.method_8045() instanceof class_3218 world) || !(context.method_8036() instanceof class_3222 player)) {
			return class_1269.field_5812;
		}

		class_2586 blockEntity = world.method_8321(pos);
		String raw = context.method_8041().method_58694(DiscXComponents.DISC_ID);
		class_2960 id = raw == null ? null : class_2960.method_12829(raw);
		// A block entity that is not a class_2619, or a DISC_ID that is missing or fails to parse,
		// ends here with field_5811 and nothing is inserted.
		if (!(blockEntity instanceof class_2619 jukebox) || id == null) {
			return class_1269.field_5811;
		}
		// tryInsert declines an occupied jukebox or an id that DiscXRegistry does not know;
		// otherwise it inserts one item and starts playback.
		return DiscXJukeboxHandler.tryInsert(world, pos, jukebox, player, context.method_8041(), id);
	}

	@Override
	public void method_67187(
		class_1799 stack,
		class_1792.class_9635 context,
		class_10712 displayComponent,
		Consumer<class_2561> tooltip,
		class_1836 type
	) {
		// The base tooltip is added first, so the disc lines come after it.
		super.method_67187(stack, context, displayComponent, tooltip, type);
		definition(stack).ifPresent(definition -> {
			// The first added line is artist, a spaced dash, then title: artist "A" and title "B"
			// give "A - B". Each tooltipLines entry then adds one more line in a second format,
			// and an unknown id adds nothing.
			tooltip.accept(class_2561.method_43470(definition.artist() + " - " + definition.title())
				.method_27692(class_124.field_1080));
			for (String line : definition.tooltipLines()) {
				tooltip.accept(class_2561.method_43470(line).method_27692(class_124.field_1063));
			}
		});
	}

	/**
	 * Returns empty when the component is absent, fails to parse, or names an id that
	 * DiscXRegistry does not hold.
	 */
	private static Optional<DiscDefinition> definition(class_1799 stack) {
		String raw = stack.method_58694(DiscXComponents.DISC_ID);
		class_2960 id = raw == null ? null : class_2960.method_12829(raw);
		return id == null ? Optional.empty() : DiscXRegistry.get(id);
	}
}
