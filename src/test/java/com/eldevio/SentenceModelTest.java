/*
 * Unit tests for the sentence layer: checksum checks, sentence builders, hex and GBK helpers, and
 * the message classes that parse received sentences. Every well-formed input is built by the
 * sentence helper, so its checksum is computed rather than written in. The tests then read the
 * parsed fields through the getters. The last test shows that tampered, unframed or truncated
 * sentences are rejected.
 */
package com.eldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.models.entity.protocal2_1.ICIMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.EPIMsg;
import com.eldevio.models.entity.protocalBD3.ICPMsg;
import com.eldevio.models.entity.protocalBD3.PWIMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.models.entity.protocalBDHZ.BDHZMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.eldevio.repository.protcals.protocal2_1;
import com.eldevio.repository.protcals.protocal_BDHZ;
import com.eldevio.repository.tools.BDMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentenceModelTest {

    /**
     * Builds a framed sentence from a body without '$'. The checksum is computed over the body's
     * GBK bytes only, so bodies with Chinese text such as 求救 are summed over their two-byte
     * encodings.
     */
    private static String sentence(String body) throws Exception {
        byte[] b = body.getBytes("gbk");
        return "$" + body + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(b, b.length)) + "\r\n";
    }

    @Test
    public void checksumsOfTheAppsConstantSentences() {
        // Sentences with fixed checksums. One carries a trailing CRLF, which checkSentence must
        // accept as well as the bare form.
        for (String s : new String[]{"$CCRMO,PWI,2,2*32", "$CCRMO,PWI,2,1*31", "$CCRMO,BSI,2,2*24",
                "$CCLZM,2,395286*6A", "$BDHZ,DLJC,1*24\r\n", "$BDHZ,ZTJC,1*22"}) {
            assertTrue(s, BDMethod.checkSentence(s));
        }
        // The checksum written here does not match the body, so the check must fail.
        assertFalse(BDMethod.checkSentence("$BDSET,1*12"));
        // Whatever key and value are given, the builder must append a checksum that checkSentence
        // accepts.
        assertTrue(BDMethod.checkSentence(protocal_BDHZ.gen_set("k", "v")));
    }

    @Test
    public void genCctxaFramesTheData() {
        // The card, the two numeric arguments and the data appear as fields in argument order,
        // followed by the checksum and CRLF.
        String s = protocal2_1.gen_cctxa("0395286", 1, 2, "FB0000");
        assertTrue(s.startsWith("$CCTXA,0395286,1,2,FB0000*"));
        assertTrue(s.endsWith("\r\n"));
        assertTrue(BDMethod.checkSentence(s));
    }

    @Test
    public void hexHelpers() {
        // Sixteen hex F digits are 2^64 − 1, which is above Long.MAX_VALUE, so the conversion must
        // not go through a signed long.
        assertEquals("18446744073709551615", BDMethod.castHexStringToDcmString("FFFFFFFFFFFFFFFF"));
        // Decimal 10 gives a single uppercase digit, with no leading zero added.
        assertEquals("A", BDMethod.castDcmStringToHexString("10"));
        // Two-byte GBK characters and a one-byte ASCII character are decoded together: five bytes
        // give three characters.
        assertEquals("你好A", BDMethod.castHexStringToHanziString("C4E3BAC341"));
        // Output is uppercase hex with no separators, two digits per byte.
        assertEquals("C4E3BAC341", BDMethod.castBytesToHexString(new byte[]{(byte) 0xC4, (byte) 0xE3, (byte) 0xBA, (byte) 0xC3, 0x41}));
    }

    @Test
    public void positionSentences() throws Exception {
        // Coordinates are ddmm.mmmm, so 3954.0000 is 39 + 54/60 = 39.9 and 11630.0000 is 116 +
        // 30/60 = 116.5. The speed of 10.0 is multiplied by 1.852 and shown as 18.5. The UTC time
        // 23:59:59 on 31-12-23 plus eight hours rolls over into the next year.
        RMCMsg rmc = new RMCMsg(sentence("GNRMC,235959.00,A,3954.0000,N,11630.0000,E,10.0,90.5,311223,,,A"));
        assertTrue(rmc.getDWstaus());
        assertEquals(39.9, rmc.getLatitude(), 1e-9);
        assertEquals(116.5, rmc.getLongitude(), 1e-9);
        assertEquals("E116°30′0″", rmc.getLongiDeg());
        assertEquals("N", rmc.getLatiOrin());
        assertEquals("18.5", rmc.getSpeed());
        assertEquals("90.5", rmc.getDirection());
        assertEquals("2024-01-01 07:59:59", rmc.getBJTime());
        // A V status with empty fields and no checksum part is still parsed, and reports no fix.
        assertFalse(new RMCMsg("$GNRMC,,V,,,,,,,,,,N").getDWstaus());

        GGAMsg gga = new GGAMsg(sentence("GNGGA,120000.00,3954.0000,N,11630.0000,E,1,12,0.9,45.3,M,0,M,,"));
        assertEquals("12", gga.getSatelitesNum());
        assertEquals("0.9", gga.getHDOP());
        assertEquals("45.3", gga.getAntannaHeight());

        // Unlike RMC, the EPI longitude comes back as the raw field text, with no conversion to
        // degrees.
        EPIMsg epi = new EPIMsg(sentence("BDEPI,120000.00,3954.0000,N,11630.0000,E,45.3,-8.2"));
        assertEquals("-8.2", epi.getHeightAnomaly());
        assertEquals("11630.0000", epi.getLongitude());
    }

    @Test
    public void cardAndMessageSentences() throws Exception {
        ICIMsg ici = new ICIMsg(sentence("BDICI,0395286,00000001,2097151,0,60,2,N,0"));
        assertEquals("0395286", ici.getICnum());
        assertEquals("2097151", ici.getCastAddress());
        assertEquals("60", ici.getFreq());
        assertEquals("2", ici.getLevel());

        // Y and N flags are read as true and false.
        FKIMsg fki = new FKIMsg(sentence("BDFKI,TXA,Y,N,0,0000"));
        assertEquals("TXA", fki.getComStr());
        assertTrue(fki.getComExeSituation());
        assertFalse(fki.getFreqSetIdication());

        // The user ID is the second field. The content is the fifth field, after an empty fourth,
        // and is kept as raw text even with non-hex characters.
        TXRMsg txr = new TXRMsg(sentence("BDTXR,1,0395287,1,,FB00000500024142XX"));
        assertEquals("0395287", txr.getUserID());
        assertEquals("FB00000500024142XX", txr.getMsgContent());

        // The transmitting ID is the first field after the tag, not the second.
        TCIMsg tci = new TCIMsg(sentence("BDTCI,0395287,0395286,2,0,2,120000,A4B1"));
        assertEquals("0395287", tci.getTransmittingTheID());
        assertEquals("A4B1", tci.getCommunicationData());

        String icp = "BDICP,0395286,2097151,1,2,1,0,3,1,0,1,0,2,1,60,3,0,0,0,5,1,2,3";
        ICPMsg icpMsg = new ICPMsg(sentence(icp));
        assertEquals("0395286", icpMsg.getIDNumber());
        assertEquals("60", icpMsg.getRDSS_ServiceFrequency());
        assertEquals("3", icpMsg.getNumberOfJoiningGroups());
    }

    @Test
    public void beamSentences() throws Exception {
        // After the time, each group is a count followed by that many triplets. The group "01" has
        // one triplet, then "02" has two, so get(1) is the triplet 7,52,50.
        PWIMsg pwi = new PWIMsg(sentence("BDPWI,120000.00,01,1,40,38,02,3,45,44,7,52,50"));
        assertEquals("02", pwi.getNumberOfOutboundBeamlocksInRDSS_NewSystem());
        assertEquals("7", pwi.getRDSS_NewSystem().get(1).getNO());
        assertEquals("52", pwi.getRDSS_NewSystem().get(1).getS1());
        // Both counts are zero, so the list is empty rather than null.
        assertEquals(0, new PWIMsg(sentence("BDPWI,120000.00,00,00")).getRDSS_NewSystem().size());

        BSIMsg bsi = new BSIMsg(sentence("BDBSI,1,2,4,3,2,1,0,4,3,2,1,0,1,2,3,4,0,1,2,3,4,0,1"));
        assertEquals("4", bsi.getBeamPow1());
        assertEquals("0", bsi.getBeamPow10());
        // These getters are called on the class, not on bsi.
        assertEquals("1", BSIMsg.getBpow11());
        assertEquals("1", BSIMsg.getBpow21());
    }

    @Test
    public void terminalReplies() throws Exception {
        BDHZMsg hz = new BDHZMsg(sentence("BDHZ,DLFK,80"));
        assertEquals("DLFK", hz.getBDHZMsgStyle());
        assertEquals("80", hz.getPwrnumStr());
        DWZXXMsg wz = new DWZXXMsg(sentence("DWZXX,0395286,60"));
        assertEquals("60,0395286", wz.getCycle() + "," + wz.getCenterCard());
        DBJXXMsg bj = new DBJXXMsg(sentence("DBJXX,0395286,30,求救"));
        assertEquals("30,求救,0395286", bj.getBjCycle() + "," + bj.getBjData() + "," + bj.getBjAddress());
    }

    @Test
    public void badSentences() throws Exception {
        // Changing one field without recomputing the checksum must make the check fail.
        String good = sentence("BDFKI,TXA,Y,N,0,0000");
        assertTrue(BDMethod.checkSentence(good));
        assertFalse(BDMethod.checkSentence(good.replace("TXA", "TXB")));
        // Without the leading '$' the sentence fails even before the checksum is considered.
        assertFalse(BDMethod.checkSentence("BDFKI,TXA,Y*00"));
        // Each sentence has too few fields for its type, and the last also lacks '$' and a
        // checksum. The matching constructor must throw IllegalArgumentException.
        for (String s : new String[]{"$BDFKI,TXA*00", "$BDTXR,1,0395287*00", "$BDICI,1,2*00",
                "$BDPWI,1,00,02,1,40*00", "BDHZ,DLFK,80"}) {
            try {
                if (s.startsWith("$BDFKI")) new FKIMsg(s);
                else if (s.startsWith("$BDTXR")) new TXRMsg(s);
                else if (s.startsWith("$BDICI")) new ICIMsg(s);
                else if (s.startsWith("$BDPWI")) new PWIMsg(s);
                else new BDHZMsg(s);
                // An AssertionError is not caught by the IllegalArgumentException handler, so a
                // constructor that accepts the input fails the test.
                throw new AssertionError("accepted " + s);
            } catch (IllegalArgumentException expected) {
                // the receive path reports it with onBDERR()
            }
        }
    }
}
