/*
 * Fills the rows of a school list from School.SchoolListEntity items through MyBaseAdapter's
 * getMyView hook, reusing a SchoolViewHolder on recycled rows. Each row shows the photo, name,
 * score with stars, enrollment count, minimum price, distance and a partner badge. The photo is
 * loaded through the ImageManager passed in, and only when the image view's tag still equals the
 * requested path.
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

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.School;
import com.syvovan.ddjd.utils.CommonUtils;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class SchoolAdapter extends MyBaseAdapter<School.SchoolListEntity> {

    private ImageManager imageManager;

    public SchoolAdapter(Context context, List<School.SchoolListEntity> datas, ImageManager imageManager) {
        super(context, datas);
        this.imageManager = imageManager;
    }

    /**
     * Only delegates to MyBaseAdapter.
     */
    @Override
    public void addDatas(List<School.SchoolListEntity> datas) {
        super.addDatas(datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<School.SchoolListEntity> datas, LayoutInflater inflater) {
        String photo = datas.get(position).getPhoto();
        SchoolViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_school_lv_item, null);
            mViewHolder = new SchoolViewHolder();
            mViewHolder.iv_school = (ImageView) convertView.findViewById(R.id.iv_school);
            mViewHolder.iv_cheng = (ImageView) convertView.findViewById(R.id.iv_school_tag);
            mViewHolder.tv_schoolName = (TextView) convertView.findViewById(R.id.tv_school_schoolName);
            mViewHolder.rb = (RatingBar) convertView.findViewById(R.id.rb_school);
            mViewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_school_score);
            mViewHolder.tv_applyNum = (TextView) convertView.findViewById(R.id.tv_school_applyNum);
            mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_school_price);
            mViewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_school_distance);
            mViewHolder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_school_distance);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SchoolViewHolder) convertView.getTag();
        }
        // Tags the image view with this row's path before loading. setImgForIV compares against
        // the tag, and a recycled view then belongs to this row.
        mViewHolder.iv_school.setTag(photo);
        if (TextUtils.isEmpty(photo)) {
            // A missing photo shows the loading image instead of leaving the recycled row's old
            // picture.
            mViewHolder.iv_school.setImageResource(R.mipmap.img_loading);
        } else {
            setImgForIV(mViewHolder.iv_school, photo);
        }

        CommonUtils.setTextForTV(mViewHolder.tv_schoolName, datas.get(position).getName());

        float score = (float) datas.get(position).getScore();
        // String.valueOf of a float is never empty, so the stars and the "分" text are always set,
        // including for 0.0.
        if (!TextUtils.isEmpty(String.valueOf(score))) {
            mViewHolder.rb.setRating(score);
            mViewHolder.tv_score.setText(score + "分");
        }

        int applyNum = datas.get(position).getEnrollments();
        mViewHolder.tv_applyNum.setText(applyNum + "人报名");

        CommonUtils.setTextForTV(mViewHolder.tv_price, datas.get(position).getPriceMin());

        double distance = datas.get(position).getDistance();
        // A distance of exactly 0 hides both the icon and the text. Any other value shows them
        // again, which matters for recycled rows.
        if (distance == 0) {
            mViewHolder.iv_distance.setVisibility(View.GONE);
            mViewHolder.tv_distance.setVisibility(View.GONE);
        } else {
            mViewHolder.iv_distance.setVisibility(View.VISIBLE);
            mViewHolder.tv_distance.setVisibility(View.VISIBLE);

            //保留一位小数
            String dis = String.valueOf(Math.floor(distance * 10) / 10);
            mViewHolder.tv_distance.setText(dis + "km");
        }

        String isPartner = datas.get(position).getCooperative();
        // The constant comes first, so a null cooperative value just hides the badge.
        if ("YES".equals(isPartner)) {
            mViewHolder.iv_cheng.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.iv_cheng.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SchoolViewHolder {
        ImageView iv_school;
        ImageView iv_cheng;
        TextView tv_schoolName;
        RatingBar rb;
        TextView tv_score;
        TextView tv_applyNum;
        TextView tv_price;
        TextView tv_distance;
        ImageView iv_distance;
    }

    //设置图片
    private void setImgForIV(ImageView iv, String src) {
        String tagUrl = (String) iv.getTag();
        if (!TextUtils.isEmpty(tagUrl) && src.equals(tagUrl)) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.mipmap.img_loading)
                    .setLoadingDrawableId(R.mipmap.img_loading)
                    .build();
            String url = "http://203.0.113.10:8096" + src;
            // ImageManager binds the URL to the view, showing img_loading while loading and on
            // failure.
            imageManager.bind(iv, url, imageOptions);
        }
    }
}
