package com.eldevio.models.entity.protocalBD3;

import com.eldevio.repository.tools.BDMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Beam power: "$BDPWI,time,n2,{beam,S1,S2}*n2,n3,{beam,S1,S2}*n3": first the RDSS-2 (old
 * system) beams, then the RDSS-3 (new system) beams, each count two digits.
 */
public class PWIMsg {
    private final String NumberOfOutboundBeamlocksInRDSS_NewSystem;
    private final List<NOISE> RDSS_NewSystem = new ArrayList<>();

    public PWIMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 4);
        int at = 3 + 3 * Integer.parseInt(f[2]);
        NumberOfOutboundBeamlocksInRDSS_NewSystem = f[at];
        int n = Integer.parseInt(f[at]);
        if (f.length < at + 1 + 3 * n) {
            throw new IllegalArgumentException("short sentence: " + sentence);
        }
        for (int i = 0; i < n; i++) {
            RDSS_NewSystem.add(new NOISE(f[at + 1 + 3 * i], f[at + 2 + 3 * i]));
        }
    }

    public String getNumberOfOutboundBeamlocksInRDSS_NewSystem() {
        return NumberOfOutboundBeamlocksInRDSS_NewSystem;
    }

    public List<NOISE> getRDSS_NewSystem() { return RDSS_NewSystem; }

    /** One locked beam: its number and its S1 signal strength. */
    public static class NOISE {
        private final String NO;
        private final String S1;

        public NOISE(String NO, String S1) {
            this.NO = NO;
            this.S1 = S1;
        }

        public String getNO() { return NO; }
        public String getS1() { return S1; }
    }
}
