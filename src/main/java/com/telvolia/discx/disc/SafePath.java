package com.telvolia.discx.disc;

import java.nio.file.Path;

public final class SafePath {
	private SafePath() {
	}

	/**
	 * Compares normalized absolute paths without touching the disk, so it also answers for a
	 * folder that is about to be created. The parent itself counts as inside.
	 */
	public static boolean isChild(Path parent, Path child) {
		return child.toAbsolutePath().normalize().startsWith(parent.toAbsolutePath().normalize());
	}
}
