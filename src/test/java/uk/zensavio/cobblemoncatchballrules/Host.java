package uk.zensavio.cobblemoncatchballrules;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.Server;

/** Starts the stand-in server once, in a game folder without config, and acts in it as a user does. */
final class Host {
    static final Path CONFIG = Path.of("config", "cobblemon_catch_ball_rules.json");
    static final String CONFIG_AT_START;
    static final String NO = "[player] message {\"text\":\"\",\"extra\":[{\"text\":\"No\",\"color\":\"red\"}]}\n";

    static {
        try {
            Files.deleteIfExists(CONFIG);
            Server.start(false);
            CONFIG_AT_START = Files.readString(CONFIG);
        } catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private Host() {
    }

    interface Action {
        void run() throws Exception;
    }

    /** Writes the config file (' stands for ") and reloads it as the console; the player is in survival with nothing. */
    static void config(String json) throws Exception {
        Files.writeString(CONFIG, json.replace('\'', '"'));
        run("ccbr reload");
        Server.PLAYER.method_31548().field_7547.clear();
        Server.PLAYER.method_31549().field_7477 = false;
    }

    static String run(String... lines) throws Exception {
        return output(() -> {
            for (String line : lines) {
                Server.run(line);
            }
        });
    }

    /** What the console and the log printed while the action ran. */
    static String output(Action action) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
