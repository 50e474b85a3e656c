/*
 * Shows one row per satellite with five equal-width columns: number, constellation name,
 * elevation, azimuth and signal value. The data arrive as parallel arrays through the setters,
 * where index i describes the same satellite in every array. The row count is the smaller of
 * initCount and the mPrns length, so every array must hold at least that many entries before
 * binding.
 */
package model.adapter;

import android.content.Context;
import android.location.GnssStatus;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卫星列表：编号、系统、仰角、方位角、载噪比；行数为 initCount
 */
public class SatellListAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    /**
     * Upper bound on the rows shown; fewer appear when mPrns is shorter.
     */
    int initCount;
    int[] mPrns;
    float[] mElevations;
    float[] mAzimuths;
    int[] mConstellationTypes;
    float[] mSnrs;

    public SatellListAdapter(Context context, int initCount) {
        this.mcontext = context;
        this.initCount = initCount;
    }

    public void setInitCount(int initCount) {
        this.initCount = initCount;
    }

    public void setmPrns(int[] mPrns) {
        this.mPrns = mPrns;
    }

    public void setmElevations(float[] mElevations) {
        this.mElevations = mElevations;
    }

    public void setmAzimuths(float[] mAzimuths) {
        this.mAzimuths = mAzimuths;
    }

    public void setmConstellationTypes(int[] mConstellationTypes) {
        this.mConstellationTypes = mConstellationTypes;
    }

    public void setmSnrs(float[] mSnrs) {
        this.mSnrs = mSnrs;
    }

    /**
     * Maps GnssStatus constellation constants to display names; SBAS and any type not listed fall
     * to the default.
     */
    private static String system(int type) {
        switch (type) {
            case GnssStatus.CONSTELLATION_GPS:
                return "GPS";
            case GnssStatus.CONSTELLATION_GLONASS:
                return "GLONASS";
            case GnssStatus.CONSTELLATION_QZSS:
                return "QZSS";
            case GnssStatus.CONSTELLATION_BEIDOU:
                return "北斗";
            case GnssStatus.CONSTELLATION_GALILEO:
                return "Galileo";
            default:
                return "其他";
        }
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, false, 5, LinearLayout.HORIZONTAL);
        // Full width, so the weighted columns below can divide the row.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (android.widget.TextView t : holder.texts) {
            // Zero width with weight 1 gives each of the five columns an equal fifth of the row.
            t.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        holder.texts[0].setText(String.valueOf(mPrns[position]));
        holder.texts[1].setText(system(mConstellationTypes[position]));
        // One decimal with a degree sign, e.g. 45.26 shows as "45.3°". String.format uses the
        // default locale, so the decimal separator follows it.
        holder.texts[2].setText(String.format("%.1f°", mElevations[position]));
        holder.texts[3].setText(String.format("%.1f°", mAzimuths[position]));
        holder.texts[4].setText(String.format("%.1f", mSnrs[position]));
    }

    @Override
    public int getItemCount() {
        // There are no rows until mPrns is set; initCount 12 with 8 PRNs shows 8 rows.
        return mPrns == null ? 0 : Math.min(initCount, mPrns.length);
    }
}
