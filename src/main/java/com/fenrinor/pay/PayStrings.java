package com.fenrinor.pay;

/**
 * Encoded names used by PayView, PayRequest and PayCheckTask, read only through StringDecoder.decode.
 * Their values are not in the sources, so they are declared with no value (null).
 * (The extras PayView reads are the PayConfig.EXTRA_* names PayConnect.pay writes.)
 */
final class PayStrings {
    static String LAYOUT_PAY_VIEW, RES_TYPE_LAYOUT, RES_TYPE_ID, RES_TYPE_PAY_ITEM;
    static String ID_TITLE, ID_CONTAINER, ID_DESCRIPTION, ID_AMOUNT, ID_TEL, ID_PAY_LIST, ID_CANCEL;
    static String PAY_ITEM_ALI, PAY_ITEM_BALANCE_PREFIX, PAY_ITEM_BANK, PAY_ITEM_CARD, PAY_ITEM_TEN, PAY_ITEM_WECHAT;
    static String RESULT_SUCCESS, RESULT_FAIL, RESULT_CANCEL;
    static String PATH_CHECK, RESPONSE_OK;
    static String PARAM_TOKEN_ONE, PARAM_TOKEN_TWO, PARAM_REMARK, PARAM_BODY, PARAM_ATTACH, PARAM_AMOUNT;
    static String PARAM_MERCHANT_KEY, DEFAULT_MERCHANT_KEY, HEADER_KEY, HEADER_VALUE;

    private PayStrings() {
    }
}
