// Stand-in for Cobblemon's PokemonBattle: only that a Pokemon is in one.
package com.cobblemon.mod.common.api.battles.model;

public class PokemonBattle {
}
