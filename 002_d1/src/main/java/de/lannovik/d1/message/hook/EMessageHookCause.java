/*
 * Tells a message hook why it was invoked: SEND, RECEIVE or SERVICE_NO_OBSERVER.
 */
package de.lannovik.d1.message.hook;

public enum EMessageHookCause {
	SEND, RECEIVE, SERVICE_NO_OBSERVER;
}
