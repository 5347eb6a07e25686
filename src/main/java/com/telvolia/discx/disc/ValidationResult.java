package com.telvolia.discx.disc;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the issues found while checking one definition; ok() stays true until the first add.
 */
public final class ValidationResult {
	private final List<ValidationIssue> issues = new ArrayList<>();

	public void add(ValidationIssue issue) {
		issues.add(issue);
	}

	public boolean ok() {
		return issues.isEmpty();
	}

	public List<ValidationIssue> issues() {
		return List.copyOf(issues);
	}
}
