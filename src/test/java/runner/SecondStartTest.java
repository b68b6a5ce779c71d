/*
 * Runs PhoneRunner in separate JVMs that share one temporary storage folder, so a later run sees
 * only what an earlier run stored there. Each run takes a script of wait, tap and type actions,
 * either as a file path or, with "-", written to the process's standard input. Each test then
 * checks the merged output text. The first test picks English and then expects the work-position
 * screen again without "SRB". The second activates a driver with the SMS code read from the
 * output, then logs in with the PIN in a new process.
 */
package runner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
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

        // This script only waits, so the screen shown comes from what the first run stored.
        Files.write(actions.toPath(), "wait 1500\n".getBytes(StandardCharsets.UTF_8));
        String second = run(storage, actions);
        assertTrue(second, second.contains("Select a work position to create an account"));
        assertFalse(second, second.contains("SRB"));
    }

    /** Issue 22: the driver logs in with the PIN after a restart of both the app and the backend replacement. */
    @Test
    public void aDriverLogsInWithThePinAfterTheAppAndTheServerStartAgain() throws Exception {
        File storage = Files.createTempDirectory("cms-storage").toFile();
        Process first = start(storage, "-");
        BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8));
        Writer in = new OutputStreamWriter(first.getOutputStream(), StandardCharsets.UTF_8);
        in.write("wait 1500\ntap ENG\ntap Driver\ntype 1 7825010012345671\ntype 2 +381641112233\ntap SEND ACTIVATION CODE VIA SMS\n");
        in.flush();
        String line;
        Matcher sms = null;
        // Reads until a line holds the code. If the output ends first, line is null and the
        // assertion below fails; otherwise sms holds the match, whose group 1 is the code.
        while ((line = out.readLine()) != null && !(sms = Pattern.compile("code is (\\d+)").matcher(line)).find()) {
            // the screens up to the SMS
        }
        assertNotNull("no SMS", line);
        in.write("type 1 " + sms.group(1) + "\ntap ACTIVATION ACCOUNT\ntype 1 2468\ntype 2 2468\ntap NEXT\ntap NEXT\nwait 500\n"
                + "tap I agree to the terms of use\ntap I ACCEPT THE TERMS OF USE\n");
        // Closing the input ends the action script; the rest of the output is then read to its end
        // before waiting for exit.
        in.close();
        String activated = out.lines().collect(Collectors.joining("\n"));
        first.waitFor();
        assertTrue(activated, activated.contains("AVAILABLE STATE"));

        File actions = File.createTempFile("actions", ".txt");
        Files.write(actions.toPath(), "wait 1500\ntype 1 2468\ntap \" \"\n".getBytes(StandardCharsets.UTF_8));
        String second = run(storage, actions);
        assertTrue(second, Pattern.compile("security/refreshToken \\{.*} -> true").matcher(second).find());
        // Only the text after the last "> tap" counts, so the balance must appear after the final
        // tap; without any "> tap", lastIndexOf gives -1 and substring throws.
        assertTrue(second, second.substring(second.lastIndexOf("> tap")).contains("120.000,00 RSD"));
    }

    private static Process start(File storage, String actions) throws Exception {
        // The child gets the test's classpath and the shared storage folder; stderr is merged so
        // one stream carries all output.
        return new ProcessBuilder("java", "-Drobolectric.usePreinstrumentedJars=false",
                "-Dstorage=" + storage, "-cp", System.getProperty("java.class.path"),
                PhoneRunner.class.getName(), actions)
                .redirectErrorStream(true).start();
    }

    private static String run(File storage, File actions) throws Exception {
        Process p = start(storage, actions.getPath());
        // Reading everything before waitFor keeps a full output pipe from stalling the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
