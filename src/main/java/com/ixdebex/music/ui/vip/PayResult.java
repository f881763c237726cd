package com.ixdebex.music.ui.vip;

import java.util.Map;

/**
 * The result map returned by Alipay's PayTask.payV2; its resultStatus is "9000" when paid.
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
