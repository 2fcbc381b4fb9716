// Stand-in for Bukkit's World (not the real API): only its name.
package org.bukkit;

public interface World {
	String getName();
}
