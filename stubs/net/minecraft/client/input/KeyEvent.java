// Stand-in for Minecraft's KeyEvent: the key code of a keyboard event.
package net.minecraft.client.input;

public record KeyEvent(int key) { }
