// Stand-in for Minecraft's ClientLevel: one object for each world the client is in.
package net.minecraft.client.multiplayer;

public class ClientLevel { }
