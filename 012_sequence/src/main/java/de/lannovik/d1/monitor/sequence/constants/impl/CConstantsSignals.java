/*
 * Defines the fixed UUIDs that identify signals sent through the model's signal registry. A signal
 * is known only by its UUID, so listeners compare incoming IDs with these constants using equals,
 * as the controller's incomingSignal does. The names fall into commands (add, clear, pause,
 * resume, repaint, update, dismiss) and NOTIFY_ signals about nodes, namespaces and tabs. Each
 * value must stay unique, because two constants sharing a UUID could not be told apart by any
 * listener.
 */
package de.lannovik.d1.monitor.sequence.constants.impl;

import java.util.UUID;

public final class CConstantsSignals
{
    private CConstantsSignals()
    {
    }


    /**
     * The controller raises this with the node ID returned by the choose-node dialog and null
     * data.
     */
    public static final UUID SIGNAL_ADD_NODE_TAB = UUID.fromString("8aff1d04-9c5d-4861-8622-fe565089c345");

    /**
     * The controller raises this on the Swing thread with the sender's node ID and the hooked
     * CMessage as data.
     */
    public static final UUID SIGNAL_ADD_MESSAGE = UUID.fromString("c990b2d6-e32c-4ee5-af6f-4f1c173e3261");

    public static final UUID SIGNAL_CLEAR = UUID.fromString("8602e986-e4e6-4b7e-b1bd-c2984bb49b66");

    public static final UUID SIGNAL_DISMISS_NODE_LIST = UUID.fromString("4f67d750-5d49-4a42-9f73-6744db3c4bb1");

    public static final UUID SIGNAL_NOTIFY_NODE_CHOSEN = UUID.fromString("6a4efb12-98c5-45bd-a3f0-9540b2575213");

    public static final UUID SIGNAL_NOTIFY_NODE_DISCONNECTED = UUID.fromString("148a83cb-a63a-4559-8852-22d7ae3e2d7b");

    public static final UUID SIGNAL_NOTIFY_NODE_MESSAGE_ADDED = UUID.fromString("30e8b34e-c66a-412e-84c6-070479b9a048");

    public static final UUID SIGNAL_NOTIFY_NODE_MESSAGE_ID_ADDED = UUID.fromString("3ca65508-8a5e-4d5f-862d-0aeaffe01f7b");

    public static final UUID SIGNAL_NOTIFY_NODE_TARGET_ADDED = UUID.fromString("15be2540-b3c7-4728-88b0-4e88ae02b623");

    /**
     * Raised with null as the second argument and the connected CNamespaceRecord as data.
     */
    public static final UUID SIGNAL_NOTIFY_NAMESPACE_CONNECTED = UUID.fromString("f8f74909-6864-45e1-95a6-320ad0c0ae9f");

    public static final UUID SIGNAL_NOTIFY_NAMESPACE_DISCONNECTED = UUID.fromString("ce166c69-e47b-499b-b2a8-26e258a03bd5");

    public static final UUID SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED = UUID.fromString("bef231f0-d3f8-40e2-93cd-67ceab944432");

    public static final UUID SIGNAL_NOTIFY_TAB_CLOSED = UUID.fromString("064b4dba-3139-42fd-b0e4-c15ce45e93ea");

    public static final UUID SIGNAL_NOTIFY_TAB_CREATED = UUID.fromString("a505056a-36ce-4b1c-8130-fa938f98e25d");

    public static final UUID SIGNAL_NOTIFY_TAB_MESSAGE_LIST_CHANGED = UUID.fromString("f8a884b5-1366-4c67-b1ed-8a5faa65feb4");

    public static final UUID SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED = UUID.fromString("0da434a9-0843-4405-8309-5bf0912b8ac9");

    public static final UUID SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED = UUID.fromString("781d47d0-aa0d-4664-a1bf-0577487a0e8e");

    public static final UUID SIGNAL_NOTIFY_TAB_SELECTED = UUID.fromString("be5fb42e-60d1-4e23-b62f-f4aab21583c3");

    public static final UUID SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED = UUID.fromString("2e0f761c-6333-4823-8e7d-7a9696128260");

    public static final UUID SIGNAL_PAUSE = UUID.fromString("fc2a4373-2043-4da5-952a-7712ecbebec4");

    /**
     * The controller raises this once for each firing of its update timer, deferred to the Swing
     * event thread.
     */
    public static final UUID SIGNAL_REPAINT = UUID.fromString("fba580b9-ea3b-4e3e-9a2d-d432270edb92");

    public static final UUID SIGNAL_RESUME = UUID.fromString("8cc61518-8289-43c5-9f1e-72e491b8325b");

    public static final UUID SIGNAL_UPDATE = UUID.fromString("57a62c16-7957-4f3f-bb38-0bc56e0e2287");
}
