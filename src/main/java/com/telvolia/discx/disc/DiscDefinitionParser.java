/*
 * Turns one parsed disc JSON object into a DiscDefinition, recording problems in the caller's
 * ValidationResult instead of throwing. parse reads fields in a fixed order through the typed
 * helpers string, integer, decimal, bool, stringList and optionalIdentifier. Each helper returns a
 * fallback for a missing or JSON null key; all but string also add an issue when a present value
 * has the wrong shape. Range checks then run on the values read, and most checks keep going so one
 * call can report several issues; only a bad id stops early. A definition is returned only if
 * result.ok() holds at the end.
 */
package com.telvolia.discx.disc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1814;
import net.minecraft.class_2960;

public final class DiscDefinitionParser {
	private DiscDefinitionParser() {
	}

	/**
	 * Caller-supplied settings: the duration ceiling, and the fallbacks used when a definition
	 * omits comparator_output, sound_range, volume or creative_visible.
	 */
	public record Defaults(
			int maximumDurationSeconds,
			int defaultComparatorOutput,
			int defaultSoundRange,
			float defaultVolume,
			boolean creativeVisible
	) {
	}

	/**
	 * definitionDirectory may be null, which disables duration auto-detection and leaves the
	 * definition without a source folder.
	 */
	public static Optional<DiscDefinition> parse(
			JsonObject root,
			Path file,
			Path definitionDirectory,
			ValidationResult result,
			Defaults defaults
	) {
		String id = string(root, "id", null);

		// A bad id stops parsing at once because the default audio and texture ids and the final
		// item id are all built from it.
		if (!ResourceLocationUtil.isSimpleId(id)) {
			result.add(issue(
					file,
					"id",
					id,
					"lowercase letters, numbers, _, -, or .",
					"Disc id is required and must be path-safe."
			));
			return Optional.empty();
		}

		String title = string(root, "title", null);

		// A missing or blank title is recorded but parsing continues, so later fields still get
		// checked; the final result.ok() check drops the disc.
		if (title == null || title.isBlank()) {
			result.add(issue(file, "title", title, "non-empty string", "Every disc needs a title."));
		}

		// artist falls back to composer, then to the literal "Unknown Artist" when neither key
		// holds a primitive.
		String artist = string(root, "artist", string(root, "composer", "Unknown Artist"));

		List<String> description = stringList(root, "description", result, file);

		// Omitted audio and texture default to ids built from the disc id, e.g. id "rain" gives
		// "discx:music/rain" and "discx:item/rain".
		String audio = string(root, "audio", "discx:music/" + id);
		String texture = string(root, "texture", "discx:item/" + id);

		if (!ResourceLocationUtil.isResourceLocation(audio)) {
			result.add(issue(
					file,
					"audio",
					audio,
					"namespace:path resource location",
					"Audio must point to a sound resource id."
			));
		}

		if (!ResourceLocationUtil.isResourceLocation(texture)) {
			result.add(issue(
					file,
					"texture",
					texture,
					"namespace:path resource location",
					"Texture must point to an item texture resource id."
			));
		}

		boolean durationDeclared = root.has("duration_seconds") && !root.get("duration_seconds").isJsonNull();
		// -1 marks "no value yet". If the key is absent and detection is skipped because result
		// already holds an issue or there is no directory, -1 survives and the range check below
		// reports it.
		int durationSeconds = integer(root, "duration_seconds", -1, result, file);

		// Without a declared duration, try to read it from the track file next to the definition.
		if (!durationDeclared && definitionDirectory != null && result.ok()) {
			// find prefers song.mid, then song.midi, then song.abc; an ABC track always throws
			// from readDurationSeconds, so it lands in the catch with a message asking for
			// duration_seconds.
			Optional<DiscTrackFile> track = DiscTrackFile.find(definitionDirectory);

			if (track.isPresent()) {
				try {
					durationSeconds = track.get().readDurationSeconds();
				} catch (IOException exception) {
					result.add(issue(
							file,
							"duration_seconds",
							"<missing>",
							"positive integer or readable MIDI file",
							"Could not auto-detect track duration: " + exception.getMessage()
					));
				}
			} else {
				result.add(issue(
						file,
						"duration_seconds",
						"<missing>",
						"positive integer or song.mid/song.midi",
						"MIDI can auto-detect duration; ABC definitions need duration_seconds."
				));
			}
		}

		// This also catches the -1 left by a failed parse or skipped detection; with a maximum of
		// 600, values 1 through 600 pass and 601 is reported.
		if (durationSeconds <= 0 || durationSeconds > defaults.maximumDurationSeconds()) {
			result.add(issue(
					file,
					"duration_seconds",
					String.valueOf(durationSeconds),
					"1-" + defaults.maximumDurationSeconds(),
					"Duration is outside the configured range."
			));
		}

		int comparator = integer(root, "comparator_output", defaults.defaultComparatorOutput(), result, file);

		if (comparator < 0 || comparator > 15) {
			result.add(issue(
					file,
					"comparator_output",
					String.valueOf(comparator),
					"integer from 0 to 15",
					"Comparator output must match vanilla jukebox bounds."
			));
		}

		// Matching is case-insensitive through Locale.ROOT lowercasing, so "Epic" is accepted; a
		// non-string primitive such as 3 becomes "3" and hits the default branch.
		String rarityName = string(root, "rarity", "common").toLowerCase(Locale.ROOT);

		class_1814 rarity = switch (rarityName) {
			case "common" -> class_1814.field_8906;
			case "uncommon" -> class_1814.field_8907;
			case "rare" -> class_1814.field_8903;
			case "epic" -> class_1814.field_8904;
			default -> {
				result.add(issue(
						file,
						"rarity",
						rarityName,
						"common, uncommon, rare, or epic",
						"Unknown rarity."
				));

				// Unknown names fall back to the common constant so parsing can continue; the
				// recorded issue still rejects the disc.
				yield class_1814.field_8906;
			}
		};

		// The default stack size is 1 regardless of Defaults.
		int maxStackSize = integer(root, "max_stack_size", 1, result, file);

		if (maxStackSize < 1 || maxStackSize > 99) {
			result.add(issue(
					file,
					"max_stack_size",
					String.valueOf(maxStackSize),
					"integer from 1 to 99",
					"Minecraft item stack sizes must be positive and bounded."
			));
		}

		float volume = decimal(root, "volume", defaults.defaultVolume(), result, file);

		// The lower bound is exclusive, so zero is rejected while exactly 4.0 passes.
		if (volume <= 0 || volume > 4.0F) {
			result.add(issue(
					file,
					"volume",
					String.valueOf(volume),
					"float from >0.0 to 4.0",
					"Volume is intentionally capped."
			));
		}

		int soundRange = integer(root, "sound_range", defaults.defaultSoundRange(), result, file);

		if (soundRange < 1 || soundRange > 256) {
			result.add(issue(
					file,
					"sound_range",
					String.valueOf(soundRange),
					"integer from 1 to 256",
					"Sound range is intentionally capped."
			));
		}

		List<String> tooltip = stringList(root, "tooltip", result, file);
		List<String> tooltipColors = stringList(root, "tooltip_colors", result, file);

		// An invalid custom model id is recorded and yields empty rather than stopping the parse.
		Optional<class_2960> customModel = optionalIdentifier(root, "custom_model_identifier", result, file);
		boolean creativeVisible = bool(root, "creative_visible", defaults.creativeVisible(), result, file);
		boolean glint = bool(root, "glint", false, result, file);
		boolean fireResistant = bool(root, "fire_resistant", false, result, file);
		boolean looping = bool(root, "looping", false, result, file);

		// Any issue in result rejects the disc here, including the ones that let parsing continue
		// above, such as a blank title, an unknown rarity or a bad list entry.
		if (!result.ok()) {
			return Optional.empty();
		}

		// The optional strings are read only after all checks pass. The lists are
		// copied into unmodifiable lists.
		return Optional.of(new DiscDefinition(
				class_2960.method_60655("discx", id),
				title,
				artist,
				List.copyOf(description),
				class_2960.method_60654(audio),
				class_2960.method_60654(texture),
				durationSeconds,
				comparator,
				rarity,
				creativeVisible,
				Optional.ofNullable(string(root, "custom_item_name", null)),
				List.copyOf(tooltip),
				List.copyOf(tooltipColors),
				glint,
				maxStackSize,
				fireResistant,
				Optional.ofNullable(string(root, "recipe", null)),
				Optional.ofNullable(string(root, "loot_table_injection", null)),
				Optional.ofNullable(string(root, "advancement_reward", null)),
				Optional.ofNullable(string(root, "permission", null)),
				soundRange,
				volume,
				looping,
				customModel,
				Optional.ofNullable(definitionDirectory)
		));
	}

