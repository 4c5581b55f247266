/*
 * Builds a modal settings dialog with three tabs, Rules, Colors and Game Play, whose controls
 * start from the values in BonesProps. Color edits live only as button backgrounds until Apply or
 * OK runs doApply. doApply writes every tab back to the props, refreshes the color snapshot and
 * repaints the parent window. OK closes the dialog only when the splash minimum passes its range
 * check. The checkbox handlers enable or disable dependent controls as their master boxes are
 * toggled, and one actionPerformed routes every button and checkbox event.
 */
package bones;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BonesOptionsDialog extends JDialog implements ActionListener {
    
    /**
     * Owner of the modal dialog; it is repainted at the end of each apply so new settings show at
     * once.
     */
    private Bones parent;
    /**
     * Gives the initial value of every control and receives every setting when changes are
     * applied.
     */
    private BonesProps props;
    
    private JTabbedPane tabs;
       
    private static final String strColorTab = "Colors";
       
    private JButton btnRestore;
       
    private JButton btnColorTile;
    /**
     * Seven slots so the index equals the dot count; only 1 to 6 are created, and slot 0 stays
     * null throughout.
     */
    private JButton[] btnColorDots;
    private JButton btnColorSelect;
    private JButton btnColorHighlight;
    
    // the colors used to draw the dominos
    private Color tileColor;
    /**
     * Taken from the props; an entry may be null, in which case the button shows the
     * Domino.dotColors value instead.
     */
    private Color[] dotColors;
    private Color clrSelect;
    private Color clrHighlight;

    private static final String strRulesTab = "Rules";
    
    private JCheckBox cbNelloForce;
    private JCheckBox cbAllowSplash;
    private JCheckBox cbAllowSplashBlind;
    private JTextField txtSplashMin;
    
    private static final String strGameplayTab = "Game Play";
    
    private JCheckBox cbShowHands;
    private JCheckBox cbQuitEarly;
    private JCheckBox cbHighlight;
    private JCheckBox cbHighlightAlways;
    
    private JButton btnOk;
    private JButton btnApply;
    private JButton btnCancel;
    
    public BonesOptionsDialog( Bones parent, BonesProps props ) {
		// The true flag makes the dialog modal, so the show() call at the end of this constructor
		// blocks the caller until dispose runs.
		super( parent, "Game Settings", true );		
		this.parent = parent;
		this.props = props;
		
		tabs = new JTabbedPane( SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT );
		
		// Each builder both creates its controls and reads their starting values from props, so
		// props must be ready before the constructor runs; doApply finds the Rules tab by its
		// title rather than by position.
		tabs.add( strRulesTab, getRulesPanel() );
		tabs.add( strColorTab, getColorPanel() );
		tabs.add( strGameplayTab, getGameplayPanel() );
		
		// add the standard buttons
		JPanel pnlButtons = new JPanel();
		
		btnOk = new JButton( "OK" );
		btnOk.addActionListener( this );
		pnlButtons.add( btnOk );
		
		btnApply = new JButton( "Apply" );
		btnApply.addActionListener( this );
		pnlButtons.add( btnApply );
		
		btnCancel = new JButton( "Cancel" );
		btnCancel.addActionListener( this );
		pnlButtons.add( btnCancel );
		
		JPanel dialog = new JPanel();
		dialog.setLayout( new BorderLayout() );
		dialog.add( tabs, BorderLayout.CENTER );
		dialog.add( pnlButtons, BorderLayout.SOUTH );

		getContentPane().add( new JScrollPane( dialog ) );
		addWindowListener( new WindowRedirector( this ) );
		// pack sizes the window to the preferred sizes of the tabs and button row before it
		// becomes visible.
		pack();
                show();
    }
    
    private JPanel getColorPanel() {
	btnColorDots = new JButton[7];
	String strTip = "Click to change color";

	// get the original colors and initialize the
	// corresponding buttons
	JPanel pnlColor = new JPanel();
	// Cells fill left to right, three per row: a header row, then one row per item holding a
	// disabled default swatch, a label and a clickable current-color button.
	pnlColor.setLayout( new GridLayout(11,3) );
	JLabel lbl = new JLabel( "Default" );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	lbl = new JLabel( "Item" );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	lbl = new JLabel( "Current" );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	 
	// Default swatches are disabled and have no listener; they only display the built-in color for
	// comparison.
	JButton btnDef = new JButton( "" );
	btnDef.setBackground( Domino.COLOR_BONE_DEFAULT );
	btnDef.setEnabled( false );		
	pnlColor.add( btnDef );
	
	lbl = new JLabel( " Tile " );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	
	pnlColor.add( btnColorTile = new JButton( "" ) );
	btnColorTile.addActionListener( this );
	btnColorTile.setToolTipText( strTip );
	
	// Starts at 1 so the rows read Dot 1 to Dot 6, matching the array slots that doApply and the
	// restore handler use.
	for ( int index = 1; index < btnColorDots.length; index ++ ) {
	    btnDef = new JButton( "" );
	    btnDef.setBackground( Domino.COLOR_DOTS_DEFAULT[index] );
	    btnDef.setEnabled( false );		
	    pnlColor.add( btnDef );

	    lbl = new JLabel( "Dot " + index );
	    lbl.setHorizontalAlignment( SwingConstants.CENTER );
	    pnlColor.add( lbl );
	    
	    pnlColor.add( btnColorDots[index] = new JButton( "" ) );
	    btnColorDots[index].addActionListener( this );
	    btnColorDots[index].setToolTipText( strTip );
	}
	
	btnDef = new JButton( "" );
	btnDef.setBackground( Domino.COLOR_SELECT_DEFAULT );
	btnDef.setEnabled( false );		
	pnlColor.add( btnDef );
	
	lbl = new JLabel( " Selection " );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	
	pnlColor.add( btnColorSelect = new JButton( "" ) );
	btnColorSelect.addActionListener( this );
	btnColorSelect.setToolTipText( strTip );

	btnDef = new JButton( "" );
	btnDef.setBackground( Domino.COLOR_HIGHLIGHT_DEFAULT );
	btnDef.setEnabled( false );		
	pnlColor.add( btnDef );
	
	lbl = new JLabel( " Highlight " );
	lbl.setHorizontalAlignment( SwingConstants.CENTER );
	pnlColor.add( lbl );
	
	pnlColor.add( btnColorHighlight = new JButton( "" ) );
	btnColorHighlight.addActionListener( this );
	btnColorHighlight.setToolTipText( strTip );

	// These four fields are the snapshot that doApply compares button colors against, and each
	// chooser opens with it as the starting color.
	tileColor = props.getTileColor();
	dotColors = props.getDotColors();
	clrSelect = props.getSelectionColor();
	clrHighlight = props.getHighlightColor();
	
	btnColorTile.setBackground( tileColor );
	btnColorHighlight.setBackground( clrHighlight );
	btnColorSelect.setBackground( clrSelect );
	
	for ( int index = 1; index < btnColorDots.length; index ++ ) {
	    if ( btnColorDots[index] != null ) {
	    	// A null entry in the props array falls back to the Domino.dotColors value for that
	    	// index.
	    	if ( dotColors[index] != null ) {
	    		btnColorDots[index].setBackground( dotColors[index] );
	    	} else {
	    		btnColorDots[index].setBackground( Domino.dotColors[ index ] );
	    	}
	    }
	}
	
	JPanel restore = new JPanel();
	restore.setLayout( new GridLayout(1,1) );
	restore.add( btnRestore = new JButton( "Restore Defaults" ) );
	btnRestore.addActionListener( this );

	JPanel configPNL = new JPanel();
	configPNL.setLayout( new BorderLayout() );
	configPNL.add( pnlColor, BorderLayout.CENTER );
	configPNL.add( restore, BorderLayout.SOUTH );

	return configPNL;	
    }
    
    public JPanel getRulesPanel() {
	// Only this box and cbHighlight get a listener, because only they control whether other fields
	// are enabled.
	cbAllowSplash = new JCheckBox( "Allow Splash and Plunge bids", props.getAllowSplash() );
	cbAllowSplash.addActionListener( this );
	txtSplashMin = new JTextField( String.valueOf( props.getSplashMin() ), 3 );
	cbAllowSplashBlind = new JCheckBox( "Allow computer to Splash or Plunge \"blind\"", props.getAllowSplashBlind() );
	
	// determine whether to enable these fields as AllowSplash is initially unchecked
	if ( !cbAllowSplash.isSelected() ) {
		txtSplashMin.setEnabled( false );
		cbAllowSplashBlind.setEnabled( false );
	}

	JPanel pnlSplashMin = new JPanel();
	pnlSplashMin.add( new JLabel( "Computer may splash if partner bids at least:" ) );
	pnlSplashMin.add( txtSplashMin );
		
	JPanel pnlSplashBlind = new JPanel();
	pnlSplashBlind.add( cbAllowSplashBlind );
	
	cbNelloForce = new JCheckBox( "Nello as force bid only", props.getNelloForce() );

	JPanel pnlRules = new JPanel();
	pnlRules.setLayout( new GridLayout(4,1) );
	pnlRules.add( cbAllowSplash );
	pnlRules.add( pnlSplashMin );
	pnlRules.add( pnlSplashBlind );
	pnlRules.add( cbNelloForce );

	return pnlRules;
    }
    
    public JPanel getGameplayPanel() {
	cbShowHands = new JCheckBox( "Show all hands at end of round", props.getShowHands() );
	cbQuitEarly = new JCheckBox( "Quit the round if a player will win remaining tricks", props.getQuitEarly() );
	cbHighlight = new JCheckBox( "Highlight valid moves", props.getHighlight() );
	cbHighlight.addActionListener( this );
	cbHighlightAlways = new JCheckBox( "Highlight even if any move is valid", props.getHighlightAlways() );
	
	// disable the highlight always button if highlight is initially unchecked
	if ( !cbHighlight.isSelected() )
		cbHighlightAlways.setEnabled( false );
	
	JPanel pnlGame = new JPanel();
	pnlGame.setLayout( new GridLayout(4,1) );
	pnlGame.add( cbShowHands );
	pnlGame.add( cbQuitEarly );
	pnlGame.add( cbHighlight );
	pnlGame.add( cbHighlightAlways );

	return pnlGame;
    }
    
    private void handleRulesPanelCheck( JCheckBox chk ) {
	// Matches by identity and ignores any other box, which lets actionPerformed pass every
	// checkbox to both handlers.
	if ( chk == cbAllowSplash ) {
		Log.debug( Log.DEBUG_FLOW, "set allow splash: " + String.valueOf( chk.isSelected() ));
		txtSplashMin.setEnabled( cbAllowSplash.isSelected() );
		cbAllowSplashBlind.setEnabled( cbAllowSplash.isSelected() );
	}

    }
    
    private void handleGameplayPanelCheck( JCheckBox chk ) {
	if ( chk == cbHighlight ) {
	    Log.debug( Log.DEBUG_FLOW, "set highlight: " + String.valueOf( chk.isSelected() ) );
	    cbHighlightAlways.setEnabled( cbHighlight.isSelected() );
	}
    }
    
    private void handleColorPanelButtonClick( JButton btn ) {
	if ( btn == btnColorTile ) {
	    // showDialog returns null when the chooser is cancelled, and the button then keeps its
	    // color; nothing reaches props until Apply or OK.
	    Color color = JColorChooser.showDialog( this, "Choose Tile Color", tileColor );
	    if ( color != null ) {
		btnColorTile.setBackground( color );
	    }
	}
	else if ( btn == btnRestore ) {
	    // set the color buttons back to the default values
	    btnColorTile.setBackground( Domino.COLOR_BONE_DEFAULT );
	    // Restore only recolors the buttons; the defaults are stored only if Apply or OK follows.
	    btnColorHighlight.setBackground( Domino.COLOR_HIGHLIGHT_DEFAULT );
	    btnColorSelect.setBackground( Domino.COLOR_SELECT_DEFAULT );
	    for ( int index = 1; index < btnColorDots.length; index ++ ) {
		btnColorDots[index].setBackground( Domino.COLOR_DOTS_DEFAULT[index] );
	    }
	}
	else if ( btn == btnColorHighlight ) {
	    Color color = JColorChooser.showDialog( this, "Choose Highlight Color", clrHighlight );
	    if ( color != null ) {
		btnColorHighlight.setBackground( color );
	    }
	}
	else if ( btn == btnColorSelect ) {
	    Color color = JColorChooser.showDialog( this, "Choose Selection Color", clrSelect );
	    if ( color != null ) {
		btnColorSelect.setBackground( color );
	    }
	} else {
	    // Also reached for OK, Apply and Cancel, since actionPerformed sends every button here;
	    // the loop then finds no match and does nothing.
	    for ( int index = 1; index < btnColorDots.length; index ++ ) {
		if ( btn == btnColorDots[index] ) {
		    Color color = JColorChooser.showDialog( this, "Choose Dot " + index + " Color", dotColors[index] );
		    Log.debug( Log.DEBUG_GUI,"color chosen: " + color );
		    if ( color != null ) {
			btnColorDots[index].setBackground( color );
		    }
		    break;
		}
	    }
	}
	
    }
    
    private boolean doApply() {
        Log.debug( Log.DEBUG_GUI, "Applying changes to colors." );
        
	// Only changed colors are written, judged against the snapshot taken when the panel was built
	// or last applied.
	if ( !btnColorTile.getBackground().equals( tileColor ) ) {
	    props.setTileColor( btnColorTile.getBackground() );
	    Log.debug( Log.DEBUG_GUI, "prop.tile=" + btnColorTile.getBackground() + "|" + props.getTileColor() );
	}
	
	if ( !btnColorHighlight.getBackground().equals( clrHighlight ) ) {
	    props.setHighlightColor( btnColorHighlight.getBackground() );
	    Log.debug( Log.DEBUG_GUI, "prop.hilite=" + btnColorHighlight.getBackground() + "|" + props.getHighlightColor() );
	}
	
	if ( !btnColorSelect.getBackground().equals( clrSelect ) ) {
	    props.setSelectionColor( btnColorSelect.getBackground() );
	    Log.debug( Log.DEBUG_GUI, "prop.sel=" + btnColorSelect.getBackground() + "|" + props.getSelectionColor() );
	}

	// Unlike the other colors, dot colors are written on every apply, as a whole array whose slot
	// 0 is null.
	Color[] colors = new Color[btnColorDots.length];
	for ( int index = 1; index < btnColorDots.length; index ++ ) {
	    if ( btnColorDots[index] != null ) {
			colors[index] = btnColorDots[index].getBackground();
	    }
	}
	props.setDotColors( colors );
	// Runs after all four color setters, so it sees tile, highlight, selection and dot colors
	// together.
	props.applyColors();
	// Refreshing the snapshot makes the next Apply compare against what was just stored and seeds
	// later choosers with it.
	tileColor = btnColorTile.getBackground();
	clrHighlight = btnColorHighlight.getBackground();
	clrSelect = btnColorSelect.getBackground();

	Log.debug( Log.DEBUG_GUI, "Applying changes to rules." );
    
	// The allow flag is always stored, but the blind option and the minimum are stored only while
	// splashing is allowed; otherwise their earlier props values stay.
	props.setAllowSplash( cbAllowSplash.isSelected() );
	boolean isValid = true;
	if ( cbAllowSplash.isSelected() ) {
		props.setAllowSplashBlind( cbAllowSplashBlind.isSelected() );
		boolean isParseError = false;
		int splashMin = 30;
		try {
			// For example, "35" is stored, while "45" or "abc" both fail the check below and leave
			// the stored minimum unchanged.
			splashMin = Integer.parseInt( txtSplashMin.getText() );
		} catch ( NumberFormatException e ) {
			isParseError = true;
		}
		// Accepted range is 30 to 41 inclusive. A bad or out-of-range entry is not stored: the
		// Rules tab is shown with the field focused and an error message, and OK leaves the dialog
		// open. All other settings are still applied.
		if ( isParseError || splashMin < 30 || splashMin > 41 ) {
			splashMin = 30;  
			isValid = false;
			tabs.setSelectedIndex( tabs.indexOfTab( strRulesTab ));
			txtSplashMin.requestFocus();
			JOptionPane.showMessageDialog( this, "Splash minimum must be between 30 and 41", "Invalid entry", JOptionPane.ERROR_MESSAGE );
		} else {
			props.setSplashMin( splashMin );
		}
	}
	// These settings are stored even when the splash minimum was rejected, so a failed OK still
	// applies them.
	props.setNelloForce( cbNelloForce.isSelected() );

	props.setQuitEarly( cbQuitEarly.isSelected() );
	props.setShowHands( cbShowHands.isSelected() );
	props.setHighlight( cbHighlight.isSelected() );
	props.setHighlightAlways( cbHighlightAlways.isSelected() );

        // repaint the table to reflect the new settings
	parent.repaint();
	// False only when the splash minimum was rejected; OK uses this to decide whether to close.
	return isValid;
    }
    
    public void actionPerformed( ActionEvent e ) {
	// Logs entry for every event before any routing.
	Log.stacktr( Log.ENTER_EXIT, "BonesOptionsPane.actionPerformed " );
	try {
	    Object source = e.getSource();
	    
	    if ( source instanceof JButton ) {
		JButton btn = (JButton) source;
		
		// Cancel discards only unapplied edits; anything an earlier Apply wrote to props stays.
		if ( btn == btnCancel ) {
		    dispose();
		    Log.debug( Log.DEBUG_FLOW, "Disposing BonesOptionsDialog" );
		} else if ( btn == btnOk ) {
		    // An invalid splash minimum keeps the dialog open with the Rules tab shown and its
		    // field focused.
		    if ( doApply() )
			dispose();
		} else if ( btn == btnApply ) {
		    doApply();
		} 
		// Called for every button, including OK, Apply and Cancel, which match none of its color
		// branches.
		handleColorPanelButtonClick( btn );
	    }
	    // Both handlers receive each checkbox; each acts only on its own master box.
	    if ( source instanceof JCheckBox ) {
		handleRulesPanelCheck( (JCheckBox) source );
		handleGameplayPanelCheck( (JCheckBox) source );		  
	    }   
	} catch ( Exception x ) {
	    Log.error( "Unspecified Exception caught in BonesOptionsDialog action thread", x );
	}
    }
    
    public void exitForm( WindowEvent e ) {
	// Closing the window this way disposes it without applying, the same as Cancel.
	Log.stacktr( Log.ENTER_EXIT, "BonesOptionsDialog - destroying dialog. " );
        dispose();
    }
    
    /** Shortcut method for building GridBagConstraints with zero insets.
      *  The gridWidth value is not used.
      */
    private GridBagConstraints getGBC ( int gridY, int gridX,
				   int gridWidth, int gridHeight,
				   double weightX, double weightY,
				   int anchor, int fill) {
	// A new constraints object on each call, so callers never share one.
	GridBagConstraints gbc = new GridBagConstraints ();
	
	gbc.gridx = gridX;
	gbc.gridy = gridY;
	
	gbc.gridheight = gridHeight;
	
	gbc.fill = fill;
	gbc.anchor = anchor;
	
	// Zero insets on every side leave no padding around the cell.
	gbc.insets = new Insets (0,0,0,0);
	
	gbc.weightx = weightX;
	gbc.weighty = weightY;
	
	return gbc;
    }
    
}
