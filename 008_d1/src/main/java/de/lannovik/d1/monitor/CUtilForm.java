package de.lannovik.d1.monitor;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Static helpers that build monitor form parts from the sizes and colors in CMonitorConstants.
 */
public final class CUtilForm
{
	/**
	 * Adds a horizontal separator space to a container.
	 * 
	 * @param aContainer The container to add the space to.
	 */
	public static void addHorzStrut(Container aContainer)
	{
		aContainer.add(Box.createHorizontalStrut(CMonitorConstants.INT_HORIZONTAL_STRUT_WIDTH));
	}
	
	/**
	 * Adds a border margin to a panel.
	 * 
	 * @param aPanel The panel to add the border margin to.
	 */
	public static void addMainPanelBorder(JPanel aPanel)
	{
		// The same margin of 20 pixels is applied on all four sides.
		aPanel.setBorder(new EmptyBorder(CMonitorConstants.INT_MAIN_PANEL_BORDER, CMonitorConstants.INT_MAIN_PANEL_BORDER,
																	CMonitorConstants.INT_MAIN_PANEL_BORDER,
																	CMonitorConstants.INT_MAIN_PANEL_BORDER));
	}
	
	/**
	 * Adds a panel to form a control panel on the left side of the content.
	 * 
	 * @return The created panel.
	 */
	public static JPanel addPanelLeft()
	{
		JPanel					xPanelLeft	= new JPanel();
		
		xPanelLeft.setBackground(CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND);
		// Y_AXIS stacks the added controls from top to bottom.
		xPanelLeft.setLayout(new BoxLayout(xPanelLeft, BoxLayout.Y_AXIS));
		// Width comes from the shared constant (250). The height of 200 is only a preferred
		// starting value.
		xPanelLeft.setPreferredSize(new Dimension(CMonitorConstants.INT_CONTROL_PANEL_WIDTH, 200));
		
		return xPanelLeft;
	}
	
		
	/**
	 * The maximum width of a panel.
	 */
	private final static int MAX_PANEL_WIDTH = 200;
	
	private CUtilForm()
	{
	}
}
