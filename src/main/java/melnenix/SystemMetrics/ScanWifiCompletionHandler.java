/*
 * Forwards both outcomes of a Wi-Fi scan, success with the access point list or an error with its
 * code, message and data, unchanged to the wrapped handler. The wrapped handler is dereferenced on
 * every call, so it must not be null.
 */
package melnenix.SystemMetrics;

import android.net.wifi.ScanResult;

import java.util.List;

import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSTestError;

/**
 * Hands the result of a Wi-Fi scan on to the caller's handler.
 */
public class ScanWifiCompletionHandler implements ICompletionHandler<List<ScanResult>> {

    private final ICompletionHandler<List<ScanResult>> handler;

    public ScanWifiCompletionHandler(ICompletionHandler<List<ScanResult>> handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(List<ScanResult> data) {
        handler.onSuccess(data);
    }

    @Override
    public void onError(QSTestError error, String message, Object data) {
        handler.onError(error, message, data);
    }
}
