/*
 * Shows one filter list of the current tab, the positive or the negative one as fixed at
 * construction, and lets the user remove the selected entry with a right-click menu or a left
 * double-click. Removal goes to the current tab's CFilterList, which signals the change. The shown
 * content is rebuilt only when updateContent is called with a fresh iterator. The list is looked
 * up when the entry is removed, so it belongs to whichever tab is current at that moment.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

final class CFilterListbox extends JList<CFilterRecord> implements MouseListener, ActionListener {
    
    /**
     * The same string serves as the menu label and as the action command checked in
     * actionPerformed.
     */
    private static final String CMD_REMOVE = "remove";
    
    private final CModel mModel;
    private JPopupMenu mMenuPopup;
    private final boolean mIsPositive;
    
    CFilterListbox(final CModel aModel, final ListModel<CFilterRecord> aListModel, final boolean aIsPositive) {
        super(aListModel);
        
        mModel = aModel;
        mIsPositive = aIsPositive;
        
        create();
    }
    
    @Override
    public void actionPerformed(final ActionEvent aEvent) {
        String cmd = aEvent.getActionCommand();
        if (CMD_REMOVE.equals(cmd)) {
            remove();
        }
    }// actionPerformed()
    
    private void addMenu() {
        mMenuPopup = new JPopupMenu();
        
        JMenuItem menuItem = new JMenuItem(CMD_REMOVE);
        menuItem.addActionListener(this);
        mMenuPopup.add(menuItem);
    }// addMenu()
    
    void create() {
        setBorder(new EmptyBorder(2, 2, 2, 2));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMenu();
        addMouseListener(this);
    }// create()
    
    /**
     * Returns null when there is no current tab; otherwise the positive flag picks the positive or
     * the negative list.
     */
    CFilterList getFilterList() {
        CFilterList filterList = null;

        CTabRecord tab = mModel.getTabList().getCurrentTab();
        if (tab != null) {
            if (mIsPositive) {
                filterList = tab.getPosFilterList();
            }
            else {
                filterList = tab.getNegFilterList();
            }
        }

        return filterList;
    }// getFilterList()
    
    boolean isPositive() {
        return mIsPositive;
    }// isPositive()

    @Override
    public void mouseClicked(final MouseEvent aEvent) {
        if (SwingUtilities.isRightMouseButton(aEvent)) {
            // A right-click first moves the selection to the row under the pointer, so the menu
            // acts on that row. On an empty list the index is -1, nothing gets selected and no
            // menu appears.
            int row = locationToIndex(aEvent.getPoint());
            setSelectedIndex(row);
            
            Point point = aEvent.getPoint();
            CFilterRecord entry = getSelectedValue();
            if (entry != null) {
                // The popup is built again each time before it is shown.
                addMenu();
                mMenuPopup.show(aEvent.getComponent(), point.x, point.y);
            }
        }// right mouse
        
        // A left double-click removes the selected entry without asking; its first click has
        // already selected the row.
        if (SwingUtilities.isLeftMouseButton(aEvent) && aEvent.getClickCount() == 2) {
            remove();
        }
    }// mouseClicked()
    
    @Override
    public void mouseEntered(final MouseEvent aEvent) {
    }
    
    @Override
    public void mouseExited(final MouseEvent aEvent) {
    }
    
    @Override
    public void mousePressed(final MouseEvent aEvent) {
    }
    
    @Override
    public void mouseReleased(final MouseEvent aEvent) {
    }

    private void remove() {
        CFilterList filterList = getFilterList();
        
        // The listbox itself changes only when updateContent is later called with the new content.
        CFilterRecord record = getSelectedValue();
        if (record != null) {
            filterList.remove(record);
        }
        
    }
    
    void updateContent(final Iterator<CFilterRecord> aContent) {
        // A new model replaces the current one instead of editing it; a null iterator leaves the
        // list empty. The selected entry stays selected if the new content still holds it.
        CFilterRecord selected = getSelectedValue();
        DefaultListModel<CFilterRecord> model = new DefaultListModel<CFilterRecord>();
        
        if (aContent != null) {
            while (aContent.hasNext()) {
                CFilterRecord record = aContent.next();
                model.addElement(record);
            }
        }
        
        setModel(model);
        // If the previous selection was null or is no longer present, nothing is selected; false
        // means the list does not scroll to the entry.
        setSelectedValue(selected, false);
        
        revalidate();
        repaint();
    }// updateContent()
}// CFilterListbox
