package com.tornenia.io;

import app.midp.io.ProtocolException2;
import app.midp.io.Connector;

/**
 * A Connector that adds connect(), which may throw ProtocolException2.
 */
public interface BrowserConnection extends Connector
{
    public void connect() throws ProtocolException2;
}
