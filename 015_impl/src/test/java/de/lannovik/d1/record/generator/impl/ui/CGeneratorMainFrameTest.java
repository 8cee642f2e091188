/*
 * Drives the generator's Swing main frame end to end. The frame is started with its config
 * directory set to a JUnit temporary directory. The test fills two text fields, adds a directory
 * through a file chooser and a class name through an input dialog, then disposes the frame and
 * checks that a database file exists. A second start must show the same values. Swing work runs on
 * the event dispatch thread through onEdt, while polling and waiting stay on the test thread.
 */
package de.lannovik.d1.record.generator.impl.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.lannovik.d1.util.CUtilFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the window, sets the settings in it and finds them again at the next start.
 */
class CGeneratorMainFrameTest {

	@TempDir
	File mDir;

	/**
	 * Searches depth first in child order, so callers can pick components by index, such as get(0)
	 * for the first text field.
	 */
	private static <T> List<T> find(final Container aRoot, final Class<T> aType) {
		final List<T> result = new ArrayList<T>();
		for (final Component c : aRoot.getComponents()) {
			if (aType.isInstance(c)) result.add(aType.cast(c));
			if (c instanceof Container) result.addAll(find((Container) c, aType));
		}
		return result;
	}

	private static <T> T onEdt(final Callable<T> aCall) throws Exception {
		// The list holds the result because the lambda cannot assign a local variable.
		// invokeAndWait blocks until the call has run, so get(0) is filled by then.
		final List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(aCall.call());
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/** The first showing window of the type that is not aOld. */
	private static <T extends Window> T waitForWindow(final Class<T> aType, final Window aOld) throws Exception {
		// Polls up to 200 times with 100 ms pauses, about 20 seconds, before failing.
		for (int i = 0; i < 200; i++) {
			final T found = onEdt(() -> {
				for (final Window w : Window.getWindows()) {
					if (aType.isInstance(w) && w.isShowing() && (w != aOld)) return aType.cast(w);
				}
				return null;
			});
			if (found != null) return found;
			Thread.sleep(100);
		}
		// fail always throws; its generic return type only lets this line compile.
		return fail("no window " + aType.getSimpleName());
	}

	/** Clicks the button later, as it opens a modal dialog, and returns that dialog. */
	private static JDialog clickForDialog(final Container aRoot, final String aText) throws Exception {
		// findFirst().get() throws if no button carries exactly this text.
		SwingUtilities.invokeLater(() -> find(aRoot, AbstractButton.class).stream()
				.filter(b -> aText.equals(b.getText())).findFirst().get().doClick());
		// With null as the old window, the first showing JDialog found is taken.
		return waitForWindow(JDialog.class, null);
	}

	private static List<?> model(final Container aPanel) {
		// Reads the first JList in the panel and expects a DefaultListModel behind it.
		return Collections.list(((DefaultListModel<?>) find(aPanel, JList.class).get(0).getModel()).elements());
	}

	@Test
	void settingsShownAtNextStart() throws Exception {
		final String[] args = { "kernel/ConfigDir=" + mDir };
		final File out = new File(mDir, "out");
		out.mkdir();
		CGeneratorMainFrame.main(args);
		final CGeneratorMainFrame frame = waitForWindow(CGeneratorMainFrame.class, null);
		onEdt(() -> {
			final List<JTextField> fields = find(frame, JTextField.class);
			fields.get(0).setText("scan/here");
			// Fires the field's action listeners as pressing Enter would. The second field gets no
			// such event.
			fields.get(0).postActionEvent();
			fields.get(1).setText("src/main/java");
			return null;
		});
		final JDialog chooser = clickForDialog(frame, "Add directory ...");
		onEdt(() -> {
			final JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			fc.setSelectedFiles(new File[] { out });
			// Approving with the chosen file closes the chooser as if the user had confirmed.
			fc.approveSelection();
			return null;
		});
		final JDialog input = clickForDialog(frame, "Add class ...");
		onEdt(() -> {
			find(input, JTextField.class).get(0).setText("de.test.CFactory");
			// Clicks the first button of the input dialog in component order.
			find(input, AbstractButton.class).get(0).doClick();
			return null;
		});
		onEdt(() -> {
			frame.dispose();
			return null;
		});
		// The settings store must exist in the config directory once the frame is disposed.
		assertTrue(new File(mDir, "datapool.mv.db").exists());

		CGeneratorMainFrame.main(args);
		// Passing the first frame keeps the search from returning it again.
		final CGeneratorMainFrame again = waitForWindow(CGeneratorMainFrame.class, frame);
		try {
			onEdt(() -> {
				final List<JTextField> fields = find(again, JTextField.class);
				assertEquals("scan/here", fields.get(0).getText());
				assertEquals("src/main/java", fields.get(1).getText());
				// The directory is expected back as a path relative to the working directory.
				assertEquals(List.of(CUtilFile.getRelativePath(CUtilFile.getCurrentPath(), out.getAbsolutePath())),
						model(find(again, CPathOfRecordDbPanel.class).get(0)));
				assertEquals(List.of("de.test.CFactory"), model(find(again, CClassesToLoadPanel.class).get(0)));
				return null;
			});
		} finally {
			// Disposes the window even when an assertion fails, so no window is left showing.
			onEdt(() -> {
				again.dispose();
				return null;
			});
		}
	}
}
