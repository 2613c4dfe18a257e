/*
 * Builds a table from each DnsRecordType ordinal to a fixed case number from 1 to 8, so code can
 * switch on these stable numbers instead of ordinals. Constants not listed keep 0. Each assignment
 * has its own try, so a constant missing from the enum at run time, which raises NoSuchFieldError,
 * skips only that entry.
 */
package unnamed;

public class DnsTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$DnsRecordType = new int[DnsRecordType.values().length];

    static {
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_A6.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_AAAA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_ANY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_HINFO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_PTR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_SRV.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DnsRecordType[DnsRecordType.TYPE_TXT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
