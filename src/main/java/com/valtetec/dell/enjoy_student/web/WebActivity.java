/*
 * Shows a page whose address it first asks the server for: onCreate sets up the WebView and back
 * button, then posts a signed request with the urlcode extra and, on a non-empty answer, loads
 * that address in the WebView.
 */
package com.valtetec.dell.enjoy_student.web;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

/**
 * 网页：按 urlcode 向服务器取网址后显示
 */
public class WebActivity extends Activity {
    private WebView webView_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView_web = (WebView) findViewById(R.id.webView_web);
        webView_web.setWebViewClient(new WebViewClient());  // 链接在本页内打开
        findViewById(R.id.imageView_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initLoadUrl(getIntent().getStringExtra("urlcode"));
    }

    //获取网址
    private void initLoadUrl(String urlcode) {
        HttpUtils httpUtils = new HttpUtils();
        // opsign is computed over "1017" joined with optime in yyyy-MM-dd HH:mm:ss form, so the
        // opcode sent below must be the same string.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1017", optime);

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1017");
        params.addBodyParameter("urlcode", urlcode);
        // The sent optime has its space written as %20, while opsign above was taken over the
        // string with the space.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("==网页==", responseInfo.result);
                // An empty string from LoginJsonParse.getUrl means no address was found, and a
                // toast is shown instead of loading.
                String url = LoginJsonParse.getUrl(responseInfo.result);
                if (!"".equals(url)) {
                    webView_web.loadUrl(url);
                } else {
                    Toast.makeText(WebActivity.this, "获取网页失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a failed request the WebView stays empty and only a toast is shown; there is
                // no retry.
                Toast.makeText(WebActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
