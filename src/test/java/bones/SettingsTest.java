/*
 * Opens the Game Settings dialog from the menu. It checks that Apply refuses an invalid splash
 * minimum, that OK keeps valid edits while Restore Defaults resets the tile color, and that Cancel
 * drops edits.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class SettingsTest
{
  private static Window open(JFrame app) throws Exception
  {
    // The dialog blocks while open, so the click is posted without waiting, and window then finds
    // the dialog by its title.
    Gui.clickLater(Gui.menu(app, "Game Settings..."));
    return Gui.window("Game Settings");
  }

  @Test
  public void settingsKeepValidValuesRestoreColorsAndCancelDropsEdits() throws Exception
  {
    JFrame app = Gui.start();
    BonesProps props = ((Bones)app).props;
    props.setTileColor(Color.red);
    props.applyColors();

    Window dlg = open(app);
    Gui.click(Gui.button(dlg, "Allow Splash and Plunge bids"));
    JTextField min = Gui.find(dlg, JTextField.class, t -> true);
    assertTrue(min.isEnabled());
    Gui.edt(() -> min.setText("42"));
    Gui.clickLater(Gui.button(dlg, "Apply"));
    // 42 is refused with an error dialog, so the splash minimum keeps its earlier 30.
    Gui.click(Gui.button(Gui.window("Invalid entry"), "OK"));
    assertTrue(props.getAllowSplash());
    assertEquals(30, props.getSplashMin());

    Gui.edt(() -> min.setText("35"));
    Gui.click(Gui.button(dlg, "Highlight valid moves"));
    // Restore Defaults brings back the default tile color but keeps the typed 35 and the highlight
    // choice, as the asserts below show.
    Gui.click(Gui.button(dlg, "Restore Defaults"));
    Gui.click(Gui.button(dlg, "OK"));
    assertFalse(dlg.isShowing());
    assertEquals(35, props.getSplashMin());
    assertTrue(props.getHighlight());
    assertEquals(Domino.COLOR_BONE_DEFAULT, props.getTileColor());
    // The default color reaches Domino's static field as well as the props.
    assertEquals(Domino.COLOR_BONE_DEFAULT, Domino.boneColor);

    dlg = open(app);
    Gui.click(Gui.button(dlg, "Nello as force bid only"));
    Gui.click(Gui.button(dlg, "Cancel"));
    assertFalse(props.getNelloForce());
  }
}
