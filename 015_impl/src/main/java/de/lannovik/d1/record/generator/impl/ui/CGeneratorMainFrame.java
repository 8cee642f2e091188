/*
 * Starts the generator window. main turns the command-line arguments into data pool records and
 * builds the frame, whose constructor creates the CCookie shared by all tabs. On the Swing event
 * thread it then adds the three tab panels, packs and centres the window and shows it. Closing the
 * window logs and ends the process.
 */
package de.lannovik.d1.record.generator.impl.ui;

import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.util.args.CUtilArgs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * The main frame.
 * Organizes all panes into a {@link JTabbedPane}.
 */
public final class CGeneratorMainFrame extends JFrame implements WindowListener {
    private JTabbedPane mTabbedPane;

    /**
     * One cookie is passed to every tab, so all tabs read and write the same data pool and record
     * database.
     */
    private final CCookie mCookie;

    /**
     * Start the frame.
     *
     * @param aArgs Parameters passed to the program.
     * @throws CException If something goes wrong
     */
    public static void main(final String[] aArgs) throws CException {
        try {
            // The look and feel is set before any component is created so that every component
            // uses it; on failure, Swing's default stays in place.
            UIManager.setLookAndFeel(CConstants.LOOK_AND_FEEL);
        } catch (Exception e) {
            CConstants.LOG.error("Error on setting Look & Feel: ", e);
        }

        final CUtilArgs args = new CUtilArgs(aArgs);
        final Collection<IDatapoolRecord> recs = args.getDatapoolRecords();
        // A CException from building the cookie propagates out of main, and no window is shown.
        final CGeneratorMainFrame frame = new CGeneratorMainFrame(recs);

        // The components are created and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                frame.init();
                // pack must run first, because the frame size used for centring is only known
                // after packing.
                frame.pack();

                Dimension size = frame.getSize();
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                // On a 1920 by 1080 screen, a frame 640 wide gives x = 960 − 320 = 640.
                int x = dim.width / 2 - size.width / 2;
                int y = dim.height / 2 - size.height / 2;

                frame.setLocation(x, y);

                // Make the frame visible.
                frame.setVisible(true);
            }
        });
    }

    /**
     * Creates a new instance.
     *
     * @param aProperties The map of properties.
     * @throws CException  If something goes wrong
     */
    public CGeneratorMainFrame(final Collection<IDatapoolRecord> aProperties) throws CException {
        super(CConstants.TITLE);
        mCookie = new CCookie(aProperties);

        CConstants.LOG.info("Started");

        // EXIT_ON_CLOSE and the windowClosing handler both end the process; the handler runs first
        // and logs before calling System.exit.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(this);
    }

    void init() {
        // Content pane of the frame
        Container container = getContentPane();

        // Background
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
        p.setBackground(CConstants.BACKGROUND_FRAME);
        p.setBorder(new EmptyBorder(CConstants.BORDER, CConstants.BORDER, CConstants.BORDER, CConstants.BORDER));
        container.add(p);

        // Tabs
        initTabPane(p);

        // Icon
        Image icon = new ImageIcon(CConstants.FRAME_ICON_PATH).getImage();
        setIconImage(icon);
    }

    private void initTabPane(final Container aParent) {
        // Add the tabbed pane to this panel.
        mTabbedPane = new JTabbedPane(JTabbedPane.TOP);

        Box box = Box.createHorizontalBox();
        box.add(mTabbedPane);

        // The tabs appear in this order. CClassesToLoadPanel loads its list and saves it once
        // while it is being constructed here.
        mTabbedPane.add(CConstants.TITLE_TAB_DBPATH, new CPathOfRecordDbPanel(mCookie));
        mTabbedPane.add(CConstants.TITLE_TAB_CLASSES, new CClassesToLoadPanel(mCookie));
        mTabbedPane.add(CConstants.TITLE_TAB_MAIN, new CMainPanel(mCookie));

        aParent.add(box);
    }

    /**
     * WindowListener requires all seven callbacks; only windowClosing does anything.
     */
    @Override
    public void windowActivated(final WindowEvent aEvent) {
        // Do nothing
    }

    @Override
    public void windowClosed(final WindowEvent aEvent) {
        // Do nothing
    }

    @Override
    public void windowClosing(final WindowEvent aEvent) {
        CConstants.LOG.info("Stopped");
        // Ends the JVM with status 0 right away, so the windowClosed callback is not expected to
        // run.
        System.exit(0);
    }

    @Override
    public void windowDeactivated(final WindowEvent aEvent) {
        // Do nothing
    }

    @Override
    public void windowDeiconified(final WindowEvent aEvent) {
        // Do nothing
    }

    @Override
    public void windowIconified(final WindowEvent aEvent) {
        // Do nothing
    }

    @Override
    public void windowOpened(final WindowEvent aEvent) {
        // Do nothing
    }
}
