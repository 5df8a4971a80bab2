/*
 * Checks the connection with the saved connectParams on a background thread and reports whether
 * the answer passes BalanceConnect.isResultSuccess. When the device is online but the answer is
 * null or lacks the success marker, it clears StringDecoder's cache and both stored parameter
 * strings. A later request then rebuilds them.
 */
package com.fenrinor.pay;

import android.os.AsyncTask;

class BalanceCheckTask extends
  AsyncTask
{
    final BalanceConnect connect;

    BalanceCheckTask(BalanceConnect connect)
    {
      this.connect = connect;
    }

    protected Boolean queryBalance(Void[] params)
    {
      String response = BalanceConnect.networkHelper.request(StringDecoder.baseUrl() + StringDecoder.decode(PayConfig.BALANCE_QUERY_PATH), BalanceConnect.connectParams);
      // 网络正常但返回无效时，清空缓存的连接参数
      if (new PayTools(this.connect.context).isConnect()
          && (response == null || !response.contains(StringDecoder.decode(PayConfig.SUCCESS_MARKER))))
      {
        StringDecoder.clearCache();
        BalanceConnect.connectParams = "";
        this.connect.encodedParams = "";
      }
      // A null answer gives false without parsing.
      if (response != null)
      {
        return Boolean.valueOf(this.connect.isResultSuccess(response));
      }
      return Boolean.valueOf(false);
    }

    protected void onQueryResult(Boolean result)
    {
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return queryBalance(new Void[0]);
    }
    
    @Override
    protected void onPostExecute(Object result) {
      // The raw AsyncTask passes an Object, which holds the Boolean from queryBalance.
      onQueryResult((Boolean) result);
    }
}
