// Stand-in for Minecraft's DamageResistantComponent: the damage type tag an item resists.
package net.minecraft;

public record class_10215(class_6862 types) {
}
