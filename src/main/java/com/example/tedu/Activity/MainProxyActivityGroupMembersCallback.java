/*
 * Receives a group's member list from the Tencent IM SDK and rebuilds MainProxyActivity's
 * online-avatar row. Members are matched against the activity's studentList by Tencent user id,
 * the online-count label is updated, temporary users are appended, and a fresh horizontal adapter
 * is installed. It writes straight into the activity's fields, so studentList, studentInventList
 * and Invent must already be filled when the callback runs.
 */
package com.example.tedu.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.tedu.Adapter.AvatarAdapter;
import com.example.tedu.Dto.ClassInfoDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

class MainProxyActivityGroupMembersCallback implements TIMValueCallBack<List<TIMGroupMemberInfo>> {
    final MainProxyActivity proxyActivity;

    MainProxyActivityGroupMembersCallback(MainProxyActivity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    /**
     * Errors are ignored, so the avatar row and the count keep whatever they showed before.
     */
    @Override
    public void onError(int code, String desc) {

    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // Cleared first so repeated callbacks rebuild the list rather than append to it.
        proxyActivity.Avatars.clear();
        for (int i = 0; i < timGroupMemberInfos.size(); i++) {
            for (int j = 0; j < proxyActivity.studentList.size(); j++) {
                // Nested scan compares every member with every student; a student who appears
                // twice in studentList is added twice.
                if (timGroupMemberInfos.get(i).getUser().equals(proxyActivity.studentList.get(j).getTencent_user_id())) {
                    proxyActivity.Avatars.add(proxyActivity.studentList.get(j));
                }
            }
        }

        // The count is taken before the temporary users are appended and adds Invent instead, e.g.
        // 3 matched students with Invent 2 shows "在线学生(5人)".
        proxyActivity.tvOnline.setText("在线学生(" + (proxyActivity.Avatars.size() + proxyActivity.Invent) + "人)");
        //将临时用户填充到在线人数
        for (int i = 0; i < proxyActivity.studentInventList.size(); i++) {
            proxyActivity.Avatars.add(new ClassInfoDto.StudentListBean(proxyActivity.studentInventList.get(i).getNickname(), proxyActivity.studentInventList.get(i).getHead()));
        }
        // The item layout is picked by device class, while the list and the layout manager stay
        // the same.
        if (Util.isPad(proxyActivity)) {
            proxyActivity.avatarAdapter = new AvatarAdapter(proxyActivity.Avatars, R.layout.item_avatar);
        } else {
            proxyActivity.avatarAdapter = new AvatarAdapter(proxyActivity.Avatars, R.layout.item_avatar_phone);
        }
        //设置RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(proxyActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        proxyActivity.recyclerViewAvatar.setLayoutManager(linearLayoutManager);
        proxyActivity.recyclerViewAvatar.setAdapter(proxyActivity.avatarAdapter);
    }
}
