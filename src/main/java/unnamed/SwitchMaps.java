/*
 * Holds three lookup tables, one for each DNS enum, that turn a constant's ordinal into a fixed
 * case number starting at 1. Code that switches on these enums can then branch on those numbers.
 * Each table is as long as its enum's values(), and any slot that is not assigned stays 0. Every
 * assignment catches NoSuchFieldError on its own, so a constant that is absent is skipped and the
 * rest of its table is still filled.
 */
package unnamed;

/**
 * Maps enum ordinals to switch case indices.
 */
public class SwitchMaps {
    public static final int[] $SwitchMap$unnamed$DnsRecordType = new int[DnsRecordType.values().length];
    public static final int[] $SwitchMap$unnamed$DnsOptionCode;
    public static final int[] $SwitchMap$unnamed$DnsLabelType;

    static {
        try {
            // For example, if TYPE_A had ordinal 3, slot 3 would hold 1, so looking up TYPE_A
            // yields case 1.
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_AAAA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_CNAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_PTR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_TXT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_SRV.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_HINFO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_OPT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$DnsOptionCode = new int[DnsOptionCode.values().length];
        try {
            $SwitchMap$unnamed$DnsOptionCode[DnsOptionCode.Owner.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsOptionCode[DnsOptionCode.LLQ.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsOptionCode[DnsOptionCode.NSID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsOptionCode[DnsOptionCode.UL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsOptionCode[DnsOptionCode.Unknown.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Unknown is numbered like any other constant, taking the last case here (4), as it takes
        // 5 in the option-code table.
        $SwitchMap$unnamed$DnsLabelType = new int[DnsLabelType.values().length];
        try {
            $SwitchMap$unnamed$DnsLabelType[DnsLabelType.Standard.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsLabelType[DnsLabelType.Compressed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsLabelType[DnsLabelType.Extended.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsLabelType[DnsLabelType.Unknown.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
