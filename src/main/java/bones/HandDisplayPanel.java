package bones;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the local player's hand, face up, and the choice the game waits for. Picking a choice
 * calls the Bones handler that the handler constant names; nothing here blocks.
 */
public class HandDisplayPanel extends JPanel implements ActionListener
{
  private Bones parent;
  private JPanel pnlOptions;
  private JPanel pnlHands;
  private JComboBox cbChoices;
  private int handler;

  public HandDisplayPanel(Bones parent)
  {
    this.parent = parent;
    setLayout(new BorderLayout());
    pnlOptions = new JPanel(new GridLayout(0, 1));
    pnlHands = new JPanel(new GridLayout(0, 1));
    JPanel content = new JPanel(new BorderLayout());
    content.add(pnlOptions, BorderLayout.NORTH);
    content.add(pnlHands, BorderLayout.CENTER);
    add(content, BorderLayout.NORTH);
  }

  /** Shows a title and the hand's dominoes face up, each painted at the origin of its cell. */
  public void addHand(String title, Hand hand)
  {
    JPanel row = new JPanel(new GridLayout(0, 4, 2, 2));
    row.setBackground(Domino.boardColor);
    Domino[] dominos = hand.getAll();
    for (int i = 0; i < dominos.length; i++)
    {
      dominos[i].setVisible(true);
      dominos[i].setPosition(0, 0);
      row.add(dominos[i]);
    }
    JPanel titled = new JPanel(new BorderLayout());
    titled.add(new JLabel(title), BorderLayout.NORTH);
    titled.add(row, BorderLayout.CENTER);
    pnlHands.add(titled);
    revalidate();
    repaint();
  }

  public boolean isEmpty()
  {
    return pnlHands.getComponentCount() == 0;
  }

  /** Removes the hands and any choice shown. */
  public void clear()
  {
    pnlHands.removeAll();
    clearOptions();
  }

  /** Shows the prompt and the choices; picking one calls the handler. */
  public void setOptions(String prompt, Object[] choices, Object initial, int handler)
  {
    clearOptions();
    cbChoices = new JComboBox(choices);
    cbChoices.setSelectedItem(initial);
    showChoice(prompt, handler, "OK");
  }

  /** Offers Continue, which starts the next round on a network client. */
  public void setContinue()
  {
    clearOptions();
    showChoice("Round over", Bones.HANDLE_ROUND, "Continue");
  }

  private void showChoice(String prompt, int handler, String buttonText)
  {
    this.handler = handler;
    pnlOptions.add(new JLabel(prompt));
    if (cbChoices != null)
      pnlOptions.add(cbChoices);
    JButton btn = new JButton(buttonText);
    btn.addActionListener(this);
    pnlOptions.add(btn);
    revalidate();
    repaint();
  }

  public void clearOptions()
  {
    pnlOptions.removeAll();
    cbChoices = null;
    revalidate();
    repaint();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object choice = (cbChoices == null ? null : cbChoices.getSelectedItem());
    if (handler == Bones.HANDLE_ROUND)
      parent.handleResetRound();
    else if (choice == null)
      return;
    else if (handler == Bones.HANDLE_BID)
      parent.handleBidSelection(choice);
    else if (handler == Bones.HANDLE_TRUMP)
      parent.handleTrumpSelection(choice);
    else if (handler == Bones.HANDLE_PLAY)
      parent.handlePlaySelection(choice);
  }
}
