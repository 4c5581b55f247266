/*
 * Runs network games through the Swing UI. One program hosts on a free TCP port, and further
 * copies loaded by their own class loaders join it as clients. The test checks that a failed
 * connect is reported, that a whole round ends with the same score on both sides, and that
 * Continue on the client lets the host deal again. It then checks that a third copy gets the next
 * seat and that ending the game closes the client's connection. The helpers fill in the network
 * frame's name and port before Connect or Start hosting is clicked.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class NetworkTest
{
  private static int freePort() throws IOException
  {
    // Binding port 0 makes the system pick a free port. The socket is closed before the number is
    // returned, so the port is free when chosen but isn't held.
    try (ServerSocket s = new ServerSocket(0))
    {
      return s.getLocalPort();
    }
  }

  /** Another copy of the program, with statics of its own as on another machine. */
  private static JFrame another() throws Exception
  {
    // With the platform class loader as parent, the bones classes come only from the "classes"
    // folder under the working directory. This copy's static fields are therefore separate from
    // the test's own.
    ClassLoader loader = new URLClassLoader(new URL[] { new File("classes").toURI().toURL() },
                                            ClassLoader.getPlatformClassLoader());
    Class<?> bones = loader.loadClass("bones.Bones");
    Gui.fast(bones);
    return Gui.call(() -> {
      JFrame f = (JFrame)bones.getConstructor().newInstance();
      f.setVisible(true);
      return f;
    });
  }

  private static JFrame network(JFrame app, String menu, String name, int port) throws Exception
  {
    Gui.click(Gui.menu(app, menu));
    JFrame net = (JFrame)Gui.get(app, "networkFrame");
    // The first text field the find accepts gets the player name. The port field is set afterwards
    // by matching its digits.
    Gui.edt(() -> Gui.find(net, JTextField.class, t -> true).setText(name));
    port(net, port);
    return net;
  }

  private static void port(JFrame net, int port) throws Exception
  {
    // The port field is found by its text: either the default port or any four- or five-digit
    // number. It therefore still matches after an earlier call has changed it.
    Gui.edt(() -> Gui.find(net, JTextField.class, t -> t.getText().equals("" + NetworkPanel.DEFAULT_PORT)
                                                      || t.getText().matches("\\d{4,5}")).setText("" + port));
  }

  private static String messages(JFrame net)
  {
    return Gui.find(net, JTextArea.class, t -> true).getText();
  }

  private static Object call(Object o, String method) throws Exception
  {
    return o.getClass().getMethod(method).invoke(o);
  }

  @Test
  public void hostAndClientPlayARoundOverTcp() throws Exception
  {
    int port = freePort();
    Gui.fast(Bones.class);
    JFrame host = Gui.start();
    JFrame hostNet = network(host, "Host network game", "Hal", port);
    Gui.click(Gui.button(hostNet, "Start hosting"));

    // Joining where nothing listens fails and leaves the program usable.
    JFrame client = another();
    // A second free port has nothing listening on it, so this first Connect must fail.
    JFrame clientNet = network(client, "Join network game", "Ann", freePort());
    Gui.click(Gui.button(clientNet, "Connect"));
    assertTrue(messages(clientNet), messages(clientNet).contains("Unable to connect"));
    port(clientNet, port);
    Gui.click(Gui.button(clientNet, "Connect"));
    // The join happens off the test thread, so waitUntil polls until both sides report it.
    Gui.waitUntil("Ann to join", () -> messages(hostNet).contains("Ann joined as West.")
                                       && messages(clientNet).contains("You play West."));
    // A client that has joined may not start a game of its own.
    assertFalse(Gui.menu(client, "New Game").isEnabled());

    Gui.click(Gui.menu(host, "New Game"));
    // Each poll answers any prompt pending in either program until the client's hand panel offers
    // Continue, which marks the end of the round.
    Gui.waitUntil("the round to end", () -> {
      if (Gui.button((java.awt.Component)Gui.get(client, "pnlHand"), "Continue") != null)
        return true;
      Gui.answerNow(host);
      Gui.answerNow(client);
      return false;
    });
    String result = Gui.scoreText(host);
    assertTrue(result, result.startsWith("Round over\n"));
    assertEquals(result, Gui.scoreText(client));
    // Marks, scores and tricks done must match field by field, so the client mirrors the host's
    // state.
    for (String f : new String[] { "weMarks", "theyMarks", "weScore", "theyScore" })
      assertEquals(f, Gui.get(host, f), Gui.get(client, f));
    assertEquals(call(Gui.get(host, "grave"), "getTricksDone"), call(Gui.get(client, "grave"), "getTricksDone"));

    // Continue on the client lets the host deal again.
    assertFalse(Gui.menu(host, "Deal").isEnabled());
    Gui.click(Gui.button((java.awt.Component)Gui.get(client, "pnlHand"), "Continue"));
    Gui.waitUntil("the host may deal", () -> Gui.menu(host, "Deal").isEnabled());

    // A third copy joins to check that the next seat given out is North.
    JFrame second = another();
    Gui.click(Gui.button(network(second, "Join network game", "Bob", port), "Connect"));
    Gui.waitUntil("Bob to join", () -> messages(hostNet).contains("Bob joined as North."));

    Gui.click(Gui.menu(host, "End network game"));
    Gui.waitUntil("the client to see the end", () -> messages(clientNet).contains("connection to the host was closed"));
    // After the end, hosting is offered again and the host no longer counts as multiplayer.
    assertTrue(Gui.menu(host, "Host network game").isEnabled());
    assertFalse((Boolean)Gui.get(host, "isMulti"));
  }
}
