/*
 * Handles the monitor's two kernel messages for the frame it is given. On a start message it names
 * its own address "Monitor", registers the add-panel service in its namespace and observes that
 * record type. On an add-panel message it checks the record's panel reference and tab name and
 * hands valid panels to CMonitorFrame.addPanel. Both handlers return true whatever the outcome,
 * and a rejected request is reported through the envelope result with code 1000.
 */
package de.lannovik.d1.monitor.impl;

import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.CRecordMonitorAddPanel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.util.CUtilString;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor controller class.
 */
final class CController
    extends CTarget
{
    private final static Logger LOG = LoggerFactory.getLogger(CPluginLogger.MONITOR);

    /**
     * Frame that receives validated panels; set once in the constructor and used by the add-panel
     * handler.
     */
    private final CMonitorFrame mFrame;

    /**
     * Monitor controller class.
     *
     * @param aFrame The frame
     */
    CController(CMonitorFrame aFrame)
    {
        super();

        mFrame = aFrame;

        // Set up handler to handle the start message

        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
                throws Exception
            {
                IKernel kernel = getKernel();

                kernel.getNameDb().getTargetNameDb().putName(getAddress(), "Monitor");

                INamespace namespace = getNamespace();
                IServiceRegistry registry = namespace.getServiceRegistry();

                // Registers the add-panel record ID under the name "AddMonitorPanel" in this
                // target's namespace, which the frame registered it in as the monitor namespace.
                registry.registerService(CRecordMonitorAddPanel.ID, "AddMonitorPanel");

                CRecordMonitorAddPanel.addObserver(CController.this);

                // Return
                aEnvelope.setResult(null);

                return true;
            }
        });

        // Set up handler to handle the add panel message

        addMessageHandler(CRecordMonitorAddPanel.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
                throws Exception
            {
                Object panelRef = CRecordMonitorAddPanel.getParamPanelref(aRecord, null);
                String tabName = CRecordMonitorAddPanel.getParamTabname(aRecord, null);
                int tabOrder = CRecordMonitorAddPanel.getParamTaborder(aRecord, 0);

                // The checks run in order and the first failure wins: a missing reference, then a
                // reference that is not a JPanel, then an empty tab name. For example, a JLabel
                // passed with an empty name is reported only as "PanelRef is no JPanel.".
                if (panelRef == null)
                {
                    String err = "PanelRef is null.";

                    LOG.error("PanelRef is null.");
                    aEnvelope.setResult(1000, "PanelRef is null.");
                } else if (!(panelRef instanceof JPanel) )
                {
                    String err = "PanelRef is no JPanel.";

                    LOG.error("PanelRef is no JPanel.");
                    aEnvelope.setResult(1000, "PanelRef is no JPanel.");
                } else if (CUtilString.isEmpty(tabName) )
                {
                    String err = "PanelName is empty.";

                    LOG.error("PanelName is empty.");
                    aEnvelope.setResult(1000, "PanelName is empty.");
                } else
                {
                    JPanel panel = (JPanel)panelRef;

                    // addPanel stores the entry and defers the tab insertion to the Swing event
                    // thread, so this handler touches no Swing component itself; tabOrder decides
                    // where among the existing tabs the panel lands.
                    mFrame.addPanel(panel, tabName, tabOrder);

                    aEnvelope.setResult(null);
                }

                // Return
                return true;
            }
        });
    }
}
