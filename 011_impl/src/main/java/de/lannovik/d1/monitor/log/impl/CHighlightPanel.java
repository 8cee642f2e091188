/*
 * Shows the highlight sets (named lists of texts to colour) of the log monitor: a header with a
 * title, a set chooser and a menu button sits above a scrolled list box of the current set's
 * entries. User commands from the menu and chooser arrive in actionPerformed and change the
 * model's highlight lists or the current tab's chosen set, saving the lists where they change.
 * Model changes come back as signals through incomingSignal, which rebuilds the chooser and
 * refills the list box. The model's current colour list is the shared state read on both paths.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.util.CUtilString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Registered for six signals in the constructor; mSetChooser and mMenuButtonColorSet are created
 * by the header builders during construction, so both are non-null once the constructor returns.
 */
final class CHighlightPanel extends JPanel implements ActionListener, ISignalListener {

  private static final int PREFERRED_HEIGHT = 100;
  /**
   * Padding added to the menu icon's size: a 16x16 icon gives a 22x30 button.
   */
  private static final int EXTRA_WIDTH      = 6;
  private static final int EXTRA_HEIGHT     = 14;
  private static final int BORDER_SIZE      = 5;
  private static final int MAXIMUM_WIDTH    = 500;

  /**
   * Menu items are built with these strings as their labels and no explicit action command, so
   * Swing reports the label as the command and the switch in actionPerformed matches on it; a
   * label change must stay equal to its constant.
   */
  private static final String CMD_ADD_TEXT_ENTRY = "Add Text Entry";
  private static final String CMD_ADD_NEW_SET    = "Add new Set";
  private static final String CMD_DELETE_SET     = "Delete current Set";
  private static final String CMD_MENU_COLORSET  = "MenuHighlightList";
  private static final String CMD_CHOOSE_COLORSET = "ChooseHighlightList";

  private final CHighlightListbox mListbox;
  private final CModel mModel;

  private JComboBox<String> mSetChooser;
  private JButton mMenuButtonColorSet;

