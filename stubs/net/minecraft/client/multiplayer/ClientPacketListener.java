// Stand-in for Minecraft's ClientPacketListener, which Fabric's connection events hand over.
package net.minecraft.client.multiplayer;

public class ClientPacketListener { }
