/*
 * Starts a separate JVM that serves the version site, points this JVM's HTTP proxy at it, and
 * opens About Bones. It then waits for the dialog's label that reports the latest version.
 */
package bones;

import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class AboutTest
{
  @Test
  public void aboutShowsTheLatestVersionFromTheVersionSite() throws Exception
  {
    // The version site's stand-in, reached through the JVM's proxy setting.
    Process site = new ProcessBuilder("java", "../stubs/VersionSite.java", "../stubs/site", "0").start();
    try
    {
      // readLine blocks until the process prints its first line, which ends with the port after
      // its last space.
      String line = new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
      JFrame app = Gui.start();
      // The About item opens a modal dialog, so it is clicked without waiting, and the dialog is
      // found by polling.
      Gui.clickLater(Gui.menu(app, "About Bones..."));
      assertNotNull(Gui.find(Gui.window("About Bones"), JLabel.class,
                             l -> l.getText().equals("Latest version available: 2.2.0")));
    }
    finally
    {
      // Runs even when the lookup fails or times out, so the site process does not outlive the
      // test.
      site.destroy();
    }
  }
}
