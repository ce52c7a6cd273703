package com.syvovan.ddjd.model;

import java.util.List;

/**
 * 好友列表：user_list 中每个好友带所属分组 group
 */
public class FriendList extends JsonCommon {

    private List<UserListEntity> user_list;

    public List<UserListEntity> getUser_list() {
        return user_list;
    }

    public static class UserListEntity {
        /** 用户id，也是私聊的目标id */
        private String id;
        private String name;
        /** 头像路径，以"/"开头 */
        private String photo;
        /** 分组名 */
        private String group;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getGroup() {
            return group;
        }
    }
}
