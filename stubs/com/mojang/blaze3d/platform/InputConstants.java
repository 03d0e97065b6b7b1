// Stand-in for Minecraft's InputConstants: the key codes and the key-state query the mod uses.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_1 = GLFW.GLFW_KEY_1;
    public static final int KEY_9 = GLFW.GLFW_KEY_9;
    public static final int KEY_L = GLFW.GLFW_KEY_L;
    public static final int KEY_RBRACKET = GLFW.GLFW_KEY_RIGHT_BRACKET;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;

    public enum Type { KEYSYM }

    public static boolean isKeyDown(Window window, int key) {
        return window.keysDown.contains(key);
    }
}
