/*
 * Pairs a failure's Throwable with an integer status code.
 */
package unnamed;

/**
 * 描述：错误信息封装类
 */
public class ErrorInfo {

    public int statusCode;
    public Throwable throwable;

    public ErrorInfo(Throwable t, int code) {
        statusCode = code;
        throwable = t;
    }
}
