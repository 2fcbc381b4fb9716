// Stand-in for Bukkit's PlayerJoinEvent (not the real API): fired after the player is online; AutoMessage reads none of its members.
package org.bukkit.event.player;

public class PlayerJoinEvent {
}
