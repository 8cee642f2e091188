package de.lannovik.d1.monitor.impl;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.util.CUtilFile;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CPanelCopyright
	extends JPanel
{
	private final static Logger LOG = LoggerFactory.getLogger(CPluginLogger.MONITOR);

	/**
	 * 0.5 is the center value for Swing component alignment, so the logo, slogan and license field
	 * line up on one axis in the vertical box.
	 */
	private final static float		ALIGNMENT		= 0.5F; // center
	private final static int		GAP_HORZ		= 20;
	private final static int		GAP_VERT1		= 30;
	private final static int		GAP_VERT2		= 50;
	private final static int		GAP_VERT3		= 20;
	private final static int		GAP_VERT4		= 14;
	/**
	 * Upper bound on the HTML scroller width in pixels; the pane's own maximum height is kept.
	 */
	private final static int		HTML_WIDTH		= 1000;
	private final static int		FONT_SIZE		= 14;
	/**
	 * Extra pixels added to the license field's preferred width to give its maximum width.
	 */
	private final static int		EDIT_WIDTH_PLUS	= 50;

	private JTextPane               mHtmlPane;

	private final IKernel           mKernel;

	/**
	 * Panel ctor.
	 *
	 * @param aKernel Kernel instance
	 */
	CPanelCopyright(IKernel aKernel)
	{
	    mKernel = aKernel;

		setBackground(Color.WHITE);

		// Y axis
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(Box.createVerticalStrut(GAP_VERT1));

		// Horizontal box
		// with glue elements
		initLogoHorz(this);

		add(Box.createVerticalStrut(GAP_VERT2));

		initHtml(this);

		add(Box.createVerticalStrut(GAP_VERT3));
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
    protected ImageIcon createImageIcon(String path, String description)
    {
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
     * Generate html editor pane.
     */
	private void generate()
	{
	    // The leading slash makes the path absolute on the class path; a result that
	    // CUtilString.isEmpty reports as empty falls back to a fixed HTML message.
	    String html = CUtilFile.readTextFile(getClass(), "/license.html", StandardCharsets.UTF_8);

	    if (CUtilString.isEmpty(html))
	    {
	        StringBuilder sb = new StringBuilder(5000);

            sb.append("<HTML>");
            sb.append("<BODY>");
            sb.append("<b>License file not found.</b>");
            sb.append("</BODY>");
            sb.append("</HTML>");

            html = sb.toString();
	    }

	    // Set text
	    mHtmlPane.setText(html);
	}

	/**
	 * Tab "Copyright".
	 *
	 * @param aParent Parent where to add new controls
	 */
	private void initHtml(Container aParent)
	{
		Box box = Box.createHorizontalBox();

		mHtmlPane = new JTextPane();

		HTMLEditorKit eKit = new HTMLEditorKit();

		mHtmlPane.setContentType("text/html");
		mHtmlPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, FONT_SIZE));

		JScrollPane scroller = new JScrollPane(mHtmlPane);

		// Set scroller width
		Dimension dim = mHtmlPane.getMaximumSize();
		// Keeps the pane's maximum height but caps the width at HTML_WIDTH, so BoxLayout can grow
		// the scroller vertically while its width stays at most 1000 pixels.
		dim.width = HTML_WIDTH;

		scroller.setMaximumSize(dim);
		scroller.setBorder(null);

		// CSS
		StyleSheet ss = new StyleSheet();

        ss.addRule("table {border-spacing:1px}");

        eKit.setStyleSheet(ss);

        // CSS
		mHtmlPane.setEditorKit(eKit);

		// Runs only after the editor kit with the stylesheet is installed, because setEditorKit
		// replaces the document and text set earlier would be lost.
		generate();

		box.add(Box.createHorizontalStrut(GAP_HORZ));
		box.add(scroller);
		box.add(Box.createHorizontalStrut(GAP_HORZ));

		aParent.add(box);
	}

	/**
	 * Tab "Copyright".
	 *
	 * @param aParent Parent where to add new controls
	 */
	private void initLogoHorz(Container aParent)
	{
		Box box = Box.createHorizontalBox();

		// Glue on both sides shares the free horizontal space equally, which centers the logo
		// block.
		box.add(Box.createHorizontalGlue());

		initLogoVert(box);

		box.add(Box.createHorizontalGlue());

		aParent.add(box);
	}

	/**
	 * Tab "Copyright".
	 *
	 * @param aParent Parent where to add new controls
	 */
	private void initLogoVert(Container aParent)
	{
		// Icon
		ImageIcon icon = createImageIcon("images/lannovik.gif", "logo");
		// A missing image makes the icon null; the label then shows no image and the layout goes
		// on.
		JLabel labelIcon = new JLabel(icon);

		labelIcon.setAlignmentX(ALIGNMENT);

		// Claim
		JLabel labelClaim = new JLabel("Don't limit your fantasies.");

		labelClaim.setAlignmentX(ALIGNMENT);

		Font font = new Font("Arial bold", Font.ITALIC, 20);
		labelClaim.setFont(font);
		labelClaim.setForeground(Color.red);

		// License
		UUID licence = mKernel.getLicense();

		// A null license shows "No License"; otherwise the UUID is formatted by CUtilUuid.
		String txt = licence == null
		    ? "No License"
		    : "Licence: " + CUtilUuid.valueToString(licence);

		JTextField tf = new JTextField(txt);
		tf.setEditable(false);
		tf.setAlignmentX(ALIGNMENT);
		tf.setBackground(Color.white);
		tf.setBorder(null);

		// Adapt size
		Dimension dim = tf.getPreferredSize();
		// Capping the maximum size at the preferred width plus 50 stops BoxLayout from stretching
		// the field across the whole panel, so it stays centered.
		dim.width += EDIT_WIDTH_PLUS;

		tf.setMaximumSize(dim);

		// Horizontal align
		tf.setHorizontalAlignment(SwingConstants.CENTER);

		// Box
		Box box = Box.createVerticalBox();

		box.add(labelIcon);
		box.add(Box.createVerticalStrut(GAP_VERT4));
		box.add(labelClaim);
		box.add(Box.createVerticalStrut(GAP_VERT4));
		box.add(tf);

		aParent.add(box);
	}
}
