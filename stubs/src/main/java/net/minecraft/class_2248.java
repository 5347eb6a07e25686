// Stand-in for Minecraft's Block: blocks are told apart by identity.
package net.minecraft;

public final class class_2248 {
}
