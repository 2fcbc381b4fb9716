// Stand-in for Vault's Economy (not the real API): the one member AutoMessage calls.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);
}
