/*
 * Pairs one raw GNSS measurement with its receiver clock and derives a satellite label, a carrier
 * frequency in MHz and a pseudorange in metres. The constructor copies the svid, constellation and
 * frequency, then calls calcPseudorange. calcPseudorange turns the receiver clock into time of
 * week, subtracts the satellite transmit time with a correction for each constellation, and scales
 * nanoseconds to metres. Below API level 24 these fields stay zero.
 */
package MyView;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssStatus;
import android.os.Build;

import java.util.Locale;

public class GnssRawData
{
    private static final double L1Frequency = 1.57542e9;
    private static final double L2Frequency = 1.2276e9;
    /**
     * The speed of light in metres per nanosecond, which turns a range in ns into metres.
     */
    private static final double c_ON_NANO = 0.299792458;      // c / 1 000 000 000
    private static final double WEEK_NANOSECOND = 6.048e14;       // 一周的纳秒数
    private static final double WEEK_SECOND  = 604800d;             // 7*24*3600
    private static final double DAY_NANOSECOND = 8.64e13;          // 24*3600*1e9

    private final GnssClock clock;
    private final GnssMeasurement measurement;
    private int constellationType;           //表示卫星的系统类型
    private int prn;                         //伪随机码
    private double carrierFrequencyHZ;       //载波频率
    private double pseudorange;


    public GnssRawData(GnssMeasurement measurement, GnssClock clock)
    {
        this.measurement = measurement;
        this.clock = clock;

        if (Build.VERSION.SDK_INT >= 24)
        {
            this.prn = measurement.getSvid();
            this.constellationType = measurement.getConstellationType();
            // The frequency falls back to GPS L1 when the measurement does not report one.
            this.carrierFrequencyHZ = measurement.hasCarrierFrequencyHz() ? measurement.getCarrierFrequencyHz() : L1Frequency;
            this.pseudorange = 0;
        }

        // This call must come after the fields above are set, because it branches on
        // constellationType.
        calcPseudorange();
    }

    //输出卫星名称
    public String getPRN()
    {
        String prn2;
        Locale locale = Locale.getDefault();
        // The id is zero-padded to two digits, so GPS svid 5 gives G05, and three-digit ids keep
        // all their digits. Constellations not listed get the letter U.
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                prn2 = "G" + String.format(locale, "%02d", prn);
                break;
            case GnssStatus.CONSTELLATION_GLONASS:
                prn2 = "R" + String.format(locale, "%02d", prn);
                break;
            case GnssStatus.CONSTELLATION_GALILEO:
                prn2 = "E" + String.format(locale, "%02d", prn);
                break;
            case GnssStatus.CONSTELLATION_BEIDOU:
                prn2 = "C" + String.format(locale, "%02d", prn);
                break;
            case GnssStatus.CONSTELLATION_QZSS:
                prn2 = "J" + String.format(locale, "%02d", prn);
                break;
            default:
                prn2 = "U" + String.format(locale, "%02d", prn);
        }
        return prn2;
    }

    //输出载波频率 MHZ
    public double getCarrierFrequencyHZ()
    {
        // Converts Hz to MHz, so the L1 fallback gives 1575.42.
        return carrierFrequencyHZ/1e6;
    }

    public double getPseudorange()
    {
        return pseudorange;
    }

    //计算伪距原始数据
    private void calcPseudorange()
    {
        if (Build.VERSION.SDK_INT >= 24)
        {
            double rangeNanos = 0d;
            double time_offset_nanos = measurement.getTimeOffsetNanos();    // 观测偏差
            double full_bias_nanos = 0d;
            if (clock.hasFullBiasNanos())                                 // 接收机硬件时钟与GPS时间之差
            {
                full_bias_nanos = clock.getFullBiasNanos();
            }

            double bias_nanos = 0d;
            if (clock.hasBiasNanos())                                     // 硬件时间偏差
            {
                bias_nanos = clock.getBiasNanos();
            }

            double received_sv_time_nanos = measurement.getReceivedSvTimeNanos();       // 卫星信号发射时间
            double receive_time_nanos = clock.getTimeNanos();                           // 接收机硬件时钟
            double tow_nanos = 0.0;

            // Full bias is receiver hardware time minus GPS time, so its negation is close to GPS
            // time since the GPS epoch. Dividing that by a week's seconds and flooring gives the
            // week number.
            int time_sys_w = (int) Math.floor(-(full_bias_nanos * 1e-9) / WEEK_SECOND);             // GPS周数
            // Removing all whole weeks leaves the receive time in nanoseconds since the start of
            // the week, the same scale as the satellite transmit time.
            receive_time_nanos = receive_time_nanos + time_offset_nanos - (full_bias_nanos + bias_nanos) - (time_sys_w * WEEK_NANOSECOND);


            if (constellationType == GnssStatus.CONSTELLATION_GPS)
            {
                rangeNanos = receive_time_nanos - received_sv_time_nanos;
            }
            else if (constellationType == GnssStatus.CONSTELLATION_GALILEO)
            {
                rangeNanos = receive_time_nanos - received_sv_time_nanos;
            }
            else if(constellationType == GnssStatus.CONSTELLATION_BEIDOU)
            {
                // 北斗时比GPS时晚14秒
                rangeNanos = receive_time_nanos - 14d * 1e9 - received_sv_time_nanos;
            }
            else if (constellationType == GnssStatus.CONSTELLATION_GLONASS)
            {
                double leap_second = 0.0;
                if (clock.hasLeapSecond())
                {
                    leap_second = clock.getLeapSecond();
                }
                // GLONASS时间 = UTC + 3小时, 取一天内的纳秒数
                tow_nanos = (receive_time_nanos - leap_second * 1e9 + 10800d * 1e9) % DAY_NANOSECOND;
                // After adding 3 hours and removing leap seconds, the modulo keeps the time within
                // the day, to match a GLONASS transmit time counted from the start of its day.
                rangeNanos = tow_nanos - received_sv_time_nanos;
            }
            else
            {
                // 其他系统不计算伪距
                rangeNanos = 0d;
            }


            // For example, a 70 ms travel time (7e7 ns) gives about 20,985,472 m.
            this.pseudorange = (rangeNanos) * c_ON_NANO;
        }
    }
}
