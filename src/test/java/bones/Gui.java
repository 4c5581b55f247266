/*
 * Test helper that drives the game's Swing windows the way a player does. It runs code on the
 * Swing event thread and waits for it, and walks component trees, menus included, to find buttons,
 * labels and windows. It also reads or writes private fields by reflection and answers the prompts
 * of the hand panel. The finders rescan the whole tree on each call and return the first match in
 * depth-first order, or null.
 */
package bones;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Drives the Swing windows of the game the way a player does. */
final class Gui
{
  /**
   * Lets a lambda that throws checked exceptions serve as a step.
   */
  interface Step
  {
    void run() throws Exception;
  }

  /** What a step prints to standard output. */
  static String output(Step step) throws Exception
  {
    // Catches what any thread prints while the step runs; the old stream comes back even when the
    // step throws.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try
    {
      step.run();
    }
    finally
    {
      System.setOut(old);
    }
    return out.toString();
  }

  /**
   * Must not be called from the Swing thread itself, where invokeAndWait throws.
   */
  static <T> T call(Callable<T> c) throws Exception
  {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    // The exception is caught inside the task, so the caller gets the original exception rather
    // than a wrapped one.
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(c.call());
      }
      catch (Exception e)
      {
        error.set(e);
      }
    });
    if (error.get() != null)
      throw error.get();
    return result.get();
  }

  static void edt(Runnable r) throws Exception
  {
    // A Runnable adapted to a Callable that returns null.
    call(() -> { r.run(); return null; });
  }

  /** All components below root, menus included. */
  static List<Component> all(Component root)
  {
    List<Component> list = new ArrayList<>();
    list.add(root);
    // A JMenu's items sit in its popup, so getMenuComponents lists them where getComponents would
    // not.
    Component[] kids = root instanceof JMenu ? ((JMenu)root).getMenuComponents()
      : root instanceof Container ? ((Container)root).getComponents() : new Component[0];
    // The menu bar is listed before the frame's content, so a menu item matches before a button
    // with the same text.
    if (root instanceof JFrame && ((JFrame)root).getJMenuBar() != null)
      list.addAll(all(((JFrame)root).getJMenuBar()));
    for (Component kid : kids)
      list.addAll(all(kid));
    return list;
  }

  /**
   * The cast follows the isInstance check on the same component.
   */
  @SuppressWarnings("unchecked")
  static <T extends Component> T find(Component root, Class<T> type, Predicate<T> p)
  {
    for (Component c : all(root))
      if (type.isInstance(c) && p.test((T)c))
        return (T)c;
    return null;
  }

  static AbstractButton button(Component root, String text)
  {
    return find(root, AbstractButton.class, b -> text.equals(b.getText()));
  }

  static JMenuItem menu(JFrame frame, String text)
  {
    return find(frame, JMenuItem.class, m -> text.equals(m.getText()));
  }

  static void click(AbstractButton b) throws Exception
  {
    // Clicks on the Swing thread and waits until every listener has returned.
    edt(b::doClick);
  }

  /** Clicks without waiting, for a button that opens a modal dialog. */
  static void clickLater(AbstractButton b)
  {
    SwingUtilities.invokeLater(b::doClick);
  }

  static void waitUntil(String what, Callable<Boolean> done) throws Exception
  {
    // Gives up after 20 seconds. The check runs every 20 ms, each time on the Swing thread.
    long end = System.currentTimeMillis() + 20000;
    while (!call(done))
    {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      Thread.sleep(20);
    }
  }

  static Window window(String title) throws Exception
  {
    AtomicReference<Window> w = new AtomicReference<>();
    // If several showing windows carry the title, the last one listed wins.
    waitUntil("window " + title, () -> {
      for (Window win : Window.getWindows())
        if (win.isShowing() && (title.equals(titleOf(win))))
          w.set(win);
      return w.get() != null;
    });
    return w.get();
  }

  private static String titleOf(Window w)
  {
    // Windows that are neither a Frame nor a Dialog have no title and never match.
    return w instanceof Frame ? ((Frame)w).getTitle() : w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle() : null;
  }

  /** Starts the program as main does and returns its new window. */
  static JFrame start(String... args) throws Exception
  {
    // The frames that exist before main are recorded so the new Bones frame can be told apart.
    List<Frame> before = Arrays.asList(Frame.getFrames());
    Bones.main(args);
    // Returns null when main created no new Bones frame.
    return (JFrame)call(() -> {
      for (Frame f : Frame.getFrames())
        if (!before.contains(f) && f.getClass().getName().equals("bones.Bones"))
          return f;
      return null;
    });
  }

  /** Takes the pauses out of the game of the given Bones class. */
  static void fast(Class<?> bones) throws Exception
  {
    // The values are boxed Longs, so each field must be a long for Field.set to accept them.
    setStatic(bones, "DELAY_HAND_THINK", 0L);
    setStatic(bones, "DELAY_TRICK_END", 0L);
    // Loaded through the same loader as the given class, so it reaches the class the game itself
    // uses.
    setStatic(bones.getClassLoader().loadClass("bones.PlayingFieldPanel"), "DELAY_TRICK_END", 0L);
  }

  static void setStatic(Class<?> c, String name, Object value) throws Exception
  {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  static void set(Object o, String name, Object value) throws Exception
  {
    // Looks only at the runtime class's own fields; a field declared in a superclass is not found
    // and throws.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  static Object get(Object o, String name) throws Exception
  {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static String scoreText(Object app) throws Exception
  {
    // The first JTextArea found in the score panel.
    return call(() -> find((Component)get(app, "pnlScore"), JTextArea.class, t -> true).getText());
  }

  static String prompt(Object app) throws Exception
  {
    // The first label in the hand panel, which is the prompt when a choice is shown; it is empty
    // text when there is no label.
    JLabel l = find((Container)get(app, "pnlHand"), JLabel.class, x -> true);
    return l == null ? "" : l.getText();
  }

  /**
   * On the Swing thread: answers the choice the hand panel shows, if any, with OK or Continue:
   * the lowest bid above a pass, else the first choice. Returns whether it answered.
   */
  static boolean answerNow(Object app) throws Exception
  {
    Container panel = (Container)get(app, "pnlHand");
    JComboBox<?> choices = find(panel, JComboBox.class, c -> true);
    // Only a bid prompt changes the selection; other choices keep the initial item that setOptions
    // chose.
    if (choices != null && prompt(app).contains("bid"))
      choices.setSelectedIndex(1);
    // The first button with text, the OK or Continue that the hand panel shows.
    AbstractButton b = find(panel, JButton.class, x -> !x.getText().isEmpty());
    if (b != null)
      b.doClick();
    return b != null;
  }

  static boolean answer(Object app) throws Exception
  {
    // The same answer, run on the Swing thread from a test thread.
    return call(() -> answerNow(app));
  }
}
