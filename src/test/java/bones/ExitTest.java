/*
 * Runs ExitDriver in a fresh JVM inside a temporary directory, because closing the window ends the
 * process. It then checks what the run left there. The first run deals from a malformed hand file,
 * so settings, statistics and one error log are expected. The second run turns quit-early back
 * off, and the settings file must be gone.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ExitTest
{
  private static String run(Path dir, String... args) throws Exception
  {
    // Four fixed entries (java, -cp, the classpath, the main class) come before the driver's own
    // arguments.
    String[] cmd = new String[args.length + 4];
    cmd[0] = "java";
    cmd[1] = "-cp";
    // Resolved against this JVM's working directory, since the child runs in the temporary
    // directory.
    cmd[2] = new File("classes").getAbsolutePath() + File.pathSeparator + new File("test-classes").getAbsolutePath();
    cmd[3] = "bones.ExitDriver";
    System.arraycopy(args, 0, cmd, 4, args.length);
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    // All output is read before waitFor, so a full pipe cannot stall the child.
    String out = new String(p.getInputStream().readAllBytes());
    // The child's output serves as the failure message when the exit code is not zero.
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  private static int count(String text, String part)
  {
    // The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a:b:"
    // split on ":" gives 3 pieces, a count of 2. The part is read as a regular expression.
    return text.split(part, -1).length - 1;
  }

  @Test
  public void closingTheWindowSavesSettingsStatisticsAndErrors() throws Exception
  {
    Path dir = Files.createTempDirectory("bones");
    // "6 x" is not a pair of numbers, so loading this file is expected to log the error checked
    // below.
    Files.writeString(dir.resolve("hands.txt"), "North\n6 x\n");
    String out = run(dir, "true", "debug-hand-initf:hands.txt");
    assertTrue(out, out.contains("quit-early read: false"));

    String props = Files.readString(dir.resolve("bones.properties"));
    assertTrue(props, props.contains("bones.gameplay.quit-round-early=true"));
    assertTrue(props, props.contains("bones.stats.write=true"));
    String stats = Files.readString(dir.resolve("bones_stats.txt"));
    assertTrue(stats, stats.startsWith("Here are the statistics for distribution of 1 rounds:"));
    for (String seat : new String[] { "North:", "South:", "East:", "West:" })
      assertEquals(seat, 1, count(stats, seat));
    // Once for each of the four seats' lines.
    assertEquals(4, count(stats, "0-0 :"));
    File[] logs = dir.toFile().listFiles((d, name) -> name.matches("error_\\d+\\.log"));
    assertEquals(1, logs.length);
    assertTrue(Files.readString(logs[0].toPath()).contains("Malformed hand initialization file."));

    // Back to the defaults: the settings are read at start, and the file goes away.
    out = run(dir, "false");
    // The first run saved quit-early as true, and the second run reads it back at start.
    assertTrue(out, out.contains("quit-early read: true"));
    assertFalse(Files.exists(dir.resolve("bones.properties")));
  }
}
