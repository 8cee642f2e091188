/*
 * Defines the fixed UUIDs that identify the signals sent through the model's signal registry:
 * filter, highlight-list, node-message, logger, pattern, scroll, tab, pause, resume and
 * node-chosen notifications. Each ID is parsed once when the class loads, and listeners tell
 * signals apart by comparing IDs with equals, as CController.incomingSignal does. The values must
 * stay distinct, because two equal IDs would make listeners of one signal also react to the other.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.UUID;

final class CConstantsSignals {
    /**
     * CFilterList sends the list-changed signal after a successful add or remove, or after
     * clearing a non-empty list. It sends the counter-reset signal after every resetCounter call,
     * with the list itself as source.
     */
    static final UUID SIGNAL_NOTIFY_FILTER_COUNTER_RESETTED =
            UUID.fromString("e8f7b47d-c078-4e78-98ba-f97cde6df929");
    static final UUID SIGNAL_NOTIFY_FILTER_LIST_CHANGED =
            UUID.fromString("3e4f1e99-f99b-44e6-aaf5-58ea75bcf619");
    static final UUID SIGNAL_NOTIFY_FILTERED_LIST_UPDATED =
            UUID.fromString("29a13e5b-f687-4e26-ad3d-99b8a98ce02a");
    
    static final UUID SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED =
            UUID.fromString("aa727a43-01fb-4c47-b74c-3c6d68e389ea");
    
    static final UUID SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN =
            UUID.fromString("2d301232-5a6c-4685-a1f7-a105297773fb");
    static final UUID SIGNAL_NOTIFY_HIGHLIGHT_LIST_CREATED =
            UUID.fromString("74da3e2c-688d-4f38-bfbc-3c9ab9cdd86f");
    static final UUID SIGNAL_NOTIFY_HIGHLIGHT_LIST_DELETED =
            UUID.fromString("2b975b7e-caef-4124-b81d-11a41cd63319");
    
    static final UUID SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED =
            UUID.fromString("79635356-0c50-4478-aae7-1a2ae3fdded7");
    
    static final UUID SIGNAL_NOTIFY_LOGGER_ADDED =
            UUID.fromString("84dbcf8b-3e55-4e17-ba9b-6376c335fe97");
    static final UUID SIGNAL_NOTIFY_LOGGER_LEVEL_CHANGED =
            UUID.fromString("3699ba3f-20a2-47ec-bf05-d6707d1c3f94");
    static final UUID SIGNAL_NOTIFY_REMOTE_ENCODER_PATTERN_UPDATED =
            UUID.fromString("e35111da-c808-4a5d-a9da-40a4a66f1487");
    static final UUID SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED =
            UUID.fromString("bef231f0-d3f8-40e2-93cd-67ceab944432");
    
    static final UUID SIGNAL_NOTIFY_TAB_CREATED =
            UUID.fromString("a505056a-36ce-4b1c-8130-fa938f98e25d");
    static final UUID SIGNAL_NOTIFY_TAB_SELECTED =
            UUID.fromString("be5fb42e-60d1-4e23-b62f-f4aab21583c3");
    
    static final UUID SIGNAL_PAUSE = UUID.fromString("fc2a4373-2043-4da5-952a-7712ecbebec4");
    static final UUID SIGNAL_RESUME = UUID.fromString("8cc61518-8289-43c5-9f1e-72e491b8325b");
    
    /**
     * CController raises this signal when a ChooseNode answer carries a non-null node, passing
     * that node as the signal data and null as the source.
     */
    static final UUID SIGNAL_NOTIFY_NODE_CHOSEN =
            UUID.fromString("35b3eb42-6197-4fc7-828b-9fc8cb5e448a");
    
    private CConstantsSignals() {
    }
}
