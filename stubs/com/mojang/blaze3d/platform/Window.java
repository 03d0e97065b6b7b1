// Stand-in for Minecraft's game window: it only knows which physical keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    public final Set<Integer> keysDown = new HashSet<>();
}