	/**
	 * Returns empty both for an absent key and for an invalid one, the latter also recording an
	 * issue; only a value passing isResourceLocation becomes an identifier.
	 */
	private static Optional<class_2960> optionalIdentifier(
			JsonObject root,
			String key,
			ValidationResult result,
			Path file
	) {
		String raw = string(root, key, null);

		if (raw == null) {
			return Optional.empty();
		}

		if (!ResourceLocationUtil.isResourceLocation(raw)) {
			result.add(issue(
					file,
					key,
					raw,
					"namespace:path resource location",
					"Invalid model identifier."
			));

			return Optional.empty();
		}

		return Optional.of(class_2960.method_60654(raw));
	}

	/**
	 * Returns a mutable list that is empty for an absent or null key or a non-array value. String
	 * entries are kept and each non-string entry adds its own issue, so ["a", 3] yields ["a"] and
	 * one issue.
	 */
	private static List<String> stringList(
			JsonObject root,
			String key,
			ValidationResult result,
			Path file
	) {
		List<String> values = new ArrayList<>();

		if (!root.has(key) || root.get(key).isJsonNull()) {
			return values;
		}

		JsonElement element = root.get(key);

		if (!element.isJsonArray()) {
			result.add(issue(
					file,
					key,
					element.toString(),
					"array of strings",
					"Field must be a JSON array."
			));

			return values;
		}

		JsonArray array = element.getAsJsonArray();

		for (JsonElement item : array) {
			if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
				values.add(item.getAsString());
			} else {
				result.add(issue(
						file,
						key,
						item.toString(),
						"array of strings",
						"All entries must be strings."
				));
			}
		}

