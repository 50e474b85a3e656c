/*
 * Wraps a BD3 card-information sentence. The constructor splits it once through BDMethod.fields,
 * which throws unless at least 23 fields (indices 0 to 22) are present, and keeps that array. Each
 * getter returns one position of the array with no parsing, so getIDNumber reads f[1] and
 * getNumberOfJoiningGroups reads f[22]. Fields beyond index 22 stay in the array, but no getter
 * reads them.
 */
package com.eldevio.models.entity.protocalBD3;

import com.eldevio.repository.tools.BDMethod;

/**
 * BD3 card information, the answer to $CCICR: "$BDICP,idNumber,tongWaveAddress,grantAndType,
 * ...,numberOfJoiningGroups", 22 fields in the order of the getters below.
 */
public class ICPMsg {
    private final String Icpdata;
    /**
     * Holds the split fields with the checksum already stripped, so f[22] carries no "*HH". Index
     * 0 is the "$BDICP" tag.
     */
    private final String[] f;

    public ICPMsg(String sentence) {
        f = BDMethod.fields(sentence, 23);
        Icpdata = sentence;
    }

    public String getIcpdata() { return Icpdata; }
    public String getIDNumber() { return f[1]; }
    public String getTongWaveAddress() { return f[2]; }
    public String getGrantAndType() { return f[3]; }
    public String getTheUserId() { return f[4]; }
    public String getEnableOrSuspendServiceIdentification() { return f[5]; }
    public String getASecretIdentity() { return f[6]; }
    public String getTerminalType() { return f[7]; }
    public String getSearchAndRescueLogo() { return f[8]; }
    public String getMilitaryOrCivilianIdentification() { return f[9]; }
    public String getCivilMilitaryInteractionPermissions() { return f[10]; }
    public String getChinaOrFriendCountryIdentification() { return f[11]; }
    public String getUserPriority() { return f[12]; }
    public String getRDIndicatesTheRegionalServiceCapability() { return f[13]; }
    public String getRDSS_ServiceFrequency() { return f[14]; }
    public String getRDSS_CommunicationLengthLevel() { return f[15]; }
    public String getGlobalLogo() { return f[16]; }
    public String getGlobalShortMessageExchangePermission() { return f[17]; }
    public String getGlobalShortMessageServiceFrequency() { return f[18]; }
    public String getSubordinateNumber() { return f[19]; }
    public String getMarshallingPermissions() { return f[20]; }
    public String getNumberOfSetsOfSelfBuilt() { return f[21]; }
    public String getNumberOfJoiningGroups() { return f[22]; }
}