  CHighlightPanel(final CModel aModel, final CHighlightListbox aListbox, final String aName) {
    super(new BorderLayout());

    mModel = aModel;
    mListbox = aListbox;

    // Listens for changes to highlight lists and for tab creation or selection, since a different
    // tab can have a different current set.
    ISignalRegistry sr = mModel.getSignalRegistry();
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, this, false);
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN, this, false);
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CREATED, this, false);
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_DELETED, this, false);
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED, this, false);
    sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);

    setBorder(null);
    // The header is built before the list box is added, which also creates the chooser and fills
    // it from the model.
    JComponent comp = createHeader(aName);
    add(comp, BorderLayout.NORTH);

    JScrollPane scroller = new JScrollPane(aListbox);
    scroller.setPreferredSize(new Dimension(250, PREFERRED_HEIGHT));
    scroller.setBorder(null);

    add(scroller, BorderLayout.CENTER);
  }

  @Override
  public void actionPerformed(final ActionEvent aEvent) {
    String command = aEvent.getActionCommand();

    // Commands come from three sources: the popup's menu items, the header's menu button and the
    // set chooser.
    switch (command) {
      case CMD_ADD_TEXT_ENTRY: {
        String query = "Please enter the text to highlight:";
        String text = CDialogEnterText.show(this, "Colored Text", query);

        // A cancelled or empty dialog adds nothing; otherwise the text joins the current set in
        // the default colour, the list box is repainted to show it, and all lists are saved.
        if(!CUtilString.isEmpty(text)) {
          CHighlightList currentColorList = mModel.getCurrentColorList();
          currentColorList.add(text, CConstants.COLOR_DEFAULT);
          mListbox.repaint();
          mModel.getHighlightLists().save();
        }
        break;
      }

      case CMD_ADD_NEW_SET: {
        String query = "Please enter the text to highlight:";
        String text = CDialogEnterText.show(this, "Colored Text", query);

        // The entered text becomes the name of the new set; the chooser and list box are not
        // touched here and only change through incomingSignal.
        if(!CUtilString.isEmpty(text)) {
          CHighlightListList lists = mModel.getHighlightLists();
          lists.add(text);
          lists.save();
        }
        break;
      }

      case CMD_DELETE_SET: {
        CHighlightList list = mModel.getCurrentColorList();
        // Without a current set there is nothing to remove; otherwise it is removed by name and
        // the lists are saved.
        if (list != null) {
          CHighlightListList lists = mModel.getHighlightLists();
          String name = list.getName();
          lists.remove(name);
          lists.save();
        }
        break;
      }

      case CMD_MENU_COLORSET: {
        JPopupMenu menu = createMenu();
        Rectangle bounds = mMenuButtonColorSet.getBounds();
        // Coordinates are relative to the button, so an x of the button's width opens the menu at
        // its right edge.
        menu.show(mMenuButtonColorSet, bounds.width, bounds.y);
        break;
      }

      // JComboBox raises an action event on setSelectedItem, so the programmatic selections in
      // setComboBoxModel and incomingSignal also pass through here and set the current tab's set
      // to the shown name.
      case CMD_CHOOSE_COLORSET: {
        String setName = (String) mSetChooser.getSelectedItem();
        // The guard skips a name that CUtilString.isEmpty treats as empty, so no tab gets such a
        // name as its set.
        if(!CUtilString.isEmpty(setName)) {
          CTabRecord currentTab = mModel.getTabList().getCurrentTab();
          currentTab.setCurrentHighLight(setName);
        }
        break;
      }
    }
  }

  private JComponent createButtonAdd() {
    ImageIcon icon = mModel.loadIcon("images/menu 16x16.png", "menu");
    mMenuButtonColorSet = new JButton(icon);
    mMenuButtonColorSet.setBorder(BorderFactory.createEmptyBorder());
    mMenuButtonColorSet.setPreferredSize(new Dimension(icon.getIconWidth() + EXTRA_WIDTH, icon.getIconHeight() + EXTRA_HEIGHT));
    mMenuButtonColorSet.setMaximumSize(new Dimension(icon.getIconWidth() + EXTRA_WIDTH, icon.getIconHeight() + EXTRA_HEIGHT));
    mMenuButtonColorSet.setContentAreaFilled(false);
    mMenuButtonColorSet.setActionCommand(CMD_MENU_COLORSET);
    mMenuButtonColorSet.addActionListener(this);
    return mMenuButtonColorSet;
  }

  /**
   * Lays out left to right: title label, glue that takes all spare width, the chooser, then the
   * menu button at the far right.
   */
  private JComponent createHeader(final String aName) {
    JPanel panel = new JPanel();
    panel.setBorder(null);
    panel.setBackground(CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(createHeaderLabel(aName));
    panel.add(Box.createHorizontalGlue());
    panel.add(createSetChooser());
    panel.add(createButtonAdd());

    return panel;
  }

  private JComponent createHeaderLabel(final String aText) {
    JLabel label = new JLabel(aText);
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    label.setBorder(new EmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
    label.setFont(CMonitorConstants.FONT_HEADER_LEFT);
    label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE);
    label.setOpaque(false);
    return label;
  }

  private JPopupMenu createMenu() {
    JPopupMenu menu = new JPopupMenu();
    // The first two items act on whole sets, the third on an entry of the current set.
    JMenuItem itemAS  = new JMenuItem(CMD_ADD_NEW_SET, mModel.loadIcon("images/add white 16x16.png", CMD_ADD_NEW_SET));
    itemAS.addActionListener(this);
    menu.add(itemAS);
    JMenuItem itemDS  = new JMenuItem(CMD_DELETE_SET, mModel.loadIcon("images/remove white 16x16.png", CMD_DELETE_SET));
    itemDS.addActionListener(this);
    menu.add(itemDS);
    JMenuItem itemAdd = new JMenuItem(CMD_ADD_TEXT_ENTRY, mModel.loadIcon("images/add 16x16.png", CMD_ADD_TEXT_ENTRY));
    itemAdd.addActionListener(this);
    menu.add(itemAdd);

    return menu;
  }

  private JComponent createSetChooser() {
    mSetChooser = new JComboBox<>();
    mSetChooser.addActionListener(this);
    mSetChooser.setActionCommand(CMD_CHOOSE_COLORSET);
    // The chooser is editable only so that it shows its editor text field; the field is disabled
    // below, so the user can pick from the list but cannot type a name.
    mSetChooser.setEditable(true);

    // Make editor look like a label
    ComboBoxEditor editor = mSetChooser.getEditor();
    Component editorComponent = editor.getEditorComponent();
    JTextField tf = (JTextField) editorComponent;
    tf.setEnabled(false);
    tf.setOpaque(true);
    tf.setBackground(Color.WHITE);
    tf.setDisabledTextColor(Color.BLACK);

    Dimension preferredSize = mSetChooser.getPreferredSize();
    // The height is kept from the combo box's own preferred size; the width starts at 100 and may
    // grow to MAXIMUM_WIDTH in the box layout.
    mSetChooser.setPreferredSize(new Dimension(100, preferredSize.height));
    mSetChooser.setMaximumSize(new Dimension(MAXIMUM_WIDTH, preferredSize.height));
    // Called last because it needs mSetChooser to exist and already fires the chooser's action
    // event.
    setComboBoxModel();
    return mSetChooser;
  }

  @Override
  public void incomingSignal(final ISignal aSignal) {
    UUID id = aSignal.getID();
    // Read once before branching, so every branch shows the set that is current when the signal
    // arrives.
    CHighlightList currentColorList = mModel.getCurrentColorList();

    if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED.equals(id)) {
      mListbox.updateContent(currentColorList == null ? null : currentColorList.iterator());
      // Only a content change saves the lists; choosing, creating, deleting or switching tabs only
      // refreshes the view here.
      mModel.getHighlightLists().save();
    } else if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN.equals(id)) {
      mListbox.updateContent(currentColorList == null ? null : currentColorList.iterator());
    } else if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CREATED.equals(id)) {
      // The signal's data is taken as the name of the new set, which is selected in the rebuilt
      // chooser.
      String name = (String) aSignal.getData();
      setComboBoxModel();
      mSetChooser.setSelectedItem(name);
      mListbox.updateContent(currentColorList == null ? null : currentColorList.iterator());
    } else if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_DELETED.equals(id) ||
               CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED.equals(id)  ||
               CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
      setComboBoxModel();

      // With no current set the list box is emptied and the chooser keeps whatever
      // setComboBoxModel selected.
      if (currentColorList == null) {
        mListbox.updateContent(null);
      } else {
        mSetChooser.setSelectedItem(currentColorList.getName());
        mListbox.updateContent(currentColorList.iterator());
      }
    }
  }

  private void setComboBoxModel() {
    CHighlightListList lists = mModel.getHighlightLists();
    Collection<String> colorListNames = lists.getColorListNames();
    String[] arr = new String[colorListNames.size()];
    colorListNames.toArray(arr);
    // Names are sorted in String order, which is case-sensitive: {"b", "A", "a"} becomes "A", "a",
    // "b".
    Arrays.sort(arr);
    ComboBoxModel<String> model = new DefaultComboBoxModel<>(arr);
    // A fresh model replaces the old one on each rebuild, so deleted sets disappear and new ones
    // appear.
    mSetChooser.setModel(model);
    String currentName = mModel.getCurrentColorListName();
    mSetChooser.setSelectedItem(currentName);
  }
}
