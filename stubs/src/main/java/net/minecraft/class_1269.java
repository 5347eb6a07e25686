// Stand-in for Minecraft's ActionResult: pass, success, and success on the server.
package net.minecraft;

public enum class_1269 {
    field_5811, field_5812, field_52422
}
