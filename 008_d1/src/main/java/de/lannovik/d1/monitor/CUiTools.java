package de.lannovik.d1.monitor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Collection of UI related constants and helper methods.
 */
public final class CUiTools
{
	/**
	 * The {@link KeyStroke} to close dialogs.
	 */
	private static final KeyStroke ESCAPE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	/**
	 * The key to identify the key stroke.
	 */
	private static final String	KEY	= "CLOSE_WINDOW";

	/**
	 * Registers a key stroke for {@link JDialog} to be closed by pressing the ESC key.
	 * 
	 * @param aDialog The {@link JDialog} to register the close key for.
	 */
	public static void registerEscapeKeyForCloseDialog(final JDialog aDialog)
	{
		JRootPane		xRootPane		= aDialog.getRootPane();
		// WHEN_IN_FOCUSED_WINDOW lets ESC work whichever child component has the focus.
		InputMap		xInputMap		= xRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		Action			xCloseAction	= new AbstractAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent aEvent)
			{
				// Posting WINDOW_CLOSING, rather than calling dispose, lets the dialog's default
				// close operation and its window listeners decide what happens.
				aDialog.dispatchEvent(new WindowEvent(aDialog, WindowEvent.WINDOW_CLOSING));
			}
		};
		// KEY links the input map entry to the action map entry, so registering twice just
		// replaces the same binding.
		xInputMap.put(ESCAPE_STROKE, KEY);
		xRootPane.getActionMap().put(KEY, xCloseAction);
	}

	/**
	 * Ensures that a component will always have a constant height.
	 * 
	 * @param aComponent The component whose height to configure.
	 * @param aFixedHeight THe fixed height.
	 */
	public static void setConstantHeight(JComponent aComponent, int aFixedHeight)
	{
		// Widths are read once and kept, so call this after the content is set. For example,
		// preferred 120x30 with a fixed height of 24 becomes 120x24.
		Dimension xPreferredSize = aComponent.getPreferredSize();
		aComponent.setPreferredSize(new Dimension(xPreferredSize.width, aFixedHeight));

		Dimension xMinimumSize = aComponent.getMinimumSize();
		aComponent.setMinimumSize(new Dimension(xMinimumSize.width, aFixedHeight));

		Dimension xMaximumSize = aComponent.getMaximumSize();
		aComponent.setMaximumSize(new Dimension(xMaximumSize.width, aFixedHeight));
	}

	/**
	 * Private constructor to avoid instantiation.
	 */
	private CUiTools()
	{
	}
}
