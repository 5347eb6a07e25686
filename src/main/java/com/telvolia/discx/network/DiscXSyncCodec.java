/*
 * Converts disc definitions to and from the JSON array string carried by DiscXSyncPayload. encode
 * writes one object per definition with snake_case keys. decode runs each object back through
 * DiscDefinitionParser, using defaults from the local config; it keeps the definitions that parse
 * and logs every issue reported. Array elements that are not objects are skipped.
 */
package com.telvolia.discx.network;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.DiscDefinitionParser;
import com.telvolia.discx.disc.ValidationResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DiscXSyncCodec {
	private static final Gson GSON = new Gson();

	private DiscXSyncCodec() {
	}

	public static String encode(Collection<DiscDefinition> definitions) {
		JsonArray array = new JsonArray();
		for (DiscDefinition definition : definitions) {
			JsonObject json = new JsonObject();
			json.addProperty("id", definition.identifier().method_12832());
			json.addProperty("title", definition.title());
			json.addProperty("artist", definition.artist());
			json.addProperty("audio", definition.audio().toString());
			json.addProperty("texture", definition.texture().toString());
			json.addProperty("duration_seconds", definition.durationSeconds());
			json.addProperty("comparator_output", definition.comparatorOutput());
			// Rarity is written as its enum constant name in lower case, so a constant EPIC
			// becomes "epic".
			json.addProperty("rarity", definition.rarity().name().toLowerCase());
			json.addProperty("creative_visible", definition.creativeVisible());
			json.addProperty("glint", definition.glint());
			json.addProperty("max_stack_size", definition.maxStackSize());
			json.addProperty("fire_resistant", definition.fireResistant());
			json.addProperty("volume", definition.volume());
			json.addProperty("sound_range", definition.soundRange());
			json.addProperty("looping", definition.looping());
			JsonArray tooltip = new JsonArray();
			definition.tooltipLines().forEach(tooltip::add);
			json.add("tooltip", tooltip);
			// custom_model_identifier is left out when absent rather than written as null.
			definition.customModelIdentifier().ifPresent(identifier -> json.addProperty("custom_model_identifier", identifier.toString()));
			array.add(json);
		}
		return GSON.toJson(array);
	}

	public static List<DiscDefinition> decode(String json) {
		// The check counts the string's chars against MAX_PACKET_BYTES, so a 40000-char string
		// returns an empty list before any parsing.
		if (json.length() > DiscXSyncPayload.MAX_PACKET_BYTES) {
			DiscXMod.LOGGER.warn("Rejected oversized DiscX metadata sync packet");
			return List.of();
		}
		// Malformed JSON, or a top level that is not an array, makes Gson throw here, and this
		// method does not catch it.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		List<DiscDefinition> definitions = new ArrayList<>();
		// Defaults come from the receiving side's config, so missing fields are filled with local
		// values, not the sender's.
		DiscDefinitionParser.Defaults defaults = new DiscDefinitionParser.Defaults(
			DiscXMod.config().maximumDurationSeconds,
			DiscXMod.config().defaultComparatorOutput,
			DiscXMod.config().defaultSoundRange,
			DiscXMod.config().defaultVolume,
			DiscXMod.config().creativeInventoryVisible
		);
		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			// A fresh ValidationResult per element means each logged issue belongs to that element
			// only.
			ValidationResult result = new ValidationResult();
			DiscDefinitionParser.parse(element.getAsJsonObject(), null, null, result, defaults).ifPresent(definitions::add);
			result.issues().forEach(issue -> DiscXMod.LOGGER.warn("Rejected synced DiscX disc: {}", issue.format()));
		}
		return definitions;
	}
}
