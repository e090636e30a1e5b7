package app.core;

/**
 * A profile's mode-22 probe: the DID read as 22 + pid, its Arabic and English labels, the decoder
 * name and the request/response headers.
 */
public final class DiagRequest {
    public final String pid;
    public final String arName;
    public final String enName;
    public final String decoder;
    public final String requestHeader;
    public final String responseHeader;

    public DiagRequest(String pid, String arName, String enName, String decoder, String requestHeader, String responseHeader) {
        this.pid = pid;
        this.arName = arName;
        this.enName = enName;
        this.decoder = decoder;
        this.requestHeader = requestHeader;
        this.responseHeader = responseHeader;
    }

    /** Key of the decoded value among the session's mode-22 values, e.g. "22F190". */
    public String storageKey() {
        return "22" + pid;
    }
}
