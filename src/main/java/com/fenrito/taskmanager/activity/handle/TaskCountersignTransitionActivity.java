/*
 * Loads countersign preparation data for the current step, then builds the screen from it, so the
 * user can pick people and an opinion and post a countersign action. The response is parsed into a
 * WorkflowTransition, whose first step supplies the candidates for the people dialog and whose
 * shortcut lists supply tappable common-phrase labels. The dialog fills clrTxt with the chosen
 * names and clrIds with their ids. The action-bar item then validates those fields and posts the
 * countersign request. setContentView is called only in processDisplay, so until the preparation
 * request succeeds the view fields stay null and toNext returns early.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.BGAFlowLayout;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransition;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransitionShortCut;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransitionStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作流任务流转组件类（加签）
 */

public class TaskCountersignTransitionActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTxt;//当前步骤
    private TextView clrTxt;
    private ImageButton clrIb;
    private BGAFlowLayout commonWords;
    /**
     * Ids from the people dialog, joined with "#" (for example "12#34"); stays null until
     * onSelectId first runs.
     */
    private StringBuffer clrIds;  //选中人员的id集合
    private EditText clyjEt;
    /**
     * When checked, the request sends activePoint "SINGLE", otherwise "ALL".
     */
    private RadioButton csSignCollectSingle;
    private Context mContext = this;
    /**
     * Raw preparation response, set by the request callback and read by viewUpdater.
     */
    private JSONObject prepareJson = null;
    /**
     * Parsed preparation data; onClick reads its step list each time the selector button is
     * pressed.
     */
    private WorkflowTransition transition = null;
    /**
     * Reassigned on every onClick to the first step, or null when there are no steps.
     */
    private WorkflowTransitionStep nextStep;




    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // No layout is set here; the screen is built only once preparation data has arrived.
        this.loadPrepare();
    }

    /**
     * 预加载
     */
    private void loadPrepare() {
        // BZBH and selectSteps come from the launching Intent. The two shortcut flags ask for the
        // phrase lists that become labels.
        InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_ENDORSE);
        params.addQueryStringParameter("BZBH", this.getIntent().getStringExtra("BZBH"));
        params.addQueryStringParameter("selectSteps", this.getIntent().getStringExtra("selectSteps"));
        params.addQueryStringParameter("showUserShortCut", "true");
        params.addQueryStringParameter("showStepShortCut", "true");
        HttpTask task = new HttpTask(mContext, "正在加载数据");
        task.executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                prepareJson = result;
                // Runs the updater directly inside the success callback, with no posting or delay.
                viewUpdater.run();
            }
        });
    }

    /**
     * 解析json
     */
    protected WorkflowTransition parseWorkflowTransition(JSONObject json) {
        // Any exception stops parsing and returns what was filled so far. For example, a missing
        // "userShortCut" key leaves the steps filled but both shortcut lists empty.
        WorkflowTransition transition = new WorkflowTransition();
        try {
            JSONArray array = json.getJSONArray("steps");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    transition.getSteps().add(parseWorkflowTransitionStep(array.getJSONObject(i)));
                }
            }
            // The shortcut value is read as a string holding JSON and parsed again. Text that is
            // not a JSON object throws, which also skips stepShortCut. Each list gets at most one
            // shortcut.
            JSONObject userShortobject = new JSONObject(json.getString("userShortCut"));
            if (userShortobject != null) {
                transition.getUserShortCut().add(parseWorkflowTransitionShortCut(userShortobject));
            }
            JSONObject stepShortobject = new JSONObject(json.getString("stepShortCut"));
            if (stepShortobject != null) {
                transition.getStepShortCut().add(parseWorkflowTransitionShortCut(stepShortobject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transition;
    }

    /**
     * Every key read with getString or getBoolean must exist, or JSONException propagates and the
     * caller stops parsing. Users are kept as [userId, userName] pairs, and entries with an empty
     * id or name are dropped.
     */
    private WorkflowTransitionStep parseWorkflowTransitionStep(JSONObject json) throws JSONException {
        WorkflowTransitionStep step = new WorkflowTransitionStep();
        step.setCountersignStep(json.getBoolean("isCountersignStep"));
        step.setStepId(
                json.getString("stepId"));
        step.setStepDesc(json.getString("stepDesc"));
        step.setProcessType(json.getString("processType"));
        JSONArray array = json.getJSONArray("users");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                String userId = user.getString("userId");
                String userName = user.getString("userName");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                    String[] proc = new String[]{userId, userName};
                    step.getUsers().add(proc);
                }
            }
        }
        return step;
    }

    /**
     * Entries are stored as [dm, dmnr, bz, pxm]. processDisplay shows index 1 (dmnr) as label
     * text. A missing key of any of the four throws, but an empty bz or pxm is kept.
     */
    private WorkflowTransitionShortCut parseWorkflowTransitionShortCut(JSONObject json) throws JSONException {
        WorkflowTransitionShortCut shortCut = new WorkflowTransitionShortCut();
        shortCut.setDmjbh(json.getString("dmjbh"));
        JSONArray dmarray = json.getJSONArray("dmList");
        if (dmarray != null && dmarray.length() > 0) {
            for (int i = 0; i < dmarray.length(); i++) {
                JSONObject dmjson = dmarray.getJSONObject(i);
                String dm = dmjson.getString("dm");
                String dmnr = dmjson.getString("dmnr");
                String bz = dmjson.getString("bz");
                String pxm = dmjson.getString("pxm");
                if (!TextUtils.isEmpty(dm) && !TextUtils.isEmpty(dmnr)) {
                    String[] content = new String[]{dm, dmnr, bz, pxm};
                    shortCut.getDmList().add(content);
                }
            }
        }
        return shortCut;
    }

    /**
     * Three outcomes: a null response gives a network toast, a "result" other than "success" gives
     * a toast with the server message, and otherwise the data is parsed and displayed. In the
     * first two cases no layout is ever set.
     */
    private Runnable viewUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (prepareJson == null) {
                    Toast.makeText(mContext, "未能获取到任务流转的信息,请检查网络是否正常!", Toast.LENGTH_SHORT).show();
                } else {
                    // A response without "result" throws here and is caught below, which shows a
                    // toast.
                    if (!"success".equals(prepareJson.getString("result"))) {
                        Toast.makeText(mContext, "未能成功获取到流转信息,错误消息："
                                + prepareJson.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        transition = parseWorkflowTransition(prepareJson);
                        processDisplay(transition);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "未能成功获取到流转信息", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 展现初始化界面
     */
    protected void processDisplay(WorkflowTransition transition) {
        // First and only place the layout is set, so the view lookups below must follow it.
        setContentView(R.layout.task_handle_countersign_transition);
        this.setCustomTitle("发起会签");
        titleTxt = (TextView) this.findViewById(R.id.task_huiqian_current_step);
        clrTxt = (TextView) this.findViewById(R.id.rwlz_clr_txt);
        clrIb = (ImageButton) this.findViewById(R.id.rwlz_clr_select);
        csSignCollectSingle = (RadioButton) this.findViewById(R.id.workflow_hq_yjhz_single);
        commonWords = (BGAFlowLayout) this.findViewById(R.id.workflow_handler_common_words);
        clyjEt = (EditText) this.findViewById(R.id.workflow_transition_proc_text);
        // Phrases are gathered as user shortcuts first, then step shortcuts, each in dmList order.
        List<String> commonWordsList = new ArrayList<String>();
        List<WorkflowTransitionShortCut> cutList1 = transition.getUserShortCut();
        List<WorkflowTransitionShortCut> cutList2 = transition.getStepShortCut();
        List<WorkflowTransitionShortCut> cutList = new ArrayList<WorkflowTransitionShortCut>();
        cutList.addAll(cutList1);
        cutList.addAll(cutList2);
        for (WorkflowTransitionShortCut workflowTransitionShortCut : cutList) {
            List<String[]> temp = workflowTransitionShortCut.getDmList();
            for (String[] ss : temp) {
                commonWordsList.add(ss[1]);
            }
        }
        if (commonWordsList.size() != 0) {
            //将字典常用语生成标签
            for (String string : commonWordsList) {
                commonWords.addView(getLabel(string), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // With no phrases the whole label area is hidden instead of left empty.
            commonWords.setVisibility(View.GONE);
        }

        String bzmc = getIntent().getStringExtra("BZMC");
        titleTxt.setText("当前步骤：" + bzmc);
        // Only this button is wired to onClick, so the candidate dialog opens from it alone.
        clrIb.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.task_go, menu1);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_go) {
            // toNext runs before the superclass handling, and both run for this item.
            this.toNext();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 顺向流转
     */
    private void toNext() {
        // Guards against the menu being used before processDisplay has created the views.
        if (clrTxt == null) {
            return;
        }
        // Validation order is handler names first, then opinion; only the first failure is
        // reported.
        if (TextUtils.isEmpty(clrTxt.getText().toString())) {
            Toast.makeText(this, "请选择主办人员!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(clyjEt.getText().toString())) {
            Toast.makeText(this, "请输入流转意见", Toast.LENGTH_SHORT).show();
        } else {
            InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_COUNTERSIGN_ACTION);
            params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
            params.addBodyParameter("opinion", clyjEt.getText().toString());
            params.addQueryStringParameter("selectSteps", getIntent().getStringExtra("selectSteps"));
            // Sends the "#"-joined ids collected by onSelectId.
            params.addQueryStringParameter("selectUsers", clrIds.toString().trim());
            String activePoint = "ALL";
            if (csSignCollectSingle.isChecked()) {
                activePoint = "SINGLE";
            }
            params.addQueryStringParameter("activePoint", activePoint);
            // status "FINISH" and signature "1" are fixed for every countersign request.
            params.addQueryStringParameter("status", "FINISH");

            params.addQueryStringParameter("signature", "1");
            HttpTask task = new HttpTask(mContext, "正在流转");
            task.executePost(params, true, new ResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    Log.i("zhy", "DATA:" + result);
                    final MessageDialog msg = new MessageDialog(mContext);
                    msg.setTitle("温馨提示");
                    // Dismissing the dialog always sets result 1 and closes the screen, whether
                    // the action succeeded or failed.
                    msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            TaskCountersignTransitionActivity.this.setResult(1);
                            TaskCountersignTransitionActivity.this.finish();
                        }
                    });
                    // Here "result" is read as a boolean, while the preparation response compares
                    // it with the string "success". optBoolean gives false when the key is
                    // missing, and opt then puts "null" into the text.
                    if (result.optBoolean("result")) {
                        msg.setMessage("流转成功");
                    } else {
                        msg.setMessage("流转失败," + result.opt("message"));
                    }
                    msg.show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Candidates come only from the first step. An empty step list leaves none to select.
        nextStep = transition.getSteps().isEmpty() ? null : transition.getSteps().get(0);
        // Candidates are taken only from the first step's users.
        List<String[]> nameList = nextStep == null ? new ArrayList<String[]>() : nextStep.getUsers();
        List<Map<String, Object>> yhmcList = new ArrayList<Map<String, Object>>();
        for (String[] strings : nameList) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Each candidate map carries only the user name (index 1) under the key YHMC.
            map.put("YHMC", strings[1]);
            yhmcList.add(map);
        }
        PeopleSelectDialog dialog = null;
        int id = view.getId();
        if (id == R.id.rwlz_clr_select) {
            // The two callbacks fill the displayed names and the id buffer separately.
            dialog = new PeopleSelectDialog(mContext, 9002, yhmcList) {// 传一个上下文和弹窗样式进去

                @Override
                public void onSelect(List<String> list) {//list为所选人员
                    // Clears, then joins names with commas, so ["A","B"] shows "A,B".
                    clrTxt.setText("");//编辑框初始化
                    for (String string : list) {
                        if (TextUtils.isEmpty(clrTxt.getText().toString())) {
                            clrTxt.setText(string);
                        } else {
                            clrTxt.append("," + string);
                        }
                    }
                }

                @Override
                public void onSelectId(List<String> list) {
                    // A fresh buffer each time, so reselecting replaces rather than appends.
                    // ["1","2"] gives "1#2".
                    clrIds = new StringBuffer();
                    for (String string : list) {
                        if (clrIds.length() == 0) {
                            clrIds.append(string);
                        } else {
                            clrIds.append("#" + string);
                        }
                    }
                }
            };
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds one single-line, end-ellipsized phrase label. Tapping it replaces the whole opinion
     * text rather than appending to it.
     */
    private View getLabel(final String text) {
        TextView label = new TextView(this);
        label.setTextColor(Color.BLACK);
        label.setBackgroundResource(R.drawable.selector_tag);//设置selector背景
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);//单行
        label.setEllipsize(TextUtils.TruncateAt.END);//多余部分点点点方式省略
        // Five dp of padding on every side.
        int padding = BGAFlowLayout.dp2px(this, (float) 5);
        label.setPadding(padding, padding, padding, padding);
        label.setText(text);
        if (DimensionUtils.isTablet(mContext)) {
            // Tablets get size 20; other devices keep the TextView default.
            label.setTextSize(20);
        }
        label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clyjEt.setText(text.toString());

            }
        });
        return label;
    }


}
