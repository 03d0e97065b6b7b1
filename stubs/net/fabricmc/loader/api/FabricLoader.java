// Stand-in for Fabric Loader's FabricLoader: the config folder of the running game's directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Minecraft.getInstance().gameDirectory.resolve("config"); }
}
