/*
 * Gives GroupTitleDecoration the contact list's size and, for each position, the group string that
 * SortModel.getLetters returns.
 */
package model.adapter;

import android.content.Context;

import java.util.List;

import model.SortModel;

/**
 * 通讯录按首字母分组的标签
 */
public class TitleItemDecoration extends GroupTitleDecoration {
    private final List<SortModel> mData;

    public TitleItemDecoration(Context context, List<SortModel> data) {
        super(context);
        mData = data;
    }

    @Override
    int size() {
        return mData.size();
    }

    @Override
    String group(int position) {
        return mData.get(position).getLetters();
    }
}
