/*
 * Shows one course's lessons as image tiles. onCreateView reads courseId from the arguments, binds
 * the views and posts a signed opcode 8009 request with proId fixed to "8". A reply that passes
 * the getListDatas check is parsed with Gson, and initAdapter inflates one item view per entry
 * into linearLayout_frag_enjoy. Tapping an image opens ListenTestActivity with that lesson's
 * image, info, course id and lesson number.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.ListenTestActivity;
import com.valtetec.dell.enjoy_student.adapter.EnjoyFragAdapter;
import com.valtetec.dell.enjoy_student.bean.EnjoyFragmentData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnjoyFragment extends Fragment{
    private View view;
    private String courseId = "";// 路径过来接收的值
    private ListView listView_fragment_enjoy;// listView
    private EnjoyFragAdapter adapter;// 适配器
    private LinearLayout linearLayout_frag_enjoy;// linearLayout

    /**
     * Reused across loads; initAdapter clears it before filling.
     */
    private List<EnjoyFragmentData.ResultEntity.DatasEntity> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enjoy,null);
        initBundle();
        initView();
        initLoadData();
        return view;
    }

    /**
     * 接受Bundle
     */
    private void initBundle() {
        // The fragment must be created with arguments; a null bundle would fail on getString.
        Bundle bundle = getArguments();
        courseId = bundle.getString("courseId");
    }

    /**
     * 实例化控件
     */
    private void initView() {
        listView_fragment_enjoy = (ListView) view.findViewById(R.id.listView_fragment_enjoy);
        linearLayout_frag_enjoy = (LinearLayout) view.findViewById(R.id.linearLayout_frag_enjoy);
    }

    /**
     * 加载数据
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        // opsign is computed from the opcode and this same optime, so both must come from one
        // call.
        String opsign = MD5.getMD5("8009",optime);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN","");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8009");
        params.addBodyParameter("token", token);
        // proId is always "8" here, while ClassFragment takes proId from its arguments.
        params.addBodyParameter("proId", "8");
        params.addBodyParameter("courseId", courseId);
        // Spaces are sent as "%20"; the signature was computed from the unreplaced string.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===欣赏课详细列表===", responseInfo.result);
                // This response is checked with getListDatas, not getListData as in ClassFragment.
                // Rows and toasts come only while the page is still open (getActivity() not null).
                if (LoginJsonParse.getListDatas(responseInfo.result)>0 && getActivity() != null){
                    Gson json = new Gson();
                    EnjoyFragmentData data = json.fromJson(responseInfo.result,EnjoyFragmentData.class);
                    initAdapter(data);
                }else if (getActivity() != null){
                    Toast.makeText(getContext(), "目前没有数据", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() != null){
                    Toast.makeText(getContext(), "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 适配器数据加载
     */
    private void initAdapter(EnjoyFragmentData data) {
        // Only list is cleared; rows already in linearLayout_frag_enjoy stay, so each call appends
        // a full set.
        list.clear();
        list.addAll(data.getResult().getDatas());
        // 获取屏幕的宽
        DisplayMetrics metric = new DisplayMetrics();
        // getActivity() is non-null here because the caller checks it before calling initAdapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            // Declared final so each row's click listener keeps its own entry.
            final EnjoyFragmentData.ResultEntity.DatasEntity datasEntity = list.get(i);
            // This local view shadows the fragment's view field and holds one row.
            View view = mInflater.inflate(R.layout.list_enjoy_frag_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_enjoy_frag);
            // Image width is four fifths of the screen minus 20 pixels; example: 1080 * 4 / 5 =
            // 864, minus 20 gives 844. Multiplying before dividing keeps the integer result exact
            // here.
            ImageLoad.initLoadPicFull(getContext(),imageView,datasEntity.getLesson_img(),width*4/5-20);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),ListenTestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lesson_img",datasEntity.getLesson_img());
                    bundle.putString("lesson_info",datasEntity.getLesson_info());
                    // Appending "" turns the course id and lesson number into strings for
                    // putString.
                    bundle.putString("course_id",datasEntity.getCourse_id()+"");
                    bundle.putString("lesson_num",datasEntity.getLesson_num()+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Rows are added in the order of the list returned by the server.
            linearLayout_frag_enjoy.addView(view);
        }
    }
}
