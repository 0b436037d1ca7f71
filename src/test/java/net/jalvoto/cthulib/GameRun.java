/*
 * Starts the game in a separate JVM whose working directory is the given folder, feeds it console
 * commands and collects everything it prints. A daemon thread appends each output line to a shared
 * list under that list's monitor and wakes any waiter; expect scans forward from a cursor, so
 * expected lines must appear in the order they are asserted, while count looks at every line.
 */
package net.jalvoto.cthulib;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The stand-in game started from the built jars in a folder of its own, driven through its console. */
final class GameRun implements AutoCloseable {

    private final Process process;
    private final PrintWriter console;
    private final List<String> lines = new ArrayList<>();
    /** Lines before this index were matched already; expect() looks after them. */
    private int matched;

    GameRun(Path folder, String loader, String player, boolean withExample) throws IOException {
        // Class path order: the loader's jar, optionally the example pack, the cthulib-standin
        // jar, then the dependency path read from classpath.txt, all made absolute because the
        // process runs in another directory.
        List<String> classPath = new ArrayList<>(List.of(Path.of("target/cthulib-2.0.0-" + loader + ".jar").toAbsolutePath().toString()));
        if (withExample) classPath.add(Path.of("target/cthulib-example-2.0.0.jar").toAbsolutePath().toString());
        classPath.add(Path.of("stubs/target/cthulib-standin-1.0.0.jar").toAbsolutePath().toString());
        classPath.add(Files.readString(Path.of("stubs/target/classpath.txt")).trim());
        Files.createDirectories(folder);
        // Standard error is merged into the output, so errors show up in expect failures and in
        // counts.
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", String.join(File.pathSeparator, classPath), "standin.launch.Main", loader, player)
            .directory(folder.toFile()).redirectErrorStream(true).start();
        console = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon thread does not keep the test JVM alive if the game never closes its output.
        reader.setDaemon(true);
        reader.start();
    }

    void send(String line) {
        console.println(line);
    }

    /** Waits for the next line, after the last one matched, that contains the text. */
    String expect(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        synchronized (lines) {
            while (true) {
                for (int i = matched; i < lines.size(); i++) {
                    if (lines.get(i).contains(text)) {
                        // Moving the cursor past the match makes the next expect start after this
                        // line, even if earlier unmatched lines contain its text.
                        matched = i + 1;
                        return lines.get(i);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                // fail throws, so lines.wait never receives zero or a negative value; wait(0)
                // would block with no time limit.
                if (left <= 0) fail("no line with \"" + text + "\" after line " + matched + " of:\n" + String.join("\n", lines));
                lines.wait(left);
            }
        }
    }

    long count(String text) {
        synchronized (lines) {
            return lines.stream().filter(line -> line.contains(text)).count();
        }
    }

    @Override
    public void close() throws Exception {
        send("stop");
        assertTrue(process.waitFor(20, TimeUnit.SECONDS), "the game did not stop");
        process.destroyForcibly();
    }
}
