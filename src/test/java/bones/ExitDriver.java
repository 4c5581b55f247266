package bones;

import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * Runs the program in a JVM of its own for ExitTest, since closing the window exits: prints the
 * quit-early setting it read, toggles Output Statistics, sets quit-early to args[0], deals when
 * it is on, and closes the window. The other args are the program's.
 */
public class ExitDriver
{
  public static void main(String[] args) throws Exception
  {
    boolean on = Boolean.parseBoolean(args[0]);
    Gui.fast(Bones.class);
    JFrame app = Gui.start(Arrays.copyOfRange(args, 1, args.length));
    BonesProps props = ((Bones)app).props;
    System.out.println("quit-early read: " + props.getQuitEarly());
    Gui.click(Gui.menu(app, "Output Statistics"));
    props.setQuitEarly(on);
    if (on)
      Gui.click(Gui.menu(app, "New Game"));
    Gui.edt(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
  }
}
