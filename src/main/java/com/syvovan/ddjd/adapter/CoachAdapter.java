/*
 * Binds coach list rows. Each row shows a portrait loaded through the injected xUtils
 * ImageManager, the name, a gender icon, the rating, teaching years and age, plus a chat icon that
 * opens a RongIM private chat with that coach. Recycled views are reused through a view holder
 * kept in the view's tag. The portrait's tag records which photo path the ImageView is currently
 * bound to, and setImgForIV checks it before loading.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Coach;
import com.syvovan.ddjd.utils.CommonUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class CoachAdapter extends MyBaseAdapter<Coach> {

    /**
     * Supplied by the caller; every portrait load goes through it.
     */
    private ImageManager imageManager;
    private Context context;

    public CoachAdapter(Context context, List<Coach> data, ImageManager imageManager) {
        super(context, data);
        this.imageManager = imageManager;
        this.context = context;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<Coach> datas, LayoutInflater inflater) {
        CoachViewHolder mViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coach_lv_item, null);
            mViewHolder = new CoachViewHolder();
            mViewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_coach_lv_item);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_coach_lv_item_name);
            mViewHolder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_coach_lv_item_gender);
            mViewHolder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_coach_lv_item);
            mViewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_coach_lv_item_score);
            mViewHolder.tv_teachYears = (TextView) convertView.findViewById(R.id.tv_coach_lv_item_teachYears);
            mViewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_coach_lv_item_age);
            mViewHolder.iv_chat = (ImageView) convertView.findViewById(R.id.iv_coach_lv_item_chat);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (CoachViewHolder) convertView.getTag();
        }

        String photo = datas.get(position).getPhoto();
        // Tags the ImageView with this row's photo path before loading, so setImgForIV loads only
        // when the tag matches the path.
        mViewHolder.iv_portrait.setTag(photo);
        if (TextUtils.isEmpty(photo)) {
            // Rows without a photo show the loading image instead of making a request.
            mViewHolder.iv_portrait.setImageResource(R.mipmap.img_loading);
        } else {
            setImgForIV(mViewHolder.iv_portrait, photo);
        }

        CommonUtils.setTextForTV(mViewHolder.tv_name, datas.get(position).getTeacherName());

        String gender = datas.get(position).getSex();
        // Only "女" selects the female icon; any other value, including null, shows the male icon.
        if ("女".equals(gender)) {
            mViewHolder.iv_gender.setImageResource(R.mipmap.iconfont_nvren);
        } else {
            mViewHolder.iv_gender.setImageResource(R.mipmap.iconfont_nanren);
        }

        float score = (float) datas.get(position).getScore();
        // String.valueOf of a float is never empty, so this block always runs; e.g. score 4.5 sets
        // the rating bar to 4.5 and shows "4.5分".
        if (!TextUtils.isEmpty(String.valueOf(score))) {
            mViewHolder.rb_score.setRating(score);
            mViewHolder.tv_score.setText(score + "分");
        }

        String teachYears = datas.get(position).getSeniority();
        // Skipped for null or empty values; e.g. "3" shows "教龄：3年".
        if (!TextUtils.isEmpty(teachYears))
            mViewHolder.tv_teachYears.setText("教龄：" + teachYears + "年");

        String age = datas.get(position).getAge();
        if (!TextUtils.isEmpty(age))
            mViewHolder.tv_age.setText("年龄：" + age);

        // Final copies captured by the click listener, which is set again on every bind so a
        // recycled row chats with its current coach.
        final String teacherId = datas.get(position).getId();
        final String teacherName = datas.get(position).getTeacherName();
        mViewHolder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat only with a non-empty coach id and an available RongIM instance;
                // otherwise it shows a toast.
                if (!TextUtils.isEmpty(teacherId) && RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(context, teacherId, teacherName);
                else
                    Toast.makeText(context, "暂时无法进行沟通", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    /**
     * Loads only when the view's tag is non-empty and equals url. The relative path is prefixed
     * with the fixed server host and port, and the loading image serves as both the placeholder
     * and the failure image, with the picture stretched to fit the view.
     */
    private void setImgForIV(ImageView imageView, String url) {
        String tag = (String) imageView.getTag();
        if (!TextUtils.isEmpty(tag) && url.equals(tag)) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.mipmap.img_loading)
                    .setLoadingDrawableId(R.mipmap.img_loading)
                    .build();
            url = "http://203.0.113.4:8096" + url;
            imageManager.bind(imageView, url, imageOptions);
        }
    }

    class CoachViewHolder {
        ImageView iv_portrait;
        TextView tv_name;
        ImageView iv_gender;
        RatingBar rb_score;
        TextView tv_score;
        ImageView iv_chat;
        TextView tv_teachYears;
        TextView tv_age;
    }
}
