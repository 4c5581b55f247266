/*
 * Shows the match state: a grid of marks, points and points still needed for each side, labels for
 * trump, bid and lead, and a read-only scrolling text area of bid information. setBid stores the
 * current bid and bidding side, and setScore reads them to work out each side's remaining points,
 * so the bid must be set before scores for the to-go row to make sense. Several setters rewrite
 * label text and then call setLabels to rebuild the grid.
 */
package bones;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScorePanel extends JPanel {
	private Bones parent;
	private JLabel lblWeMarks;
	private JLabel lblTheyMarks;
	private JLabel lblWeScore;
	private JLabel lblTheyScore;
	// status items
	private JLabel lblTrump;
	private JLabel lblBid;
	private JLabel lblLead;
	private JLabel lblWetogo;
	private JLabel lblTheytogo;
	private JTextArea txtBidInfo;
	private JPanel top;
	private GridBagLayout layout;
	/**
	 * Bidding side and bid from the last setBid; a bid_ of zero means no bid, and setScore then
	 * leaves the to-go row alone.
	 */
	boolean bidIsWe;
	int bid_;

	public ScorePanel(Bones parent) {
		this.parent = parent;
		setLayout(new GridLayout(2,1));
		layout = new GridBagLayout();
		lblWeMarks = new JLabel();
		lblTheyMarks = new JLabel();
		lblWeScore = new JLabel();
		lblTheyScore = new JLabel();
		lblWetogo = new JLabel();
		lblTheytogo = new JLabel();
		top = new JPanel();
		top.setLayout(layout);
		setLabels();
		JPanel bot = new JPanel();
		bot.setLayout(new GridLayout(3, 1));
		lblTrump = new JLabel();
		lblBid = new JLabel();
		lblLead = new JLabel();
		bot.add(lblTrump);
		bot.add(lblBid);
		bot.add(lblLead);
		JPanel mid = new JPanel();
		mid.setLayout(new GridLayout(2, 1));
		mid.add(top);
		mid.add(bot);
		add(mid);
		txtBidInfo = new JTextArea(5, 18);
		add(new JScrollPane(txtBidInfo));
		txtBidInfo.setEditable(false);
		clear();
	}

	/**
	 * Removes and re-adds every grid cell: headers We and They across row 0, Marks, Points and To
	 * Go down column 0, and the value labels at the crossings.
	 */
	private void setLabels() {
		top.removeAll();
		top.add(getLabel("We", 0, 1, layout));
		top.add(getLabel("They", 0, 2, layout));
		top.add(getLabel("Marks", 1, 0, layout));
		top.add(getLabel("Points", 2, 0, layout));
		top.add(getLabel("To Go", 3, 0, layout));
		layout.setConstraints(lblWeMarks, getGBC(1, 1, 1, 1, 100, 100));
		top.add(lblWeMarks);
		layout.setConstraints(lblTheyMarks, getGBC(1, 2, 1, 1, 100, 100));
		top.add(lblTheyMarks);
		layout.setConstraints(lblWeScore, getGBC(2, 1, 1, 1, 100, 100));
		layout.setConstraints(lblTheyScore, getGBC(2, 2, 1, 1, 100, 100));
		top.add(lblWeScore);
		top.add(lblTheyScore);
		layout.setConstraints(lblWetogo, getGBC(3, 1, 1, 1, 100, 100));
		layout.setConstraints(lblTheytogo, getGBC(3, 2, 1, 1, 100, 100));
		top.add(lblWetogo);
		top.add(lblTheytogo);
		repaint();
	}

	public void clear() {
		setMarks(0, 0);
		resetRound();
	}

	public void resetRound() {
		setLead(Domino.UNDEF);
		setTrump(Domino.TRUMP_NOT_SET);
		// Splash/plunge state is cleared before setBid so no suffix is added to the reset bid
		// text.
		Domino.setSplashPlunge(0);
		setScores(0, 0);
		setText("");
		// Called twice so both sides end with bid zero and cleared to-go text; the last call
		// leaves bidIsWe true.
		setBid(0, false);
		setBid(0, true);
	}

	public void setBid(int n, boolean isWe) {
		bidIsWe = isWe;
		bid_ = n;
		String str = "";
		// Bids below 30 show nothing after "Bid:".
		if (n < 30) {
			str = "";
		} else {
			str = (isWe ? "We " : "They ") + String.valueOf(n);
		}
		// if a splash/plunge present
		if (Domino.isSplashPlunge()) {
			str += (Domino.getSplashPlunge() == 1 ? " (Splash)" : " (Plunge)");
		}
		lblBid.setText("Bid: " + str);
		// The bidder needs the bid itself and the other side needs enough to set it: We bid 30
		// gives We 30 and They 42-30+1 = 13; a bid of 42 or more shows 42 against 1.
		if (bid_ == 0) {
			lblWetogo.setText("");
			lblTheytogo.setText("");
		} else {
			if (isWe) {
				lblWetogo.setText(n >= 42
						? "42"
						: String.valueOf(n));
				lblTheytogo.setText(n >= 42
						? "1"
						: String.valueOf(42-n+1));
			} else {
				lblTheytogo.setText(n >= 42
						? "42"
						: String.valueOf(n));
				lblWetogo.setText(n >= 42
						? "1"
						: String.valueOf(42-n+1));
			}
			setLabels();
		}
	}

	public void setTrump(int tID) {
		String trumpName;
		if (tID == Domino.TRUMP_NOT_SET) {
			trumpName = "";
		} else {
			trumpName = Domino.getTrumpName(tID);
		}
		lblTrump.setText("Trump: " + trumpName);
		setLabels();
	}

	public void setScores(int weScore, int theyScore) {
		setScore(weScore, true);
		setScore(theyScore, false);
		setLabels();
	}

	private void setScore(int n, boolean isWe) {
		Log.debug(Log.DEBUG_GUI, "ScorePanel.setScore(" + n + ", " + (isWe ? "We" : "They") + ")");
		if (isWe) {
			lblWeScore.setText(String.valueOf(n));
		} else {
			lblTheyScore.setText(String.valueOf(n));
		}
		// Remaining points follow the stored bid, not the side being scored, and nothing clamps
		// them, so a result can go below zero. Example: We bid 30, We score 12 gives 30-12 = 18;
		// They score 5 gives 42-30-5+1 = 8.
		if (bid_ != 0) {
			if (bidIsWe) {
				if (isWe) {
					lblWetogo.setText(bid_ >= 42
							? String.valueOf(42-n)
							: String.valueOf(bid_-n));
				} else {
					lblTheytogo.setText(bid_ >= 42
							? "1"
							: String.valueOf(42-bid_ - n + 1));
				}
			} else {
				if (!isWe) {
					lblTheytogo.setText(bid_ >= 42
							? String.valueOf(42-n)
							: String.valueOf(bid_-n));
				} else {
					lblWetogo.setText(bid_ >= 42
							? "1"
							: String.valueOf(42-bid_ - n + 1));
				}
			}

		}
	}

	public void setMarks(int weMarks, int theyMarks) {
		setMarks(weMarks, true);
		setMarks(theyMarks, false);
		setLabels();
	}

	private void setMarks(int n, boolean isWe) {
		if (isWe) {
			lblWeMarks.setText(String.valueOf(n));
		} else {
			lblTheyMarks.setText(String.valueOf(n));
		}
	}

	public void append(String s) {
		txtBidInfo.append(s);
	}

	public void setText(String s) {
		txtBidInfo.setText(s);
	}
	
	public String getText() {
		return txtBidInfo.getText();
	}

	public void setLead(int tID) {
		// Only ids 0 to 6 get a name; any other value leaves just "Lead:" and skips the grid
		// rebuild.
		if (tID > -1 && tID < 7) {
			lblLead.setText("Lead: " + Domino.getTrumpName(tID));
			setLabels();
		} else {
			lblLead.setText("Lead:");
		}
	}

	/**
	 * row maps to gridy and col to gridx. For example,
	 * getLabel("Points", 2, 0, ...) lands in row 2, column 0.
	 */
	private GridBagConstraints getGBC(int row, int col, int width, int height,
			int weightx, int weighty) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridheight = height;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);
		gbc.weightx = weightx; gbc.weighty = weighty;
		return gbc;
	}

	private JLabel getLabel(String text, int row, int col, GridBagLayout layout) {
		JLabel label = new JLabel();
		if (text != null) label.setText(text);
		layout.setConstraints(label, getGBC(row,col,1,1,100,100));
		return label;
	}

}
