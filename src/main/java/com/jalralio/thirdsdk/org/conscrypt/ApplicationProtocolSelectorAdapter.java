/*
 * Connects a protocol selector to ALPN negotiation. The encoded protocol list is decoded, and the
 * selector picks a name for whichever connection the adapter was built with, the socket or the
 * engine. That pick is then turned back into a position in the encoded data. The constructor used
 * decides which one of the two connection fields is set.
 */
package com.jalralio.thirdsdk.org.conscrypt;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

final class ApplicationProtocolSelectorAdapter {
    private static final int NO_PROTOCOL_SELECTED = -1;

    private final SSLSocket socket;
    private final SSLEngine engine;
    private final ApplicationProtocolSelector selector;

    /**
     * Constructs an instance.
     */
    ApplicationProtocolSelectorAdapter(SSLEngine engine, ApplicationProtocolSelector selector) {
        this.socket = null;
        this.engine = Preconditions.checkNotNull(engine, "engine");
        this.selector = Preconditions.checkNotNull(selector, "selector");
    }

    /**
     * Constructs an instance.
     */
    ApplicationProtocolSelectorAdapter(SSLSocket socket, ApplicationProtocolSelector selector) {
        this.socket = Preconditions.checkNotNull(socket, "socket");
        this.engine = null;
        this.selector = Preconditions.checkNotNull(selector, "selector");
    }

    /**
     * A selector for ALPN protocols.
     * @param data the encoded list of protocols
     * @return the offset of the selected protocol in the data, or -1 if none was selected
     */
    int selectApplicationProtocol(byte[] data) {
        // Null or empty input counts as no offered protocols, so the selector is never called.
        if (data == null || data.length == 0) {
            return NO_PROTOCOL_SELECTED;
        }

        List<String> protocols =
                Arrays.asList(SSLUtils.decodeProtocols(data));
        String selected;
        if (engine != null) {
            selected = selector.selectApplicationProtocol(engine, protocols);
        } else {
            selected = selector.selectApplicationProtocol(socket, protocols);
        }

        if (selected == null || selected.isEmpty()) {
            return NO_PROTOCOL_SELECTED;
        }

        // Each skipped entry adds its string length plus one, so with ["h2", "http/1.1"] a pick of
        // http/1.1 returns 3.
        int offset = 0;
        for (String nextProtocol : protocols) {
            if (selected.equals(nextProtocol)) {
                return offset;
            }

            offset += nextProtocol.length() + 1;
        }

        return NO_PROTOCOL_SELECTED;
    }
}
