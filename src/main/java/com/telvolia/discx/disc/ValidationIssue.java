/*
 * One reported problem with a definition field; format renders it as a single line, showing
 * <memory> when there is no file.
 */
package com.telvolia.discx.disc;

import java.nio.file.Path;

public record ValidationIssue(
		Path file,
		String field,
		String suppliedValue,
		String expectedFormat,
		String message
) {
	public String format() {
		String filePath = file == null ? "<memory>" : file.toString();

		return filePath
				+ " field '"
				+ field
				+ "' value '"
				+ suppliedValue
				+ "' expected "
				+ expectedFormat
				+ ": "
				+ message;
	}
}
