package parse;

/**
 * What every processed reply carries: the "success" value and the raw bytes of the reply.
 * BaseResponseProcessor fills it; the activation and token responses extend it.
 */
public class ParseContext {

    private String success;
    private byte[] originalResponseBytes;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public byte[] getOriginalResponseBytes() {
        return originalResponseBytes;
    }

    public void setOriginalResponseBytes(byte[] originalResponseBytes) {
        this.originalResponseBytes = originalResponseBytes;
    }
}
