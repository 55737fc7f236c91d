/*
 * Renders Driver rows with busy or free state, avatar, distance, car model and plate, nickname,
 * service names, announcement text and its time. Each row has two clickable views that open
 * dialogs. The call view asks for confirmation and then dials the driver's tel. The announcement
 * view shows the ad text with a single OK button. Child views are cached in a ViewHolder kept in
 * the row's tag.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.galvaza.wisdom.client.model.Driver;
import com.galvaza.wisdom.client.model.ServiceItem;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 师傅列表适配器
 */
public class HorseAdapter extends BaseListAdapter<Driver> {
    public HorseAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its twelve child views only when nothing is being recycled;
        // reused rows take their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_horse_list, null);

            holder.imv_state = (ImageView) convertView.findViewById(R.id.imv_state);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            holder.imv_header_icon = (CircleImageView) convertView.findViewById(R.id.imv_header_icon);
            holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
            holder.tv_services = (TextView) convertView.findViewById(R.id.tv_services);
            holder.view_ad = convertView.findViewById(R.id.view_ad);
            holder.tv_ad = (TextView) convertView.findViewById(R.id.tv_ad);
            holder.view_call = convertView.findViewById(R.id.view_call);
            holder.tv_adtime = (TextView) convertView.findViewById(R.id.tv_adtime);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is copied into a final local so the anonymous listeners can use it. The
        // call handler reads mList at this index when it is clicked, while nickName is captured
        // now, at bind time.
        final int mPosition = position;
        final String nickName = mList.get(position).nickName;

        holder.view_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button dismisses the dialog before checking the phone number. An
                // empty tel shows a toast; otherwise the call is started. The cancel button only
                // dismisses the dialog.
                new AlertDialog.Builder(mContext).setTitle("呼叫").setMessage("确定呼叫" + nickName + "师傅吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                if (StringUtils.isEmpty(mList.get(mPosition).tel)) {
                                    ToastUtil.showShortMessage(mContext, "暂无手机号码");
                                } else {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which needs the CALL_PHONE permission; the dialog is
                                    // the user's only confirmation step.
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + mList.get(mPosition).tel));
                                    mContext.startActivity(intent);
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).show();

            }
        });

        // The ad text is captured at bind time, so the dialog shows the text of the item bound to
        // this row when getView last ran.
        final String ad = mList.get(position).ad;

        holder.view_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mContext).setTitle("公告").setMessage(ad)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                            }
                        }).show();
            }
        });

        Driver d = mList.get(position);

        // Only a state of exactly "0" counts as free, with a green marker; any other value,
        // including an empty string, shows busy with a red marker. state must be non-null because
        // equals is called on it.
        if (d.state.equals("0")) {
            holder.tv_state.setText("空闲");
            holder.imv_state.setImageResource(R.drawable.location_marker_green);
        } else {
            holder.tv_state.setText("繁忙");
            holder.imv_state.setImageResource(R.drawable.location_marker_red);

        }

        LogUtil.info("header icon:" + d.avatar);
        // An empty avatar falls back to the bundled default icon; otherwise Glide center-crops the
        // image into the circular view.
        if (!StringUtils.isEmpty(d.avatar)) {
            Glide.with(mContext)
                    .load(d.avatar)
                    .centerCrop()
                    .crossFade()
                    .into(holder.imv_header_icon);
        } else {
            holder.imv_header_icon.setImageResource(R.drawable.default_header_icon);
        }

        // Distance, model, plate and nickname are shown exactly as the server strings give them,
        // with no formatting.
        holder.tv_location.setText(d.distance);
        holder.tv_car_type.setText(d.models);
        holder.tv_car_number.setText(d.carNumber);
        holder.tv_nickName.setText(d.nickName);


        // The ad time is parsed by StringUtils.toDate and shown to the minute. When it is empty
        // the field is cleared.
        if (!StringUtils.isEmpty(d.adTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = format.format(StringUtils.toDate(d.adTime));
            holder.tv_adtime.setText(time);
        } else {
            holder.tv_adtime.setText("");
        }
        // Joins service names with a trailing space after each one; for example, items named A and
        // B give "A B ". An empty list gives an empty string. serviceItems must be non-null
        // because size() is called on it.
        StringBuffer sb = new StringBuffer();
        List<ServiceItem> serviceItems = d.serviceItems;
        for (int i = 0; i < serviceItems.size(); i++) {
            ServiceItem item = serviceItems.get(i);
            sb.append(item.name);
            sb.append(" ");
        }

        // 服务项目
        holder.tv_services.setText(sb.toString());

        // 服务宣言
        holder.tv_ad.setText(d.ad);
        return convertView;
    }

    /**
     * Holds the row's child views so they are found only once per inflated layout.
     */
    static class ViewHolder {
        /**
         * 空闲状态
         */
        ImageView imv_state;

        /**
         * 空闲状态描述
         */
        TextView tv_state;


        /**
         * 头像
         */
        CircleImageView imv_header_icon;

        /**
         * 名字
         */
        TextView tv_nickName;

        /**
         * 呼叫按钮
         */
        View view_call;

        /**
         * 公告
         */

        View view_ad;

        /**
         * 距离地点
         */
        TextView tv_location;

        /**
         * 公告描述
         */
        TextView tv_ad;

        /**
         * 公告时间
         */
        TextView tv_adtime;

        /**
         * 车型
         */
        TextView tv_car_type;

        /**
         * 车牌号
         */
        TextView tv_car_number;

        /**
         * 服务项目
         */
        TextView tv_services;

    }
}
