// Stand-in for NeoForge's FMLPaths: the config folder of the running game's directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Minecraft.getInstance().gameDirectory.resolve("config"); }
}
