/*
 * Loads the teacher list from the app's server on each view creation and shows it in a list whose
 * rows open the listen test screen. initLoadData builds a signed POST request from a timestamp, a
 * fixed opcode and the saved login token. The asynchronous callback parses the reply with Gson and
 * hands the result to initAdapter. Failures are only logged, so the list then stays empty.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.ListenTestActivity;
import com.valtetec.dell.enjoy_student.adapter.TeacherListAdapter;
import com.valtetec.dell.enjoy_student.bean.TeacherListData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

public class TeacherFragment extends Fragment {
    private View view;
    private ListView listView_teacher;
    private TeacherListAdapter teacherListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher, null);
        listView_teacher = (ListView) view.findViewById(R.id.listView_teacher);
        initLoadData();
        return view;
    }

    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();

        // One timestamp string feeds both the signature and the optime parameter, so both come
        // from this single value.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1016", optime);

        // The token comes from the private TOKEN preferences file; if none is saved, an empty
        // string is sent.
        SharedPreferences preferences = getActivity().getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1016");
        params.addBodyParameter("token", token);
        // The signature is computed over the timestamp with its space, while the optime sent has
        // each space replaced by %20.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoapp.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("===老师===", responseInfo.result);
                // An error reply without a data list (e.g. for a missing token) is not read, nor a
                // reply that lands after the page was left.
                if (LoginJsonParse.getListData(responseInfo.result) > 0 && getContext() != null) {
                    Gson gson = new Gson();
                    // The whole reply is mapped onto TeacherListData, whose getResult().getData()
                    // supplies the list rows.
                    TeacherListData teacherListData = gson.fromJson(responseInfo.result, TeacherListData.class);
                    initAdapter(teacherListData);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("====", error.toString());
            }
        });
    }

    private void initAdapter(TeacherListData teacherListData) {
        // Each successful reply builds a new adapter and replaces the previous one on the list.
        teacherListAdapter = new TeacherListAdapter(getContext(), teacherListData.getResult().getData());
        listView_teacher.setAdapter(teacherListAdapter);
        listView_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ListenTestActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
