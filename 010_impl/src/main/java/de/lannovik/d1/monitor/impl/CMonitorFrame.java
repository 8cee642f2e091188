/*
 * Builds the maximized kernel monitor window, a left-side tabbed pane holding panels contributed
 * by other code. The constructor reads the exit-on-close flag from the datapool, sets UIManager
 * colors, creates the panel map and controller, registers the controller in the monitor namespace
 * (creating it if needed) and queues the Swing setup on the event thread. Panels enter through the
 * public addPanel, which stores a CPanelEntry in mPanels and inserts the tab later on the event
 * thread; unbindPanel removes both there. Every access to mPanels is synchronized on the map.
 */
package de.lannovik.d1.monitor.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CMonitorFrame
	extends JFrame
	implements WindowListener
{
    private static final long serialVersionUID = -9124031149003779371L;

    private final static int					HASH_MAP_SIZE    = 20;

    private final static int                    GAP              = 20;

    private final static Logger                 LOG              = LoggerFactory.getLogger(CPluginLogger.MONITOR);

    private final static IId                    NAMESPACE        = CWellKnownNID.MONITOR;

    /**
     * Counter for generated titles of tabs added with a null name; starts at 1 and grows only when
     * such a title is used.
     */
    private int                                 mNumber          = 1;

    /**
     * Maps each added panel to its entry so the insertion loop can read the tab order of a tab
     * component; guarded by synchronizing on the map itself.
     */
    private final Map<JPanel, CPanelEntry>      mPanels;

    private JTabbedPane                         mTabbedPane;

    /**
     * Default true; it is kept when the datapool has no value and restored when reading the value
     * throws.
     */
    private boolean                             mExitOnClose     = true;

    private final IKernel                       mKernel;

    private final CController                   mController;

	CMonitorFrame(IKernel aKernel)
	    throws CException
	{
	    super("Kernel Monitor");

	    mKernel = aKernel;

	    // Exit on close ?

	    try
	    {
	        IDatapool dp = aKernel.getDatapool();
	        String value = dp.getValue(
	            CConstantsDatapool.PATH,
	            CConstantsDatapool.KEY_EXIT_ON_DISPOSE_FRAME,
                null);

	        if (value != null)
	        {
	            // Boolean.parseBoolean yields true only for "true" in any letter case, so a value
	            // such as "yes" or "1" turns exit-on-close off.
	            mExitOnClose = Boolean.parseBoolean(value);
	        }
        } catch (Exception e)
        {
            mExitOnClose = true;
        }

	    // Look and field
	    //
	    // ComboBox - Black on White
	    UIManager.put("ComboBox.background", new ColorUIResource(Color.WHITE));
	    UIManager.put("ComboBox.foreground", new ColorUIResource(Color.BLACK));
	    UIManager.put("ComboBox.selectionBackground", new ColorUIResource(Color.RED));
	    UIManager.put("ComboBox.selectionForeground", new ColorUIResource(Color.WHITE));
	    UIManager.put("ComboBox.listBackground", new ColorUIResource(Color.WHITE));
	    UIManager.put("ComboBox.listForeground", new ColorUIResource(Color.BLACK));
	    UIManager.put("ComboBox.disabledBackground", new ColorUIResource(Color.WHITE));
	    UIManager.put("ComboBox.disabledForeground", new ColorUIResource(Color.BLACK));

	    // EditorPane - Black on White
	    UIManager.put("EditorPane.background", new ColorUIResource(Color.WHITE));
	    UIManager.put("EditorPane.foreground", new ColorUIResource(Color.BLACK));

	    // Inactive foreground - Blue
	    UIManager.put("TextArea.inactiveForeground", new ColorUIResource(Color.BLUE));

	    // Panels
	    mPanels = new HashMap<JPanel, CPanelEntry>(HASH_MAP_SIZE);

	    // Create controller
	    mController = new CController(this);

	    // Create namespace
	    INamespace ns = createMonitorNamespace(aKernel);

	    // Register controller in namespace
	    ns.getTargetRegistry().registerTarget(mController);

	    // Init frame
        init();
	}

	/**
	 * Add panel to the frame.
	 *
	 * @param aEntry Panel entry
	 */
	private void addPanel(CPanelEntry aEntry)
	{
	    // Tab name
	    String title = aEntry.getTabName();

	    // A null tab name gets a generated title such as "Tab 1", then "Tab 2" for the next one.
	    if (title == null)
	    {
	        title = "Tab " + mNumber;
	        mNumber++;
	    }

	    // Panel element
	    JPanel panel = aEntry.getPanel();

	    // Tab order
	    int newTabOrder = aEntry.getTabOrder();

	    // Calculate real position
	    int index = 0;
	    // The loop finds the first tab whose order is greater than the new one and inserts before
	    // it, so equal orders keep arrival order. Example: tabs with orders 0, 10, 20 and a new
	    // order 10 give index 1 after 0, index 2 after 10, then a break at 20, inserting at
	    // position 2 after the existing 10.
	    int count = mTabbedPane.getTabCount();

	    for (int i = 0; i < count; i++)
	    {
	        Component component = mTabbedPane.getComponentAt(i);
	        CPanelEntry entry;

	        // The lock is taken for each lookup because the public addPanel may put into the map
	        // from another thread while this runs on the event thread.
	        synchronized (mPanels)
	        {
	            entry = mPanels.get(component);
	        }

	        // Each tab component is expected to have an entry, since tabs are inserted only by
	        // this method after their entry was stored, and unbindPanel removes entry and tab in
	        // one event-thread task.
	        int tabOrder = entry.getTabOrder();

	        if (tabOrder > newTabOrder)
	        {
	            break;
	        }

	        index++;
	    }

        // Add tab
	    mTabbedPane.insertTab(title, null, panel, null, index);

        // Select first tab
        mTabbedPane.setSelectedIndex(0);
	}

    /** Add panel to the frame - Public wrapper */
    public void addPanel(JPanel aPanel, String aTabName, int aTabOrder)
    {
        // Can be called from any thread: the map put happens here under the lock and only the
        // Swing work is queued, so the entry is stored before its tab insertion runs. Adding the
        // same panel again replaces its map entry.
        LOG.debug("Add Panel {}", aPanel.getClass().getSimpleName());

        CPanelEntry entry = new CPanelEntry(aPanel, aTabName, aTabOrder);

        synchronized (mPanels)
        {
            mPanels.put(aPanel, entry);
        }

        // Add panel on GUI thread
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs the private overload on the event thread with the entry built above.
                addPanel(entry);
            }
        });
    }

    /** Returns an ImageIcon, or null if the path was invalid */
    protected ImageIcon createImageIcon(String path, String description)
    {
        // The path is resolved against the class loader root, so it carries no leading slash; a
        // missing resource is logged and yields null, which callers must allow for.
        java.net.URL imgURL = getClass().getClassLoader().getResource(path);

        if (imgURL != null)
        {
            return new ImageIcon(imgURL, description);
        } else
        {
            LOG.error("Couldn't find file: " + path);
            return null;
        }
    }

	/**
	 * Create monitor namespace anf register it.
	 *
	 * @param aKernel Kernel instance
	 *
	 * @return Monitor namespace
	 * @throws CException Thrown if operation failed
	 */
	private INamespace createMonitorNamespace(IKernel aKernel)
	    throws CException
	{
    // Get namespace registry
    INamespaceRegistry nsRegistry = aKernel.getNamespaceRegistry();

    // Get plugin namespace
    INamespace ns = nsRegistry.getNamespace(NAMESPACE);

    // Create plugin namespace if not exist
    if (ns == null)
    {
        // Creates the namespace when absent and then reads it back through getNamespace; if the
        // lookup still yields null, CException 134 is thrown.
        nsRegistry.createAndRegisterNamespace(NAMESPACE);

        ns = nsRegistry.getNamespace(NAMESPACE);
    }

    if (ns == null)
    {
        throw new CException(134)
            .append("Unable to create ").append(NAMESPACE).append(" namespace.");
    }

    return ns;
	}

    /** 1. Init frame */
    private void init()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Init look and field
                setLookAndFeel();

                /*
                 * Init Frame
                 */

                // EXIT_ON_CLOSE ?
                if (mExitOnClose)
                {
                    // EXIT_ON_CLOSE ends the JVM when the window closes; HIDE_ON_CLOSE only hides
                    // the frame and keeps the process running.
                    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                } else
                {
                    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                }

                // Add window listener
                addWindowListener(CMonitorFrame.this);

                // Get parent
                Container container = getContentPane();
                container.setBackground(Color.red);

                // Vertical stack of a GAP-high strut, the tab pane box and another strut, giving a
                // 20-pixel margin above and below the tabs.
                container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
                container.add(Box.createVerticalStrut(GAP));

                // Add tab pane
                initTabPane(container);

                // Pattern
                container.add(Box.createVerticalStrut(GAP));

                // Set icon
                String iconUrl = "images/sd 16x16x256.png";

                // Loaded from the class path; if the image is missing, the window icon is left
                // unchanged.
                ImageIcon icon = createImageIcon(iconUrl, "logo");

                if (icon != null)
                {
                    setIconImage(icon.getImage());
                }

                // Add a panel
                addPanel(new CPanelCopyright(mKernel), "Copyright", 0);

                // Show panel
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension screenSize = toolkit.getScreenSize();
                Insets insets = toolkit.getScreenInsets(getGraphicsConfiguration());

                // Fills the usable screen area without taskbars: a 1920 by 1080 screen with a
                // 40-pixel bottom inset gives bounds 0, 0, 1920, 1040. The maximized state is then
                // OR-ed in, keeping the other state bits.
                int x = insets.left;
                int y = insets.top;
                int width = screenSize.width - x - insets.right;
                int height = screenSize.height - y - insets.bottom;

                CMonitorFrame.this.setBounds(x, y, width, height);
                CMonitorFrame.this.setExtendedState(CMonitorFrame.this.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                CMonitorFrame.this.setVisible(true);
            }
        });
    }

	/** 2. Add tab pane */
	private void initTabPane(Container aParent)
    {
        // Get tab pane
        mTabbedPane = new JTabbedPane(SwingConstants.LEFT);

        // Create box
        Box box = Box.createHorizontalBox();
        // Struts of GAP pixels on both sides of the tab pane give side margins matching the
        // vertical ones.
        box.add(Box.createHorizontalStrut(GAP));
        box.add(mTabbedPane);
        box.add(Box.createHorizontalStrut(GAP));

        // Add it to parent
        aParent.add(box);
    }

	/**
	 * Look and field of the frame.
	 */
    private void setLookAndFeel()
	{
		try
		{
			// Set system laf
			String laf = UIManager.getSystemLookAndFeelClassName();

			// Failures are ignored and the current look and feel stays. This runs on the event
			// thread before the tab pane and the panels are created.
			UIManager.setLookAndFeel(laf);
		}
		catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException exception)
		{
		}
    }

	/** Unbind a panel from the frame - public wrapper */
    public void unbindPanel(JPanel aPanel)
	{
        LOG.debug("Unbind Panel {}", aPanel.getClass().getSimpleName());

        // Remove entry and tab on GUI thread, so a tab insertion never meets a tab without entry
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized(mPanels)
                {
                    mPanels.remove(aPanel);
                }
                mTabbedPane.remove(aPanel);
            }
        });
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Disposes the frame on every close request, in addition to the default close operation
		// chosen in init.
		dispose();
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}
}
