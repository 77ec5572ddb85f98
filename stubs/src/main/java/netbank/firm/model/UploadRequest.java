// Stand-in for the bank's file SDK: the upload request, the first frame of an upload.
package netbank.firm.model;

public class UploadRequest {
    public final String bizCode;
    public final String fileName;

    public UploadRequest(String bizCode, String fileName) {
        this.bizCode = bizCode;
        this.fileName = fileName;
    }
}
