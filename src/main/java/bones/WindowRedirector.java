package bones;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hands the closing of a Bones window to that window's exitForm method.
 */
public class WindowRedirector extends WindowAdapter
{
  private Object target;

  public WindowRedirector(Object target)
  {
    this.target = target;
  }

  public void windowClosing(WindowEvent e)
  {
    if (target instanceof Bones)
      ((Bones)target).exitForm(e);
    else if (target instanceof BonesDialog)
      ((BonesDialog)target).exitForm(e);
    else if (target instanceof BonesOptionsDialog)
      ((BonesOptionsDialog)target).exitForm(e);
  }
}
