/*
 * Checks that settings saved by one client process are loaded by a new process that uses the same
 * game directory.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestartTest {
    @TempDir
    Path gameDir;

    /** The start command's run: the same agent and class path as this JVM, lines piped in. */
    private String run(String lines) throws Exception {
        // The child uses this JVM's java binary, class path and -javaagent arguments, so it loads
        // the same classes as the in-process tests.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent")).toList());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main",
                "--gameDir", gameDir.toString(), "--players", "Alex"));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the scripted input after its last line.
        process.getOutputStream().close();
        // Standard error is discarded and stdout is read to the end before waiting, so a full pipe
        // cannot stall the child; waitFor gives false after 60 seconds.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void settingsSurviveARestartWithTheSameGameDir() throws Exception {
        // Picks chibi for self (button 0) and teen for the others (button 3), and turns the hand
        // toggle off (button 9); with no --username the local player prints as Player.
        run("/staturefy\nclick 0\nclick 3\nclick 9\nquit\n");
        String out = run("/staturefy\nrender\nquit\n");
        assertTrue(out.contains("text: Off\n"), out);
        assertTrue(out.contains("Player: body 0.78 x 0.68 x 0.78, head x1.55"), out);
        assertTrue(out.contains("Alex: body 0.90 x 0.84 x 0.90, head x1.30"), out);
    }
}
