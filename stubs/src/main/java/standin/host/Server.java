// Stand-in host: the Minecraft server with Cobblemon, as far as the mods need it. It calls the entry points
// that the loader found, fires command registration and Cobblemon's initialised event, then reads console lines.
package standin.host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

public final class Server {
    public static final class_1937 WORLD = new class_1937(false);
    /** The one player, in survival. */
    public static final class_3222 PLAYER = new class_3222(WORLD);
    public static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    private static final class_2168 CONSOLE = new class_2168("console", 4);
    private static final class_2168 PLAYER_SOURCE = new class_2168("player", 0);

    private Server() {
    }

    /** Arguments: "client" also calls the client entry points. Reads console lines until "stop" or end of input. */
    public static void main(String[] arguments) throws Exception {
        start(List.of(arguments).contains("client"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            if (!line.isBlank()) {
                run(line);
            }
        }
    }

    public static void start(boolean client) throws ReflectiveOperationException {
        callEntryPoints("main");
        if (client) {
            callEntryPoints("client");
        }
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(DISPATCHER, null, null));
        CobblemonEvents.COBBLEMON_INITIALISED.post(Cobblemon.INSTANCE);
    }

    public static void callEntryPoints(String kind) throws ReflectiveOperationException {
        for (JsonObject mod : Agent.MODS) {
            JsonObject entryPoints = mod.getAsJsonObject("entrypoints");
            if (entryPoints == null || !entryPoints.has(kind)) {
                continue;
            }
            for (JsonElement entryPoint : entryPoints.getAsJsonArray(kind)) {
                Object initializer = Class.forName(entryPoint.getAsString()).getConstructor().newInstance();
                if (kind.equals("main")) {
                    ((ModInitializer) initializer).onInitialize();
                } else {
                    ((ClientModInitializer) initializer).onInitializeClient();
                }
            }
        }
    }

    /**
     * One console line: "throw BALL POKEMON" or "throw BALL POKEMON battle" makes the player throw; "/command" is typed
     * by the player (permission level 0); any other line is a command of the console (level 4). Returns the command's result.
     */
    public static int run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("throw") && words.length >= 3) {
            PokemonEntity target = pokemon(words[2], words.length > 3 && words[3].equals("battle"));
            ball(words[1], PLAYER).onHitEntity(new class_3966(target));
            System.out.println("[player] holds " + PLAYER.method_31548().field_7547);
            return 1;
        }
        boolean typedByPlayer = line.startsWith("/");
        class_2168 source = typedByPlayer ? PLAYER_SOURCE : CONSOLE;
        try {
            return DISPATCHER.execute(typedByPlayer ? line.substring(1) : line, source);
        } catch (IllegalArgumentException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
            return 0;
        }
    }

    public static EmptyPokeBallEntity ball(String id, class_1309 thrower) {
        return new EmptyPokeBallEntity(new PokeBall(new class_2960(id)), WORLD, thrower);
    }

    public static PokemonEntity pokemon(String id, boolean inBattle) {
        return new PokemonEntity(WORLD, new Pokemon(new Species(new class_2960(id))), inBattle ? new PokemonBattle() : null);
    }
}
