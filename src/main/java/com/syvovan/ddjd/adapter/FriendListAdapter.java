package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.FriendList;
import com.syvovan.ddjd.utils.CommonUtils;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

/**
 * 好友搜索结果：头像和昵称（行布局和绑定同 ExListViewAdapter 的好友行）
 */
public class FriendListAdapter extends MyBaseAdapter<FriendList.UserListEntity> {

    private ImageManager imageManager;

    public FriendListAdapter(Context context, List<FriendList.UserListEntity> datas, ImageManager imageManager) {
        super(context, datas);
        this.imageManager = imageManager;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<FriendList.UserListEntity> datas, LayoutInflater inflater) {
        MemberViewHolder mMemberViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_exchange_memberitem, null);
            mMemberViewHolder = new MemberViewHolder();
            mMemberViewHolder.iv_portrait = (AsyncImageView) convertView.findViewById(R.id.iv_exchange_portrait);
            mMemberViewHolder.tv_memberName = (TextView) convertView.findViewById(R.id.tv_exchange_member_nickName);
            convertView.setTag(mMemberViewHolder);
        } else {
            mMemberViewHolder = (MemberViewHolder) convertView.getTag();
        }

        FriendList.UserListEntity member = datas.get(position);
        if (member != null) {
            String path = member.getPhoto();
            mMemberViewHolder.iv_portrait.setTag(path);
            if (!TextUtils.isEmpty(path)) {
                setImgForIV(mMemberViewHolder.iv_portrait, path);
            } else {
                mMemberViewHolder.iv_portrait.setImageResource(R.mipmap.portrait_default);
            }
            CommonUtils.setTextForTV(mMemberViewHolder.tv_memberName, member.getName());
        }
        return convertView;
    }

    private void setImgForIV(ImageView imageView, String path) {
        if (path.equals(imageView.getTag())) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setFailureDrawableId(R.mipmap.portrait_default)
                    .setLoadingDrawableId(R.mipmap.portrait_default)
                    .build();
            imageManager.bind(imageView, "http://203.0.113.1:8096" + path, imageOptions);
        }
    }

    class MemberViewHolder {
        AsyncImageView iv_portrait;
        TextView tv_memberName;
    }
}
