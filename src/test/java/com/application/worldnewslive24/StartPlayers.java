package com.application.worldnewslive24;

/** Placeholder until the player screens are printed. */
class StartPlayers {
	static void print(MainActivity main) {
	}
}
