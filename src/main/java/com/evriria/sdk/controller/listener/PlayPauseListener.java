/*
 * An empty type that reaches controllers through ProviderListener.onPlayPauseListenerCreated.
 */
package com.evriria.sdk.controller.listener;

public interface PlayPauseListener {
}
