package com.fenrinor.pay;

import android.os.AsyncTask;

class BalanceCheckTask extends
  AsyncTask
{
    final BalanceConnect connect;

    BalanceCheckTask(BalanceConnect paramBalanceConnect)
    {
      this.connect = paramBalanceConnect;
    }

    protected Boolean queryBalance(Void[] arrayOfVoid)
    {
      String str = BalanceConnect.connectParams;
      Object localObject1 = BalanceConnect.networkHelper;
      Object localObject2 = StringDecoder.baseUrl() + StringDecoder.decode(PayConfig.BALANCE_QUERY_PATH);
      String strResponse = ((HttpRequester)localObject1).request((String)localObject2, str);
      PayTools classPayTools = new PayTools(this.connect.context);
      // 网络正常但返回无效时，清空缓存的连接参数
      if (classPayTools.isConnect()
          && (strResponse == null || !strResponse.contains(StringDecoder.decode(PayConfig.SUCCESS_MARKER))))
      {
        StringDecoder.clearCache();
        BalanceConnect.connectParams = "";
        this.connect.appPidCached = "";
      }
      if (strResponse != null)
      {
        Boolean b = Boolean.valueOf(this.connect.isResultSuccess(strResponse));
        return b;
      }
      return Boolean.valueOf(false);
    }

    protected void onQueryResult(Boolean paramBoolean)
    {
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
      return queryBalance(new Void[0]);
    }
    
    @Override
    protected void onPostExecute(Object arg0) {
      onQueryResult((Boolean) arg0);
    }
}
