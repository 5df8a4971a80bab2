package com.fenrinor.pay;

/**
 * Encoded parameter and tag names of the UnionPay order and the order-status poll, read only through
 * StringDecoder.decode. Their values are not in the sources, so they are declared with no value (null).
 */
final class PayKeys {
    static String DATE_PATTERN;
    static String PARAM_TIME, PARAM_KEY, PARAM_OUT_TRADE_NO, PARAM_ORDER_ID, PARAM_SUBJECT, PARAM_AMOUNT;
    static String PARAM_PAY_TYPE, PARAM_PRODUCT_NAME, PARAM_PRODUCT_DESC, PARAM_RESULT_PAY_TYPE;
    static String TAG_RESULT_CODE, TAG_RESULT_MESSAGE, TAG_PRODUCT_NAME, TAG_TRADE_NUMBER;
    static String TAG_ORDER_ID, TAG_PAY_STATUS, TAG_STATUS_MESSAGE, TAG_PRICE, TAG_PAID_AMOUNT;

    private PayKeys() {
    }
}
