/*
 * Connector variant with an explicit connect step that can throw ProtocolException2.
 */
package com.tornenia.io;

import api.platform.io.ProtocolException2;
import api.platform.io.Connector;

public interface BrowserConnection extends Connector
{
    public void connect() throws ProtocolException2;
}
