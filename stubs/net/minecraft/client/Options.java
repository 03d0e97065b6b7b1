// Stand-in for Minecraft's Options: the game's own drop and offhand keys and every registered
// key mapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public final class Options {
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Q, KeyMapping.Category.INVENTORY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F, KeyMapping.Category.INVENTORY);
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyDrop, keySwapOffhand));
}
