// Stand-in for Cobblemon's PokemonEntity: a Pokemon in the world, wild (no battle) or in a battle.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1309;
import net.minecraft.class_1937;

public class PokemonEntity extends class_1309 {
    private final Pokemon pokemon;
    private final PokemonBattle battle;

    public PokemonEntity(class_1937 world, Pokemon pokemon, PokemonBattle battle) {
        super(world);
        this.pokemon = pokemon;
        this.battle = battle;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public PokemonBattle getBattle() {
        return battle;
    }
}
