/*
 * Feeds GroupTitleDecoration with SignReport data, grouping items by getYear_time(). The list is
 * held by reference, and its positions must match the adapter's for headers to line up.
 */
package model.adapter;

import DataBase.SignReport;

import android.content.Context;

import java.util.List;

/**
 * 签到记录按 year_time 分组的标签
 */
public class OwnerDecoration extends GroupTitleDecoration {
    private final List<SignReport> mData;

    public OwnerDecoration(Context context, List<SignReport> data) {
        super(context);
        mData = data;
    }

    @Override
    int size() {
        return mData.size();
    }

    @Override
    String group(int position) {
        return mData.get(position).getYear_time();
    }
}
