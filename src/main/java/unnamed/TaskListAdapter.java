/*
 * Builds each row of a linkage task list: a name, a readable condition line, a readable action
 * line, and styling set by the task's repeat mode. getView fetches a LinkageTask and turns its
 * condition and actions into Chinese text through describeCondition and describeActions. It then
 * applies the look for the repeat mode through bindTaskState. The list's last position is not
 * rendered as a task; the supplied footer view stands there instead. Delay text uses three shared
 * adapter fields: parseDelay fills them from a count of seconds, and buildDelayText reads them and
 * then sets them to zero, so each action must call the two in that order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.ArrayList;

/**
 * 联动Adapter任务列表
 *
 */
@SuppressLint("ResourceAsColor")
public class TaskListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Returned as-is for the last list position; it must not be reused as a task row.
     */
    private View footerView = null;
    private ArrayList<LinkageTask> tasks = null;

    /**
     * Scratch state for one delay. parseDelay writes it and buildDelayText consumes it and sets it
     * to zero, so nothing carries over between actions as long as the calls stay paired.
     */
    private int delayHours = 0, delayMinutes = 0, delaySeconds = 0;

    public TaskListAdapter(Context context, View footerView,
                           ArrayList<LinkageTask> tasks) {
        this.footerView = footerView;
        this.context = context;
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Chooses the wording from which of hours, minutes and seconds are nonzero. The eight branches
     * cover every combination, so a non-null string always comes back. Zero parts are left out: 1
     * hour, 0 minutes and 30 seconds gives "延时1小时30秒" plus the on/off word, and all zeros gives
     * "延时0秒". The enabled flag picks 开启 or 关闭 as the ending.
     */
    private String buildDelayText(boolean enabled) {
        String state = enabled ? "开启" : "关闭";
        String text = null;

        if (delayHours != 0 && delayMinutes != 0 && delaySeconds != 0) {
            text = "延时" + delayHours + "小时" + delayMinutes + "分钟" + delaySeconds + "秒" + state;
        } else if (delayHours != 0 && delayMinutes == 0 && delaySeconds != 0) {
            text = "延时" + delayHours + "小时" + delaySeconds + "秒" + state;
        } else if (delayHours != 0 && delayMinutes != 0 && delaySeconds == 0) {
            text = "延时" + delayHours + "小时" + delayMinutes + "分钟" + state;
        } else if (delayHours != 0 && delayMinutes == 0 && delaySeconds == 0) {
            text = "延时" + delayHours + "小时" + state;
        } else if (delayHours == 0 && delayMinutes != 0 && delaySeconds == 0) {
            text = "延时" + delayMinutes + "分钟" + state;
        } else if (delayHours == 0 && delayMinutes != 0 && delaySeconds != 0) {
            text = "延时" + delayMinutes + "分钟" + delaySeconds + "秒" + state;
        } else if (delayHours == 0 && delayMinutes == 0 && delaySeconds != 0) {
            text = "延时" + delaySeconds + "秒" + state;
        } else if (delayHours == 0 && delayMinutes == 0 && delaySeconds == 0) {
            text = "延时0秒" + state;
        }

        // Setting these to zero stops one action's delay from leaking into the next action or the
        // next row.
        delayHours = 0;
        delayMinutes = 0;
        delaySeconds = 0;
        return text;
    }


    /**
     * Splits a total number of seconds into hours, minutes and seconds. For example, 3725 gives
     * 3725/3600 = 1 hour, then (3725%3600)/60 = 125/60 = 2 minutes, then 125%60 = 5 seconds, which
     * buildDelayText turns into "延时1小时2分钟5秒". An input of zero leaves the fields untouched, and
     * they are already zero after the previous buildDelayText.
     */
    private void parseDelay(int seconds) {
        if (seconds != 0) {
            int hour = seconds / 3600;
            int min = (seconds % 3600) / 60;
            int sec = (seconds % 3600) % 60;

            if (hour > 0) {
                delayHours = hour;
            }

            if (min > 0) {
                delayMinutes = min;
            }

            if (sec != 0) {
                delaySeconds = sec;
            }
        }
    }

    /**
     * Returns null for a null condition; otherwise it returns a string that starts with "条件:".
     * Each getter's result goes into a local whose name does not match the getter, so the code
     * below is what gives each value its meaning. kind selects a time clause, and op, start, end
     * and repeats are clock fields. The paired op/value locals add brightness, temperature,
     * humidity, motion and power clauses, in that fixed order.
     */
    public String describeCondition(LinkCondition condition) {

        if (condition == null) {
            return null;
        }

        String windInfo = "条件:";

        int kind = condition.getKind();
        int op = condition.getOp();
        int start = condition.getThreshold();
        int end = condition.getMinValue();
        int repeats = condition.getMaxValue();
        int time = condition.getHour();
        int brightnessOp = condition.getMinute();
        int brightness = condition.getWeekday();

        int temperatureOp = condition.getSecond();

        int temperature = condition.getDuration();

        int humidityOp = condition.getMode();


        int humidity = condition.getChannel();
        int isHuman = condition.getLevel();


        int currencyKind = condition.getValue();


        int currency = condition.getExtra();


        // time is expanded into a bit array that describeRepeatWeek turns into the repeat text
        // used for any nonzero kind.
        int[] time2Weeks = ByteUtils.toBitArray(time);


        // Kind 0 adds no time clause. Any other kind adds the repeat text and a comma; kind 1 then
        // adds a time range and kind 2 adds a fixed time.
        if (kind != 0) {
            windInfo = "条件:";
            String rptTime = ToolUtils.describeRepeatWeek(time2Weeks);
            windInfo += rptTime;
            // windInfo already holds "条件:" at this point, so the check always passes and the comma
            // is always added.
            if (!TextUtils.isEmpty(windInfo)) {
                windInfo += ",";
            }

            if (kind == 1) {
                // %02d pads each value to two digits: op 8, start 5, end 18 and repeats 30 give
                // "在08:05~18:30时间段内".
                String startHour = String.format("%02d", op);
                String startMinute = String.format("%02d", start);
                String stopHour = String.format("%02d", end);
                String stopMinute = String.format("%02d", repeats);

                windInfo += "在" + startHour + ":" + startMinute + "~" + stopHour + ":" + stopMinute + "时间段内";

            } else if (kind == 2) {
                // Only op and start are used here: op 7 and start 0 give "定时：07:00执行".
                String hour = String.format("%02d", op);
                String minute = String.format("%02d", start);


                windInfo += "定时：" + hour + ":" + minute + "执行";
            }
        }


        // For each sensor, an op value of 1 means greater than and 2 means less than; any other
        // value adds nothing. The clauses are appended with no separator between them.
        if (brightnessOp == 1) {
            windInfo += "亮度大于" + brightness;
        } else if (brightnessOp == 2) {
            windInfo += "亮度小于" + brightness;
        }


        if (temperatureOp == 1) {
            windInfo += "温度大于" + temperature;
        } else if (temperatureOp == 2) {
            windInfo += "温度小于" + temperature;
        }


        if (humidityOp == 1) {
            windInfo += "湿度大于" + humidity;
        } else if (humidityOp == 2) {

            windInfo += "湿度小于" + humidity;
        }


        // Only a level of 1 adds the motion clause; other values are ignored.
        if (isHuman == 1) {
            windInfo += "有人体感应";
        }

        if (currencyKind != 0) {
            if (currencyKind == 1) {
                windInfo += "功率大于" + currency;
            } else if (currencyKind == 2) {
                windInfo += "功率小于" + currency;
            }
        }

        return windInfo;
    }

    /**
     * Returns null for a null list; otherwise it returns "动作:" followed by one fragment for each
     * recognised action, joined by commas. A comma is added only when something already follows
     * the prefix, so the first fragment sits right after the colon. These add nothing: a null
     * type, ACTION_TYPE_NO_ACTION, an action whose payload is null, and an infrared or RF action
     * with an empty code.
     */
    public String describeActions(ArrayList<LinkActionBean> actions) {


        if (actions == null) {
            return null;
        }
        //先取动作列表

        String windInfo = "动作:";
        for (int i = 0; i < actions.size(); i++) {
            //取某一个动作
            LinkActionBean tmp1 = actions.get(i);

            ActionConstants.ActionType actionType = tmp1.getType();

            if (actionType != null && !actionType.equals(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION)) {
                // 动作类型是夜灯类型
                if (actionType.equals(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT)) {

                    NightLightAction localNightLightSet = tmp1.getNightLight();


                    if (localNightLightSet != null) {

                        int nightLightSwitch = localNightLightSet.getOpenState();
                        int nightLightLever = localNightLightSet.getEnabled();
                        int delayEnable = localNightLightSet.getDelayStatus();
                        int seconds = localNightLightSet.getDelaySeconds();

                        if (!windInfo.equals("动作:")) {
                            windInfo += ",";
                        }

                        // An enabled value of 0 shows only the on/off state, and 1 adds the delay
                        // text after it. For example, open with delay status 1 and 90 seconds
                        // gives "小夜灯:开启 ,延时1分钟30秒开启".
                        if (nightLightLever == 0) {

                            if (nightLightSwitch == 0) {
                                windInfo += "小夜灯:关闭";

                            } else if (nightLightSwitch == 1) {
                                windInfo += "小夜灯:开启";

                            }
                        } else if (nightLightLever == 1) {

                            // Must run before buildDelayText, which reads the fields this call
                            // sets.
                            parseDelay(seconds);


                            if (nightLightSwitch == 0) {
                                windInfo += "小夜灯:关闭";

                            } else if (nightLightSwitch == 1) {
                                windInfo += "小夜灯:开启 ";

                            }

                            // The delay status picks 开启 (1) or 关闭 (0) as the last word of the
                            // delay text.
                            if (delayEnable == 1) {
                                windInfo += "," + buildDelayText(true);
                            } else if (delayEnable == 0) {
                                windInfo += "," + buildDelayText(false);
                            }
                        }

                    }


                    //插座类型
                } else if (actionType
                        .equals(ActionConstants.ActionType.ACTION_TYPE_OUTLET)) {
                    OutletBean localOutletSet = tmp1.getOutlet();


                    if (localOutletSet != null) {
                        if (!windInfo.equals("动作:")) {
                            windInfo += ",";
                        }


                        int outletSwitch = localOutletSet.getOpenState();
                        int outLever = localOutletSet.getEnabled();
                        int delayEnable = localOutletSet.getDelayStatus();
                        int seconds = localOutletSet.getDelaySeconds();

                        // Same layout as the night-light branch: the state alone for 0, and the
                        // state plus the delay text for 1.
                        if (outLever == 0) {

                            if (outletSwitch == 0) {

                                windInfo += "插座:关闭";

                            } else if (outletSwitch == 1) {

                                windInfo += "插座:开启";

                            }
                        } else if (outLever == 1) {
                            if (outletSwitch == 0) {

                                windInfo += "插座:关闭";

                            } else if (outletSwitch == 1) {

                                windInfo += "插座:开启";

                            }

                            // Here it is called after the state text, but still before
                            // buildDelayText, which is the order that matters.
                            parseDelay(seconds);


                            if (delayEnable == 1) {
                                windInfo += "," + buildDelayText(true);
                            } else if (delayEnable == 0) {
                                windInfo += "," + buildDelayText(false);
                            }
                        }

                    }


                } else if (actionType.equals(ActionConstants.ActionType.ACTION_TYPE_INFRARED)) {//红外
                    InfraredAction remoteCodeSnd = tmp1.getRemoteCodeSend();


                    if (remoteCodeSnd != null) {

                        // The comma depends on a non-empty code, so an action without a code
                        // leaves no stray separator.
                        if (!windInfo.equals("动作:") && !TextUtils.isEmpty(remoteCodeSnd.getCode())) {
                            windInfo += ",";
                        }

                        int repeate = remoteCodeSnd.getRemoteIndex();
                        String devCodes = remoteCodeSnd.getCode();

                        if (!TextUtils.isEmpty(devCodes)) {
                            windInfo += "发射红外";
                        }

                    }

                } else if (actionType.equals(ActionConstants.ActionType.ACTION_TYPE_RF)) {
                    InfraredAction remoteCodeSnd = tmp1.getRemoteCodeSend();

                    //射频
                    if (remoteCodeSnd != null) {

                        int repeate = remoteCodeSnd.getRemoteIndex();
                        String devCodes = remoteCodeSnd.getCode();

                        // Same rule as infrared: an empty code adds neither a comma nor text.
                        if (!TextUtils.isEmpty(devCodes)) {

                            if (!windInfo.equals("动作:")) {
                                windInfo += ",";
                            }

                            windInfo += "发射射频";
                        }

                    }


                } else if (actionType.equals(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT)) {
                    // Snapshot actions need no payload and always add their fragment.
                    if (!windInfo.equals("动作:")) {
                        windInfo += ",";
                    }

                    windInfo += "拍照提醒";

                }
            }

        }


        return windInfo;
    }

    /**
     * Styles a row by state. States 1 to 4 use the select_link_task background, the task_h80 icon,
     * #00594A for the name and #B2B2B2 for the other text. States 5 to 7 use select_link_stop,
     * task_unvalid_h80 and white text. Each case also sets the repeat label. Any other value
     * changes nothing, so a recycled row keeps the previous task's look and label.
     */
    public void bindTaskState(int state, ViewHolder holder) {
        switch (state) {
            case 1://多次任务
                holder.background.setBackgroundResource(R.drawable.select_link_task);
                holder.icon.setImageResource(R.drawable.task_h80);
                holder.name.setTextColor(Color.parseColor("#00594A"));
                holder.repeat.setTextColor(Color.parseColor("#B2B2B2"));
                holder.action.setTextColor(Color.parseColor("#B2B2B2"));
                holder.condition.setTextColor(Color.parseColor("#B2B2B2"));
                holder.repeat.setText("多次触发");
                break;
            case 2://单次任务
                holder.background.setBackgroundResource(R.drawable.select_link_task);
                holder.icon.setImageResource(R.drawable.task_h80);
                holder.name.setTextColor(Color.parseColor("#00594A"));
                holder.repeat.setTextColor(Color.parseColor("#B2B2B2"));
                holder.action.setTextColor(Color.parseColor("#B2B2B2"));
                holder.condition.setTextColor(Color.parseColor("#B2B2B2"));
                holder.repeat.setText("单次触发");
                break;
            case 3://单次任务
                holder.background.setBackgroundResource(R.drawable.select_link_task);
                holder.icon.setImageResource(R.drawable.task_h80);
                holder.name.setTextColor(Color.parseColor("#00594A"));
                holder.repeat.setTextColor(Color.parseColor("#B2B2B2"));
                holder.action.setTextColor(Color.parseColor("#B2B2B2"));
                holder.condition.setTextColor(Color.parseColor("#B2B2B2"));
                holder.repeat.setText("单次触发已执行");
                break;
            case 4://单次任务
                holder.background.setBackgroundResource(R.drawable.select_link_task);
                holder.icon.setImageResource(R.drawable.task_h80);
                holder.name.setTextColor(Color.parseColor("#00594A"));
                holder.repeat.setTextColor(Color.parseColor("#B2B2B2"));
                holder.action.setTextColor(Color.parseColor("#B2B2B2"));
                holder.condition.setTextColor(Color.parseColor("#B2B2B2"));
                holder.repeat.setText("单次任务");
                break;
            case 5://单次任务
                holder.background.setBackgroundResource(R.drawable.select_link_stop);
                holder.icon.setImageResource(R.drawable.task_unvalid_h80);
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                holder.action.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setTextColor(context.getResources().getColor(R.color.white));
                holder.condition.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setText("单次任务已失效");
                break;
            case 6://单次任务
                holder.background.setBackgroundResource(R.drawable.select_link_stop);
                holder.icon.setImageResource(R.drawable.task_unvalid_h80);
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                holder.action.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setTextColor(context.getResources().getColor(R.color.white));
                holder.condition.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setText("单次触发未启用");
                break;
            case 7://多次任务
                holder.background.setBackgroundResource(R.drawable.select_link_stop);
                holder.icon.setImageResource(R.drawable.task_unvalid_h80);
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                holder.action.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setTextColor(context.getResources().getColor(R.color.white));
                holder.condition.setTextColor(context.getResources().getColor(R.color.white));
                holder.repeat.setText("多次触发未启用");
                break;

        }
    }

    @Override
    public int getCount() {

        return tasks.size();
    }

    @Override
    public Object getItem(int position) {

        // Guards only against a null list; a position out of range still throws.
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int id) {

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The last position always shows the footer, so the final element of tasks is never bound
        // as a task row. With a single task, the list shows only the footer.
        if (position == tasks.size() - 1) {
            convertView = footerView;
        } else {
            // The footer can come back as convertView and has no ViewHolder tag, so it is treated
            // like a missing view and a fresh row is inflated.
            if (convertView == null || convertView == footerView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.capacity_layout_item,
                        null);
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.task_img);

                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.task_name);
                viewHolder.condition = (TextView) convertView
                        .findViewById(R.id.task_text_condition);
                viewHolder.action = (TextView) convertView
                        .findViewById(R.id.task_text_action);

                viewHolder.repeat = (TextView) convertView
                        .findViewById(R.id.task_text_repeat);

                viewHolder.background = (LinearLayout) convertView
                        .findViewById(R.id.capacity_bg_bg);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            LinkageTask linkage = tasks.get(position);

            if (linkage != null) {

                // getRepeat is passed to bindTaskState as the row's state code, 1 to 7.
                int repeatMode = linkage.getRepeat();

                viewHolder.icon.setImageResource(R.drawable.task_h80);

                String name = linkage.getLinkageName();

                // Setting empty text for a null name clears a name left by a recycled row.
                if (name != null) {
                    viewHolder.name.setText(name);
                } else {
                    viewHolder.name.setText("");
                }

                LinkCondition condition = linkage.getLinkCondition();


                ArrayList<LinkActionBean> actions = linkage.getLinkActions();


                String conditionInfo = describeCondition(condition);

                if (conditionInfo != null) {
                    viewHolder.condition.setText(conditionInfo);

                } else {
                    viewHolder.condition.setText("");
                }

                String actionInfo = describeActions(actions);


                // A null action list gives null, and the action text then keeps whatever the
                // recycled row showed last.
                if (actionInfo != null) {
                    viewHolder.action.setText(actionInfo);
                }

                // Runs last so that the state styling overrides the icon set above, for states 5
                // to 7.
                bindTaskState(repeatMode, viewHolder);
            }

        }

        return convertView;
    }

    class ViewHolder {
        private TextView name = null;
        private TextView condition = null;
        private TextView action = null;

        private TextView repeat = null;

        private ImageView icon = null;
        private LinearLayout background = null;
    }

}