		return values;
	}

	/**
	 * Never records an issue: an object or array value silently yields the fallback, and a number
	 * or boolean is returned as its text, e.g. 5 becomes "5".
	 */
	private static String string(
			JsonObject root,
			String key,
			String fallback
	) {
		if (!root.has(key) || root.get(key).isJsonNull()) {
			return fallback;
		}

		JsonElement element = root.get(key);

		return element.isJsonPrimitive() ? element.getAsString() : fallback;
	}

	/**
	 * Gson's getAsInt accepts a quoted number such as "12" as well as a plain number; anything it
	 * rejects throws a runtime exception that becomes an issue plus the fallback.
	 */
	private static int integer(
			JsonObject root,
			String key,
			int fallback,
			ValidationResult result,
			Path file
	) {
		if (!root.has(key) || root.get(key).isJsonNull()) {
			return fallback;
		}

		try {
			return root.get(key).getAsInt();
		} catch (RuntimeException exception) {
			result.add(issue(
					file,
					key,
					root.get(key).toString(),
					"integer",
					"Could not parse integer."
			));

			return fallback;
		}
	}

	/**
	 * Works like integer but for floats, reporting "number" as the expected format.
	 */
	private static float decimal(
			JsonObject root,
			String key,
			float fallback,
			ValidationResult result,
			Path file
	) {
		if (!root.has(key) || root.get(key).isJsonNull()) {
			return fallback;
		}

		try {
			return root.get(key).getAsFloat();
		} catch (RuntimeException exception) {
			result.add(issue(
					file,
					key,
					root.get(key).toString(),
					"number",
					"Could not parse number."
			));

			return fallback;
		}
	}

	/**
	 * Works like integer but for booleans; a string primitive is parsed by Gson rather than
	 * rejected, so "true" is accepted.
	 */
	private static boolean bool(
			JsonObject root,
			String key,
			boolean fallback,
			ValidationResult result,
			Path file
	) {
		if (!root.has(key) || root.get(key).isJsonNull()) {
			return fallback;
		}

		try {
			return root.get(key).getAsBoolean();
		} catch (RuntimeException exception) {
			result.add(issue(
					file,
					key,
					root.get(key).toString(),
					"boolean",
					"Could not parse boolean."
			));

			return fallback;
		}
	}

	/**
	 * String.valueOf turns a null supplied value, such as a missing title, into the text "null".
	 */
	private static ValidationIssue issue(
			Path file,
			String field,
			Object supplied,
			String expected,
			String message
	) {
		return new ValidationIssue(file, field, String.valueOf(supplied), expected, message);
	}
}
