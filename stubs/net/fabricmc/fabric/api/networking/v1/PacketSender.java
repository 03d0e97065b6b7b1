// Stand-in for Fabric API's PacketSender, which the connection events hand over.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender { }
