/*
 * ScreenView builds a filter panel by appending sections to one vertical container: a date range
 * with quick presets, a state choice, column options, single- and multi-choice lists, and a
 * three-level area picker fed from T_DC_ADDRESS. Each section reports what the user picks through
 * a callback interface, set by a setter or passed to the add method. The reset and confirm buttons
 * live in the base layout and only respond after setBottom routes them to onClick. Reset walks the
 * whole container and restores defaults recorded in defaultList. The area picker keeps its chosen
 * codes in areaMap and caches each level's child list for the next dialog.
 */
package com.fenrito.dbdc.library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.DateTimePicker;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.ColumnType;
import com.fenrito.dbdc.library.entity.ScreenBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 通用评估查询条件
 */

public class ScreenView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by every constructor before initView, and used for each inflation, picker, dialog and
     * toast.
     */
    private Context context;
    /**
     * Every add method appends its section here, so sections appear in call order; reset walks
     * this container recursively.
     */
    private LinearLayout root;

    /**
     * Callback fields are read only when a click happens, and each is null-checked, so they can be
     * set before or after sections are added; an unset one just skips the notice.
     */
    private ConfirmI confirmI;
    private TimeI timeI;
    private StateI stateI;
    private ResetI resetI;
    private LMI lmI;
    private IAreaSelect iAreaSelect;
    //查询条件为必选项时,初始化应选的view的集合
    private List<View> defaultList=new ArrayList<>();
    /**
     * Holds the picked codes under keys SZQY_1S, SZQY_2S and SZQY_3X for the three area levels.
     * Picking a higher level puts null under the lower keys, and the city and county pickers
     * refuse to open while their parent key is null.
     */
    Map<String,String> areaMap = new HashMap<>();
    /**
     * The three area labels are assigned only by addArea; onClick uses a null check on provinceTxt
     * to tell whether an area section exists.
     */
    private BindableTextView provinceTxt;
    private BindableTextView cityTxt;
    private BindableTextView countryTxt;
    /**
     * Child lists loaded when a province (itemArray2) or city (itemArray3) is picked; they feed
     * the next level's dialog and are replaced on each new pick.
     */
    private JSONArray itemArray2;
    private JSONArray itemArray3;

    /**
     * Each constructor stores the context and inflates the layout, so the view is ready for add
     * calls right after construction.
     */
    public ScreenView(Context context) {
        super(context,null);
        this.context = context;
        initView();
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the parent attaches screen_layout to this view, so the lookup below
        // finds the inner container inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.screen_layout, this);
        root = (LinearLayout) v.findViewById(R.id.screen_layout);
    }

    /**
     * 添加时间筛选条件
     * @param titleText
     */
    public void addTimeScreen(String titleText) {
        // Inflated with no parent, so the section stays detached until root.addView at the end of
        // the method.
        View v = LayoutInflater.from(context).inflate(R.layout.screen_time, null);
        TextView title = (TextView) v.findViewById(R.id.screen_time_title);
        title.setText(titleText);
        final TextView start = (TextView) v.findViewById(R.id.query_start_time);
        final TextView end = (TextView) v.findViewById(R.id.query_end_time);
        final TextView thisWeek = (TextView) v.findViewById(R.id.screen_time_this_week);
        final TextView thisMonth = (TextView) v.findViewById(R.id.screen_time_this_month);
        final TextView threeMonths = (TextView) v.findViewById(R.id.screen_time_three_month);

        // The "TIME" tag marks these two fields so cancelSelect clears their text instead of
        // changing their enabled or selected flags.
        start.setTag("TIME");
        end.setTag("TIME");

        // This listener object is made once per field and reused for every opening, so s keeps
        // whatever value the picker last reported and is not reset when a new dialog opens.
        start.setOnClickListener(new OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener
                    listener = new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String formatValue) {
                    s=formatValue;
                }
            };
            @Override
            public void onClick(View v) {
                // Picking a date by hand enables all three preset buttons, so no preset stays
                // shown as active.
                thisWeek.setEnabled(true);
                thisMonth.setEnabled(true);
                threeMonths.setEnabled(true);
                DateTimePicker
                        dateTimePicker = new DateTimePicker(context, DateTimePicker.PickType.DATE);
                dateTimePicker.setOnCalenderChangeListener(listener);
                ViewDialog dialog = new ViewDialog(context);
                dialog.setView(dateTimePicker);
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // If the picker never reported a value, today's date in yyyy-MM-dd is
                        // used; confirming straight away on the first opening fills in the current
                        // date.
                        start.setText(TextUtils.isEmpty(s)?DateUtils.formatDate(new Date(), "yyyy-MM-dd"):s);

                        dialog.dismiss();

                        // The callback always gets both fields' current text, so the end date is
                        // an empty string if only the start has been chosen.
                        if (timeI!=null){
                            timeI.getTime(start.getText().toString(),end.getText().toString());
                        }

                    }
                });
                dialog.show();
            }
        });

        // Works like the start handler but writes the end field; it has its own s, so start and
        // end picks don't share a value.
        end.setOnClickListener(new OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener
                    listener = new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String formatValue) {
                    s=formatValue;
                }
            };
            @Override
            public void onClick(View v) {
                thisWeek.setEnabled(true);
                thisMonth.setEnabled(true);
                threeMonths.setEnabled(true);
                DateTimePicker
                        dateTimePicker = new DateTimePicker(context, DateTimePicker.PickType.DATE);
                dateTimePicker.setOnCalenderChangeListener(listener);
                ViewDialog dialog = new ViewDialog(context);
                dialog.setView(dateTimePicker);
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Same fallback as the start field: an empty s gives today's date.
                        end.setText(TextUtils.isEmpty(s)?
                                DateUtils.formatDate(new Date(), "yyyy-MM-dd"):s);

                        dialog.dismiss();

                        if (timeI!=null){
                            timeI.getTime(start.getText().toString(),end.getText().toString());
                        }

                    }
                });
                dialog.show();

            }
        });


        // The presets act as a radio group through the enabled flag: the clicked one is disabled
        // as the active one and the others are enabled. The DateUtils here is written out in full
        // because the imported DateUtils is a different class.
        thisWeek.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                thisWeek.setEnabled(false);
                thisMonth.setEnabled(true);
                threeMonths.setEnabled(true);
                // Start comes from getOneWeek and end from getCurrentTime, both as yyyy-MM-dd;
                // both fields and the callback get the same pair.
                String startDate = com.fenrito.dbdc.library.utils.DateUtils.getOneWeek("yyyy-MM-dd");
                String endDate = com.fenrito.dbdc.library.utils.DateUtils.getCurrentTime("yyyy-MM-dd");
                start.setText(startDate);
                end.setText(endDate);

                if (timeI != null) {
                    timeI.getTime(startDate, endDate);
                }


            }
        });

        thisMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                thisWeek.setEnabled(true);
                thisMonth.setEnabled(false);
                threeMonths.setEnabled(true);
                // Same pattern as the week preset, with getThisMonth as the start.
                String startDate = com.fenrito.dbdc.library.utils.DateUtils.getThisMonth("yyyy-MM-dd");
                String endDate = com.fenrito.dbdc.library.utils.DateUtils.getCurrentTime("yyyy-MM-dd");
                start.setText(startDate);
                end.setText(endDate);

                if (timeI!=null){
                    timeI.getTime(startDate,endDate);
                }
            }
        });

        threeMonths.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                thisWeek.setEnabled(true);
                thisMonth.setEnabled(true);
                threeMonths.setEnabled(false);
                // Same pattern, with getThreeMonth as the start.
                String startDate = com.fenrito.dbdc.library.utils.DateUtils.getThreeMonth("yyyy-MM-dd");
                String endDate = com.fenrito.dbdc.library.utils.DateUtils.getCurrentTime("yyyy-MM-dd");
                start.setText(startDate);
                end.setText(endDate);

                if (timeI!=null){
                    timeI.getTime(startDate,endDate);
                }
            }
        });

        root.addView(v);
    }


    /**
     *添加调查状态
     * @param titleText
     */
    public void addStateScreen(String titleText) {
        // The three options are exclusive through the enabled flag. None is active until the first
        // click, and building the section fires no callback.
        View v = LayoutInflater.from(context).inflate(R.layout.screen_state, null);
        TextView title = (TextView) v.findViewById(R.id.screen_state_title);
        title.setText(titleText);
        final TextView wbj = (TextView) v.findViewById(R.id.screen_state_wbj);
        final TextView ybj = (TextView) v.findViewById(R.id.screen_state_ybj);
        final TextView all = (TextView) v.findViewById(R.id.screen_state_all);
        wbj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                wbj.setEnabled(false);
                ybj.setEnabled(true);
                all.setEnabled(true);

                if (stateI!=null){
                    // stateI receives one of the fixed codes "WBJ", "YBJ" or "ALL", matching the
                    // clicked option.
                    stateI.getState("WBJ");
                }
            }
        });
        ybj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                wbj.setEnabled(true);
                ybj.setEnabled(false);
                all.setEnabled(true);

                if (stateI!=null){
                    stateI.getState("YBJ");
                }
            }
        });
        all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                wbj.setEnabled(true);
                ybj.setEnabled(true);
                all.setEnabled(false);

                if (stateI!=null){
                    stateI.getState("ALL");
                }
            }
        });
        root.addView(v);
    }

    /**
     * 添加调查状态
     * @param titleText
     */
    public void addStateTScreen(String titleText) {
        // Uses the same layout as addStateScreen, but each option flips its own selected flag, so
        // any mix of the three can be on at once. stateI is never called; the choice lives only in
        // the selected flags, which reset clears.
        View v = LayoutInflater.from(context).inflate(R.layout.screen_state, null);
        TextView title = (TextView) v.findViewById(R.id.screen_state_title);
        title.setText(titleText);
        final TextView wbj = (TextView) v.findViewById(R.id.screen_state_wbj);
        final TextView ybj = (TextView) v.findViewById(R.id.screen_state_ybj);
        final TextView all = (TextView) v.findViewById(R.id.screen_state_all);
        wbj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = wbj.isSelected();
                wbj.setSelected(!selected);
            }
        });
        ybj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = ybj.isSelected();
                ybj.setSelected(!selected);
            }
        });
        all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = all.isSelected();
                all.setSelected(!selected);
            }
        });
        root.addView(v);
    }

    /**
     * 添加栏目筛选条件
     *
     * @param name
     * @param columnTypes
     */

    public void addLmSelect(String name, List<ColumnType> columnTypes) {
        // Options come two per row from screen_item_two. The text is getLMMC and the tag getLMXH,
        // which is what lmI receives.
        View t = LayoutInflater.from(context).inflate(R.layout.screen_item_title, null);
        TextView textView = (TextView) t.findViewById(R.id.screen_item_title);
        textView.setText(name);
        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        int num;
        int n = 0;
        int count = columnTypes.size();
        // The row count is the option count halved and rounded up. For 3 options there are 2 rows,
        // and the second row's right cell is hidden.
        if (count <= 1) {
            num = count;
        } else {
            num = count % 2 == 0 ? count / 2 : count / 2 + 1;
        }
        // i only counts rows, while n indexes columnTypes and moves on by one or two options per
        // row.
        for (int i = 0; i < num; i++) {
            View c = LayoutInflater.from(context).inflate(R.layout.screen_item_two, null);
            final TextView t1 = (TextView) c.findViewById(R.id.screen_item_txt1);
            final TextView t2 = (TextView) c.findViewById(R.id.screen_item_txt2);
            t1.setText(columnTypes.get(n).getLMMC());
            t1.setTag(columnTypes.get(n).getLMXH());
            n += 1;
            if (n < count) {
                t2.setText(columnTypes.get(n).getLMMC());
                t2.setTag(columnTypes.get(n).getLMXH());
                n += 1;
            } else {
                t2.setText("");
                t2.setTag("");
                // INVISIBLE, not GONE, so the empty cell still takes up its space in the row.
                t2.setVisibility(View.INVISIBLE);
            }

            t1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the clicked option and enables every other TextView under this
                    // section's contentLayout, so other sections keep their state.
                    cancelLM(contentLayout, t1);

                    if (lmI!=null){
                        // The tag is the getLMXH value set above; toString is called on it, so it
                        // must not be null.
                        lmI.getLM(t1.getTag().toString());
                    }
                }
            });
            t2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelLM(contentLayout, t2);

                    if (lmI!=null){
                        lmI.getLM(t2.getTag().toString());
                    }
                }
            });
            contentLayout.addView(c);
        }
        // Title and rows are added as two separate children of root, the title first.
        root.addView(t);
        root.addView(contentLayout);
    }


    /**
     * 添加多选条件
     *
     * @param name
     * @param columnTypes
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void addMultiSelect(String name, List<ScreenBean> columnTypes, final MultiSelectI selectI) {
        // Options go into the GridLayout screen_item_root inside the title layout, two per row:
        // column i % 2 and row i / 2, each with weight 1. For example, i = 3 lands in row 1,
        // column 1.
        View t = LayoutInflater.from(context).inflate(R.layout.screen_item_title, null);
        TextView textView = (TextView) t.findViewById(R.id.screen_item_title);
        textView.setText(name);
        final GridLayout itemRoot = (GridLayout) t.findViewById(R.id.screen_item_root);

        int count = columnTypes.size();
        for (int i = 0; i < count; i++) {
            final TextView itemTxt = new TextView(context);
            // GridLayout.spec with a weight argument needs API 21, which the annotation on this
            // method declares.
            GridLayout.Spec specW = GridLayout.spec(i % 2, 1.0F);
            GridLayout.Spec specH = GridLayout.spec(i / 2, 1.0F);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(specH, specW);
            layoutParams.height = 0;
            layoutParams.width = 0;

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(specH, specW);
            // Margins are raw pixels: 30 on the left, top and right, and none at the bottom.
            params.setMargins(30, 30, 30, 0);

            itemTxt.setPadding(0, 10, 0, 10);
            itemTxt.setGravity(Gravity.CENTER);
            itemTxt.setTextColor(getResources().getColor(R.color.txt_screen_selector));
            itemTxt.setBackground(getResources().getDrawable(R.drawable.bg_screen_selector));

            itemTxt.setLayoutParams(params);

            // The text is getMC and the tag getBH; the tags are what getMultiValue collects.
            itemTxt.setText(columnTypes.get(i).getMC());
            itemTxt.setTag(columnTypes.get(i).getBH());
            itemTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click flips this option's selected flag and then reports the tags of
                    // all selected options in grid order. The callback gets the full current set,
                    // and an empty list when nothing is selected. selectI is called without a null
                    // check.
                    itemTxt.setSelected(!itemTxt.isSelected());

                    selectI.getValue(getMultiValue(itemRoot));
                }
            });
            // Options are added straight into the grid inside the title view, which is why only t
            // is added to root below.
            itemRoot.addView(itemTxt);
        }

        root.addView(t);
    }


    /**
     * 添加单选筛选条件
     *
     * @param name
     * @param columnTypes
     */
    public void addSingleSelect(String name, final String groupId, List<ScreenBean> columnTypes, final SingleSelectI selectI) {
        // Same two-per-row layout as addLmSelect, but it uses getMC and getBH. The callback gets
        // groupId together with the value, so one listener can serve several groups.
        View t = LayoutInflater.from(context).inflate(R.layout.screen_item_title, null);
        TextView textView = (TextView) t.findViewById(R.id.screen_item_title);
        textView.setText(name);
        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        int num;
        int n = 0;
        int count = columnTypes.size();
        if (count <= 1) {
            num = count;
        } else {
            num = count % 2 == 0 ? count / 2 : count / 2 + 1;
        }
        for (int i = 0; i < num; i++) {
            View c = LayoutInflater.from(context).inflate(R.layout.screen_item_two, null);
            final TextView t1 = (TextView) c.findViewById(R.id.screen_item_txt1);
            final TextView t2 = (TextView) c.findViewById(R.id.screen_item_txt2);
            t1.setText(columnTypes.get(n).getMC());
            t1.setTag(columnTypes.get(n).getBH());
            n += 1;
            if (n < count) {
                t2.setText(columnTypes.get(n).getMC());
                t2.setTag(columnTypes.get(n).getBH());
                n += 1;
            } else {
                t2.setText("");
                t2.setTag("");
                t2.setVisibility(View.INVISIBLE);
            }

            t1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancelSingle keeps the choice exclusive within this section's contentLayout
                    // only.
                    cancelSingle(contentLayout, t1);

                    if (selectI != null) {
                        selectI.getValue(groupId,t1.getTag().toString());
                    }
                }
            });
            t2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelSingle(contentLayout, t2);

                    if (selectI != null) {
                        selectI.getValue(groupId,t2.getTag().toString());
                    }
                }
            });
            contentLayout.addView(c);
        }
        root.addView(t);
        root.addView(contentLayout);
    }
    /**
     * 添加单选筛选条件(默认选中指定项)
     *
     * @param name
     * @param columnTypes
     */
    public void addSingleSelect(String name, final String groupId, List<ScreenBean> columnTypes, int defaultChoice, final SingleSelectI selectI) {
        // Pre-selects the option at index defaultChoice: its view is disabled, added to
        // defaultList and reported once to selectI while the section is built, before the user
        // sees it. A negative index pre-selects nothing.
        View t = LayoutInflater.from(context).inflate(R.layout.screen_item_title, null);
        TextView textView = (TextView) t.findViewById(R.id.screen_item_title);
        textView.setText(name);
        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        int num;
        int n = 0;
        int count = columnTypes.size();
        if (count <= 1) {
            num = count;
        } else {
            // Rows hold two options each, rounded up: 5 options give 3 rows, 4 give 2. An empty
            // list yields no rows.
            num = count % 2 == 0 ? count / 2 : count / 2 + 1;
        }
        for (int i = 0; i < num; i++) {
            View c = LayoutInflater.from(context).inflate(R.layout.screen_item_two, null);
            final TextView t1 = (TextView) c.findViewById(R.id.screen_item_txt1);
            final TextView t2 = (TextView) c.findViewById(R.id.screen_item_txt2);
            t1.setText(columnTypes.get(n).getMC());
            t1.setTag(columnTypes.get(n).getBH());
            if (defaultChoice==n){
                // The default is recorded as the view instance, and reset compares instances, so
                // only this view is restored as chosen.
                defaultList.add(t1);
                t1.setEnabled(false);
                if (selectI != null) {
                    selectI.getValue(groupId,t1.getTag().toString());
                }
            }
            n += 1;
            // This check runs after n moves on, so it matches when the default is this row's right
            // cell. For defaultChoice 3 it matches in the second row, since n goes from 2 to 3
            // after t1. The value comes straight from the list because t2's tag is set only below.
            if (defaultChoice==n){
                defaultList.add(t2);
                t2.setEnabled(false);
                if (selectI != null) {
                    selectI.getValue(groupId,String.valueOf(columnTypes.get(n).getBH()));
                }
            }

            if (n < count) {
                t2.setText(columnTypes.get(n).getMC());
                t2.setTag(columnTypes.get(n).getBH());
                n += 1;
            } else {
                t2.setText("");
                t2.setTag("");
                t2.setVisibility(View.INVISIBLE);
            }

            t1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user click moves the choice away from the default; the default comes back
                    // only through reset.
                    cancelSingle(contentLayout, t1);

                    if (selectI != null) {
                        selectI.getValue(groupId,t1.getTag().toString());
                    }
                }
            });
            t2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelSingle(contentLayout, t2);

                    if (selectI != null) {
                        selectI.getValue(groupId,t2.getTag().toString());
                    }
                }
            });
            contentLayout.addView(c);
        }
        root.addView(t);
        root.addView(contentLayout);
    }

    /**
     * 添加区划选择
     */
    public void addArea() {
        // The three labels are stored in fields so selectCommonCode and cancelArea can rewrite
        // them; all three clicks go through this view's onClick. A second call replaces the fields
        // with the newer section's labels.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_area_select, null);
        provinceTxt = (BindableTextView) view.findViewById(R.id.evidece_item_provice);
        provinceTxt.setOnClickListener(this);
        cityTxt = (BindableTextView) view.findViewById(R.id.evidece_item_city);
        cityTxt.setOnClickListener(this);
        countryTxt = (BindableTextView) view.findViewById(R.id.evidece_item_country);
        countryTxt.setOnClickListener(this);
        root.addView(view);
    }


    /**
     * 添加底部确定和重置
     *
     */
    public void setBottom() {
        
        // Looks up both buttons in this view's own base layout, not in a section. Until this runs,
        // the buttons are not routed to onClick.
        TextView reset = (TextView) findViewById(R.id.quert_reset);
        TextView confirm = (TextView) findViewById(R.id.quert_confirm);

        reset.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * The callbacks can be replaced at any time; the next click uses whichever one is set then.
     */
    public void setConfirmI(ConfirmI confirmI) {
        this.confirmI = confirmI;
    }

    public void setTimeI(TimeI timeI) {
        this.timeI = timeI;
    }

    public void setStateI(StateI stateI) {
        this.stateI = stateI;
    }

    public void setResetI(ResetI resetI) {
        this.resetI = resetI;
    }

    public void setLMI(LMI lmi) {
        lmI = lmi;
    }

    public void setIAreaSelect(IAreaSelect iAreaSelect) {
        this.iAreaSelect = iAreaSelect;
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view id. Every click routed to this view arrives here: the bottom
        // buttons and the three area labels.
        int viewId = view.getId();
        if (viewId == R.id.quert_reset) {
            // Clears every section under root. Area state is reset only if addArea ran, since
            // cancelArea uses the three label fields directly.
            cancelSelect(root);
            if (provinceTxt != null) {
                // itemArray2 and itemArray3 keep their old lists, but the emptied areaMap makes
                // the city and county pickers refuse to open until a province is picked again.
                cancelArea(root);
            }

            if (resetI!=null){
                // resetI always receives an empty string.
                resetI.reset("");
            }
        } else if (viewId == R.id.quert_confirm) {
            if (confirmI != null) {
                // confirm carries no data; the values have already been sent through the other
                // callbacks as the user picked them.
                confirmI.confirm();
            }
        } else if (viewId == R.id.evidece_item_provice) {
            selectCommonCode(view.getId(), provinceTxt);
        } else if (viewId == R.id.evidece_item_city) {
            selectCommonCode(view.getId(), cityTxt);
        } else if (viewId == R.id.evidece_item_country) {
            selectCommonCode(view.getId(), countryTxt);
        }
    }

    /**
     * Chooses the list for the clicked level and opens one dialog. The provinces are queried again
     * on every opening, while cities and counties come from the arrays cached by the previous
     * level's pick, guarded by areaMap.
     */
    private void selectCommonCode(final int id, final BindableTextView view) {
        JSONArray itemArray = new JSONArray();
        String title = "请选择";
        int configId = 9001;
        if (id == R.id.evidece_item_provice) {
            // The columns are aliased to DMNR and DM for the dialog, at level '1'.
            itemArray = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='1'");
        } else if (id == R.id.evidece_item_city) {
            // get returns null both when the key was never set and when it was set to null after a
            // higher-level change, so both cases block the dialog.
            if(areaMap.get("SZQY_1S")==null){
                Toast.makeText(context,"请先选择省份！",Toast.LENGTH_SHORT).show();
                return;
            }
            itemArray = itemArray2;
        } else if (id == R.id.evidece_item_country) {
            if(areaMap.get("SZQY_2S")==null){
                Toast.makeText(context,"请先选择地市！",Toast.LENGTH_SHORT).show();
                return;
            }
            itemArray = itemArray3;
        }
        // The dialog reports the display text through onSelect and the code through onSelectId;
        // only the first list element is used in each.
        final CommonSelectDialog commonSelectDialog = new CommonSelectDialog(context, configId, itemArray) {
            @Override
            public void onSelect(List<String> list) {
                String value = list.get(0).toString();
                if (id == R.id.evidece_item_provice) {
                    // A new province puts back the placeholder text on both lower labels, and a
                    // new city does the same for the county label.
                    provinceTxt.setText(value);
                    cityTxt.setText("地区");
                    countryTxt.setText("区县");
                } else if (id == R.id.evidece_item_city) {
                    cityTxt.setText(value);
                    countryTxt.setText("区县");
                } else if (id == R.id.evidece_item_country) {
                    countryTxt.setText(value);
                }

            }

            @Override
            public void onSelectId(List<String> list) {
                String value = list.get(0).toString();
                if (id == R.id.evidece_item_provice) {
                    // The picked code is the FDM_XH filter for level '2'. The query runs now, so
                    // the city dialog can open from itemArray2 without its own query.
                    itemArray2 = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='2' AND FDM_XH = '" + value + "';");
                    // Lower keys are set to null rather than removed. After changing the province,
                    // the county picker stays blocked until a new city is picked, and the listener
                    // sees SZQY_2S and SZQY_3X as null.
                    areaMap.put("SZQY_1S", value);
                    areaMap.put("SZQY_2S",null);
                    areaMap.put("SZQY_3X",null);
                } else if (id == R.id.evidece_item_city) {
                    itemArray3 = DbHelper.getDao().getListValue("SELECT JC AS DMNR,XZQHDM DM FROM T_DC_ADDRESS WHERE XZJB='3' AND FDM_XH = '" + value + "';");
                    areaMap.put("SZQY_2S", value);
                    areaMap.put("SZQY_3X",null);
                } else if (id == R.id.evidece_item_country) {
                    areaMap.put("SZQY_3X", value);
                }

                // The listener gets areaMap itself, so later picks and reset change the same map
                // it holds.
                if (iAreaSelect!=null){
                    iAreaSelect.onAreaSelect(areaMap);
                }
            }
        };
        commonSelectDialog.setDialogTitle(title);
        commonSelectDialog.show();

    }

    /**
     * Descends into every nested ViewGroup, so it reaches each TextView under v, including a
     * hidden placeholder cell. Only the view identical to vi is disabled; all others are enabled.
     */
    private void cancelLM(ViewGroup v, View vi) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof ViewGroup) {
                cancelLM((ViewGroup) view, vi);
            } else if (view instanceof TextView) {
                if (view == vi) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * Same walk and rule as cancelLM, used by the single-choice sections.
     */
    private void cancelSingle(ViewGroup v, View vi) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof ViewGroup) {
                cancelSingle((ViewGroup) view, vi);
            } else if (view instanceof TextView) {
                if (view == vi) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * Walks the whole tree recursively. TextViews tagged "TIME" only lose their text. Others
     * become enabled and unselected, unless they are in defaultList; those are put back to
     * disabled and selected.
     */
    private void cancelSelect(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof ViewGroup) {
                cancelSelect((ViewGroup) view);
            } else if (view instanceof TextView) {
                if (view.getTag()!=null&&view.getTag().toString().equals("TIME")) {
                    ((TextView) view).setText("");
                } else {
                    // defaultList collects defaults from every addSingleSelect call that has one,
                    // so a single reset restores all of them together.
                    if (!defaultList.contains(view)){
                        view.setEnabled(true);
                        view.setSelected(false);
                    }else {
                        view.setEnabled(false);
                        view.setSelected(true);
                    }

                }
            }
        }
    }

    /**
     * Empties areaMap, which blocks the lower pickers again, and restores the three placeholder
     * labels.
     */
    private void cancelArea(ViewGroup v) {
        areaMap.clear();
        provinceTxt.setText("省份");
        cityTxt.setText("地市");
        countryTxt.setText("区县");
    }

    private void setonClick(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof ViewGroup) {
                setonClick((ViewGroup) view);
            } else if (view instanceof TextView) {

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view.isEnabled()){
                            ViewGroup parent = (ViewGroup) view.getParent();
                            for (int j = 0; j < parent.getChildCount(); j++) {
                                parent.getChildAt(j).setEnabled(true);
                            }
                            view.setEnabled(false);
                        }
                        else {
                            view.setEnabled(true);
                        }

                    }
                });
            }
        }
    }

    /**
     * Looks only at direct children of the group and returns null for a null group. The selected
     * tags come in child order: with options A, B and C where A and C are selected, the result is
     * [tagA, tagC].
     */
    private List<String> getMultiValue(ViewGroup group) {
        if (group == null) {
            return null;
        }
        List<String> value = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                TextView v = (TextView) group.getChildAt(i);
                if (v.isSelected()) {
                    value.add(v.getTag().toString());
                }
            }
        }
        return value;
    }

    public interface ConfirmI {
        void confirm();
    }

    public interface TimeI {
        /**
         * Both values are yyyy-MM-dd from the presets and the fallback; from the picker they are
         * whatever string it reported, and either may be empty.
         */
        void getTime(String start, String end);
    }

    public interface StateI {
        /**
         * state is one of "WBJ", "YBJ" or "ALL".
         */
        void getState(String state);
    }

    public interface ResetI {
        void reset(String value);
    }

    public interface LMI {
        void getLM(String value);
    }

    public interface SingleSelectI {
        /**
         * groupId is the one passed to addSingleSelect, and value is the chosen option's getBH
         * tag.
         */
        void getValue(String groupId,String value);
    }

    public interface MultiSelectI {
        /**
         * Receives the full set of selected tags after each click, not just the one that changed.
         */
        void getValue(List<String> list);
    }

    public interface IAreaSelect{
        /**
         * Receives the shared areaMap after every code pick.
         */
        void onAreaSelect(Map<String,String> map);
    }

}
