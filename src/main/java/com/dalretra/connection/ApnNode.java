package com.dalretra.connection;

public class ApnNode {
    private static final String SEPARATE_SIGN = ",";
    private static final String SETVALUE_SIGN = "=";

    /**
     * Stays -1 until a caller assigns a real id.
     */
    public int id = -1;

    /**
     * String fields default to "" rather than null, so callers can call equals or length() on them
     * without a null check.
     */
    public String name = "";
    public String apn = "";
    public String proxy = "";
    public int port = 0;
    public String user = "";
    public String password = "";
    public String mcc = "";
    public String mnc = "";
    public String numeric = "";

    public String type = "";
    public String mmsc = "";
    public String mmsproxy = "";
    public String mmsport = "";
    public String server = "";
    public String current = "";

    public ApnNode() {
    }

    @Override
    public String toString() {
        // Only the fields up to type are written; numeric, the mms fields, server and current are
        // left out.
        return "id=" + id + SEPARATE_SIGN + "name=" + name + SEPARATE_SIGN
                + "apn=" + apn + SEPARATE_SIGN + "proxy=" + proxy
                + SEPARATE_SIGN + "port=" + port + SEPARATE_SIGN + "user="
                + user + SEPARATE_SIGN + "password=" + password + SEPARATE_SIGN
                + "mcc=" + mcc + SEPARATE_SIGN + "mnc=" + mnc + SEPARATE_SIGN
                + "type=" + type;
    }
}
