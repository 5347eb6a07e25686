package com.telvolia.discx.disc;

import java.util.regex.Pattern;

import net.minecraft.class_2960;

public final class ResourceLocationUtil {
	private static final Pattern SIMPLE_ID = Pattern.compile("[a-z0-9_.-]+");

	private ResourceLocationUtil() {
	}

	/**
	 * A disc id is one path segment, since it becomes the path of discx:id and of its default
	 * audio and texture ids.
	 */
	public static boolean isSimpleId(String id) {
		return id != null && SIMPLE_ID.matcher(id).matches();
	}

	/**
	 * Accepts what class_2960.method_60654 accepts, so a checked value can be parsed later without
	 * throwing.
	 */
	public static boolean isResourceLocation(String text) {
		return text != null && class_2960.method_12829(text) != null;
	}
}
