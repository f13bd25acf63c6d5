package com.velviria.core.action.messagehandle;

/**
 * Handles the messages (pushes, in-app notices) the app gets; LoginUtils keeps the app's handler.
 */
public interface IMessageHandlerBiz {
}
