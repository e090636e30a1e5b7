package app.core;

import java.io.InputStream;
import java.io.OutputStream;

/** Receives the outcome of an ELM327 connect: handshake log lines, the protocol and the open streams. */
public interface ConnectionListener {
    void logResponse(String command, String response);

    void setProtocol(int attempt, int total, String protocolCode);

    void onConnectSuccess(InputStream input, OutputStream output);
}
