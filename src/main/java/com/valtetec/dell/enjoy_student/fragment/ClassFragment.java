/*
 * Shows one course's lessons in a pull-to-refresh list and marks the lesson the student has
 * reached. onCreateView reads the fragment arguments into the fields, binds the views, then posts
 * a signed opcode 8002 request. A reply with list data is parsed with Gson and given to
 * initAdapter, which marks one lesson with state "2", builds the adapter, scrolls to the current
 * lesson and wires the pull refresh. Later reloads (pull down, or every onStart after the first)
 * send the same request and refill listClassData in place through initSetRefreshData, which needs
 * the adapter from initAdapter. Tapping the top bar opens LetterActivity.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.LetterActivity;
import com.valtetec.dell.enjoy_student.adapter.ClassListAdapter;
import com.valtetec.dell.enjoy_student.bean.ClassData;
import com.valtetec.dell.enjoy_student.bean.ClassFragmentListData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.view.pullableview.PullToRefreshLayout;
import com.valtetec.dell.enjoy_student.view.pullableview.PullableListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

public class ClassFragment extends Fragment {
    private View view;
    /**
     * courseId and proId are sent with every 8002 request; orderId is only compared with the first
     * lesson's order course id when lessonPosition is 20.
     */
    private String courseId = "";// 路径过来接收的值
    private String orderId = "";
    private String courseName = "";
    private String proId = "";
    private PullToRefreshLayout pullToRefreshLayout;// 刷新栏
    private PullableListView pullableListView;// listView
    private RelativeLayout relativeLayout_class_top;// 跳转到信纸
    private List<ClassData> listClassData;// 一级联动数据
    private ClassListAdapter adapter;// 适配器
    /**
     * Read from the arguments; 0 and 1 to 19 select the row to mark, and 20 takes the next-course
     * check in initAdapter and initSetRefreshData.
     */
    private int lessonPosition = 0;// 当前已上到的课时
    /**
     * Only the first onStart sees true, because onCreateView has already started the first load.
     */
    private boolean flag = true;// 判断是否是第一次进入
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class, null);
        // initBundle must run before initLoadData, which sends the courseId and proId it reads.
        initBundle();
        initView();
        initLoadData();
        return view;
    }

    private void initBundle() {
        // The fragment must be created with arguments; a null bundle would fail on the first
        // getString.
        Bundle bundle = getArguments();
        String name = bundle.getString("name");
        courseId = bundle.getString("courseId");
        orderId = bundle.getString("orderId");
        courseName = bundle.getString("courseName");
        // Bundle.getInt gives 0 when the key is absent, which is then treated as the first lesson.
        lessonPosition = bundle.getInt("lessonPosition");
        proId = bundle.getString("proId");
        TextView textView_class = (TextView) view.findViewById(R.id.textView_class);
        // The header joins name, courseName and lessonPosition, so these arguments only change the
        // text and the marking, not the request.
        textView_class.setText("已上至" + name + "：" + courseName + " · 第" + lessonPosition + "课");
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullTORefresh_class);
        pullableListView = (PullableListView) view.findViewById(R.id.listView_class);
        relativeLayout_class_top = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_top);
        relativeLayout_class_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //填写写信纸
                Intent intent = new Intent(getContext(), LetterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始加载
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        // optime is the current time; opsign is computed from the opcode and this same optime, so
        // both must come from one call.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8002", optime);
        // The token comes from the "TOKEN" preferences file, and is empty when none has been
        // stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8002");
        params.addBodyParameter("token", token);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("proId", proId);
        // Spaces in optime are sent as "%20", while opsign was computed from the string with the
        // plain space.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===课程===", responseInfo.result);
                // Only a positive result from LoginJsonParse.getListData leads to parsing and
                // building the list.
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson json = new Gson();
                    ClassFragmentListData data = json.fromJson(responseInfo.result, ClassFragmentListData.class);
                    // 适配器加载数据
                    initAdapter(data);
                } else if (getContext() != null) {// 已离开页面时不提示
                    Toast.makeText(getContext(), "目前没数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getContext() != null) {// 已离开页面时不提示
                    Toast.makeText(getContext(), "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 适配器
     */
    private void initAdapter(ClassFragmentListData data) {
        // initSetRefreshData later clears and refills this same list object instead of replacing
        // it.
        listClassData = data.getResult().getData();
        // 判断是否当前课有代表完成
        if (listClassData.size() > 0) {
            // The mark is set only when the first row's course name equals courseName from the
            // arguments.
            if (courseName.equals(data.getResult().getData().get(0).getCourseName())) {
                // 判断第一课完成
                if (lessonPosition == 0) {
                    // Example: lessonPosition 0 marks row 0, and lessonPosition 3 marks row 3 in
                    // the branch below; the list must hold more than lessonPosition rows.
                    listClassData.get(0).setLessonState("2");// 第一个课为完成状态
                } else if (lessonPosition > 0 && lessonPosition < 20) {
                    // 判断第一课以后完成
                    listClassData.get(lessonPosition).setLessonState("2");// 完成状态
                }
            }
            // 上一课程已上完时，标记新课程的第一课
            if (lessonPosition == 20 && (Integer.parseInt(data.getResult().getData().get(0).getOrderCourseId()) - Integer.parseInt(orderId)) == 1) {
                listClassData.get(0).setLessonState("2");
            }
            adapter = new ClassListAdapter(getContext(), listClassData);
            pullableListView.setAdapter(adapter);
            // 默认定位到当前课时
            if (courseName.equals(data.getResult().getData().get(0).getCourseName())) {
                if (lessonPosition == 0) {
                    // Example: lessonPosition 0 selects row 0, lessonPosition 3 selects row 2, one
                    // before the marked row 3.
                    pullableListView.setSelection(lessonPosition);
                } else {
                    pullableListView.setSelection(lessonPosition - 1);
                }
            }
            // The listener is registered only here, so pull refresh works only after a first load
            // that returned lessons.
            pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    initRefreshData(pullToRefreshLayout);
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    // Load more has nothing to fetch and is ended at once.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }
    }

    /**
     * 刷新数据的加载
     */
    private void initRefreshData(final PullToRefreshLayout pullToRefreshLayout) {
        // Same request as initLoadData; a reply without lessons leaves the list as it was, and the
        // refresh bar is closed on success and on failure.
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8002", optime);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8002");
        params.addBodyParameter("token", token);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("proId", proId);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===课程===", responseInfo.result);
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson json = new Gson();
                    ClassFragmentListData data = json.fromJson(responseInfo.result, ClassFragmentListData.class);
                    // Only a reply that passes the getListData check replaces the rows.
                    initSetRefreshData(data);
                }
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed refresh is only logged; no toast is shown.
                Log.e("====", e.toString());
                pullToRefreshLayout.refreshFinish(1);
            }
        });
    }

    /**
     * 刷新设置List
     */
    private void initSetRefreshData(ClassFragmentListData data) {
        // Clearing and refilling keeps the list object given to the adapter.
        listClassData.clear();
        listClassData.addAll(data.getResult().getData());
        // Expects at least one lesson in the reply, since row 0 is read here without a size check.
        if (courseName.equals(data.getResult().getData().get(0).getCourseName())) {
            // 判断第一课完成
            if (lessonPosition == 0) {
                // Rows from the new reply arrive without the mark, so it is set again on each
                // refresh with the same rules as initAdapter.
                listClassData.get(0).setLessonState("2");// 第一个课为完成状态
            } else if (lessonPosition > 0 && lessonPosition < 20) {
                // 判断第一课以后完成
                listClassData.get(lessonPosition).setLessonState("2");
            }
        }
        // 上一课程已上完时，标记新课程的第一课
        if (lessonPosition == 20 && (Integer.parseInt(data.getResult().getData().get(0).getOrderCourseId()) - Integer.parseInt(orderId)) == 1) {
            listClassData.get(0).setLessonState("2");
        }
        // Requires the adapter from initAdapter: the pull refresh is only set up there, and
        // initOnlyRefresh goes to initAdapter while there is no adapter yet.
        adapter.notifyDataSetChanged();
    }

    /**
     * 第一次进入时跳过，之后每次回到页面时刷新列表
     */
    @Override
    public void onStart() {
        // onStart also runs on returning from LetterActivity, which is when the later reloads
        // happen.
        super.onStart();
        if (flag) {// true
            flag = false;
        }else{
            // Every onStart after the first reloads the list.
            initOnlyRefresh();
        }
    }

    /**
     * 刷新最后一级列表
     */
    private void initOnlyRefresh() {
        // Same signed 8002 request as initLoadData.
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8002", optime);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8002");
        params.addBodyParameter("token", token);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("proId", proId);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===课程===", responseInfo.result);
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson json = new Gson();
                    ClassFragmentListData data = json.fromJson(responseInfo.result, ClassFragmentListData.class);
                    // 适配器加载数据（首次加载没有得到数据时，按首次加载建立列表）
                    if (adapter == null) {
                        initAdapter(data);
                    } else {
                        initSetRefreshData(data);
                    }
                } else if (getContext() != null) {// 已离开页面时不提示
                    Toast.makeText(getContext(), "目前没数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures here are only logged.
                Log.e("====", e.toString());
            }
        });
    }
}
