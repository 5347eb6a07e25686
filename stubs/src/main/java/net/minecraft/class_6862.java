// Stand-in for Minecraft's TagKey: a tag's id.
package net.minecraft;

public record class_6862(class_2960 id) {
}
