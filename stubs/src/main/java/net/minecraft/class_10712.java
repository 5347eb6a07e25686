// Stand-in for Minecraft's TooltipDisplayComponent: nothing in it is read here.
package net.minecraft;

public interface class_10712 {
}
