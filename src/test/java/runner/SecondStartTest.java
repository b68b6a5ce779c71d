package runner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

/** Two starts of the start command on one storage folder, each in its own process. */
public class SecondStartTest {

    @Test
    public void aSecondStartOpensTheStoredStartupScreen() throws Exception {
        File storage = Files.createTempDirectory("cms-storage").toFile();
        File actions = File.createTempFile("actions", ".txt");
        Files.write(actions.toPath(), "wait 1500\ntap ENG\nwait 500\n".getBytes(StandardCharsets.UTF_8));
        String first = run(storage, actions);
        assertTrue(first, first.contains("Select a work position to create an account"));

        Files.write(actions.toPath(), "wait 1500\n".getBytes(StandardCharsets.UTF_8));
        String second = run(storage, actions);
        assertTrue(second, second.contains("Select a work position to create an account"));
        assertFalse(second, second.contains("SRB"));
    }

    private static String run(File storage, File actions) throws Exception {
        Process p = new ProcessBuilder("java", "-Drobolectric.usePreinstrumentedJars=false",
                "-Dstorage=" + storage, "-cp", System.getProperty("java.class.path"),
                PhoneRunner.class.getName(), actions.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
