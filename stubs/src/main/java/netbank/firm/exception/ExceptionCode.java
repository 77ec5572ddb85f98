// Stand-in for the bank's file SDK: its error codes.
package netbank.firm.exception;

public enum ExceptionCode {
    C001, C002, C004, C005, B214;

    public String getCode() {
        return name();
    }
}
