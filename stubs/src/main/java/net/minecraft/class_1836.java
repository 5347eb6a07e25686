// Stand-in for Minecraft's TooltipType: nothing in it is read here.
package net.minecraft;

public interface class_1836 {
}
