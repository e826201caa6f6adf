package com.media.entity;

/**
 * Reference of a programme for the play-url lookup; each non-null field is sent under its name.
 */
public class HuaShuJsonData {
	public String code;
	public String FolderCode;
	public String FolderName;
	public String name;
	public String type;
	public String ItemCode;
	public String ItemIndex;
}
