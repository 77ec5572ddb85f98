// Stand-in for the bank's file SDK: its exception, "code message".
package netbank.firm.exception;

public class DcfirmException extends Exception {
    public DcfirmException(String code, String msg) {
        super(code + " " + msg);
    }

    public DcfirmException(ExceptionCode code) {
        super(code.getCode());
    }

    public DcfirmException(ExceptionCode code, Throwable cause) {
        super(code.getCode(), cause);
    }
}
